/*
 * Holds a loyalty summary that Gson parses from JSON: point totals, visit and order counts, a
 * currency label, a success flag and an errors value. It also holds two nested records, each
 * pairing a point count with a cash amount per unit, one for redeeming points and one for adding
 * them. Each field is bound to a capitalized JSON key by @SerializedName and marked @Expose, so it
 * is still kept when Gson is built to include only exposed fields. The class has no logic; callers
 * read values through the getters after parsing.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLoyaltyItems {
    /**
     * Boxed Integer rather than int, so a key missing from the JSON leaves null here. Unboxing
     * such a value in arithmetic throws NullPointerException.
     */
    @SerializedName("Balance")
    @Expose
    private Integer balance;
    @SerializedName("NumberOfVisits")
    @Expose
    private Integer numberOfVisits;
    @SerializedName("NumberOfOrders")
    @Expose
    private Integer numberOfOrders;
    @SerializedName("RedeemedPoints")
    @Expose
    private Integer redeemedPoints;
    @SerializedName("ExpiredPoints")
    @Expose
    private Integer expiredPoints;
    /**
     * The JSON key is spelled RedeemConvertionData, and the annotation string must match the
     * server's key exactly, whatever the Java field is called.
     */
    @SerializedName("RedeemConvertionData")
    @Expose
    private RedeemConvertionData redeemConvertionData;
    @SerializedName("AddConvertionData")
    @Expose
    private AddConvertionData addConvertionData;
    @SerializedName("CurrencyDisplayName")
    @Expose
    private String currencyDisplayName;
    /**
     * Boolean, so a missing IsSucceeded stays null. Using getIsSucceeded() directly in an if then
     * throws NullPointerException when it is unboxed.
     */
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * Declared as Object, so Gson fills it with whatever JSON shape arrives: a list, a map, a
     * string, a number or null. Callers must check the type before using it.
     */
    @SerializedName("Errors")
    @Expose
    private Object errors;

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public Integer getNumberOfVisits() {
        return numberOfVisits;
    }

    public void setNumberOfVisits(Integer numberOfVisits) {
        this.numberOfVisits = numberOfVisits;
    }

    public Integer getNumberOfOrders() {
        return numberOfOrders;
    }

    public void setNumberOfOrders(Integer numberOfOrders) {
        this.numberOfOrders = numberOfOrders;
    }

    public Integer getRedeemedPoints() {
        return redeemedPoints;
    }

    public void setRedeemedPoints(Integer redeemedPoints) {
        this.redeemedPoints = redeemedPoints;
    }

    public Integer getExpiredPoints() {
        return expiredPoints;
    }

    public void setExpiredPoints(Integer expiredPoints) {
        this.expiredPoints = expiredPoints;
    }

    public RedeemConvertionData getRedeemConvertionData() {
        return redeemConvertionData;
    }

    public void setRedeemConvertionData(RedeemConvertionData redeemConvertionData) {
        this.redeemConvertionData = redeemConvertionData;
    }

    public AddConvertionData getAddConvertionData() {
        return addConvertionData;
    }

    public void setAddConvertionData(AddConvertionData addConvertionData) {
        this.addConvertionData = addConvertionData;
    }

    public String getCurrencyDisplayName() {
        return currencyDisplayName;
    }

    public void setCurrencyDisplayName(String currencyDisplayName) {
        this.currencyDisplayName = currencyDisplayName;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public Object getErrors() {
        return errors;
    }

    public void setErrors(Object errors) {
        this.errors = errors;
    }
    /**
     * Has the same two keys as RedeemConvertionData. Keeping the two as separate types lets each
     * JSON object map to its own getter on the outer class.
     */
    public class AddConvertionData {

        @SerializedName("NumberOfPoints")
        @Expose
        private Integer numberOfPoints;
        @SerializedName("EquivalentCashAmountPerUnit")
        @Expose
        private Integer equivalentCashAmountPerUnit;

        public Integer getNumberOfPoints() {
            return numberOfPoints;
        }

        public void setNumberOfPoints(Integer numberOfPoints) {
            this.numberOfPoints = numberOfPoints;
        }

        public Integer getEquivalentCashAmountPerUnit() {
            return equivalentCashAmountPerUnit;
        }

        public void setEquivalentCashAmountPerUnit(Integer equivalentCashAmountPerUnit) {
            this.equivalentCashAmountPerUnit = equivalentCashAmountPerUnit;
        }

    }
    public class RedeemConvertionData {

        @SerializedName("NumberOfPoints")
        @Expose
        private Integer numberOfPoints;
        @SerializedName("EquivalentCashAmountPerUnit")
        @Expose
        private Integer equivalentCashAmountPerUnit;

        public Integer getNumberOfPoints() {
            return numberOfPoints;
        }

        public void setNumberOfPoints(Integer numberOfPoints) {
            this.numberOfPoints = numberOfPoints;
        }

        public Integer getEquivalentCashAmountPerUnit() {
            return equivalentCashAmountPerUnit;
        }

        public void setEquivalentCashAmountPerUnit(Integer equivalentCashAmountPerUnit) {
            this.equivalentCashAmountPerUnit = equivalentCashAmountPerUnit;
        }

    }
}
