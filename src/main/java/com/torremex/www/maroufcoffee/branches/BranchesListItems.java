/*
 * Holds a page of branch summaries as Gson reads it, with the success flag, the error list and the
 * server's total count.
 */
package com.torremex.www.maroufcoffee.branches;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.maroufcoffee.items.Errors;

import java.util.List;

/**
 * Gson model of a page of branches plus the total count; also cached as its own JSON.
 */
public class BranchesListItems {

    /**
     * Boxed, so an answer without IsSucceeded gives null rather than false.
     */
    @SerializedName("IsSucceeded") @Expose private Boolean isSucceeded;
    @SerializedName("Errors") @Expose private List<Errors> errors = null;
    @SerializedName("BranchModel") @Expose private List<BranchModel> branchModel = null;
    /**
     * This is the server's count of all matching branches, which is separate from the size of
     * branchModel. It is null when absent.
     */
    @SerializedName("TotalNumberofResult") @Expose private Integer totalNumberofResult;

    public Boolean getIsSucceeded() { return isSucceeded; }

    public List<Errors> getErrors() { return errors; }

    public List<BranchModel> getBranchModel() { return branchModel; }

    public Integer getTotalNumberofResult() { return totalNumberofResult; }

    /**
     * Each summary carries only an id, a name and an image URL, which is enough to list a branch.
     */
    public class BranchModel {

        @SerializedName("Id") @Expose private Integer id;
        @SerializedName("Name") @Expose private String name;
        @SerializedName("ImageUrl") @Expose private String imageUrl;

        public Integer getId() { return id; }

        public String getName() { return name; }

        public String getImageUrl() { return imageUrl; }
    }
}
