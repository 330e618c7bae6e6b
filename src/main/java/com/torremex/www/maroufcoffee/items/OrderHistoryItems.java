/*
 * Models a paged order-history reply from Gson. The top level holds the success flag, an Errors
 * list, a total result count and a list of UserOrderModel entries. Each entry describes one order
 * with its id, dates, status, sales order number, delivery method and two flags. Most accessors
 * only pass values through, but getDeliveryMethodId changes state by replacing a missing value
 * with 0.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderHistoryItems {

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;
    @SerializedName("UserOrderModel")
    @Expose
    private List<UserOrderModel> userOrderModel = null;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * Taken straight from the reply and not derived from the list size; nothing here keeps the two
     * in step.
     */
    @SerializedName("TotalNumberofResult")
    @Expose
    private Integer totalNumberofResult;

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    public List<UserOrderModel> getUserOrderModel() {
        return userOrderModel;
    }

    public void setUserOrderModel(List<UserOrderModel> userOrderModel) {
        this.userOrderModel = userOrderModel;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public Integer getTotalNumberofResult() {
        return totalNumberofResult;
    }

    public void setTotalNumberofResult(Integer totalNumberofResult) {
        this.totalNumberofResult = totalNumberofResult;
    }

    /**
     * A non-static inner class, so direct construction needs an enclosing OrderHistoryItems
     * instance.
     */
    public class UserOrderModel {

        @SerializedName("Id")
        @Expose
        private Integer id;
        @SerializedName("CreationDate")
        @Expose
        private String creationDate;
        @SerializedName("DeliveryDate")
        @Expose
        private String deliveryDate;
        @SerializedName("StatusID")
        @Expose
        private Integer statusID;
        @SerializedName("SalesOrderNumber")
        @Expose
        private String salesOrderNumber;
        @SerializedName("DeliveryMethodId")
        @Expose
        private Integer deliveryMethodId;
        @SerializedName("IsRated")
        @Expose
        private Boolean IsRated;
        /**
         * A primitive boolean, so it is false, not null, when the key is missing; unlike IsRated,
         * it cannot tell an absent value from false.
         */
        @SerializedName("IsScheduled")
        @Expose
        private boolean isScheduled;

        public Integer getDeliveryMethodId() {
            // Writes 0 into the field on the first read when no value was set, so later reads and
            // any serialization of this object see 0 instead of null. For example, an order whose
            // reply lacked DeliveryMethodId returns 0, and the field then holds 0 from that point
            // on.
            if (deliveryMethodId == null) {
                deliveryMethodId = 0;
            }
            return deliveryMethodId;
        }

        public void setDeliveryMethodId(Integer deliveryMethodId) {
            this.deliveryMethodId = deliveryMethodId;
        }

        public Boolean getIsRated() {
            return IsRated;
        }

        public void setIsRated(Boolean isRated) {
            IsRated = isRated;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public String getDeliveryDate() {
            return deliveryDate;
        }

        public void setDeliveryDate(String deliveryDate) {
            this.deliveryDate = deliveryDate;
        }

        public Integer getStatusID() {
            return statusID;
        }

        public void setStatusID(Integer statusID) {
            this.statusID = statusID;
        }

        public String getSalesOrderNumber() {
            return salesOrderNumber;
        }

        public void setSalesOrderNumber(String salesOrderNumber) {
            this.salesOrderNumber = salesOrderNumber;
        }

        public boolean getIsScheduled() {
            return isScheduled;
        }

        public void setIsScheduled(boolean isScheduled) {
            this.isScheduled = isScheduled;
        }


    }
}
