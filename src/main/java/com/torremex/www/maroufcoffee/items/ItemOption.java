/*
 * A plain mutable record of one item option, with an id, a price, a name and a parent id, set and
 * read through accessors. It carries no Gson annotations, so any JSON mapping goes by the field
 * names.
 */
package com.torremex.www.maroufcoffee.items;

public class ItemOption {
    private int optionId;
    /**
     * Stored as a double and returned unrounded; every numeric field here defaults to 0 until it
     * is set.
     */
    private double optionPrice;
    private String optionName;

    private int optionParentId;

    public ItemOption() {

    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public int getOptionParentId() {
        return optionParentId;
    }

    public void setOptionParentId(int optionParentId) {
        this.optionParentId = optionParentId;
    }

    public double getOptionPrice() {
        return optionPrice;
    }

    public void setOptionPrice(double optionPrice) {
        this.optionPrice = optionPrice;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }
}
