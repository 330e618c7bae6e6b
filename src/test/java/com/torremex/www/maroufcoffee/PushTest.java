/*
 * Exercises the app's OneSignal handlers without a device or network. It reads the received and
 * opened handlers that the app registered at start from the SDK's init builder, then feeds them
 * hand-built notifications whose additional data carries keys such as trg and tid. An opened push
 * with a trigger starts Master with a GCM extra naming the route, and Master then shows a dialog
 * or starts the matching screen. In the last case, with a Master already running, the handler
 * starts nothing and shows its dialog on that Master. After each step the main looper is idled, so
 * posted work has run before started intents and dialogs are read.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.torremex.www.maroufcoffee.ordering.OrderDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PushTest extends MemberTestBase {

    /** The handler the app's start registered with OneSignal. */
    @SuppressWarnings("unchecked")
    private <T> T registered(String field) throws ReflectiveOperationException {
        // Reads the private field by reflection. The builder is the one the app's start
        // configured, so its handler fields hold the app's own callbacks.
        Object builder = OneSignal.getCurrentOrNewInitBuilder();
        java.lang.reflect.Field f = builder.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(builder);
    }

    /** A notification as the SDK hands it: title, body and the push's additional data. */
    private static OSNotification push(String... data) throws JSONException {
        OSNotification n = new OSNotification();
        n.payload = new OSNotificationPayload();
        n.payload.title = "Marouf";
        n.payload.body = "Body";
        n.payload.additionalData = new JSONObject();
        // Arguments are read as key and value pairs, so an odd count throws on the missing value.
        // With no arguments the additional data is an empty object.
        for (int i = 0; i < data.length; i += 2) n.payload.additionalData.put(data[i], data[i + 1]);
        return n;
    }

    /** Taps the push: the intent the handler sends to Master, or null when it showed its dialog on the running Master. */
    private Intent open(String... data) throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = push(data);
        result.action = new OSNotificationAction();
        // The result is of type Opened, as a tap on the notification body produces.
        result.action.type = OSNotificationAction.ActionType.Opened;
        this.<OneSignal.NotificationOpenedHandler>registered("mNotificationOpenedHandler").notificationOpened(result);
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is read from the application's shadow rather than from an activity.
        // It is null when nothing was started.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the push through the SDK's own open path, the app in the background: what it started, which must be one screen only. */
    @SuppressWarnings("unchecked")
    private Intent openThroughTheSdk(String id, String... data) throws Exception {
        JSONObject additional = new JSONObject();
        for (int i = 0; i < data.length; i += 2) additional.put(data[i], data[i + 1]);
        java.lang.reflect.Field posted = OneSignal.class.getDeclaredField("postedOpenedNotifIds");
        posted.setAccessible(true);
        ((java.util.Set<String>) posted.get(null)).add(id); // the SDK reports an open to its servers once: marked as reported, nothing leaves the machine
        // The payload follows the SDK's stored form: title, alert, and a "custom" JSON string
        // holding the notification id under "i" and the additional data under "a".
        OneSignal.handleNotificationOpen(RuntimeEnvironment.getApplication(), new JSONArray().put(new JSONObject().put("title", "Marouf").put("alert", "Body")
                .put("custom", new JSONObject().put("i", id).put("a", additional).toString())), false, id);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Requiring no second intent proves that one push open leads to exactly one screen.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return opened;
    }

    private String dialogTitle() {
        // The latest dialog is cast to MaterialDialog, so a plain dialog here would throw
        // ClassCastException.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
    }

    @Test
    public void receivedOrderRateShowsOnMasterAndOpenedOrderGoesToItsDetails() throws Exception {
        JsonObject m = member("+962791000031");
        // An order is placed over HTTP so that the push refers to a real order id.
        JsonObject order = call("POST", "Order/AddOrder", m.get("AccessToken").getAsString(), NotificationsTest.ORDER);
        String id = order.get("OrderId").getAsString();
        Master master = signedIn(m);
        // Trigger 18, received while Master runs, shows the order rating dialog at once.
        this.<OneSignal.NotificationReceivedHandler>registered("mNotificationReceivedHandler").notificationReceived(push("trg", "18", "tid", id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(master.getString(R.string.RateOrder_st), dialogTitle());
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        // A push with no additional data at all is ignored: the latest dialog is still the same
        // rate dialog object.
        OSNotification plain = push();
        plain.payload.additionalData = null;
        this.<OneSignal.NotificationReceivedHandler>registered("mNotificationReceivedHandler").notificationReceived(plain);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(rate, ShadowDialog.getLatestDialog());
        // Opening through the SDK with trigger 12 starts Master. Starting Master with that intent
        // forwards to OrderDetails, carrying the order id as "Id".
        Intent intent = openThroughTheSdk("push-" + id, "trg", "12", "tid", id);
        assertEquals(Master.class.getName(), intent.getComponent().getClassName());
        OrderDetails details = next(start(Master.class, intent), OrderDetails.class);
        assertEquals(id, details.getIntent().getStringExtra("Id"));
    }

    @Test
    public void eachTriggerTypeReachesItsScreenThroughMaster() throws Exception {
        keep(member("+962791000032"));
        Master.master = null; // statics outlive earlier tests' activities; here the app has no Master yet
        // Opened with no Master running, even a push without a trigger starts Master, and the
        // intent carries no GCM extra.
        Intent plain = open("tid", "5"); // no trigger: the app just opens
        assertEquals(Master.class.getName(), plain.getComponent().getClassName());
        assertNull(plain.getStringExtra("GCM"));
        // Each pair is a trigger code and the GCM route name the handler writes. Several codes
        // share a route: 11 and 13 both open order details, and 3 and 6 both open rewards.
        String[][] routes = {{"1", "RateUs"}, {"18", "OrderRate"}, {"17", "Transfer"}, {"11", "Order"}, {"13", "Order"},
                {"3", "Rewards"}, {"6", "Rewards"}, {"7", "Notification"}};
        for (String[] route : routes) {
            Intent intent = open("trg", route[0], "tid", "5", "bri", "1", "sub", "Subject");
            assertEquals(route[1], intent.getStringExtra("GCM"));
            // A fresh Master is built from each intent, as the system would start it. It is
            // destroyed after its check, so the next route starts on a new Master.
            ActivityController<Master> controller = Robolectric.buildActivity(Master.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            switch (route[1]) {
                case "RateUs": assertEquals(controller.get().getString(R.string.RateBranch_st), dialogTitle()); break;
                case "OrderRate": assertEquals(controller.get().getString(R.string.RateOrder_st), dialogTitle()); break;
                case "Transfer": assertEquals(MyPoints.class.getName(), next.getComponent().getClassName()); break;
                // Order routes pass tid through as the order's "Id" extra.
                case "Order": assertEquals("5", next.getStringExtra("Id")); break;
                case "Rewards": assertEquals(RewardsListActivity.class.getName(), next.getComponent().getClassName()); break;
                // The Notification route shows a dialog titled with the push's "sub" value.
                default: assertEquals("Subject", dialogTitle());
            }
            controller.pause().stop().destroy();
        }
        // With this Master running, trigger 2 starts no activity, and the rate-branch dialog
        // appears on it instead.
        Master running = start(Master.class, new Intent());
        assertNull(open("trg", "2", "bri", "1"));
        assertEquals(running.getString(R.string.RateBranch_st), dialogTitle());
    }
}
