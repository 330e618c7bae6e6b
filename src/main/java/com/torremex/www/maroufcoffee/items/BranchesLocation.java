/*
 * Branch lookup result: BranchesLocation wraps one Branches object plus a success flag and errors,
 * and Branches splits branches into a list within range, a single branch outside range and a list
 * of all branches. The three branch types carry the same id, name, table number and table prefix
 * fields but share no supertype, so code that handles them must treat each type on its own.
 * Nothing here fills or checks values; every member is a plain accessor.
 */
package com.torremex.www.maroufcoffee.items;

import java.util.ArrayList;
import java.util.List;

public class BranchesLocation {

    /**
     * Null until setBranches is called, so getBranches can return null even though the lists
     * inside Branches start empty.
     */
    private Branches Branches;
    private Boolean IsSucceeded;
    /**
     * Starts null, not empty, and is named in lower case, unlike its capitalized neighbours.
     */
    private List<Errors> errors = null;

    public Branches getBranches() {
        return Branches;
    }

    public void setBranches(Branches branches) {
        Branches = branches;
    }

    public Boolean getIsSucceeded() {
        return IsSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        IsSucceeded = isSucceeded;
    }

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    /**
     * Same four fields as WithinTheRangeBranch and OutSideTheRangeBranch, but a distinct type, so
     * an instance of one cannot be passed where another is expected.
     */
    public class AllBranches {

        private Integer Id;
        private String Name;
        /**
         * Boxed Integer, so a branch with no table number yields null and needs a check before
         * unboxing or arithmetic.
         */
        private Integer TableNumber;
        private String TablePrefix;

        public Integer getTableNumber() {
            return TableNumber;
        }

        public void setTableNumber(Integer tableNumber) {
            TableNumber = tableNumber;
        }

        public String getTablePrefix() {
            return TablePrefix;
        }

        public void setTablePrefix(String tablePrefix) {
            TablePrefix = tablePrefix;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

    }

    public class WithinTheRangeBranch {

        private Integer Id;
        private String Name;
        private Integer TableNumber;
        private String TablePrefix;

        public Integer getTableNumber() {
            return TableNumber;
        }

        public void setTableNumber(Integer tableNumber) {
            TableNumber = tableNumber;
        }

        public String getTablePrefix() {
            return TablePrefix;
        }

        public void setTablePrefix(String tablePrefix) {
            TablePrefix = tablePrefix;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

    }

    public class OutSideTheRangeBranch {

        private Integer Id;
        private String Name;
        private Integer TableNumber;
        private String TablePrefix;

        public Integer getTableNumber() {
            return TableNumber;
        }

        public void setTableNumber(Integer tableNumber) {
            TableNumber = tableNumber;
        }

        public String getTablePrefix() {
            return TablePrefix;
        }

        public void setTablePrefix(String tablePrefix) {
            TablePrefix = tablePrefix;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

    }

    /**
     * Non-static inner class; outside code needs a BranchesLocation instance to create it with the
     * new keyword.
     */
    public class Branches {

        /**
         * A single branch, not a list, and null until set, unlike the two lists below.
         */
        private OutSideTheRangeBranch OutSideTheRangeBranch;
        /**
         * Initialized to empty lists so a fresh Branches iterates as empty instead of throwing;
         * passing null to a setter undoes that.
         */
        private List<WithinTheRangeBranch> WithinTheRangeBranches = new ArrayList<>();
        private List<AllBranches> AllBranches = new ArrayList<>();

        public List<AllBranches> getAllBranches() {
            return AllBranches;
        }

        public void setAllBranches(List<AllBranches> allBranches) {
            AllBranches = allBranches;
        }

        public List<WithinTheRangeBranch> getWithinTheRangeBranches() {
            return WithinTheRangeBranches;
        }

        public void setWithinTheRangeBranches(List<WithinTheRangeBranch> withinTheRangeBranches) {
            WithinTheRangeBranches = withinTheRangeBranches;
        }

        public OutSideTheRangeBranch getOutSideTheRangeBranch() {
            return OutSideTheRangeBranch;
        }

        public void setOutSideTheRangeBranch(OutSideTheRangeBranch outSideTheRangeBranch) {
            OutSideTheRangeBranch = outSideTheRangeBranch;
        }

    }

}
