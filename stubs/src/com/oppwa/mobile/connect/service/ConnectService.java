// Stand-in for the oppwa (HyperPay) mobile SDK's ConnectService: a bound service; its binder runs no transactions, so it has no listener to call.
package com.oppwa.mobile.connect.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;

public class ConnectService extends Service {

    private final IBinder binder = new ProviderBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static class ProviderBinder extends Binder implements IProviderBinder {

        @Override
        public void initializeProvider(Connect.ProviderMode mode) {
        }

        @Override
        public void addTransactionListener(ITransactionListener listener) {
        }
    }
}
