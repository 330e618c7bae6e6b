// Stand-in for the oppwa (HyperPay) mobile SDK's PaymentException.
package com.oppwa.mobile.connect.exception;

public class PaymentException extends Exception {
}
