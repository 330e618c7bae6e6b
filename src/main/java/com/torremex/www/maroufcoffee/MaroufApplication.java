package com.torremex.www.maroufcoffee;

import android.app.Application;

import com.onesignal.OneSignal;

/**
 * The app's process start: registers the OneSignal push handlers, which route through Master.
 */
public class MaroufApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OneSignalOpenedHandler(this))
                .setNotificationReceivedHandler(new OneSignalReceivedHandler(this))
                .init();
    }
}
