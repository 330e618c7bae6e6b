/*
 * Holds a page of products as Gson reads it. Each product has an id, name, image URL, an
 * online-ordering flag and its prices.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a page of products; also passed between screens as its own JSON.
 */
public class ProductsItems {

    @SerializedName("ProductItems") @Expose private List<ProductItems> productItems = null;

    public List<ProductItems> getProductItems() { return productItems; }

    public class ProductItems {

        @SerializedName("Id") @Expose private Integer id;
        @SerializedName("Name") @Expose private String name;
        @SerializedName("Url") @Expose private String url;
        /**
         * Primitive, so a product without the flag reads false, while AddToBasketActivity's
         * HasOnlineOrdering extra defaults to true when missing.
         */
        @SerializedName("HasOnlineOrdering") @Expose private boolean hasOnlineOrdering;
        /**
         * This is null when the JSON has no ProductItemPrices array, so callers must check it
         * before they index into it.
         */
        @SerializedName("ProductItemPrices") @Expose private List<ProductItemPrices> productItemPrices = null;

        public Integer getId() { return id; }

        public String getName() { return name; }

        public String getUrl() { return url; }

        public boolean getHasOnlineOrdering() { return hasOnlineOrdering; }

        public List<ProductItemPrices> getProductItemPrices() { return productItemPrices; }
    }

    public class ProductItemPrices {

        /**
         * Primitive, so a price with no Price key reads 0.
         */
        @SerializedName("Price") @Expose private double price;
        @SerializedName("CurrancyDisplayName") @Expose private String currancyDisplayName;

        public double getPrice() { return price; }

        public String getCurrancyDisplayName() { return currancyDisplayName; }
    }
}
