package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a brand; only its element type is used.
 */
public class BrandsItems {

    public class BrandModel {

        @SerializedName("ImageUrl") @Expose private String imageUrl;

        public String getImageUrl() { return imageUrl; }
    }
}
