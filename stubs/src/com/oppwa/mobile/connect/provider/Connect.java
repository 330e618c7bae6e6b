// Stand-in for the oppwa (HyperPay) mobile SDK's Connect: its provider modes.
package com.oppwa.mobile.connect.provider;

public class Connect {

    public enum ProviderMode { LIVE }
}
