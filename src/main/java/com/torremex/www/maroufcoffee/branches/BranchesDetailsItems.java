/*
 * Holds one branch as read by Gson: its text details, map coordinates and a list of image URLs.
 * Fields missing from the JSON stay null.
 */
package com.torremex.www.maroufcoffee.branches;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one branch with its images and location.
 */
public class BranchesDetailsItems {

    @SerializedName("Name") @Expose private String name;
    @SerializedName("Description") @Expose private String description;
    @SerializedName("OpeningHours") @Expose private String openingHours;
    @SerializedName("Address") @Expose private String address;
    /**
     * Latitude and longitude are boxed, so a branch without coordinates gives null, and unboxing
     * it straight into a double would throw.
     */
    @SerializedName("Latitude") @Expose private Double latitude;
    @SerializedName("Longitude") @Expose private Double longitude;
    @SerializedName("Mobile") @Expose private String mobile;
    /**
     * This stays null, not empty, when the JSON has no BranchImageModel array, so callers need a
     * null check before they iterate.
     */
    @SerializedName("BranchImageModel") @Expose private List<BranchImageModel> branchImageModel = null;

    public String getName() { return name; }

    public String getDescription() { return description; }

    public String getOpeningHours() { return openingHours; }

    public String getAddress() { return address; }

    public Double getLatitude() { return latitude; }

    public Double getLongitude() { return longitude; }

    public String getMobile() { return mobile; }

    public List<BranchImageModel> getBranchImageModel() { return branchImageModel; }

    /**
     * An inner class whose elements carry only the image URL of one picture of the branch.
     */
    public class BranchImageModel {

        @SerializedName("ImageUrl") @Expose private String imageUrl;

        public String getImageUrl() { return imageUrl; }
    }
}
