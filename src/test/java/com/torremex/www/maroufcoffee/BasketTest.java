/*
 * Each test opens the product page straight from an intent. It then drives the options list,
 * weight bar, stepper and Add button, and reads the basket the app stores through MenuTest.basket.
 * The add helper waits for the stored basket to change after each tap, so every assertion sees the
 * finished write. Prices are checked both on the page's price label and in each stored line.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torremex.www.maroufcoffee.addToBasket.AddItemsToBasketWithWeight;
import com.torremex.www.maroufcoffee.addToBasket.AddToBasketActivity;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The price and basket rules of the add-to-basket page, on the page a home slide opens (AddToBasketActivity). */
public class BasketTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private AddToBasketActivity activity;

    private View product(int id) {
        activity = start(AddToBasketActivity.class, new Intent(app, AddToBasketActivity.class)
                .putExtra("Title", "Product").putExtra("id", id).putExtra("UrlImage", "").putExtra("HasOnlineOrdering", true));
        waitUntil(() -> MenuTest.fragment(activity, AddItemsToBasketWithWeight.class, "selectedId", id) != null);
        View page = MenuTest.fragment(activity, AddItemsToBasketWithWeight.class, "selectedId", id).getView();
        // Waits until the options list has its single header view, so the page is built before the
        // test touches it.
        waitUntil(() -> ((ExpandableListView) page.findViewById(R.id.listViewOptions)).getHeaderViewsCount() == 1);
        return page;
    }

    private static String price(View page) {
        return ((TextView) page.findViewById(R.id.price)).getText().toString();
    }

    private static void option(View page, int group, int child) {
        ExpandableListView options = page.findViewById(R.id.listViewOptions);
        // The child's packed position is turned into a flat list position, so the tap lands on
        // that option row.
        options.performItemClick(null, options.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** Taps Add and returns the stored basket once it has changed; it must then hold the given number of lines. */
    private JSONArray add(View page, int lines) throws Exception {
        View button = page.findViewById(R.id.addToCartButton);
        // This is the basket text before the tap; only a change from it shows that the add
        // finished.
        String before = MenuTest.basket().toString();
        waitUntil(button::isEnabled);
        button.performClick();
        waitUntil(() -> {
            try {
                return !MenuTest.basket().toString().equals(before) && button.isEnabled();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(lines, MenuTest.basket().length());
        return MenuTest.basket();
    }

    private static void line(JSONObject l, int id, int quantity, double total, int weight, String instructions, int options) throws Exception {
        assertEquals(id, l.getInt("ItemId"));
        assertEquals(quantity, l.getInt("ItemQuantity"));
        // Prices are doubles, so they are compared within 1e-9.
        assertEquals(total, l.getDouble("ItemTotalPrice"), 1e-9);
        assertEquals(weight, l.getInt("ItemWeight"));
        assertEquals(instructions, l.getString("ItemInstructions"));
        assertEquals(options, l.getJSONArray("itemOptions").length());
    }

    @Test
    public void weightPricesPerKiloAndAGuestIsAskedToSignUp() throws Exception {
        View page = product(401);
        assertEquals(View.VISIBLE, page.findViewById(R.id.weightLayout).getVisibility());
        assertEquals("JOD 12.0", price(page));
        ((SeekBar) page.findViewById(R.id.weightSeekBar)).setProgress(500);
        // A progress of 500 halves the price: 500 g at JOD 12.0 per kilo is 6.0.
        assertEquals("JOD 6.0", price(page));
        ((ViewGroup) page.findViewById(R.id.stepperTouch)).getChildAt(2).performClick();
        assertEquals("JOD 12.0", price(page));

        // No session token is saved, so Add asks the user to sign up. Confirming opens SignUp, and
        // nothing reaches the basket.
        page.findViewById(R.id.addToCartButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(SignUp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, MenuTest.basket().length());
    }

    @Test
    public void sameLineMergesAndAnotherOptionWeightOrInstructionMakesANewLine() throws Exception {
        // A saved session token lets Add store lines instead of asking the user to sign up.
        UtilityHelper.putPref("SessionToken", "s", app);
        View cappuccino = product(102);
        option(cappuccino, 0, 0);
        line(add(cappuccino, 1).getJSONObject(0), 102, 1, 2.5, 0, "", 1);
        // The same item with the same option merges into one line: quantity 2, total 2 x 2.5 =
        // 5.0.
        line(add(cappuccino, 1).getJSONObject(0), 102, 2, 5.0, 0, "", 1);
        option(cappuccino, 1, 0);
        // A second option makes a different line at 3.0, carrying two options.
        line(add(cappuccino, 2).getJSONObject(1), 102, 1, 3.0, 0, "", 2);
        ((EditText) cappuccino.findViewById(R.id.instructionsEditText)).setText("Extra hot");
        // Only the instructions differ, and that is enough for a third line.
        line(add(cappuccino, 3).getJSONObject(2), 102, 1, 3.0, 0, "Extra hot", 2);

        View beans = product(401);
        JSONObject kilo = add(beans, 4).getJSONObject(3);
        // At the bar's default, the weight is stored as 1 with the kilo name.
        line(kilo, 401, 1, 12.0, 1, "", 0);
        assertEquals(app.getString(R.string.KG_st), kilo.getString("ItemWeightName"));
        line(add(beans, 4).getJSONObject(3), 401, 2, 24.0, 1, "", 0);
        ((SeekBar) beans.findViewById(R.id.weightSeekBar)).setProgress(500);
        JSONObject half = add(beans, 5).getJSONObject(4);
        // 500 on the bar is a different weight, so it makes a fifth line with weight 500 and the
        // gram name.
        line(half, 401, 1, 6.0, 500, "", 0);
        assertEquals(app.getString(R.string.Gram_st), half.getString("ItemWeightName"));
        View latte = product(301);
        add(latte, 6);
        line(add(latte, 6).getJSONObject(5), 301, 2, 6.5, 0, "", 0);
        // The badge counts lines (6), not units; their quantities add up to 9.
        assertEquals("6", MenuTest.badge(activity));
    }
}
