package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torremex.www.maroufcoffee.items.NotificationItems;
import com.torremex.www.maroufcoffee.ordering.OrderDetails;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

public class NotificationsTest extends MemberTestBase {
    static final String ORDER = "{\"OrderItems\":[{\"ItemID\":\"302\",\"PriceId\":\"3021\",\"Quantity\":\"1\"}],"
            + "\"OrderDeliveryMethod\":\"2\",\"BranchId\":\"1\",\"PaymentsType\":\"1\"}";

    @After
    public void utcAgain() {
        TimeZone.setDefault(null);
    }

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
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Amman"));
        ListView list = bell(m, 10);
        NotificationItems.NotificationList first = (NotificationItems.NotificationList) list.getAdapter().getItem(0);
        String shown = first.getCreationDate();
        list.setSelection(9);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals(shown, first.getCreationDate());
        Notifications screen = (Notifications) list.getContext();
        list.performItemClick(null, 0, 0);
        assertEquals("" + first.getTriggerId(), next(screen, OrderDetails.class).getIntent().getStringExtra("Id"));
        waitUntil(() -> server.log().contains("PUT /Notification/UpdateSubscriberNotificationStatus?notificationIds=" + first.getId() + " -> 200"));
        JsonObject page = call("GET", "Notification/GetUserNotifications?pageNumber=1", at, null);
        assertEquals(10, page.get("NumberofUnreadNotification").getAsInt());
        assertEquals(true, first.getIsReaded());
    }

    @Test
    public void eachTriggerTypeOpensItsScreen() {
        JsonObject m = member("+962791000002");
        String at = m.get("AccessToken").getAsString();
        for (int k = 0; k < 6; k++)
            call("PUT", "Profile/AddReferralCode?referralId=" + m.get("UserCode").getAsString(), member("+96279200000" + k).get("AccessToken").getAsString(), null);
        assertFalse(call("POST", "Reward/RedeemReward?id=1", at, null).get("Errors").getAsJsonArray().size() > 0);
        call("POST", "Order/AddOrder", at, ORDER);
        ListView list = bell(m, 8);
        Notifications screen = (Notifications) list.getContext();
        Class<?>[] newestFirst = {OrderDetails.class, RewardsListActivity.class, MyPoints.class};
        int[] types = {12, 3, 1};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], (int) ((NotificationItems.NotificationList) list.getAdapter().getItem(i)).getTriggerTypeId());
            list.performItemClick(null, i, i);
            assertEquals(newestFirst[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
