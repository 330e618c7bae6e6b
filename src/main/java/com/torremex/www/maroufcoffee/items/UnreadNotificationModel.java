/*
 * Models a reply that combines an integer Data value, an ordering-window result and a
 * reward-dialog flag with the usual success flag and Errors list. Gson maps all of them from the
 * keys in @SerializedName. The nested OrderPossibilityResult carries a CanOrder flag with FromDate
 * and ToDate strings.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnreadNotificationModel {

    /**
     * Null when the reply has no OrderPossibilityResult object, so callers must check it before
     * reading CanOrder or the dates.
     */
    @SerializedName("OrderPossibilityResult")
    @Expose
    private OrderPossibilityResult orderPossibilityResult;
    @SerializedName("HasDialogReward")
    @Expose
    private Boolean hasDialogReward;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * A single Integer under the key Data; it is null when absent, and unboxing it into an int
     * then throws NullPointerException.
     */
    @SerializedName("Data")
    @Expose
    private Integer data;
    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    public Boolean getHasDialogReward() {
        return hasDialogReward;
    }

    public void setHasDialogReward(Boolean hasDialogReward) {
        this.hasDialogReward = hasDialogReward;
    }

    public OrderPossibilityResult getOrderPossibilityResult() {
        return orderPossibilityResult;
    }

    public void setOrderPossibilityResult(OrderPossibilityResult orderPossibilityResult) {
        this.orderPossibilityResult = orderPossibilityResult;
    }

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    /**
     * A non-static inner class, so direct construction needs an enclosing UnreadNotificationModel
     * instance.
     */
    public class OrderPossibilityResult {

        @SerializedName("CanOrder")
        @Expose
        private Boolean canOrder;
        /**
         * Both dates stay as raw strings; this class does not parse them or check CanOrder against
         * them.
         */
        @SerializedName("FromDate")
        @Expose
        private String fromDate;
        @SerializedName("ToDate")
        @Expose
        private String toDate;

        public Boolean getCanOrder() {
            return canOrder;
        }

        public void setCanOrder(Boolean canOrder) {
            this.canOrder = canOrder;
        }

        public String getFromDate() {
            return fromDate;
        }

        public void setFromDate(String fromDate) {
            this.fromDate = fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public void setToDate(String toDate) {
            this.toDate = toDate;
        }

    }
}
