// Stand-in for the oppwa (HyperPay) mobile SDK's ImagesRequest (only a listener parameter type here).
package com.oppwa.mobile.connect.payment;

public class ImagesRequest {
}
