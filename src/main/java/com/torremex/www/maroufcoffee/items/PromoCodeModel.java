package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a promotion code check. PromotionCodeStatus: 0 expired, 1 used, 2 and 3 invalid,
 * 4 valid, 5 below the minimum amount. PromotionType: 0 percentage, 1 fixed amount.
 */
public class PromoCodeModel {

    @SerializedName("IsSucceeded") @Expose private Boolean isSucceeded;
    @SerializedName("PromotionCodeStatus") @Expose private Integer promotionCodeStatus;
    @SerializedName("PromotionType") @Expose private Integer promotionType;
    @SerializedName("Value") @Expose private Double value;
    @SerializedName("MinimumOrderAmount") @Expose private Double minimumOrderAmount;

    public Boolean getIsSucceeded() { return isSucceeded; }

    public Integer getPromotionCodeStatus() { return promotionCodeStatus; }

    public Integer getPromotionType() { return promotionType; }

    public Double getValue() { return value; }

    public Double getMinimumOrderAmount() { return minimumOrderAmount; }
}
