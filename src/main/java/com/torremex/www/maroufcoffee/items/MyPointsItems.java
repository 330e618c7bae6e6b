/*
 * Models a paged points-history reply from Gson. The top level holds the success flag, an Errors
 * list, a TotalNumberofResult count and a list of UserBalanceHistoryModel entries. Each entry
 * records one points movement with its count, dates, trigger, source, status and the sender or
 * receiver. Dates arrive and stay as strings and codes as Integers, so parsing them and giving
 * them meaning are left to callers.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyPointsItems {
    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * Read straight from its key, not derived from the size of the list below; nothing here keeps
     * the two in step.
     */
    @SerializedName("TotalNumberofResult")
    @Expose
    private Integer totalNumberofResult;
    /**
     * Null when the key is missing, and an empty list when the server sends an empty array, so
     * callers must handle both cases.
     */
    @SerializedName("UserBalanceHistoryModel")
    @Expose
    private List<UserBalanceHistoryModel> userBalanceHistoryModel = null;

    public List<UserBalanceHistoryModel> getUserBalanceHistoryModel() {
        return userBalanceHistoryModel;
    }

    public void setUserBalanceHistoryModel(List<UserBalanceHistoryModel> userBalanceHistoryModel) {
        this.userBalanceHistoryModel = userBalanceHistoryModel;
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

    public Integer getTotalNumberofResult() {
        return totalNumberofResult;
    }

    public void setTotalNumberofResult(Integer totalNumberofResult) {
        this.totalNumberofResult = totalNumberofResult;
    }

    /**
     * A non-static inner class, so constructing one directly in Java needs an enclosing
     * MyPointsItems instance, as in outer.new UserBalanceHistoryModel().
     */
    public class UserBalanceHistoryModel {

        @SerializedName("NumberOfPoints")
        @Expose
        private Integer numberOfPoints;
        /**
         * Kept as the raw JSON text; no date parsing or time-zone handling happens here.
         */
        @SerializedName("CreationDate")
        @Expose
        private String creationDate;
        @SerializedName("ExpiryDate")
        @Expose
        private String expiryDate;
        /**
         * A raw numeric code, null when absent; this class does not interpret its values anywhere.
         */
        @SerializedName("TriggerType")
        @Expose
        private Integer triggerType;
        @SerializedName("Source")
        @Expose
        private String source;
        @SerializedName("CurrentStatus")
        @Expose
        private Integer currentStatus;
        @SerializedName("ActivationDate")
        @Expose
        private String activationDate;
        /**
         * The sender name and receiver mobile number are plain strings, and each may be null when
         * the server omits it.
         */
        @SerializedName("SenderName")
        @Expose
        private String senderName;
        @SerializedName("ReceiverMobileNumber")
        @Expose
        private String receiverMobileNumber;

        /**
         * Returns an Integer, so the value is null when the key was absent, and unboxing it into
         * an int then fails.
         */
        public Integer getNumberOfPoints() {
            return numberOfPoints;
        }

        public void setNumberOfPoints(Integer numberOfPoints) {
            this.numberOfPoints = numberOfPoints;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public Integer getTriggerType() {
            return triggerType;
        }

        public void setTriggerType(Integer triggerType) {
            this.triggerType = triggerType;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public Integer getCurrentStatus() {
            return currentStatus;
        }

        public void setCurrentStatus(Integer currentStatus) {
            this.currentStatus = currentStatus;
        }

        public String getActivationDate() {
            return activationDate;
        }

        public void setActivationDate(String activationDate) {
            this.activationDate = activationDate;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getReceiverMobileNumber() {
            return receiverMobileNumber;
        }

        public void setReceiverMobileNumber(String receiverMobileNumber) {
            this.receiverMobileNumber = receiverMobileNumber;
        }

    }
}
