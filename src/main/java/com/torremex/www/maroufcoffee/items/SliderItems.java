/*
 * Holds the home slider as Gson reads it. Each slide has an image and may link to one product by
 * name and id.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the home slider.
 */
public class SliderItems {

    @SerializedName("Data") @Expose private List<Datum> data;

    public List<Datum> getData() { return data; }

    public class Datum {

        @SerializedName("ImageUrl") @Expose private String imageUrl;
        /**
         * Boxed, so a slide without HasProduct reads null, and unboxing it in a condition would
         * throw.
         */
        @SerializedName("HasProduct") @Expose private Boolean hasProduct;
        @SerializedName("ProductName") @Expose private String productName;
        /**
         * ProductName and ProductItemId are the fields a linked slide gives to name and identify
         * the product it opens.
         */
        @SerializedName("ProductItemId") @Expose private Integer productItemId;

        public String getImageUrl() { return imageUrl; }

        public Boolean getHasProduct() { return hasProduct; }

        public String getProductName() { return productName; }

        public Integer getProductItemId() { return productItemId; }
    }
}
