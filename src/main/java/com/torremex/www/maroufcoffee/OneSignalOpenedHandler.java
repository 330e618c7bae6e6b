/*
 * Responds when the user taps a OneSignal push notification by opening Master with extras that
 * name the screen to show. notificationOpened reads the title and body, lets the payload's
 * additional data override them and supply a trigger, ids and a server time, then calls startApp,
 * which maps the trigger string to extras. For triggers 1 and 2, when Master.master is already
 * set, the rate-us dialog is posted to that running instance instead of starting an activity.
 * Nothing is launched when the payload has no additional data.
 */
package com.torremex.www.maroufcoffee;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalOpenedHandler implements OneSignal.NotificationOpenedHandler {

    /**
     * Fields keep their values across calls; the trigger and ids are cleared for each payload, so
     * one that omits them does not reuse an earlier notification's.
     */
    private String Body, trg, tid, Sub, ImageURL, branchId, serverDate;
    /**
     * Holds the server time moved by the raw zone offset, or the current time when that time
     * cannot be parsed.
     */
    private long time;
    private Handler mHandler;
    private Application application;

    //Constructor
    public OneSignalOpenedHandler(Application application) {
        this.application = application;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Sub = result.notification.payload.title;
        Body = result.notification.payload.body;
        trg = tid = branchId = null;
        JSONObject data = result.notification.payload.additionalData;
        if (data != null) {
            // serverDate is reset first, so a payload without "time" parses an empty string and
            // falls back to the current time.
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
                    // getRawOffset leaves out daylight saving, so in a +01:00 zone with daylight
                    // saving active only one hour is added.
                    time += tz.getRawOffset();

                } catch (ParseException e) {
                    time = System.currentTimeMillis();
                }

            } catch (JSONException e) {
            }
            // Also reached after a JSONException, which skips the remaining keys and the time
            // parsing and leaves time from the previous notification.
            startApp();
        }
    }

    private void startApp() {
        Intent intent = new Intent(application, Master.class);

        // A payload without "trg" matches no case and just opens Master.
        switch (trg == null ? "" : trg) {
            case "1":

            case "2":
                if (Master.master != null) {
                    // Posting to the main looper runs the dialog on the UI thread, whichever
                    // thread this callback arrives on. The return skips starting Master.
                    mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Master.master.showRateUsDialog(branchId, Body);
                        }
                    });
                    return;
                } else {
                    // When Master is not running, the branch id and body are passed as extras
                    // instead.
                    intent.putExtra("GCM", "RateUs");
                    intent.putExtra("GCMID", branchId);
                    intent.putExtra("GCMBody", Body);
                }
                break;

            case "18":
                intent.putExtra("GCM", "OrderRate");
                intent.putExtra("GCMID", tid);
                break;

            case "17":
                intent.putExtra("GCM", "Transfer");
                intent.putExtra("GCMID", tid);
                break;

            case "11":

            case "12":

            case "13":
                intent.putExtra("GCM", "Order");
                intent.putExtra("GCMID", tid);
                break;

            case "3":

            case "4":

            case "5":

            case "6":
                intent.putExtra("GCM", "Rewards");
                intent.putExtra("GCMID", tid);
                break;

            case "7":
                intent.putExtra("GCM", "Notification");
                intent.putExtra("GCMID", tid);
                intent.putExtra("Body", Body);
                intent.putExtra("Title", Sub);
                break;

        }

        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
        // context rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        application.startActivity(intent);
    }
}
