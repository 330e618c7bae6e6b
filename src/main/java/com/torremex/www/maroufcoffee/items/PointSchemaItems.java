/*
 * Models a points-schema reply from Gson. It holds a success flag, an Errors value and a list of
 * PointsSchemaModel entries, each naming a brand with a PersentValue and a Discount as Doubles.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PointSchemaItems {

    @SerializedName("PointsSchemaModel")
    @Expose
    private List<PointsSchemaModel> pointsSchemaModel = null;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * Typed Object, so Gson fills it with generic values (lists, maps, strings, doubles or
     * booleans) rather than Errors instances; callers must check the runtime type before casting.
     */
    @SerializedName("Errors")
    @Expose
    private Object errors;

    public List<PointsSchemaModel> getPointsSchemaModel() {
        return pointsSchemaModel;
    }

    public void setPointsSchemaModel(List<PointsSchemaModel> pointsSchemaModel) {
        this.pointsSchemaModel = pointsSchemaModel;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public Object getErrors() {
        return errors;
    }

    public void setErrors(Object errors) {
        this.errors = errors;
    }

    /**
     * A non-static inner class, so direct construction needs an enclosing PointSchemaItems
     * instance.
     */
    public class PointsSchemaModel {

        @SerializedName("BrandName")
        @Expose
        private String brandName;
        /**
         * Boxed Double fields, null when absent; values are stored as sent, with no scaling or
         * rounding.
         */
        @SerializedName("PersentValue")
        @Expose
        private Double persentValue;
        @SerializedName("Discount")
        @Expose
        private Double discount;

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public Double getPersentValue() {
            return persentValue;
        }

        public void setPersentValue(Double persentValue) {
            this.persentValue = persentValue;
        }

        public Double getDiscount() {
            return discount;
        }

        public void setDiscount(Double discount) {
            this.discount = discount;
        }

    }
}
