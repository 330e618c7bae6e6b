/*
 * Models a notification-list reply parsed by Gson. The top level holds the success flag, an Errors
 * list, an unread counter and a list of NotificationList entries. Each entry carries an id,
 * subject, message, two trigger ids, a read flag and a creation date string. The accessors only
 * pass values through, and the unread counter is read from its own key rather than counted from
 * the entries' read flags.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationItems {

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;
    @SerializedName("NumberofUnreadNotification")
    @Expose
    private Integer numberofUnreadNotification;
    /**
     * Each element of this list is a single notification. The list is null when the key is absent
     * and empty when the array is empty.
     */
    @SerializedName("NotificationList")
    @Expose
    private List<NotificationList> notificationList = null;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    public Integer getNumberofUnreadNotification() {
        return numberofUnreadNotification;
    }

    public void setNumberofUnreadNotification(Integer numberofUnreadNotification) {
        this.numberofUnreadNotification = numberofUnreadNotification;
    }

    public List<NotificationList> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(List<NotificationList> notificationList) {
        this.notificationList = notificationList;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    /**
     * A non-static inner class, so direct construction needs an enclosing NotificationItems
     * instance.
     */
    public class NotificationList {

        @SerializedName("Id")
        @Expose
        private Integer id;
        @SerializedName("Subject")
        @Expose
        private String subject;
        @SerializedName("Message")
        @Expose
        private String message;
        /**
         * Two separate Integer ids, read from TriggerTypeId and TriggerId; nothing here relates
         * them to each other.
         */
        @SerializedName("TriggerTypeId")
        @Expose
        private Integer triggerTypeId;
        @SerializedName("TriggerId")
        @Expose
        private Integer triggerId;
        /**
         * Boxed, so it is null when the key is absent; Boolean.TRUE.equals(getIsReaded()) tests it
         * without unboxing a null.
         */
        @SerializedName("IsReaded")
        @Expose
        private Boolean isReaded;
        /**
         * Raw date text from the server, not parsed.
         */
        @SerializedName("CreationDate")
        @Expose
        private String creationDate;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Integer getTriggerTypeId() {
            return triggerTypeId;
        }

        public void setTriggerTypeId(Integer triggerTypeId) {
            this.triggerTypeId = triggerTypeId;
        }

        public Integer getTriggerId() {
            return triggerId;
        }

        public void setTriggerId(Integer triggerId) {
            this.triggerId = triggerId;
        }

        public Boolean getIsReaded() {
            return isReaded;
        }

        public void setIsReaded(Boolean isReaded) {
            this.isReaded = isReaded;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

    }
}
