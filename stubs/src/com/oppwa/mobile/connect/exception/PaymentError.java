// Stand-in for the oppwa (HyperPay) mobile SDK's PaymentError (only a type here: the stand-in checkout never fails with one).
package com.oppwa.mobile.connect.exception;

import android.os.Parcelable;

public abstract class PaymentError implements Parcelable {
}
