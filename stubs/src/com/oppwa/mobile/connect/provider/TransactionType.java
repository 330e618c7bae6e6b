// Stand-in for the oppwa (HyperPay) mobile SDK's TransactionType.
package com.oppwa.mobile.connect.provider;

public enum TransactionType { SYNC, ASYNC }
