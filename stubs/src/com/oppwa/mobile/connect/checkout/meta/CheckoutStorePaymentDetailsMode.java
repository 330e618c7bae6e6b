// Stand-in for the oppwa (HyperPay) mobile SDK's CheckoutStorePaymentDetailsMode.
package com.oppwa.mobile.connect.checkout.meta;

public enum CheckoutStorePaymentDetailsMode { PROMPT }
