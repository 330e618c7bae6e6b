// Stand-in for the oppwa (HyperPay) mobile SDK's checkout screen: no card can be paid here, so it returns cancelled (101); only a test sets paidForTests to get a completed SYNC transaction (100).
package com.oppwa.mobile.connect.checkout.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.oppwa.mobile.connect.payment.PaymentParams;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;

public class CheckoutActivity extends Activity {

    public static boolean paidForTests = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (paidForTests) {
            CheckoutSettings settings = (CheckoutSettings) getIntent().getSerializableExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_SETTINGS");
            PaymentParams params = new PaymentParams(settings.checkoutId, settings.paymentBrands.iterator().next(), settings.shopperResultUrl);
            result.putExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION", new Transaction(TransactionType.SYNC, params));
            setResult(100, result);
        } else {
            setResult(101, result);
        }
        finish();
    }
}
