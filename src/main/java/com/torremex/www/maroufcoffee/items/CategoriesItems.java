/*
 * Holds a page of categories as Gson reads it, together with the server's total count, which is
 * separate from the size of the page.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a page of categories plus the total count.
 */
public class CategoriesItems {

    @SerializedName("CategoryModel") @Expose private List<CategoryModel> categoryModel = null;
    @SerializedName("TotalNumberofResult") @Expose private Integer totalNumberofResult;

    public List<CategoryModel> getCategoryModel() { return categoryModel; }

    public Integer getTotalNumberofResult() { return totalNumberofResult; }

    public class CategoryModel {

        @SerializedName("Id") @Expose private Integer id;
        @SerializedName("Name") @Expose private String name;
        /**
         * The two flags are primitive, so a category missing either one reads false, while a
         * missing Id reads null.
         */
        @SerializedName("HasSubCategory") @Expose private boolean hasSubCategory;
        @SerializedName("IsMostPopular") @Expose private boolean isMostPopular;
        /**
         * The image URL shown behind the category; it stays null when absent.
         */
        @SerializedName("BackgroundImageUrl") @Expose private String backgroundImageUrl;

        public Integer getId() { return id; }

        public String getName() { return name; }

        public boolean getHasSubCategory() { return hasSubCategory; }

        public boolean getIsMostPopular() { return isMostPopular; }

        public String getBackgroundImageUrl() { return backgroundImageUrl; }
    }
}
