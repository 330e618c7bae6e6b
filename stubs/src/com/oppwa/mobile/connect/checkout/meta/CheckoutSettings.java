// Stand-in for the oppwa (HyperPay) mobile SDK's CheckoutSettings: what the checkout screen is opened with.
package com.oppwa.mobile.connect.checkout.meta;

import com.oppwa.mobile.connect.provider.Connect;

import java.io.Serializable;
import java.util.Set;

public class CheckoutSettings implements Serializable {

    public final String checkoutId;
    public final Set<String> paymentBrands;
    public String shopperResultUrl;

    public CheckoutSettings(String checkoutId, Set<String> paymentBrands, Connect.ProviderMode providerMode) {
        this.checkoutId = checkoutId;
        this.paymentBrands = paymentBrands;
    }

    public void setShopperResultUrl(String shopperResultUrl) {
        this.shopperResultUrl = shopperResultUrl;
    }

    // The stand-in checkout screen shows no text and stores no card, so these two change nothing.
    public void setLocale(String locale) {
    }

    public void setStorePaymentDetailsMode(CheckoutStorePaymentDetailsMode mode) {
    }
}
