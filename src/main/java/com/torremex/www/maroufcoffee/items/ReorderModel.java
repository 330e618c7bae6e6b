/*
 * Holds the lines of a past order as Gson reads them. Each line carries the product, the chosen
 * price, the amount, instructions and options, with enough data to rebuild a basket line. Fields
 * missing from the JSON stay null, or false for the two primitive flags.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a past order's items, turned back into basket lines. Weight is in kg; PricingTypes
 * 2 means sold by weight.
 */
public class ReorderModel {

    @SerializedName("Data") @Expose private List<Datum> data = null;

    public List<Datum> getData() { return data; }

    public class Datum {

        @SerializedName("Id") @Expose private Integer id;
        @SerializedName("Label") @Expose private String label;
        @SerializedName("Name") @Expose private String name;
        @SerializedName("CategoryId") @Expose private Integer categoryId;
        @SerializedName("Url") @Expose private String url;
        /**
         * Price is the unit price of the chosen price option, while ItemTotalPrice is the total
         * for the line. Both are boxed and can be null.
         */
        @SerializedName("Price") @Expose private Double price;
        /**
         * PriceId and PriceName identify which of the product's prices was picked.
         */
        @SerializedName("PriceId") @Expose private Integer priceId;
        @SerializedName("PriceName") @Expose private String priceName;
        @SerializedName("CurrencyAbbreviation") @Expose private String currencyAbbreviation;
        @SerializedName("PricingTypes") @Expose private Integer pricingTypes;
        /**
         * Weight and WeightUnitId matter only for lines sold by weight. On other lines, Quantity
         * gives the amount.
         */
        @SerializedName("Weight") @Expose private Double weight;
        @SerializedName("WeightUnitId") @Expose private Integer weightUnitId;
        /**
         * The special instructions the user typed for this line.
         */
        @SerializedName("Instructions") @Expose private String instructions;
        @SerializedName("Quantity") @Expose private Integer quantity;
        /**
         * Primitive, so a line without HasOptions reads false.
         */
        @SerializedName("HasOptions") @Expose private boolean hasOptions;
        /**
         * Primitive, so a line without IsBlocked reads false rather than null.
         */
        @SerializedName("IsBlocked") @Expose private boolean isBlocked;
        @SerializedName("ItemTotalPrice") @Expose private Double itemTotalPrice;
        /**
         * This is null when the line has no ReorderOptionItems array.
         */
        @SerializedName("ReorderOptionItems") @Expose private List<ReorderOptionItems> reorderOptionItems = null;

        public Integer getId() { return id; }

        public String getLabel() { return label; }

        public String getName() { return name; }

        public Integer getCategoryId() { return categoryId; }

        public String getUrl() { return url; }

        public Double getPrice() { return price; }

        public Integer getPriceId() { return priceId; }

        public String getPriceName() { return priceName; }

        public String getCurrencyAbbreviation() { return currencyAbbreviation; }

        public Integer getPricingTypes() { return pricingTypes; }

        public Double getWeight() { return weight; }

        public Integer getWeightUnitId() { return weightUnitId; }

        public String getInstructions() { return instructions; }

        public Integer getQuantity() { return quantity; }

        public boolean getHasOptions() { return hasOptions; }

        public boolean getIsBlocked() { return isBlocked; }

        public Double getItemTotalPrice() { return itemTotalPrice; }

        public List<ReorderOptionItems> getReorderOptionItems() { return reorderOptionItems; }
    }

    /**
     * Each chosen option carries its own Id and the OptionId it belongs to, plus its name and
     * price.
     */
    public class ReorderOptionItems {

        @SerializedName("Id") @Expose private Integer id;
        @SerializedName("OptionId") @Expose private Integer optionId;
        @SerializedName("Name") @Expose private String name;
        @SerializedName("ItemTotalPrice") @Expose private Double itemTotalPrice;

        public Integer getId() { return id; }

        public Integer getOptionId() { return optionId; }

        public String getName() { return name; }

        public Double getItemTotalPrice() { return itemTotalPrice; }
    }
}
