/*
 * Drives the notifications screen end to end against the test server. Each test creates a member
 * with member(), makes the server raise notifications through API calls made with call(), signs
 * in, and opens the list from the bell on Master. The bell helper waits until the list adapter
 * holds an expected row count, and that count is how paging is detected: the first page holds ten
 * rows, and selecting the tenth row asks for the next page. One test changes the default time
 * zone, and utcAgain resets it after every test so later tests see the JVM default.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.torremex.www.maroufcoffee.items.NotificationItems;
import com.torremex.www.maroufcoffee.ordering.OrderDetails;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

public class NotificationsTest extends MemberTestBase {
    /**
     * Order body posted to Order/AddOrder; the tests post it eleven times so the first ten-row
     * page is full and page two holds one more row.
     */
    static final String ORDER = "{\"OrderItems\":[{\"ItemID\":\"302\",\"PriceId\":\"3021\",\"Quantity\":\"1\"}],"
            + "\"OrderDeliveryMethod\":\"2\",\"BranchId\":\"1\",\"PaymentsType\":\"1\"}";

    @After
    public void utcAgain() {
        // Passing null makes the next TimeZone.getDefault derive the zone again from the JVM
        // settings, which undoes the zone set in the first test.
        TimeZone.setDefault(null);
    }

    /**
     * Opens the list from the bell and returns only once the adapter exists and holds exactly rows
     * items; any other count keeps it waiting.
     */
    private ListView bell(JsonObject member, int rows) {
        Master master = signedIn(member);
        master.findViewById(R.id.notification).performClick();
        ListView list = next(master, Notifications.class).findViewById(R.id.notificationlistview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void bellListsPagesMarksReadAndOpensTheOrder() {
        JsonObject m = member("+962791000001");
        String at = m.get("AccessToken").getAsString();
        for (int k = 0; k < 11; k++) call("POST", "Order/AddOrder", at, ORDER);
        // Raw server timestamp of the newest notification, read before the zone change; the screen
        // is expected to treat it as UTC.
        String sent = call("GET", "Notification/GetUserNotifications?pageNumber=1", at, null).getAsJsonArray("NotificationList")
                .get(0).getAsJsonObject().get("CreationDate").getAsString();
        // A half-hour offset means a screen that leaves the server time unconverted fails the
        // check below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // +05:30
        ListView list = bell(m, 10);
        NotificationItems.NotificationList first = (NotificationItems.NotificationList) list.getAdapter().getItem(0);
        String shown = first.getCreationDate();
        // Expected text is the server's local time read as UTC and printed in the default zone
        // with kk, so a sent 10:00:00 shows as 15:30:00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(Date.from(LocalDateTime.parse(sent).toInstant(ZoneOffset.UTC))), shown);
        // Selecting the last row of page one asks for page two; the count reaching 11 shows it
        // arrived, and the unchanged date shows rows already converted are not shifted a second
        // time.
        list.setSelection(9);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals(shown, first.getCreationDate());
        Notifications screen = (Notifications) list.getContext();
        // Tapping row 0 must open the order it refers to, with the trigger id as the Id string
        // extra, and must also send the read-status PUT for that notification id.
        list.performItemClick(null, 0, 0);
        assertEquals("" + first.getTriggerId(), next(screen, OrderDetails.class).getIntent().getStringExtra("Id"));
        waitUntil(() -> server.log().contains("PUT /Notification/UpdateSubscriberNotificationStatus?notificationIds=" + first.getId() + " -> 200"));
        JsonObject page = call("GET", "Notification/GetUserNotifications?pageNumber=1", at, null);
        // Eleven unread notifications less the one just tapped.
        assertEquals(10, page.get("NumberofUnreadNotification").getAsInt());
        // The tapped item object itself is flagged read, not only the server record.
        assertEquals(true, first.getIsReaded());
    }

    @Test
    public void failedLoadsStopTheSpinnerAndAFailedPageIsAskedForAgain() {
        JsonObject m = member("+962791000003");
        for (int k = 0; k < 11; k++) call("POST", "Order/AddOrder", m.get("AccessToken").getAsString(), ORDER);
        Master master = signedIn(m);
        String[] down = {server.baseUrl() + "down/", refused()}; // an error status, then no connection
        // Each URL fails the first page load in its own way; the only check in each pass is that
        // the spinner is hidden, so neither failure leaves the screen waiting.
        for (String url : down) {
            RetrofitClient.BASE_URL = url;
            master.findViewById(R.id.notification).performClick();
            Notifications failed = next(master, Notifications.class);
            waitUntil(() -> failed.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        }
        // The latest toast and the latest dialog together show that the two failures produced the
        // something-went-wrong toast and the no-internet dialog.
        assertEquals(master.getString(R.string.SomeWrong_st), ShadowToast.getTextOfLatestToast());
        assertEquals(master.getString(R.string.noIntenetTitle_st), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        RetrofitClient.BASE_URL = server.baseUrl();
        master.findViewById(R.id.notification).performClick();
        Notifications screen = next(master, Notifications.class);
        ListView list = screen.findViewById(R.id.notificationlistview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // With page one loaded, both kinds of failure are repeated for the request for page two.
        for (String url : down) {
            RetrofitClient.BASE_URL = url;
            screen.loadMore(); // as the list does when its last rows show
            waitUntil(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        }
        RetrofitClient.BASE_URL = server.baseUrl();
        // After the failed attempts the same selection still loads page two, so a failed page is
        // not counted as fetched.
        list.setSelection(9);
        waitUntil(() -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void eachTriggerTypeOpensItsScreen() {
        JsonObject m = member("+962791000002");
        String at = m.get("AccessToken").getAsString();
        // Six new members each add m's referral code, which must leave m able to redeem reward 1
        // with no errors.
        for (int k = 0; k < 6; k++)
            call("PUT", "Profile/AddReferralCode?referralId=" + m.get("UserCode").getAsString(), member("+96279200000" + k).get("AccessToken").getAsString(), null);
        assertFalse(call("POST", "Reward/RedeemReward?id=1", at, null).get("Errors").getAsJsonArray().size() > 0);
        call("POST", "Order/AddOrder", at, ORDER);
        ListView list = bell(m, 8);
        Notifications screen = (Notifications) list.getContext();
        // Newest first, rows 0 to 2 carry trigger types 12, 3 and 1, matching the order, the
        // reward and the referral calls made above in reverse.
        Class<?>[] newestFirst = {OrderDetails.class, RewardsListActivity.class, MyPoints.class};
        int[] types = {12, 3, 1};
        // Each tap must start the screen for its type; the started activity is only read from the
        // shadow, never launched.
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], (int) ((NotificationItems.NotificationList) list.getAdapter().getItem(i)).getTriggerTypeId());
            list.performItemClick(null, i, i);
            assertEquals(newestFirst[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
