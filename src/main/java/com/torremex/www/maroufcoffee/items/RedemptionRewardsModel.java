/*
 * Holds the rewards that can be redeemed as Gson reads them. Each reward has a title, description,
 * image and points cost.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the rewards the user can redeem with points.
 */
public class RedemptionRewardsModel {

    /**
     * This stays null, not empty, when the answer has no Data array.
     */
    @SerializedName("Data") @Expose private List<Datum> data = null;

    public List<Datum> getData() { return data; }

    public class Datum {

        @SerializedName("Id") @Expose private Integer id;
        @SerializedName("Title") @Expose private String title;
        @SerializedName("Description") @Expose private String description;
        @SerializedName("ImageUrl") @Expose private String imageUrl;
        /**
         * Boxed, so a reward without a points cost reads null, and comparing it as an int would
         * throw.
         */
        @SerializedName("NumberOfPoints") @Expose private Integer numberOfPoints;

        public Integer getId() { return id; }

        public String getTitle() { return title; }

        public String getDescription() { return description; }

        public String getImageUrl() { return imageUrl; }

        public Integer getNumberOfPoints() { return numberOfPoints; }
    }
}
