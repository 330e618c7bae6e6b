// Stand-in for the oppwa (HyperPay) mobile SDK's Transaction: its type and payment parameters.
package com.oppwa.mobile.connect.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.oppwa.mobile.connect.payment.PaymentParams;

public class Transaction implements Parcelable {

    private final TransactionType transactionType;
    private final PaymentParams paymentParams;

    public Transaction(TransactionType transactionType, PaymentParams paymentParams) {
        this.transactionType = transactionType;
        this.paymentParams = paymentParams;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public PaymentParams getPaymentParams() {
        return paymentParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionType.name());
        dest.writeString(paymentParams.getCheckoutId());
        dest.writeString(paymentParams.getPaymentBrand());
        dest.writeString(paymentParams.getShopperResultUrl());
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(TransactionType.valueOf(in.readString()),
                    new PaymentParams(in.readString(), in.readString(), in.readString()));
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
