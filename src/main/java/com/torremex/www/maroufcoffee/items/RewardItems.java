/*
 * Models a paged rewards reply from Gson. It holds a success flag, an Errors value, a total result
 * count and a list of RewardModel entries. Each reward has an id, title, description, expiry date
 * string, image URL and two Boolean flags. The accessors only pass values through, so the expiry
 * and taken status are whatever the server sent and are not computed here.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardItems {

    @SerializedName("RewardModel")
    @Expose
    private List<RewardModel> rewardModel = null;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * Typed Object, so Gson yields generic lists, maps or primitives here rather than Errors
     * objects; check the runtime type before casting.
     */
    @SerializedName("Errors")
    @Expose
    private Object errors;
    /**
     * Read from its own key, not counted from the reward list; nothing here ties it to that list's
     * size.
     */
    @SerializedName("TotalNumberofResult")
    @Expose
    private Integer totalNumberofResult;

    public List<RewardModel> getRewardModel() {
        return rewardModel;
    }

    public void setRewardModel(List<RewardModel> rewardModel) {
        this.rewardModel = rewardModel;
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

    public Integer getTotalNumberofResult() {
        return totalNumberofResult;
    }

    public void setTotalNumberofResult(Integer totalNumberofResult) {
        this.totalNumberofResult = totalNumberofResult;
    }

    /**
     * A non-static inner class, so direct construction needs an enclosing RewardItems instance.
     */
    public class RewardModel {

        @SerializedName("Id")
        @Expose
        private Integer id;
        @SerializedName("Title")
        @Expose
        private String title;
        @SerializedName("Description")
        @Expose
        private String description;
        /**
         * The expiry date string and the IsExpired flag are separate fields; this class never
         * checks one against the other or against the current time.
         */
        @SerializedName("ExpiryDate")
        @Expose
        private String expiryDate;
        @SerializedName("IsExpired")
        @Expose
        private Boolean isExpired;
        /**
         * Kept as text; it is not validated or resolved against any base address.
         */
        @SerializedName("ImageUrl")
        @Expose
        private String imageUrl;
        @SerializedName("HasTaken")
        @Expose
        private Boolean hasTaken;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public Boolean getIsExpired() {
            return isExpired;
        }

        public void setIsExpired(Boolean isExpired) {
            this.isExpired = isExpired;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Boolean getHasTaken() {
            return hasTaken;
        }

        public void setHasTaken(Boolean hasTaken) {
            this.hasTaken = hasTaken;
        }

    }
}
