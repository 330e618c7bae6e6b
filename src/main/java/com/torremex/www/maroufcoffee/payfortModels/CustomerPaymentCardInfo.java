package com.torremex.www.maroufcoffee.payfortModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a saved payment card; CardNumber is the masked number shown to the user.
 */
public class CustomerPaymentCardInfo {

    @SerializedName("CardNumber") @Expose private String cardNumber;
    @SerializedName("ImageUrl") @Expose private String imageUrl;
    @SerializedName("CardReferenceId") @Expose private String cardReferenceId;

    public String getCardNumber() { return cardNumber; }

    public String getImageUrl() { return imageUrl; }

    public String getCardReferenceId() { return cardReferenceId; }
}
