// Stand-in for the oppwa (HyperPay) mobile SDK's PaymentParams: what a payment was made with.
package com.oppwa.mobile.connect.payment;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class PaymentParams {

    private final String checkoutId;
    private final String paymentBrand;
    private final String shopperResultUrl;

    public PaymentParams(String checkoutId, String paymentBrand, String shopperResultUrl) {
        this.checkoutId = checkoutId;
        this.paymentBrand = paymentBrand;
        this.shopperResultUrl = shopperResultUrl;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public String getPaymentBrand() {
        return paymentBrand;
    }

    public String getShopperResultUrl() {
        return shopperResultUrl;
    }

    public Map<String, String> getParamsForRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("checkoutId", checkoutId);
        params.put("paymentBrand", paymentBrand);
        params.put("shopperResultUrl", shopperResultUrl);
        params.put("customParameters[SHOPPER_OS]", "Android " + Build.VERSION.RELEASE);
        return params;
    }
}
