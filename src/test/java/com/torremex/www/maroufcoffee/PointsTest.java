/*
 * Exercises a signed-in member's points screens against the test server: MyPoints with its header
 * and paged history, the reward gallery overlay and RewardWallet, RewardsListActivity,
 * PointsSchema and TransferPoints. Points are earned through buy, which posts an order and lets
 * the server's time run so the order closes; at 160 points per kilogram, the kilogram count sets
 * each test's balance, so 2 kg gives 320. The helpers open a screen by tapping a view and waiting
 * for the activity it started, draw or scroll to list rows, answer MaterialDialog confirmations
 * and wait for toasts. The network can be switched off through the shadow ConnectivityManager, and
 * results from a closed RewardWallet are fed to MyPoints by hand with receiveResult.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-19: my points, redeem a reward, my rewards, loyalty tiers, transfer points; points earned by closed orders. */
public class PointsTest extends MemberTestBase {

    /** A cash pick-up order of kg of the 16 JOD/kg espresso blend, closed after its steps' time: 160 points per kg. */
    private int buy(JsonObject u, int kg) {
        // Weight carries the kilogram count; only the new order id is kept, because the history
        // rows name it as their source.
        int id = call("POST", "Order/AddOrder", u.get("AccessToken").getAsString(), "{\"OrderItems\":[{\"ItemID\":402,\"PriceId\":4021,\"Quantity\":1,\"Weight\":" + kg
                + "}],\"OrderDeliveryMethod\":2,\"BranchId\":1,\"PaymentsType\":1}").get("OrderId").getAsInt();
        // Moves the server clock on by 300 so the order's steps run out and it closes, which the
        // points checks depend on.
        server.passTime(300);
        return id;
    }

    /**
     * Returns the activity of type screen that the click started, as next finds it.
     */
    private <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return next(from, screen);
    }

    private MyPoints myPoints(JsonObject u) {
        MyPoints p = tap(signedIn(u), R.id.myPoints, MyPoints.class);
        // Waits for the adapter so callers can read rows straight away.
        waitUntil(() -> list(p).getAdapter() != null);
        return p;
    }

    private ListView list(Activity a) {
        return a.findViewById(R.id.listview);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The header (position 0) or a history row of MyPoints, as the list draws it. */
    private View item(MyPoints p, int position) {
        // A null convertView makes the adapter inflate a fresh view, so rows can be read wherever
        // the list is scrolled; drawing the last row this way is also what asks for the next page
        // in the tests below.
        return list(p).getAdapter().getView(position, null, list(p));
    }

    /** The row at position, scrolled into view. */
    private View row(ListView lv, int position) {
        lv.setSelection(position);
        waitUntil(() -> lv.getFirstVisiblePosition() <= position && position <= lv.getLastVisiblePosition());
        // getChildAt counts from the first visible row, so position 11 with first visible 3 is
        // child 8.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private RewardWallet gallery(MyPoints p) {
        View button = item(p, 0).findViewById(R.id.rewardsGalleryButton);
        // The header's gallery button is clicked only once it is visible.
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // The overlay shows both rates: 10 points earned per JOD and 100 points redeemed per JOD.
        assertTrue(p.findViewById(R.id.RedeemPrice).isShown());
        assertEquals("1 JOD 10 points 1 JOD 100 points", text(p, R.id.pointPrice) + " " + text(p, R.id.pointPriceEarn)
                + " " + text(p, R.id.RedeemPrice) + " " + text(p, R.id.RedeemPriceEarn));
        // Tapping the dim background both hides the overlay and opens the wallet.
        p.findViewById(R.id.bigBackground).performClick();
        assertEquals(View.GONE, p.findViewById(R.id.bigRelative).getVisibility());
        RewardWallet w = next(p, RewardWallet.class);
        waitUntil(() -> list(w).getAdapter() != null);
        return w;
    }

    private void redeem(RewardWallet w, int position) {
        row(list(w), position).findViewById(R.id.rewardRedeemButton).performClick();
    }

    private void confirm(String content) {
        // Waits for a showing MaterialDialog with exactly this content, so an earlier dialog with
        // other text is never answered by mistake.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && content.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private void toast(Activity a, int id) {
        // Waits until the latest toast carries this string's text.
        waitUntil(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Takes the device's network away, or gives it back. */
    private void online(boolean on) {
        // A connected wifi NetworkInfo, or null for no active network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The screen's list request failed: its spinner stops and it says something went wrong. */
    private void failed(Activity a) {
        waitUntil(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE && a.getString(R.string.SomeWrong_st).equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast means the next failure check needs a fresh toast and cannot match
        // this one.
        ShadowToast.reset();
    }

    private boolean gray(View button) {
        // The background must be a GradientDrawable; only its default fill colour is compared.
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor() == 0xFF9E9E9E;
    }

    @Test
    public void myPointsShowsBalanceRatesAndPagesTheHistory() {
        JsonObject u = member("+962791000001");
        // Eleven 1 kg orders give 11 × 160 = 1760 points, which at 100 points per JOD is the 17.6
        // JOD balance below; first and last hold the oldest and newest order ids.
        int first = buy(u, 1), last = 0;
        for (int i = 0; i < 10; i++) last = buy(u, 1);
        MyPoints p = myPoints(u);
        View header = item(p, 0);
        waitUntil(() -> text(header, R.id.MyPointsNumber).endsWith("1760"));
        assertEquals(p.getString(R.string.MyBalance_st) + "  17.6 JOD", text(header, R.id.MyBalanceNumber));
        // The header plus the first ten history rows, newest first.
        assertEquals(11, list(p).getAdapter().getCount());
        assertEquals("+ 160", text(item(p, 1), R.id.PointsNumber));
        assertEquals("Order " + last + " ", text(item(p, 1), R.id.SourceName));
        online(false); // the last rows are drawn offline, then again online
        // Row 10 is scrolled into view while offline, so any page request it makes finds no
        // network.
        row(list(p), 10);
        online(true);
        // Drawing the last row again once online asks for page two, which adds the oldest order as
        // row 11.
        item(p, 10);
        waitUntil(() -> list(p).getAdapter().getCount() == 12);
        assertEquals("Order " + first + " ", text(row(list(p), 11), R.id.SourceName));
        gallery(p); // a reward is redeemed and the wallet closed: MyPoints reloads from page one
        // The reward is redeemed through the API so the reload has a new newest row to show.
        call("POST", "Reward/RedeemReward?id=1", u.get("AccessToken").getAsString(), "");
        // Hands MyPoints a result as if the wallet closed with RESULT_FIRST_USER; the reload is
        // seen when row 1 becomes the redeemed reward.
        shadowOf(p).receiveResult(new Intent(p, RewardWallet.class), Activity.RESULT_FIRST_USER, null);
        waitUntil(() -> text(item(p, 1), R.id.SourceName).equals("Free espresso "));
    }

    @Test
    public void redeemARewardFromMyPointsThenSeeItReloadedAndInMyRewards() {
        JsonObject u = member("+962791000002");
        // 2 kg gives 320 points, as the wallet header shows.
        buy(u, 2);
        MyPoints p = myPoints(u);
        RewardWallet w = gallery(p);
        assertEquals(p.getString(R.string.MyPoints2_st) + "  320", text(w, R.id.MyPointsNumber));
        assertEquals("Free espresso", text(row(list(w), 0), R.id.TitleReward));
        redeem(w, 0);
        confirm(w.getString(R.string.SureRedeem_st));
        // After the confirm a plain AlertDialog follows, and its positive button closes the
        // wallet.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(w::isFinishing);
        // The wallet's own result code is passed on, after which MyPoints both starts
        // RewardsListActivity and reloads.
        shadowOf(p).receiveResult(new Intent(p, RewardWallet.class), shadowOf(w).getResultCode(), null);
        RewardsListActivity rewards = next(p, RewardsListActivity.class);
        // 320 less the 300 the espresso costs leaves 20.
        waitUntil(() -> text(item(p, 0), R.id.MyPointsNumber).equals(p.getString(R.string.MyPoints2_st) + "  20"));
        assertEquals("- 300", text(item(p, 1), R.id.PointsNumber));
        assertEquals("Free espresso ", text(item(p, 1), R.id.SourceName));
        waitUntil(() -> list(rewards).getAdapter() != null);
        assertEquals("Free espresso", text(row(list(rewards), 0), R.id.TitleReward));
    }

    @Test
    public void redeemRulesButtonStateOutOfStockAndOnce() {
        JsonObject u = member("+962791000003");
        // 10 kg gives 1600 points.
        buy(u, 10);
        MyPoints p = myPoints(u);
        RewardWallet w = gallery(p);
        // Row 2 is offered while the balance is 1600, yet redeeming it gets the out-of-stock
        // toast.
        assertFalse(gray(row(list(w), 2).findViewById(R.id.rewardRedeemButton)));
        redeem(w, 2);
        confirm(w.getString(R.string.SureRedeem_st));
        toast(w, R.string.OutOfStock_st);
        redeem(w, 0);
        confirm(w.getString(R.string.SureRedeem_st));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(w::isFinishing);
        shadowOf(p).receiveResult(new Intent(p, RewardWallet.class), shadowOf(w).getResultCode(), null);
        // 1600 less 300 for the espresso is 1300.
        waitUntil(() -> text(item(p, 0), R.id.MyPointsNumber).endsWith("  1300") && text(item(p, 1), R.id.SourceName).equals("Free espresso "));
        assertTrue(shadowOf(p).peekNextStartedActivity() == null);
        RewardWallet again = gallery(p);
        View mug = row(list(again), 2);
        // With 1300 points row 2 is now greyed; tapping it gives the not-enough-points toast and
        // opens no confirm dialog, as the unchanged latest dialog shows.
        assertTrue(gray(mug.findViewById(R.id.rewardRedeemButton)));
        Dialog before = ShadowDialog.getLatestDialog();
        redeem(again, 2);
        toast(again, R.string.NotEnoghPoints_st);
        assertTrue(before == ShadowDialog.getLatestDialog());
        // The espresso button stays active, but a second redeem of the same reward is refused with
        // the already-taken toast.
        assertFalse(gray(row(list(again), 0).findViewById(R.id.rewardRedeemButton)));
        redeem(again, 0);
        confirm(again.getString(R.string.SureRedeem_st));
        toast(again, R.string.AlreadyTaken_st);
    }

    @Test
    public void myRewardsListsTheRedeemedRewards() {
        JsonObject u = member("+962791000004");
        // 4 kg gives 640 points, enough to redeem reward 2.
        buy(u, 4);
        call("POST", "Reward/RedeemReward?id=2", u.get("AccessToken").getAsString(), "");
        RewardsListActivity r = tap(signedIn(u), R.id.myRewards, RewardsListActivity.class);
        waitUntil(() -> list(r).getAdapter() != null);
        View row = row(list(r), 0);
        assertEquals("Free cappuccino", text(row, R.id.TitleReward));
        // The valid-until text is only checked to start with a year beginning with 20.
        assertTrue(text(row, R.id.Date).startsWith(r.getString(R.string.validUntil_st) + " 20"));
        assertEquals(1, list(r).getAdapter().getCount());
    }

    @Test
    public void myRewardsPageOnAfterAnOfflineMomentAndRecycledRowsTakeTheirOwnColours() {
        JsonObject u = member("+962791000010");
        buy(u, 5);
        // A ValidDays of -1 makes the first reward expired as soon as it is redeemed.
        server.edit(d -> d.getAsJsonArray("Rewards").get(0).getAsJsonObject().addProperty("ValidDays", -1));
        for (int id = 1; id <= 2; id++) call("POST", "Reward/RedeemReward?id=" + id, u.get("AccessToken").getAsString(), "");
        Master m = signedIn(u);
        // One reward per page, so the two redeemed rewards need two pages.
        server.edit(d -> d.addProperty("PageSize", 1));
        m.findViewById(R.id.myRewards).performClick();
        // The activity is built by hand from the started intent so the network can be dropped
        // between create and start.
        ActivityController<RewardsListActivity> c = Robolectric.buildActivity(RewardsListActivity.class, shadowOf(m).getNextStartedActivity()).create();
        online(false); // the first page is asked for, then the network drops before the list is drawn
        RewardsListActivity r = c.start().resume().visible().get();
        ListView lv = list(r);
        // One drawn row means page one is shown even though the network dropped.
        waitUntil(() -> lv.getChildCount() == 1);
        online(true);
        // Redrawing the last row once online asks for page two.
        lv.getAdapter().getView(0, null, lv);
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        View expired = lv.getAdapter().getView(1, null, lv);
        assertEquals("Free espresso (" + r.getString(R.string.Expired_st) + ")", text(expired, R.id.TitleReward));
        int normal = ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.TitleReward)).getCurrentTextColor();
        // Reusing the expired row's view for a normal row must restore the normal colour, so the
        // expired styling does not stay on a recycled view.
        assertEquals(normal, ((TextView) lv.getAdapter().getView(0, expired, lv).findViewById(R.id.TitleReward)).getCurrentTextColor());
    }

    @Test
    public void rewardsAndTransferScreensWhoseFirstRequestFailsStopWaitingAndSaySo() {
        JsonObject u = member("+962791000011");
        buy(u, 2);
        Master m = signedIn(u);
        // MyPoints is opened while the session still works, so its header and gallery button exist
        // for the loop below.
        MyPoints p = tap(m, R.id.myPoints, MyPoints.class);
        waitUntil(() -> list(p).getAdapter() != null);
        UtilityHelper.putPref("AccessToken", "expired", RuntimeEnvironment.getApplication()); // the server no longer takes the session
        TransferPoints t = tap(m, R.id.transferPoints, TransferPoints.class);
        // Waits for the transfer screen's dialog to close after its load fails.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        send(t, "791000009", "150");
        // With that load failed, pressing send makes no transfer request.
        assertFalse(server.log().toString().contains("TransferCustomerBalance"));
        ShadowToast.reset();
        for (int i = 0; i < 2; i++) { // the server refuses the session, then it is out of reach
            // In the second pass the server is stopped, so requests get no connection.
            if (i == 1) server.stop();
            failed(tap(m, R.id.myRewards, RewardsListActivity.class));
            // The gallery is reopened from the already loaded MyPoints header; its background tap
            // then opens a wallet whose load fails.
            item(p, 0).findViewById(R.id.rewardsGalleryButton).performClick();
            failed(tap(p, R.id.bigBackground, RewardWallet.class));
        }
    }

    @Test
    public void loyaltyTiersShowRatesAndDiscounts() {
        // fractions that are a hair under their percent in binary
        server.edit(d -> d.getAsJsonArray("Tiers").get(1).getAsJsonObject().addProperty("PersentValue", 0.29));
        server.edit(d -> d.getAsJsonArray("Tiers").get(1).getAsJsonObject().addProperty("Discount", 0.57));
        PointsSchema s = tap(signedIn(member("+962791000005")), R.id.pointsSchema, PointsSchema.class);
        View v = s.getWindow().getDecorView();
        // Platinum's discount text is awaited as the sign that the tier data has been drawn.
        waitUntil(() -> text(v, R.id.PlatinumPointsTextDiscount).equals("10%"));
        String pct = " " + s.getString(R.string.Percentage_st);
        // Silver 5, gold 29 and platinum 12, each followed by the percentage word.
        assertEquals("5" + pct + " 29" + pct + " 12" + pct, text(v, R.id.SilverPointsText) + " " + text(v, R.id.GoldenPointsText) + " " + text(v, R.id.PlatinumPointsText));
        assertEquals("0% 57%", text(v, R.id.SilverPointsTextDiscount) + " " + text(v, R.id.GoldenPointsTextDiscount));
        // The silver row's title comes from the TierOne string.
        assertEquals(s.getString(R.string.TierOne_st), text(v, R.id.SilverText));
    }

    private TransferPoints transferScreen(JsonObject u, String balance) {
        TransferPoints t = tap(signedIn(u), R.id.transferPoints, TransferPoints.class);
        // Waits until the shown balance text equals balance exactly, so the screen has loaded
        // before any send.
        waitUntil(() -> text(t, R.id.PointsNumber).equals(balance));
        return t;
    }

    private void send(TransferPoints t, String phone, String points) {
        ((EditText) t.findViewById(R.id.PhoneEdit)).setText(phone);
        ((EditText) t.findViewById(R.id.pointsTransfer)).setText(points);
        t.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void transferPointsMovesTheBalanceAndBothHistoriesShowIt() {
        JsonObject a = member("+962791000006", "Ann", "Test"), b = member("+962791000007");
        buy(a, 2);
        // 2 kg gives Ann 320 points.
        TransferPoints t = transferScreen(a, "320");
        // The number is typed with a leading 0 and no country code; the history later shows it as
        // +962791000007.
        send(t, "0791000007", "150");
        confirm(t.getString(R.string.TransferDoneDesc_st));
        next(t, Master.class);
        MyPoints pa = myPoints(a);
        // 320 less 150 leaves 170 for Ann, while b receives 150 with Ann's full name as the
        // sender.
        waitUntil(() -> text(item(pa, 0), R.id.MyPointsNumber).endsWith("  170"));
        assertEquals(pa.getString(R.string.TransferredTo_st) + " +962791000007", text(item(pa, 1), R.id.SourceName));
        assertEquals("- 150", text(item(pa, 1), R.id.PointsNumber));
        MyPoints pb = myPoints(b);
        waitUntil(() -> text(item(pb, 0), R.id.MyPointsNumber).endsWith("  150"));
        assertEquals(pb.getString(R.string.ReceivedFrom_st) + " Ann Test", text(item(pb, 1), R.id.SourceName));
        assertEquals("+ 150", text(item(pb, 1), R.id.PointsNumber));
    }

    @Test
    public void transferChecksPhoneMinimumAndBalance() {
        JsonObject a = member("+962791000008"), b = member("+962791000009");
        buy(a, 2);
        TransferPoints t = transferScreen(a, "320");
        EditText phone = t.findViewById(R.id.PhoneEdit), points = t.findViewById(R.id.pointsTransfer);
        // Too short, containing a letter, and too long; each is caught on the phone field.
        String[] bad = {"0791234", "79100a009", "7910000091234"};
        int[] errors = {R.string.WrongNumberTooShort_st, R.string.WrongNumbercontainscharacter_st, R.string.WrongNumberTooLong_st};
        for (int i = 0; i < bad.length; i++) {
            send(t, bad[i], "150");
            assertEquals(t.getString(errors[i]), phone.getError().toString());
        }
        // 99 is below the transfer minimum, while 150 passes it.
        send(t, "791000009", "99");
        assertEquals(t.getString(R.string.TransferMinimum_st), points.getError().toString());
        // 321 is one more than the 320 balance; after the dialog the points field is cleared.
        send(t, "791000009", "321");
        confirm(t.getString(R.string.NotEnoughBalanceDesc_st));
        assertEquals("", points.getText().toString());
        // The member's own number is refused and clears the phone field; an unregistered number
        // gets the same dialog.
        send(t, "791000008", "150");
        confirm(t.getString(R.string.YouCantTransferDesc_st));
        assertEquals("", phone.getText().toString());
        send(t, "791999999", "150");
        confirm(t.getString(R.string.YouCantTransferDesc_st));
        // Moving 200 through the API leaves 120 while the screen still shows 320, so 150 now
        // exceeds the real balance though not the one on screen.
        call("POST", "Profile/TransferCustomerBalance", a.get("AccessToken").getAsString(), "{\"MobileNumber\":\"+962791000009\",\"TransferBalance\":\"200\"}");
        send(t, "791000009", "150");
        confirm(t.getString(R.string.NotEnoughBalanceDesc_st));
        assertEquals("", points.getText().toString());
        // The refused transfer moved nothing: 320 less the 200 is still 120.
        assertEquals(120, call("GET", "Profile/GetUserLoyaltyData", a.get("AccessToken").getAsString(), null).get("Balance").getAsInt());
    }
}
