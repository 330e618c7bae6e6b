/*
 * Robolectric tests of the order history screen against the test server behind `call` and
 * `server`. Each test first places orders through REST calls, using the token and address that
 * `signUp` stores. It then launches the app, reaches `OrderHistory` through the drawer or an
 * intent, and checks rows by scrolling them into view with `row`. `server.passTime` moves orders
 * through their states, and `server.stop` or a refused base URL stands in for a lost network.
 * `bindPayment` must run before any reorder that opens `CheckOutOrder`.
 */
package com.torremex.www.maroufcoffee.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.oppwa.mobile.connect.service.ConnectService;
import com.torremex.www.maroufcoffee.Master;
import com.torremex.www.maroufcoffee.MemberTestBase;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderHistoryTest extends MemberTestBase {
    /**
     * Order line fragments that `order` joins into the OrderItems array; the same ItemID with
     * other options makes a separate line, and BEANS carries a weight of 0.25 that the details
     * screen shows as 250/g.
     */
    private static final String TEA = "{\"ItemID\":201,\"PriceId\":2011,\"Quantity\":3}",
            ESPRESSO = "{\"ItemID\":101,\"PriceId\":1011,\"Quantity\":2,\"SpecialInstructions\":\"Hot\",\"OrderItemOptions\":"
                    + "[{\"OptionId\":11,\"ProductOptionItemId\":112,\"Quantity\":2},{\"OptionId\":13,\"ProductOptionItemId\":131,\"Quantity\":2}]}",
            CAPPUCCINO = "{\"ItemID\":102,\"PriceId\":1021,\"Quantity\":1,\"OrderItemOptions\":[{\"OptionId\":12,\"ProductOptionItemId\":121,\"Quantity\":1}]}",
            BEANS = "{\"ItemID\":401,\"PriceId\":4011,\"Quantity\":1,\"Weight\":0.25,\"WeightUnitId\":1}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are set in `signUp` before every test; `address` is the id that delivery orders send as
     * ShippingAddressId.
     */
    private String token, address;

    /** A signed-up user with a delivery address, saved as the app saves its session. */
    @Before
    public void signUp() {
        token = keep(member("+962791234567")).get("AccessToken").getAsString();
        address = call("POST", "Order/AddNewCustomerAddress", token, "{\"Name\":\"Home\",\"Address\":\"Street 5\",\"CityId\":\"1\",\"AreaId\":\"11\","
                + "\"Latitude\":\"31.95\",\"Longitude\":\"35.88\"}").get("Data").getAsString();
    }

    /** Places an order through Order/AddOrder, as checkout does: delivery to the address, or pickup at branch 1, cash or online. */
    private int order(boolean delivery, int payment, String... items) {
        // Delivery sends method "1" with the saved address, pickup sends method "2" with BranchId
        // "1"; for example `order(false, 1, TEA)` posts
        // {"OrderItems":[TEA],"PaymentsType":1,"BrandId":1,"OrderDeliveryMethod":"2","BranchId":"1"}.
        JsonObject o = call("POST", "Order/AddOrder", token, "{\"OrderItems\":[" + String.join(",", items) + "],\"PaymentsType\":" + payment + ",\"BrandId\":1,"
                + (delivery ? "\"OrderDeliveryMethod\":\"1\",\"ShippingAddressId\":\"" + address + "\"}" : "\"OrderDeliveryMethod\":\"2\",\"BranchId\":\"1\"}"));
        // Payment type 2 answers with a PaymentToken, and the payment is cancelled at once, so
        // that order later lists as canceled.
        if (payment == 2) call("POST", "Payment/CancelOrderPayment?paymentToken=" + o.get("PaymentToken").getAsString(), token, "");
        return o.get("OrderId").getAsInt();
    }

    /**
     * Delivery to the signed-up address with payment type 1.
     */
    private int order(String... items) {
        return order(true, 1, items);
    }

    /** My orders, in Master's drawer. */
    private OrderHistory history(Master master) {
        openDrawer(master);
        RecyclerView drawer = master.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // The drawer entry at adapter position 2 opens the order history.
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        return next(master, OrderHistory.class);
    }

    /** Scrolls the list to a row as the user would and returns it. */
    private View row(ListView list, int position) {
        // Scrolling to the last loaded row is also what makes the list ask for the next page.
        list.setSelection(position);
        // Runs the pending layout and callbacks so the selected row exists as a child view.
        shadowOf(Looper.getMainLooper()).idle();
        // A ListView only holds views for its visible rows, so the child index is the position
        // less the first visible one.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Rates with four stars and a word in the rate dialog now shown, and sends it. */
    private void rate(String feedback) {
        MaterialDialog d = dialog();
        ((RatingBar) d.getCustomView().findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) d.getCustomView().findViewById(R.id.FeedBackEdit)).setText(feedback);
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** CheckOutOrder binds the card payment service. */
    private void bindPayment() {
        // Binding an intent for ConnectService then hands back the binder of a created service, so
        // the checkout screen gets a working connection under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ConnectService.class), new ComponentName(app, ConnectService.class),
                Robolectric.buildService(ConnectService.class).create().get().onBind(null));
    }

    private void ok() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    private boolean logged(String line) {
        // Matches lines the server writes, such as "Order 5 rated 4: Fresh".
        return server.log().contains(line);
    }

    @Test
    public void historyFromTheDrawerIsPagedCachedAndRefreshed() {
        int first = order(TEA);
        // Eleven orders in all, one more than the first page of ten holds.
        for (int k = 0; k < 10; k++) order(TEA);
        Master master = next(launch(), Master.class);
        OrderHistory history = history(master);
        ListView list = history.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 10);
        // Newest orders come first, so row 0 is the last order placed and still pending.
        assertEquals(app.getString(R.string.PendingForReview_st), text(row(list, 0), R.id.orderStatusTxt));
        row(list, 9);
        waitUntil(() -> list.getCount() == 11);
        // The second page brings the one remaining order, the first one placed, to row 10.
        assertEquals(app.getString(R.string.OrderNumber_st) + " " + first, text(row(list, 10), R.id.OrderIdTxt));

        SwipeRefreshLayout swipe = history.findViewById(R.id.swipeContainer);
        waitUntil(() -> !swipe.isRefreshing()); // the empty page 3 has come back
        // Sixty seconds later every order reads Approved, which only a reload from page 1 can
        // show.
        server.passTime(60);
        row(list, 0); // a pull to refresh starts at the top of the list
        history.onRefresh();
        waitUntil(() -> app.getString(R.string.Approved_st).equals(text(row(list, 0), R.id.orderStatusTxt)));
        row(list, 9);
        // After the refresh, paging works again from the reloaded first page.
        waitUntil(() -> list.getCount() == 11);

        String date = text(row(list, 0), R.id.DateTxt);
        server.stop();
        // With the server down, the history is opened a second time; its 10 rows of page 1 carry
        // the refreshed date and status.
        ListView cached = history(master).findViewById(R.id.listview);
        assertEquals(10, cached.getCount());
        assertEquals(date, text(row(cached, 0), R.id.DateTxt));
        assertEquals(app.getString(R.string.Approved_st), text(row(cached, 0), R.id.orderStatusTxt));
    }

    @Test
    public void aNetworkErrorWhilePagingOrRefreshingStopsTheSpinnerAndPagingGoesOnAfter() {
        for (int k = 0; k < 11; k++) order(TEA);
        OrderHistory history = history(next(launch(), Master.class));
        ListView list = history.findViewById(R.id.listview);
        SwipeRefreshLayout swipe = history.findViewById(R.id.swipeContainer);
        waitUntil(() -> list.getCount() == 10 && !swipe.isRefreshing());
        // Page 2 now fails, and the spinner must still stop.
        RetrofitClient.BASE_URL = refused(); // the network is lost: the app asks a server that has gone down
        row(list, 9); // page 2 cannot be had
        waitUntil(() -> !swipe.isRefreshing());
        RetrofitClient.BASE_URL = server.baseUrl();
        // Scrolling back to the top and down again asks for page 2 once more, now from the working
        // server.
        row(list, 0);
        row(list, 9);
        waitUntil(() -> list.getCount() == 11);

        server.stop();
        // With the server stopped, a refresh must end in the SomeWrong toast with the spinner off.
        history.onRefresh();
        waitUntil(() -> app.getString(R.string.SomeWrong_st).equals(ShadowToast.getTextOfLatestToast()) && !swipe.isRefreshing());
    }

    @Test
    public void detailsShowItemsOptionsWeightAndTotalsAndReorderOpensCheckout() {
        int id = order(ESPRESSO, BEANS);
        // After 240 seconds an order is closed.
        server.passTime(240);
        OrderHistory history = history(next(launch(), Master.class));
        ListView list = history.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 1);
        row(list, 0).findViewById(R.id.ViewOrderLayout).performClick();
        OrderDetails details = next(history, OrderDetails.class);
        ListView items = details.findViewById(R.id.listview);
        // Four rows: the header, the two ordered lines and the totals footer.
        waitUntil(() -> items.getCount() == 4);
        View header = row(items, 0), espresso = row(items, 1), beans = row(items, 2), footer = row(items, 3);
        assertEquals(app.getString(R.string.OrderNumber_st) + " " + id, text(header, R.id.OrderIdTxt));
        assertEquals(app.getString(R.string.OrderIsClosed_st), text(header, R.id.orderStatusTxt));
        assertEquals("Espresso|2|JOD 4.0|Medium , Extra shot |" + app.getString(R.string.orderSpecialInstructions_st, "Hot"),
                text(espresso, R.id.title) + "|" + text(espresso, R.id.quantityPlay) + "|" + text(espresso, R.id.price) + "|"
                        + text(espresso, R.id.addOnes) + "|" + text(espresso, R.id.specialInstructions));
        assertEquals("Arabic Coffee Beans|JOD 3.0|250/g", text(beans, R.id.title) + "|" + text(beans, R.id.price) + "|" + text(beans, R.id.weight));
        // Subtotal 4.0 + 3.0 = 7.0, tax 16% of 7.0 = 1.12, delivery 1.5, total 7.0 + 1.12 + 1.5 =
        // 9.62.
        assertEquals("JOD 7.0|(16%)|JOD 1.12|JOD 1.5|JOD 9.62", text(footer, R.id.subTotal) + "|" + text(footer, R.id.tax) + "|"
                + text(footer, R.id.taxTotal) + "|" + text(footer, R.id.delivery) + "|" + text(footer, R.id.orderTotal));

        bindPayment();
        header.findViewById(R.id.ReOrderLayout).performClick();
        // Confirms the reorder dialog; checkout then lists the two lines, not counting footers.
        ok();
        ListView basket = next(details, CheckOutOrder.class).findViewById(R.id.listviewCheckOut);
        waitUntil(() -> basket.getAdapter() != null && basket.getAdapter().getCount() - basket.getFooterViewsCount() == 2);
    }

    @Test
    public void anOrderIsRatedFromHistoryDetailsAndAPush() {
        // Rows list newest first, so `fromHistory` is row 2 and `fromDetails` is row 1.
        int fromHistory = order(TEA), fromDetails = order(TEA), fromPush = order(TEA);
        server.passTime(240);
        OrderHistory history = history(next(launch(), Master.class));
        ListView list = history.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 3);
        row(list, 2).findViewById(R.id.RateOrderLayout).performClick();
        rate("Fresh");
        waitUntil(() -> logged("Order " + fromHistory + " rated 4: Fresh"));
        // A rated order no longer offers rating in its row.
        waitUntil(() -> row(list, 2).findViewById(R.id.RateOrderLayout).getVisibility() == View.GONE);

        row(list, 1).findViewById(R.id.ViewOrderLayout).performClick();
        ListView items = next(history, OrderDetails.class).findViewById(R.id.listview);
        // Header, the tea line and the footer.
        waitUntil(() -> items.getCount() == 3);
        View rateDetails = row(items, 0).findViewById(R.id.RateOrderLayout);
        rateDetails.performClick();
        rate("Warm");
        waitUntil(() -> logged("Order " + fromDetails + " rated 4: Warm") && rateDetails.getVisibility() == View.GONE);

        // A push with GCM "OrderRate" and the order id in GCMID opens the rate dialog straight
        // from Master.
        start(Master.class, new Intent(app, Master.class).putExtra("GCM", "OrderRate").putExtra("GCMID", "" + fromPush));
        rate("Quick");
        waitUntil(() -> logged("Order " + fromPush + " rated 4: Quick"));
    }

    @Test
    public void reorderLeavesOutABlockedItemAtTheUsersChoiceAndKeepsEachLineApart() {
        // Two espresso lines differ only in options: two with option items 112 and 131, one with
        // 111.
        order(ESPRESSO, "{\"ItemID\":101,\"PriceId\":1011,\"Quantity\":1,\"OrderItemOptions\":[{\"OptionId\":11,\"ProductOptionItemId\":111,\"Quantity\":1}]}", CAPPUCCINO, BEANS);
        server.passTime(240);
        // Turns online ordering off for the product at index 1 of the server data; the reorder
        // dialog then names Cappuccino.
        server.edit(d -> d.getAsJsonArray("Products").get(1).getAsJsonObject().addProperty("HasOnlineOrdering", false));
        bindPayment();
        OrderHistory history = history(next(launch(), Master.class));
        ListView list = history.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 1);
        View reorder = row(list, 0).findViewById(R.id.ReOrderLayout);
        reorder.performClick();
        ok();
        waitUntil(() -> dialog().getContentView().getText().toString().contains("Cappuccino"));
        // Declining the dialog must not start checkout.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(history).peekNextStartedActivity());

        reorder.performClick();
        ok();
        waitUntil(() -> dialog().getContentView().getText().toString().contains("Cappuccino"));
        // Accepting drops the blocked Cappuccino and opens checkout with the three remaining
        // lines.
        ok();
        CheckOutOrder checkout = next(history, CheckOutOrder.class);
        ListView basket = checkout.findViewById(R.id.listviewCheckOut);
        waitUntil(() -> basket.getAdapter() != null && basket.getAdapter().getCount() - basket.getFooterViewsCount() == 3);
        // JOD 8.5 is the subtotal of those three lines.
        assertEquals("JOD 8.5", text(row(basket, basket.getCount() - 1), R.id.subTotal));
        row(basket, 0).findViewById(R.id.Plus).performClick(); // the espresso with options, 2 -> 3; the plain one keeps its 1
        // One more espresso with options adds JOD 2.0, half of the JOD 4.0 that two cost on the
        // details screen.
        waitUntil(() -> "JOD 10.5".equals(text(row(basket, basket.getCount() - 1), R.id.subTotal)));
        // The plain espresso stays a separate line, so only the first count moves.
        assertEquals("3 1", text(row(basket, 0), R.id.quantityPlay) + " " + text(row(basket, 1), R.id.quantityPlay));
    }

    @Test
    public void statusRateAndReorderShownPerOrderState() {
        int closedRated = order(TEA);
        order(TEA);
        // States follow age: at 0 seconds pending, 60 approved, 120 in the kitchen, 180 ready for
        // pickup or delivery, 240 closed.
        server.passTime(60);
        order(TEA);
        order(false, 1, TEA);
        server.passTime(60);
        order(TEA);
        server.passTime(60);
        order(TEA);
        server.passTime(60);
        order(TEA);
        order(true, 2, TEA);
        // The first order is rated, so, although closed, it offers no rating.
        call("POST", "Order/RateOrder", token, "{\"OrderId\":\"" + closedRated + "\",\"RateValue\":\"5.0\",\"CustomerFeedback\":\"\"}");
        next(launch(), Master.class);
        // The CheckOutOrder extra set to "OrderHistory" makes Master open the history directly.
        OrderHistory history = next(start(Master.class, new Intent(app, Master.class).putExtra("CheckOutOrder", "OrderHistory")), OrderHistory.class);
        ListView list = history.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 8);
        // Newest first: the cancelled card order, then ages 0, 60, 120, the pickup and the
        // delivery order at 180, then the two at 240.
        int[] status = {R.string.OrderIsCanceled_st, R.string.PendingForReview_st, R.string.Approved_st, R.string.OrderInKitchen_st,
                R.string.ReadyForPickUp, R.string.OrderReadyForDelivery_st, R.string.OrderIsClosed_st, R.string.OrderIsClosed_st};
        // One character per row: '1' means the rate or the reorder button shows, so only the
        // unrated closed order can be rated, while the cancelled and both closed orders can be
        // reordered.
        String rate = "00000010", reorder = "10000011";
        for (int i = 0; i < 8; i++) {
            View row = row(list, i);
            assertEquals(app.getString(status[i]) + (rate.charAt(i) == '1') + (reorder.charAt(i) == '1'), text(row, R.id.orderStatusTxt)
                    + (row.findViewById(R.id.RateOrderLayout).getVisibility() == View.VISIBLE) + (row.findViewById(R.id.ReOrderLayout).getVisibility() == View.VISIBLE));
        }
    }
}
