package com.torremex.www.maroufcoffee.payfortModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the ordering hours ("HH:mm") sent when an order is refused for its time.
 */
public class OrderPossibilityResult {

    @SerializedName("FromDate") @Expose private String fromDate;
    @SerializedName("ToDate") @Expose private String toDate;
    @SerializedName("DeliveryFromDate") @Expose private String deliveryFromDate;
    @SerializedName("DeliveryToDate") @Expose private String deliveryToDate;

    public String getFromDate() { return fromDate; }

    public String getToDate() { return toDate; }

    public String getDeliveryFromDate() { return deliveryFromDate; }

    public String getDeliveryToDate() { return deliveryToDate; }
}
