// Stand-in for the oppwa (HyperPay) mobile SDK's IProviderBinder.
package com.oppwa.mobile.connect.service;

import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;

public interface IProviderBinder {

    void initializeProvider(Connect.ProviderMode mode) throws PaymentException;

    void addTransactionListener(ITransactionListener listener);
}
