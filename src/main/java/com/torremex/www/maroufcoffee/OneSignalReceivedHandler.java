/*
 * Reacts when a OneSignal push notification arrives, before any tap, by showing an in-app dialog
 * on the running Master instance. notificationReceived reads the title, body and additional data
 * the same way the opened handler does, then handleNotification chooses a dialog by trigger.
 * Triggers 1 and 2 show the rate-us dialog with the branch id and body, and trigger 18 shows the
 * order-rate dialog with tid. Each dialog is posted to the main looper, and only when
 * Master.master is set; otherwise, and for every other trigger, nothing is shown.
 */
package com.torremex.www.maroufcoffee;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalReceivedHandler implements OneSignal.NotificationReceivedHandler {


    /**
     * Field values persist across calls. trg, tid and branchId are cleared for each payload, while
     * serverDate is reset only when additional data is present.
     */
    private String Body, trg, tid, Sub, ImageURL, branchId, serverDate;
    private long time;
    private int notificationID;
    private Application application;

    //Constructor
    public OneSignalReceivedHandler(Application application) {
        this.application = application;
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        Sub = notification.payload.title;
        Body = notification.payload.body;
        trg = tid = branchId = null;
        JSONObject data = notification.payload.additionalData;
        notificationID = notification.androidNotificationId;
        if (data != null) {
            // An empty serverDate makes parsing fail when "time" is absent, so time falls back to
            // the current time.
            serverDate = "";
            try {
                if (data.has("trg"))
                    trg = data.getString("trg");

                if (data.has("tid"))
                    tid = data.getString("tid");

                if (data.has("bri"))
                    branchId = data.getString("bri");

                if (data.has("time"))
                    serverDate = data.getString("time");

                if (data.has("msg"))
                    Body = data.getString("msg");

                if (data.has("sub"))
                    Sub = data.getString("sub");

                if (data.has("ImageURL"))
                    ImageURL = data.getString("ImageURL");

                // get time zone
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date;

                try {
                    date = dateFormat.parse(serverDate.trim());
                    time = date.getTime();

                    TimeZone tz = TimeZone.getDefault();
                    // Only the raw offset is added, which leaves out daylight saving.
                    time += tz.getRawOffset();

                } catch (ParseException e) {
                    time = System.currentTimeMillis();
                }

            } catch (JSONException e) {
            }
        }
        // Runs even when additionalData is null; trg is then null and nothing is shown.
        handleNotification();
    }

    private void handleNotification() {
        Intent intent = new Intent(application, Master.class);

        //notifications without a trigger need no handling
        if (trg == null)
            return;

        switch (trg) {
            case "1":

            case "2":
                //show rate us dialog
                if (Master.master != null) {
                    // A main-looper Handler is made for each call so the dialog runs on the UI
                    // thread. If Master.master is null, this notification shows nothing.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Master.master.showRateUsDialog(branchId, Body);
                        }
                    };
                    mainHandler.post(myRunnable);
                }
                break;
            case "18":
                //show order rate dialog
                if (Master.master != null) {
                    // Follows the same pattern as the rate-us case, passing only the trigger id
                    // tid to showOrderDialog.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Master.master.showOrderDialog(tid);
                        }
                    };
                    mainHandler.post(myRunnable);
                }
                break;

        }
    }
}
