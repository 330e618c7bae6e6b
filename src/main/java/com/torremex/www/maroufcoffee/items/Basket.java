/*
 * In-memory basket: Basket holds a list of BasketItem rows, each a flat record of one chosen
 * product with its selected price, weight, brand, category, quantity, instructions and options.
 * Every value is set and read through plain accessors with no validation or derived math, so
 * totals and flags are only as consistent as the code that fills them. The list starts null until
 * setBasketItems is called.
 */
package com.torremex.www.maroufcoffee.items;

import java.util.List;

public class Basket {
    /**
     * Null, not empty, until set, so readers of getBasketItems must null-check.
     */
    private List<BasketItem> BasketItems = null;

    public List<BasketItem> getBasketItems() {
        return BasketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        BasketItems = basketItems;
    }

    /**
     * Non-static inner class, so outside code creates one from an existing Basket with basket.new
     * BasketItem().
     */
    public class BasketItem {

        /**
         * Primitive fields default to 0 or false and strings to null, so an unset ItemId or
         * ItemQuantity reads as 0 rather than null.
         */
        private int ItemId;
        private String ItemName;
        private String ItemURL;
        private double ItemPrice;
        private int ItemPriceId;
        private String ItemPriceName;
        private String ItemPriceUnit;
        /**
         * Stored as given and never recomputed here: setting ItemQuantity to 2 on an item priced
         * 3.5 leaves ItemTotalPrice at its old value until setItemTotalPrice is called.
         */
        private double ItemTotalPrice;
        private int ItemWeight;
        private int WeightUnitId;
        private String ItemWeightName;
        private int ItemBrandId;
        private int ItemCategoryId;
        private String ItemBrandName;
        private String ItemInstructions;
        private int ItemQuantity;
        private boolean HasOptions;
        /**
         * ItemOption is declared elsewhere; this list stays null until setItemOptions is called,
         * and HasOptions is a separate flag that is never checked against it.
         */
        private List<ItemOption> itemOptions = null;
        private boolean ItemIncludedInTotalPriceLimitation;
        /**
         * Held apart from ItemId and set only through setItemUniqueId; nothing here assigns it or
         * checks that it is unique.
         */
        private int ItemUniqueId;

        public int getWeightUnitId() {
            return WeightUnitId;
        }

        public void setWeightUnitId(int weightUnitId) {
            WeightUnitId = weightUnitId;
        }

        public String getItemWeightName() {
            return ItemWeightName;
        }

        public void setItemWeightName(String itemWeightName) {
            ItemWeightName = itemWeightName;
        }

        public int getItemWeight() {
            return ItemWeight;
        }

        public void setItemWeight(int itemWeight) {
            ItemWeight = itemWeight;
        }

        public String getItemPriceName() {
            return ItemPriceName;
        }

        public void setItemPriceName(String itemPriceName) {
            ItemPriceName = itemPriceName;
        }

        public boolean getItemIncludedInTotalPriceLimitation() {
            return ItemIncludedInTotalPriceLimitation;
        }

        public void setItemIncludedInTotalPriceLimitation(boolean itemIncludedInTotalPriceLimitation) {
            ItemIncludedInTotalPriceLimitation = itemIncludedInTotalPriceLimitation;
        }

        public int getItemUniqueId() {
            return ItemUniqueId;
        }

        public void setItemUniqueId(int itemUniqueId) {
            ItemUniqueId = itemUniqueId;
        }

        public boolean getHasOptions() {
            return HasOptions;
        }

        public void setHasOptions(boolean hasOptions) {
            HasOptions = hasOptions;
        }

        public int getItemId() {
            return ItemId;
        }

        public void setItemId(int itemId) {
            ItemId = itemId;
        }

        public String getItemName() {
            return ItemName;
        }

        public void setItemName(String itemName) {
            ItemName = itemName;
        }

        public String getItemURL() {
            return ItemURL;
        }

        public void setItemURL(String itemURL) {
            ItemURL = itemURL;
        }

        public double getItemPrice() {
            return ItemPrice;
        }

        public void setItemPrice(double itemPrice) {
            ItemPrice = itemPrice;
        }

        public int getItemPriceId() {
            return ItemPriceId;
        }

        public void setItemPriceId(int itemPriceId) {
            ItemPriceId = itemPriceId;
        }

        public String getItemPriceUnit() {
            return ItemPriceUnit;
        }

        public void setItemPriceUnit(String itemPriceUnit) {
            ItemPriceUnit = itemPriceUnit;
        }

        public int getItemBrandId() {
            return ItemBrandId;
        }

        public void setItemBrandId(int itemBrandId) {
            ItemBrandId = itemBrandId;
        }


        public int getItemCategoryId() {
            return ItemCategoryId;
        }

        public void setItemCategoryId(int itemCategoryId) {
            ItemCategoryId = itemCategoryId;
        }

        public String getItemBrandName() {
            return ItemBrandName;
        }

        public void setItemBrandName(String itemBrandName) {
            ItemBrandName = itemBrandName;
        }

        public String getItemInstructions() {
            return ItemInstructions;
        }

        public void setItemInstructions(String itemInstructions) {
            ItemInstructions = itemInstructions;
        }

        public int getItemQuantity() {
            return ItemQuantity;
        }

        public void setItemQuantity(int itemQuantity) {
            ItemQuantity = itemQuantity;
        }

        public double getItemTotalPrice() {
            return ItemTotalPrice;
        }

        public void setItemTotalPrice(double itemTotalPrice) {
            ItemTotalPrice = itemTotalPrice;
        }

        public List<ItemOption> getItemOptions() {
            return itemOptions;
        }

        public void setItemOptions(List<ItemOption> itemOptions) {
            this.itemOptions = itemOptions;
        }

    }

}
