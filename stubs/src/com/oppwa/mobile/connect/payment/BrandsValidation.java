// Stand-in for the oppwa (HyperPay) mobile SDK's BrandsValidation (only a listener parameter type here).
package com.oppwa.mobile.connect.payment;

public class BrandsValidation {
}
