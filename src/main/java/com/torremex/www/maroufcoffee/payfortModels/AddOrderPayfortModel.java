/*
 * Gson fills these fields from the order reply by matching each @SerializedName key; the getters
 * only hand the values back, and no Java code here sets a field.
 */
package com.torremex.www.maroufcoffee.payfortModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.maroufcoffee.items.Errors;

import java.util.List;

/**
 * Gson model of the answer to placing an order: the payment token and saved cards for online
 * payment, or the ordering hours when the order is refused.
 */
public class AddOrderPayfortModel {

    /**
     * A Boolean object, so a reply without IsSucceeded leaves it null rather than false, and
     * unboxing it then throws.
     */
    @SerializedName("IsSucceeded") @Expose private Boolean isSucceeded;
    /**
     * Null unless the reply carries an Errors array.
     */
    @SerializedName("Errors") @Expose private List<Errors> errors = null;
    @SerializedName("OrderId") @Expose private String orderId;
    @SerializedName("PaymentToken") @Expose private String paymentToken;
    @SerializedName("CustomerEmail") @Expose private String customerEmail;
    @SerializedName("CustomerPaymentCardInfos") @Expose private List<CustomerPaymentCardInfo> customerPaymentCardInfos = null;
    /**
     * Null when the reply leaves OrderPossibilityResult out.
     */
    @SerializedName("OrderPossibilityResult") @Expose private OrderPossibilityResult orderPossibilityResult;

    public Boolean getIsSucceeded() { return isSucceeded; }

    public List<Errors> getErrors() { return errors; }

    public String getOrderId() { return orderId; }

    public String getPaymentToken() { return paymentToken; }

    public String getCustomerEmail() { return customerEmail; }

    public List<CustomerPaymentCardInfo> getCustomerPaymentCardInfos() { return customerPaymentCardInfos; }

    public OrderPossibilityResult getOrderPossibilityResult() { return orderPossibilityResult; }
}
