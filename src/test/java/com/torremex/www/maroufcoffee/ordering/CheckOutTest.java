/*
 * Drives check-out from Master's basket end to end. Each test first sets up members, addresses and
 * basket lines directly, through HTTP calls and BasketHelper. It then launches the app and works
 * the check-out screen, the date and time picker, the card payment screen, the saved-cards dialog,
 * the add-address screens and the map. Results are checked on screen and by reading orders back
 * from the server. Before each test the Play services shadow and the bound payment service are
 * reset, and screens started for a result report back through backTo, because Robolectric does not
 * deliver those results by itself.
 */
package com.torremex.www.maroufcoffee.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.oppwa.mobile.connect.payment.PaymentParams;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;
import com.oppwa.mobile.connect.service.ConnectService;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.torremex.www.maroufcoffee.AreaActivity;
import com.torremex.www.maroufcoffee.ImageActivity;
import com.torremex.www.maroufcoffee.Master;
import com.torremex.www.maroufcoffee.MemberTestBase;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.database.ApiHelper;
import com.torremex.www.maroufcoffee.database.DataBaseAble;
import com.torremex.www.maroufcoffee.payfortModels.AddOrderPayfortModel;
import com.torremex.www.maroufcoffee.payfortModels.CardsDialog;
import com.torremex.www.maroufcoffee.payfortModels.OrderPossibilityResult;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.BasketHelper;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.Calendar;


/** Jobs 11-13: check out, pay online, add a delivery address; from Master's basket against the replacement server. */
@Config(shadows = CheckOutTest.PlayServices.class)
public class CheckOutTest extends MemberTestBase {

    /**
     * A Robolectric shadow that replaces GoogleApiAvailability's availability check, so a test
     * makes Play services look present or broken by setting status.
     */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * The field is static, so it is shared by every use and kept across tests, which is why
         * payService resets it.
         */
        static int status;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return status;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The access token of the member that signIn handled last. The server checks in each test use
     * it.
     */
    private String token;

    /**
     * Runs before each test. Play services count as available again, and binding to the payment
     * SDK's ConnectService returns the binder of a service instance built by Robolectric, so the
     * card screen can connect.
     */
    @Before
    public void payService() {
        PlayServices.status = ConnectionResult.SUCCESS;
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ConnectService.class),
                new ComponentName(app, ConnectService.class), Robolectric.buildService(ConnectService.class).create().get().onBind(null));
    }

    /** A member signed up over HTTP and saved as the app keeps a session; with a friend's code both earn 50 points (0.5 JOD). */
    private String signIn(String mobile, String friend) {
        // keep saves the member as the app's session, so the last signIn in a test decides who the
        // app runs as and whose token is used.
        JsonObject t = keep(member(mobile));
        token = t.get("AccessToken").getAsString();
        // Applying the friend's code credits the points that check-out later redeems.
        if (friend != null) call("PUT", "Profile/AddReferralCode?referralId=" + friend, token, null);
        return t.get("UserCode").getAsString();
    }

    private void address(String name, int city, int area) {
        // Saves an address over HTTP with a fixed street and map coordinates. Only the name, city
        // and area differ between tests.
        call("POST", "Order/AddNewCustomerAddress", token, "{\"Name\":\"" + name + "\",\"CityId\":\"" + city + "\",\"AreaId\":\"" + area
                + "\",\"Address\":\"Abdoun Circle, 3rd street\",\"BuildingNumber\":\"7\",\"Latitude\":\"31.95\",\"Longitude\":\"35.88\"}");
    }

    /** A basket line as the product screen (AddItemsToBasketWithWeight) writes it through BasketHelper; options are {group, item, price}. */
    private void basket(int id, String name, int priceId, String size, double price, int qty, int grams, double... opt) throws Exception {
        JSONArray options = new JSONArray();
        // Weighted items are priced per kilogram: 12.0 for 250 g gives a unit price of 3.0. Each
        // option adds its price per unit, so a 3.0 Medium with a 0.5 option costs 3.5 each and 7.0
        // for two.
        double unit = price * (grams == 0 ? 1 : grams / 1000.0);
        // Options come in triples of group id, option id and price, and the ids are truncated to
        // int.
        for (int i = 0; i < opt.length; i += 3) {
            options.put(new JSONObject().put("optionParentId", (int) opt[i]).put("optionId", (int) opt[i + 1]).put("optionPrice", opt[i + 2]).put("optionName", "Oat"));
            unit += opt[i + 2];
        }
        // ItemTotalPrice is written as text with a leading space, rounded to two decimals, and
        // every line gets a fresh unique id.
        JSONObject item = new JSONObject().put("ItemId", id).put("ItemName", name).put("ItemCategoryId", 1).put("ItemURL", server.baseUrl() + "img/p.png")
                .put("ItemPrice", price).put("ItemPriceId", priceId).put("ItemPriceUnit", "JOD").put("ItemPriceName", size).put("ItemBrandId", 1)
                .put("HasOptions", opt.length > 0).put("ItemInstructions", "").put("ItemQuantity", qty).put("ItemUniqueId", UtilityHelper.generateUniqueId())
                .put("ItemTotalPrice", " " + UtilityHelper.round(unit * qty, 2)).put("ItemWeight", grams).put("itemOptions", options);
        // Only weighted lines carry a weight name and a weight unit.
        if (grams > 0) item.put("ItemWeightName", "Gram").put("WeightUnitId", 1);
        // The store is passed in as the database callback. The main looper is idled so that
        // whatever the helper posted has run before the next line is added.
        BasketHelper.addToBasket(item, store, app, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final Store store = new Store();

    /**
     * Receives the database callbacks. Only GetApp_db keeps anything: the last value read, which
     * storedBasket returns.
     */
    private static class Store implements DataBaseAble {
        String basket;
        public void SetCache_db(String k, int w) { }
        public void GetCache_db(String k, String v, int w) { }
        public void SetApp_db(String k, int w) { }
        public void GetApp_db(String k, String v, int w) { basket = v; }
    }

    private String storedBasket() {
        ApiHelper h = new ApiHelper(app);
        // The value arrives through the store's callback, so the looper is idled before it is
        // read. A null result means no callback came.
        GlobalConstants.db.GetApp("Basket", 0, store, h.App, h.Cache);
        shadowOf(Looper.getMainLooper()).idle();
        return store.basket;
    }

    /** Starts the app, and opens the basket from Master's toolbar once setup, basket and addresses are in. */
    private CheckOutOrder checkOut() {
        Master master = next(launch(), Master.class);
        master.findViewById(R.id.basket).performClick();
        CheckOutOrder co = next(master, CheckOutOrder.class);
        // The basket lines and the address spinner load separately, so the test waits for both
        // before it acts.
        waitUntil(() -> lines(co) > 0 && ((Spinner) co.findViewById(R.id.addressSpinner)).getAdapter() != null);
        return co;
    }

    private int lines(CheckOutOrder co) {
        ListView list = co.findViewById(R.id.listviewCheckOut);
        // The list's last row is the footer and is not counted: three products give four rows, and
        // lines returns 3.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
    }

    /** Scrolls the basket to its footer (address, promo, payment, time), which lays out the address spinner and selects its first entry. */
    private void scrollDown(CheckOutOrder co) {
        ListView list = co.findViewById(R.id.listviewCheckOut);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapRow(CheckOutOrder co, int row, int id) {
        ListView list = co.findViewById(R.id.listviewCheckOut);
        // Builds a fresh row view from the adapter instead of using an on-screen child, so rows
        // not yet laid out can be tapped too. The click acts on that row's basket line.
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void promo(CheckOutOrder co, String code) {
        co.findViewById(R.id.promoEditText).performClick();
        // Tapping the promo field opens an input dialog, where the code is typed and confirmed.
        dialog().getInputEditText().setText(code);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The promo button becoming enabled again is taken as the sign that the server's answer
        // has been applied.
        waitUntil(() -> co.findViewById(R.id.promoButton).isEnabled());
    }

    /** Hands the result of a finished screen back to the one that started it for a result, as Android does. */
    private void backTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's starting intent serves as the request, so the parent matches the result to
        // what it started for a result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkOutFromMastersBasketWithPromoPointsAndLaterDelivery() throws Exception {
        // The first member refers the second. The second is then the session and has the 50 points
        // (0.5 JOD) redeemed below.
        String friend = signIn("+962790000001", null);
        signIn("+962790000002", friend);
        address("Home", 1, 11);
        // The lines are two Medium cappuccinos with a 0.5 option at 3.5 each (7.0), 250 g of beans
        // at 12.0 per kg (3.0) and one cheesecake (3.5), for a subtotal of 13.5.
        basket(102, "Cappuccino", 1022, "Medium", 3.0, 2, 0, 12, 123, 0.5);
        basket(401, "Arabic Coffee Beans", 4011, null, 12.0, 1, 250);
        basket(501, "Cheesecake", 5011, null, 3.5, 1, 0);
        CheckOutOrder co = checkOut();
        assertEquals(3, lines(co));
        assertEquals("JOD 13.5", text(co, R.id.subTotal));

        // Row 2 is the cheesecake, so one more makes 17.0. Row 1 is the beans: deleting it, after
        // confirming, leaves 14.0.
        tapRow(co, 2, R.id.Plus);
        waitUntil(() -> text(co, R.id.subTotal).equals("JOD 17.0"));
        tapRow(co, 1, R.id.delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> lines(co) == 2);
        assertEquals("JOD 14.0", text(co, R.id.subTotal));

        // A 10% code on 14.0 takes off 1.4.
        promo(co, "WELCOME10");
        assertEquals("JOD 1.4", text(co, R.id.promoText));
        co.findViewById(R.id.redeemCheckBox).performClick();
        scrollDown(co);
        // The grand total is 14.0 − 1.4 promo − 0.5 redeemed points = 12.1. The order total of
        // 15.54 is more than that plus the 1.5 delivery fee, and the server later records the same
        // 15.54.
        assertEquals("JOD 12.1", text(co, R.id.grandTotal));
        assertEquals("Home", ((Spinner) co.findViewById(R.id.addressSpinner)).getSelectedItem());
        assertEquals("JOD 1.5", text(co, R.id.delivery));
        assertEquals("JOD 15.54", text(co, R.id.orderTotal));

        // Ordering for later first asks for a date and time, and confirming opens
        // DateTimeActivity.
        co.findViewById(R.id.LaterRadioButton).performClick();
        co.findViewById(R.id.checkOutMainButton).performClick();
        assertEquals(co.getString(R.string.ChooseYourDateTime_st), dialog().getTitleView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        DateTimeActivity dt = next(co, DateTimeActivity.class);
        Calendar now = Calendar.getInstance();
        // Slots are half hours counted from midnight. Today's earliest slot is the next full hour
        // plus one half hour, one more if past the half: at 14:10 it is 15×2+1 = 31 (15:30), at
        // 14:40 it is 32. From 23:00 the value passes 48, and no slot remains today.
        int earliest = (now.get(Calendar.HOUR_OF_DAY) + 1) * 2 + 1 + (now.get(Calendar.MINUTE) >= 30 ? 1 : 0);
        SeekBar slots = dt.findViewById(R.id.seekBar);
        if (earliest <= 48) assertEquals(earliest, slots.getProgress());
        else assertEquals(View.VISIBLE, dt.findViewById(R.id.NotAvailableLayout).getVisibility());
        now.add(Calendar.DATE, 1);
        CalendarDay tomorrow = CalendarDay.from(now);
        MaterialCalendarView calendar = dt.findViewById(R.id.calendarView);
        calendar.setSelectedDate(tomorrow);
        // The date change is handed to the activity's listener directly.
        dt.onDateSelected(calendar, tomorrow, true);
        // Slot 21 is 21 half hours after midnight, 10:30 tomorrow, as the saved order's
        // DeliveryDate confirms.
        slots.setProgress(21);
        dt.findViewById(R.id.proceedButton).performClick();
        backTo(co, dt);

        // Card on delivery places the order without online payment, and an alert appears once the
        // order is accepted.
        co.findViewById(R.id.CardOnDeliveryLayout).performClick();
        co.findViewById(R.id.checkOutMainButton).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The newest order is read back: the first entry on page 1 of the member's orders.
        JsonObject order = call("GET", "Order/GetOrderWithItemOptionsDetails?id=" + call("GET", "Order/GetUserOrders?pageNumber=1", token, null)
                .getAsJsonArray("UserOrderModel").get(0).getAsJsonObject().get("Id").getAsInt(), token, null);
        assertEquals(15.54, order.get("TotalAmount").getAsDouble(), 0);
        assertEquals(0.5, order.get("RedemptionAmount").getAsDouble(), 0);
        assertTrue(order.get("DeliveryDate").getAsString().startsWith(String.format("%tFT10:30", now)));

        // Confirming the alert returns to Master, which opens the order history. The history lists
        // the single order, and the stored basket is now empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OrderHistory history = next(next(co, Master.class), OrderHistory.class);
        ListView orders = history.findViewById(R.id.listview);
        waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        assertEquals("{\"BasketItems\":[]}", storedBasket());
    }

    @Test
    public void payOnlineUnpaidCancelsThePaymentAndTellsTheUserThenAPaidCardPlacesTheOrder() throws Exception {
        signIn("+962790000003", null);
        address("Home", 1, 11);
        basket(501, "Cheesecake", 5011, null, 3.5, 2, 0);
        CheckOutOrder co = checkOut();
        co.findViewById(R.id.CreditCardLayout).performClick();
        co.findViewById(R.id.checkOutMainButton).performClick();
        // The card screen is finished with no result, as when the user leaves it. The app then
        // cancels the payment on the server and reports a payment error.
        CheckoutActivity card = next(co, CheckoutActivity.class);
        backTo(co, card);
        waitUntil(() -> server.log().stream().anyMatch(l -> l.startsWith("POST /Payment/CancelOrderPayment?paymentToken=")));
        assertEquals(co.getString(R.string.PaymentError_st), dialog().getTitleView().getText().toString());
        JsonObject cancelled = call("GET", "Order/GetUserOrders?pageNumber=1", token, null).getAsJsonArray("UserOrderModel").get(0).getAsJsonObject();
        // The order read back has status 5 here, and the basket keeps its line for another try.
        assertEquals(5, cancelled.get("StatusID").getAsInt());
        assertEquals(1, lines(co));
        // Only the error dialog is showing; no other dialog stays open behind it.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d != dialog()));
        // The payment token is cut from the logged cancel request: it is the word after "=" and
        // before the space that comes before the status.
        String id = server.log().stream().filter(l -> l.startsWith("POST /Payment/CancelOrderPayment")).findFirst().get().replaceAll(".*=(\\w+) .*", "$1");
        // The shopper result URL with that id resolves to CheckOutOrder. Passing it in as a new
        // intent makes the app post the payment info, after which it shows a second payment error
        // dialog, a different object from the first.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalConstants.ShopperUrl + "?id=" + id));
        assertEquals(CheckOutOrder.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        co.onNewIntent(back);
        Dialog told = dialog();
        waitUntil(() -> server.log().contains("POST /Payment/UpdatePaymentInfo -> 200") && dialog() != told
                && dialog().getTitleView().getText().toString().equals(co.getString(R.string.PaymentError_st)));

        // The second attempt does not run the card screen. The test answers with result code 100
        // and a SYNC transaction built from the checkout settings the app passed. The order then
        // has status 1 and the basket is empty.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        co.findViewById(R.id.checkOutMainButton).performClick();
        waitUntil(() -> shadowOf(co).peekNextStartedActivity() != null);
        Intent opened = shadowOf(co).getNextStartedActivity(); // paid, as the real card screen answers: a SYNC transaction
        CheckoutSettings s = (CheckoutSettings) opened.getSerializableExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_SETTINGS");
        Transaction paid = new Transaction(TransactionType.SYNC, new PaymentParams(s.checkoutId, s.paymentBrands.iterator().next(), s.shopperResultUrl));
        shadowOf(co).receiveResult(opened, 100, new Intent().putExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION", paid));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(1, call("GET", "Order/GetUserOrders?pageNumber=1", token, null).getAsJsonArray("UserOrderModel").get(0).getAsJsonObject().get("StatusID").getAsInt());
        assertEquals("{\"BasketItems\":[]}", storedBasket());
    }

    @Test
    public void checkOutAsksForAnAddressWhenTheyFailedToLoadAndTellsAnOrderWindowWithNoEnd() throws Exception {
        signIn("+962790000007", null);
        address("Home", 1, 11);
        basket(501, "Cheesecake", 5011, null, 3.5, 1, 0);
        Master master = next(launch(), Master.class);
        master.findViewById(R.id.basket).performClick();
        waitUntil(() -> shadowOf(master).peekNextStartedActivity() != null);
        // The activity is only created here, so the server can be made unreachable before start
        // and resume.
        ActivityController<CheckOutOrder> opened = Robolectric.buildActivity(CheckOutOrder.class, shadowOf(master).getNextStartedActivity()).create();
        RetrofitClient.BASE_URL = refused(); // the addresses, asked for on resume, do not come
        CheckOutOrder co = opened.start().resume().visible().get();
        RetrofitClient.BASE_URL = server.baseUrl();
        waitUntil(() -> lines(co) > 0);
        co.findViewById(R.id.checkOutMainButton).performClick();
        // With no address loaded, check-out asks for one instead of placing the order.
        assertEquals(co.getString(R.string.EmptyAddress_st), dialog().getTitleView().getText().toString());

        // An order window with a start time and no end time is reported with the Error42 text.
        Dialogs.showTimeDialog(new WeakReference<>(co), new Gson().fromJson("{\"FromDate\":\"09:00\"}", OrderPossibilityResult.class), true);
        assertEquals(co.getString(R.string.Error42_st), dialog().getContentView().getText().toString());
    }

    @Test
    public void twoSavedCardsDeletedAtOnceLeaveTheCardTheServerKept() {
        signIn("+962790000008", null);
        String order = "{\"OrderItems\":[{\"ItemID\":501,\"PriceId\":5011,\"Quantity\":1}],\"OrderDeliveryMethod\":\"2\",\"BranchId\":\"1\",\"PaymentsType\":2}";
        // Each of the first three orders is paid and its card saved, as **** 1111, **** 2222 and
        // **** 3333.
        for (int i = 1; i <= 3; i++)
            call("POST", "Payment/UpdatePaymentInfo", token, "{\"PaymentToken\":\"" + call("POST", "Order/AddOrder", token, order).get("PaymentToken").getAsString()
                    + "\",\"CardNumber\":\"**** " + i + i + i + i + "\",\"CardReferenceId\":\"card" + i + "\"}");
        // A fourth order provides the model that the cards dialog needs.
        AddOrderPayfortModel placed = new Gson().fromJson(call("POST", "Order/AddOrder", token, order), AddOrderPayfortModel.class);
        CardsDialog cards = new CardsDialog(next(launch(), Master.class), placed, null);
        cards.show();
        cards.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // as wide as a phone shows it
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = cards.findViewById(R.id.cardsRecyclerView);
        // The delete icons of the first two rows are tapped with no wait between them. Once both
        // deletes reach the server, only the card listed third remains.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteIcon).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteIcon).performClick();
        waitUntil(() -> server.log().stream().filter(l -> l.startsWith("DELETE /Payment/DeleteCustomerPaymentCard")).count() == 2 && list.getChildCount() == 1);
        assertEquals("**** 3333", ((TextView) list.getChildAt(0).findViewById(R.id.cardTitle)).getText().toString());
    }

    @Test
    public void addDeliveryAddressWithCityAreaAndMapLocationFromCheckOut() throws Exception {
        signIn("+962790000004", null);
        address("Home", 1, 11);
        address("Work", 2, 21);
        basket(501, "Cheesecake", 5011, null, 3.5, 1, 0);
        // Location permission and a simulated position are set before check-out, so the map can
        // locate the user.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.9566);
        here.setLongitude(35.8601);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        CheckOutOrder co = checkOut();
        co.findViewById(R.id.addNewAddress).performClick();
        AddNewAddress add = next(co, AddNewAddress.class);
        Spinner city = add.findViewById(R.id.CitySpinner);
        // The server gives four cities. Tapping the area field before a city is chosen opens
        // nothing.
        waitUntil(() -> city.getAdapter() != null && city.getAdapter().getCount() == 4);
        add.findViewById(R.id.AreaEditText).performClick();
        assertNull(shadowOf(add).peekNextStartedActivity());

        city.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.AreaEditText).performClick();
        AreaActivity area = next(add, AreaActivity.class);
        ListView areas = area.findViewById(R.id.listview);
        waitUntil(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
        // The third area of the second city is chosen. After backTo its name fills the field, and
        // the address is saved with area id 13.
        areas.performItemClick(null, 2, 2);
        backTo(add, area);
        assertEquals("Jubeiha", text(add, R.id.AreaEditText));

        add.findViewById(R.id.MapImageView).performClick();
        MapActivity map = next(add, MapActivity.class);
        // The map fills in the address text from the location, and selecting asks for confirmation
        // before returning it.
        waitUntil(() -> !text(map, R.id.AddressTextView).isEmpty());
        map.findViewById(R.id.selectButton).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        backTo(add, map);
        assertEquals(text(map, R.id.AddressTextView), text(add, R.id.AddressTextView));

        ((TextView) add.findViewById(R.id.addressName)).setText("Office");
        ((TextView) add.findViewById(R.id.BuildingNom)).setText("12");
        ((TextView) add.findViewById(R.id.addressDetails)).setText("Queen Rania Street, 2nd floor");
        // Saving returns to check-out, which reloads three addresses and selects the new one, with
        // a delivery fee of 2.0 for its area.
        add.findViewById(R.id.saveButton).performClick();
        waitUntil(add::isFinishing);
        backTo(co, add);
        Spinner addresses = co.findViewById(R.id.addressSpinner);
        waitUntil(() -> addresses.getAdapter().getCount() == 3);
        scrollDown(co);
        assertEquals("Office", addresses.getSelectedItem());
        assertEquals("Amman , Queen Rania Street, 2nd floor", text(co, R.id.addressTxt));
        assertEquals("JOD 2.0", text(co, R.id.delivery));
        // The server lists the new address first, with the simulated coordinates and the area that
        // was picked.
        JsonObject saved = call("GET", "Order/GetUserAddresses", token, null).getAsJsonArray("Addresses").get(0).getAsJsonObject();
        assertEquals("31.9566,35.8601,13", saved.get("Latitude").getAsString() + "," + saved.get("Longitude").getAsString() + "," + saved.get("AreaId").getAsString());
    }

    @Test
    public void theMapCopesWithoutPlayServicesAndFindsTheUserOnceLocationIsTurnedOn() {
        PlayServices.status = ConnectionResult.SERVICE_INVALID;
        MapActivity none = start(MapActivity.class, new Intent(app, MapActivity.class));
        // With Play services reported broken, the map shows the SDK's error string as a toast.
        // Selecting asks for confirmation, but the screen does not finish.
        assertEquals(GoogleApiAvailability.getInstance().getErrorString(ConnectionResult.SERVICE_INVALID), ShadowToast.getTextOfLatestToast());
        none.findViewById(R.id.selectButton).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(none.isFinishing());

        PlayServices.status = ConnectionResult.SUCCESS;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(false);
        MapActivity map = start(MapActivity.class, new Intent(app, MapActivity.class));
        // With location turned off, the map asks for it to be enabled and opens the settings.
        // After location is turned on and settings return, even cancelled, the map finds the user.
        assertEquals(map.getString(R.string.EnableGPS_st), dialog().getTitleView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(map).getNextStartedActivity();
        shadowOf(locations).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.9566);
        here.setLongitude(35.8601);
        shadowOf(locations).simulateLocation(here);
        shadowOf(map).receiveResult(settings, Activity.RESULT_CANCELED, null); // as the settings screen answers
        waitUntil(() -> !text(map, R.id.AddressTextView).isEmpty());
    }

    @Test
    public void promoCodeStatusesAndTheChecksBeforeAddOrder() throws Exception {
        signIn("+962790000005", null);
        // Gives the promo code at index 3 of the server's data a minimum order amount of 10.
        server.edit(d -> d.getAsJsonArray("PromoCodes").get(3).getAsJsonObject().addProperty("MinimumOrderAmount", 10));
        // An earlier order placed with WELCOME10 makes that code already used for this member.
        call("POST", "Order/AddOrder", token, "{\"OrderItems\":[{\"ItemID\":501,\"PriceId\":5011,\"Quantity\":1}],\"OrderDeliveryMethod\":\"2\",\"BranchId\":\"1\",\"PaymentsType\":1,\"PromotionCode\":\"WELCOME10\"}");
        basket(201, "Green Tea", 2011, null, 1.25, 1, 0);
        CheckOutOrder co = checkOut();
        scrollDown(co);
        // With no address yet, the delivery line asks for an area.
        assertEquals(co.getString(R.string.selectArea_st), text(co, R.id.delivery));
        // Each code is paired with its message: expired, already used, unknown, and the fourth
        // also shown as invalid.
        String[] refused = {"SUMMER20", "WELCOME10", "NOPE", "NEXTYEAR"};
        int[] told = {R.string.PromoExpired_st, R.string.PromoUsed_st, R.string.PromoInvalidNumber_st, R.string.PromoInvalidNumber_st};
        for (int i = 0; i < refused.length; i++) {
            promo(co, refused[i]);
            assertEquals(co.getString(told[i]), text(co, R.id.ErrorPromoText));
            // A refused code leaves the promo summary hidden.
            assertEquals(View.GONE, co.findViewById(R.id.promoLinear).getVisibility());
        }
        ((TextView) co.findViewById(R.id.promoEditText)).setText("");
        co.findViewById(R.id.checkOutMainButton).performClick(); // a refused code's minimum holds nothing back
        // The 1.25 basket is refused with a message that cites 3.0.
        assertTrue(dialog().getContentView().getText().toString().contains("3.0"));
        promo(co, "SAVE2");
        assertEquals("JOD 2.0", text(co, R.id.promoText));
        // A 2.0 discount on 1.25 brings the total down to 0, not below it, and the tax to 0 as
        // well.
        assertEquals("JOD 0.0", text(co, R.id.promoTotal));
        assertEquals("JOD 0.0", text(co, R.id.taxTotal));
        co.findViewById(R.id.checkOutMainButton).performClick();
        // The code's minimum of 10 now blocks the order. Removing the code restores the 1.25 grand
        // total.
        assertEquals(co.getString(R.string.MinimumOrderAmount_st), dialog().getTitleView().getText().toString());
        co.findViewById(R.id.promoButton).performClick();
        assertEquals("JOD 1.25", text(co, R.id.grandTotal));

        ((TextView) co.findViewById(R.id.promoEditText)).setText("SAVE2");
        co.findViewById(R.id.checkOutMainButton).performClick();
        // A code typed but not submitted also blocks the order.
        assertEquals(co.getString(R.string.PromoCodeNotSubmitted_st), dialog().getTitleView().getText().toString());
        ((TextView) co.findViewById(R.id.promoEditText)).setText("");
        co.findViewById(R.id.checkOutMainButton).performClick();
        assertTrue(dialog().getContentView().getText().toString().contains("3.0"));
        // Two more teas raise the subtotal to 2.5 and then 3.75, which passes the 3.0 check. Only
        // the missing address stops the order now, and confirming opens AddNewAddress.
        tapRow(co, 0, R.id.Plus);
        waitUntil(() -> text(co, R.id.subTotal).equals("JOD 2.5"));
        tapRow(co, 0, R.id.Plus);
        waitUntil(() -> text(co, R.id.subTotal).equals("JOD 3.75"));
        co.findViewById(R.id.checkOutMainButton).performClick();
        assertEquals(co.getString(R.string.EmptyAddress_st), dialog().getTitleView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(AddNewAddress.class.getName(), shadowOf(co).getNextStartedActivity().getComponent().getClassName());
        // The only AddOrder request is the one made in setup, so none of the refused attempts
        // reached the server.
        assertEquals(1, server.log().stream().filter(l -> l.startsWith("POST /Order/AddOrder")).count());
    }

    @Test
    public void dateTimeOffersTheHalfHoursOfTheDeliveryWindowOnDeliveryDaysOnly() {
        // Days are counted from today: today+2 is closed, and today+3 delivers from 18:00 to
        // 01:30. The calendar then steps back to today+1, the first day that can be ordered, which
        // delivers from 09:30 to 22:00.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        CalendarDay closed = CalendarDay.from(day);
        int closedDay = day.get(Calendar.DAY_OF_WEEK);
        day.add(Calendar.DATE, 1);
        CalendarDay late = CalendarDay.from(day);
        int lateDay = day.get(Calendar.DAY_OF_WEEK);
        day.add(Calendar.DATE, -2);
        String json = "{\"MinimumPeriodToOrder\":60,\"DeliveryRuleModel\":{\"MinimumDayToOrder\":1,\"MaximumDayToOrder\":6,\"DeliveryRuleDefinitionsModel\":["
                + "{\"DayId\":" + day.get(Calendar.DAY_OF_WEEK) + ",\"CanDeliver\":true,\"DeliveryFromTime\":\"09:30:00\",\"DeliveryToTime\":\"22:00:00\"},"
                + "{\"DayId\":" + lateDay + ",\"CanDeliver\":true,\"DeliveryFromTime\":\"18:00:00\",\"DeliveryToTime\":\"01:30:00\"},"
                + "{\"DayId\":" + closedDay + ",\"CanOrder\":true,\"CanDeliver\":false}]}}";
        // English is set, so times show with AM and PM.
        GlobalConstants.UserLanguage = "en";
        DateTimeActivity dt = start(DateTimeActivity.class, new Intent(app, DateTimeActivity.class).putExtra("myJson", json).putExtra("isDelivery", true));
        SeekBar slots = dt.findViewById(R.id.seekBar);
        assertEquals("09:30 AM - 10:00 PM", text(dt, R.id.StartText) + " - " + text(dt, R.id.EndText));
        // From 09:30 to 22:00 is 12.5 hours, or 25 half hours, so the bar runs from 0 to 24, and
        // 24 is 10:00 PM.
        assertEquals(24, slots.getMax());
        MaterialCalendarView calendar = dt.findViewById(R.id.calendarView);
        // A day with CanDeliver false shows the not-available panel, and proceed does nothing.
        dt.onDateSelected(calendar, closed, true);
        assertEquals(View.VISIBLE, dt.findViewById(R.id.NotAvailableLayout).getVisibility());
        dt.findViewById(R.id.proceedButton).performClick();
        assertFalse(dt.isFinishing());
        dt.onDateSelected(calendar, late, true);
        assertEquals(12, slots.getMax()); // 18:00 to midnight: past midnight the window ends there
        dt.onDateSelected(calendar, CalendarDay.from(day), true);
        slots.setProgress(24);
        assertEquals("10:00 PM", text(dt, R.id.SelectedText));
        dt.findViewById(R.id.proceedButton).performClick();
        // StartDate holds the year, the month without a leading zero and the day padded to two
        // digits, then the time.
        assertEquals(String.format("%tY-%d-%tdT22:00", day, day.get(Calendar.MONTH) + 1, day), shadowOf(dt).getResultIntent().getStringExtra("StartDate"));
    }

    @Test
    public void aBasketImageThatCannotLoadStillClosesOnBack() {
        // The image URL answers 404, and back must still finish the screen.
        ImageActivity image = start(ImageActivity.class, new Intent().putExtra("Title", "Cappuccino")
                .putExtra("ImageURL", server.baseUrl() + "none.png").putExtra("FromCheckOut", true)); // the server answers 404
        image.onBackPressed();
        waitUntil(image::isFinishing);
    }
}
