/*
 * Gson data model of a product reply: each annotated field is filled from the JSON key in its
 * @SerializedName, and the nested classes model option groups, images and priced sizes. Option
 * groups hold OptionItems, and the top level holds lists of images, prices and option groups, so
 * one parse yields the whole tree along with a success flag and errors. The two selection flags
 * have no @Expose, so a Gson built to exclude unexposed fields skips them and they hold only
 * client-side state that starts false. Boxed fields and lists stay null when their key is absent
 * from the JSON.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Each getter returns the stored reference itself, so a list read from here is the list the model
 * holds and changes to it show in the model.
 */
public class AddToBasketNetworkItems {

    /**
     * Boxed Integer rather than int, so a missing Id reads as null and must be checked before
     * unboxing.
     */
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("CategoryId")
    @Expose
    private Integer categoryId;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("HasOptions")
    @Expose
    private Boolean hasOptions;
    /**
     * Starts as null, not an empty list, and stays null when ProductItemImageModel is missing, so
     * callers must null-check before iterating; the same holds for the price and option lists
     * below.
     */
    @SerializedName("ProductItemImageModel")
    @Expose
    private List<ProductItemImageModel> productItemImageModel = null;
    @SerializedName("ProductItemPriceModel")
    @Expose
    private List<ProductItemPriceModel> productItemPriceModel = null;
    @SerializedName("ProductItemOptions")
    @Expose
    private List<ProductItemOptions> productItemOptions = null;
    @SerializedName("IncludedInTotalPriceLimitation")
    @Expose
    private Boolean includedInTotalPriceLimitation;
    @SerializedName("OrderTotalPriceLimitation")
    @Expose
    private Double orderTotalPriceLimitation;
    /**
     * The success flag and error list sit beside the product fields in the same object, and
     * isSucceeded is null if its key is absent.
     */
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;
    /**
     * Kept as the raw Integer sent under PricingTypes; this class gives its values no meaning.
     */
    @SerializedName("PricingTypes")
    @Expose
    private Integer pricingTypes;

    public Integer getPricingTypes() {
        return pricingTypes;
    }

    public void setPricingTypes(Integer pricingTypes) {
        this.pricingTypes = pricingTypes;
    }

    public List<Errors> getErrors() {

        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getHasOptions() {
        return hasOptions;
    }

    public void setHasOptions(Boolean hasOptions) {
        this.hasOptions = hasOptions;
    }

    public List<ProductItemImageModel> getProductItemImageModel() {
        return productItemImageModel;
    }

    public void setProductItemImageModel(List<ProductItemImageModel> productItemImageModel) {
        this.productItemImageModel = productItemImageModel;
    }

    public List<ProductItemPriceModel> getProductItemPriceModel() {
        return productItemPriceModel;
    }

    public void setProductItemPriceModel(List<ProductItemPriceModel> productItemPriceModel) {
        this.productItemPriceModel = productItemPriceModel;
    }

    public List<ProductItemOptions> getProductItemOptions() {
        return productItemOptions;
    }

    public void setProductItemOptions(List<ProductItemOptions> productItemOptions) {
        this.productItemOptions = productItemOptions;
    }

    public Boolean getIncludedInTotalPriceLimitation() {
        return includedInTotalPriceLimitation;
    }

    public void setIncludedInTotalPriceLimitation(Boolean includedInTotalPriceLimitation) {
        this.includedInTotalPriceLimitation = includedInTotalPriceLimitation;
    }

    public Double getOrderTotalPriceLimitation() {
        return orderTotalPriceLimitation;
    }

    public void setOrderTotalPriceLimitation(Double orderTotalPriceLimitation) {
        this.orderTotalPriceLimitation = orderTotalPriceLimitation;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    /**
     * Non-static inner class, so outside Java code needs an enclosing AddToBasketNetworkItems
     * instance to create one with the new keyword.
     */
    public class OptionItems {

        @SerializedName("ProductOptionItemId")
        @Expose
        private Integer productOptionItemId;
        @SerializedName("Name")
        @Expose
        private String name;
        @SerializedName("Price")
        @Expose
        private Double price;

        private boolean IsSelected = false;


        /**
         * Returns the primitive flag, so unlike the boxed fields it is never null.
         */
        public boolean getIsSelected() {
            return IsSelected;
        }

        public void setIsSelected(boolean isSelected) {
            IsSelected = isSelected;
        }


        public Integer getProductOptionItemId() {
            return productOptionItemId;
        }

        public void setProductOptionItemId(Integer productOptionItemId) {
            this.productOptionItemId = productOptionItemId;
        }


        public String getName() {
            return name;
        }


        public void setName(String name) {
            this.name = name;
        }


        public Double getPrice() {
            return price;
        }


        public void setPrice(Double price) {
            this.price = price;
        }

    }

    public class ProductItemImageModel {

        @SerializedName("Id")
        @Expose
        private Integer id;
        @SerializedName("Url")
        @Expose
        private String url;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }


    /**
     * One option group from ProductItemOptions; its optionItems list holds the choosable
     * OptionItems and is null when the JSON omits them.
     */
    public class ProductItemOptions {

        @SerializedName("OptionId")
        @Expose
        private Integer optionId;
        @SerializedName("OptionName")
        @Expose
        private String optionName;
        /**
         * The key string must match the JSON exactly, while the Java field name can change freely
         * without affecting parsing.
         */
        @SerializedName("OptionLable")
        @Expose
        private String optionLable;
        /**
         * OptionType is kept as the raw Integer sent; nothing here maps its values.
         */
        @SerializedName("OptionType")
        @Expose
        private Integer optionType;
        @SerializedName("OptionItems")
        @Expose
        private List<OptionItems> optionItems = null;

        public Integer getOptionId() {
            return optionId;
        }

        public void setOptionId(Integer optionId) {
            this.optionId = optionId;
        }


        public String getOptionName() {
            return optionName;
        }

        public void setOptionName(String optionName) {
            this.optionName = optionName;
        }


        public String getOptionLable() {
            return optionLable;
        }


        public void setOptionLable(String optionLable) {
            this.optionLable = optionLable;
        }


        public Integer getOptionType() {
            return optionType;
        }


        public void setOptionType(Integer optionType) {
            this.optionType = optionType;
        }


        public List<OptionItems> getOptionItems() {
            return optionItems;
        }


        public void setOptionItems(List<OptionItems> optionItems) {
            this.optionItems = optionItems;
        }

    }

    /**
     * One priced size from ProductItemPriceModel, with its currency label and weight unit id.
     */
    public class ProductItemPriceModel {

        @SerializedName("Id")
        @Expose
        private Integer id;
        @SerializedName("Size")
        @Expose
        private String size;
        @SerializedName("Price")
        @Expose
        private Double price;
        /**
         * Matched against the JSON key exactly as written; the value is a display string and takes
         * part in no arithmetic here.
         */
        @SerializedName("CurrancyDisplayName")
        @Expose
        private String currancyDisplayName;
        @SerializedName("WeightUnitId")
        @Expose
        private Integer weightUnitId;
        /**
         * Package-private and unannotated, so it holds only local selection state: it starts false
         * and a Gson built to exclude unexposed fields never sets it.
         */
        boolean isPriceSelected = false;

        public Integer getWeightUnitId() {
            return weightUnitId;
        }

        public void setWeightUnitId(Integer weightUnitId) {
            this.weightUnitId = weightUnitId;
        }

        public boolean isPriceSelected() {
            return isPriceSelected;
        }

        public void setPriceSelected(boolean priceSelected) {
            isPriceSelected = priceSelected;
        }


        public Integer getId() {
            return id;
        }


        public void setId(Integer id) {
            this.id = id;
        }


        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public String getCurrancyDisplayName() {
            return currancyDisplayName;
        }


        public void setCurrancyDisplayName(String currancyDisplayName) {
            this.currancyDisplayName = currancyDisplayName;
        }


        public String getSize() {
            return size;
        }


        public void setSize(String size) {
            this.size = size;
        }

    }

}
