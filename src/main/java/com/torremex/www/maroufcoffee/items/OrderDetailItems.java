/*
 * Holds one order as Gson reads it: status and delivery details, money totals in one currency, and
 * the ordered items with their chosen options. IsRated, CreationDate and DeliveryDate are the only
 * fields that have setters, so they are the only ones that can change after parsing.
 */
package com.torremex.www.maroufcoffee.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one order with its items and totals. Tax is a fraction (0.16 is 16%).
 */
public class OrderDetailItems {

    @SerializedName("Id") @Expose private Integer id;
    /**
     * Status and DeliveryMethodId are integer codes taken as the server sends them. This class
     * gives them no meaning.
     */
    @SerializedName("Status") @Expose private Integer status;
    @SerializedName("DeliveryMethodId") @Expose private Integer deliveryMethodId;
    /**
     * Boxed, so a missing IsRated reads null, while the primitive IsScheduled below reads false
     * when missing.
     */
    @SerializedName("IsRated") @Expose private Boolean isRated;
    @SerializedName("IsScheduled") @Expose private boolean isScheduled;
    /**
     * Both dates are kept as the raw text from the server. Their setters let a caller swap in
     * other text without building a new order.
     */
    @SerializedName("CreationDate") @Expose private String creationDate;
    @SerializedName("DeliveryDate") @Expose private String deliveryDate;
    @SerializedName("Tax") @Expose private Double tax;
    /**
     * TaxAmount is the money figure that goes with the Tax rate. This class does not compute
     * either one from the other.
     */
    @SerializedName("TaxAmount") @Expose private Double taxAmount;
    @SerializedName("DeliveryFees") @Expose private Double deliveryFees;
    @SerializedName("DiscountAmount") @Expose private Double discountAmount;
    @SerializedName("RedemptionAmount") @Expose private Double redemptionAmount;
    @SerializedName("SubTotalAmount") @Expose private Double subTotalAmount;
    /**
     * The totals are all boxed and read as given, so any of them can be null when the server
     * leaves it out.
     */
    @SerializedName("TotalAmount") @Expose private Double totalAmount;
    @SerializedName("CurrencyAbbreviation") @Expose private String currencyAbbreviation;
    /**
     * This stays null, not empty, when the order has no OrderItems array.
     */
    @SerializedName("OrderItems") @Expose private List<OrderItems> orderItems = null;

    public Integer getId() { return id; }

    public Integer getStatus() { return status; }

    public Integer getDeliveryMethodId() { return deliveryMethodId; }

    public Boolean getIsRated() { return isRated; }

    public void setIsRated(Boolean isRated) { this.isRated = isRated; }

    public boolean getIsScheduled() { return isScheduled; }

    public String getCreationDate() { return creationDate; }

    public void setCreationDate(String creationDate) { this.creationDate = creationDate; }

    public String getDeliveryDate() { return deliveryDate; }

    public void setDeliveryDate(String deliveryDate) { this.deliveryDate = deliveryDate; }

    public Double getTax() { return tax; }

    public Double getTaxAmount() { return taxAmount; }

    public Double getDeliveryFees() { return deliveryFees; }

    public Double getDiscountAmount() { return discountAmount; }

    public Double getRedemptionAmount() { return redemptionAmount; }

    public Double getSubTotalAmount() { return subTotalAmount; }

    public Double getTotalAmount() { return totalAmount; }

    public String getCurrencyAbbreviation() { return currencyAbbreviation; }

    public List<OrderItems> getOrderItems() { return orderItems; }

    /**
     * Weight is in kg and set only when PricingTypes is 2 (sold by weight).
     */
    public class OrderItems {

        @SerializedName("Name") @Expose private String name;
        @SerializedName("Url") @Expose private String url;
        @SerializedName("Quantity") @Expose private Integer quantity;
        /**
         * As the key name says, this item total includes the prices of the options chosen for it.
         */
        @SerializedName("TotalPriceWithOptionItemsPrices") @Expose private Double totalPriceWithOptionItemsPrices;
        @SerializedName("SpecialInstructions") @Expose private String specialInstructions;
        /**
         * PricingTypes decides whether Weight or Quantity describes the amount ordered.
         */
        @SerializedName("PricingTypes") @Expose private Integer pricingTypes;
        @SerializedName("Weight") @Expose private Double weight;
        /**
         * These are the options chosen for this item, and the list is null when there are none in
         * the JSON.
         */
        @SerializedName("OrderItemOptions") @Expose private List<OrderItemOptions> orderItemOptions = null;

        public String getName() { return name; }

        public String getUrl() { return url; }

        public Integer getQuantity() { return quantity; }

        public Double getTotalPriceWithOptionItemsPrices() { return totalPriceWithOptionItemsPrices; }

        public String getSpecialInstructions() { return specialInstructions; }

        public Integer getPricingTypes() { return pricingTypes; }

        public Double getWeight() { return weight; }

        public List<OrderItemOptions> getOrderItemOptions() { return orderItemOptions; }
    }

    /**
     * A sibling of OrderItems rather than a class nested inside it. Each option carries only its
     * display name.
     */
    public class OrderItemOptions {

        @SerializedName("Name") @Expose private String name;

        public String getName() { return name; }
    }
}
