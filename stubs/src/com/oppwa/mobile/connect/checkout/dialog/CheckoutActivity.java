// Stand-in for the oppwa (HyperPay) mobile SDK's checkout screen: no card can be paid here, so it always returns cancelled (101).
package com.oppwa.mobile.connect.checkout.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(101, new Intent());
        finish();
    }
}
