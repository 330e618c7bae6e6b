/*
 * Tests the signed-in menu flow from Master. The Home grid opens a category pager, its
 * sub-category tiles open product lists, and a product opens the add-to-basket pager, whose
 * choices are saved in the app's SQLite basket. Helpers find attached fragments by type and
 * argument, read the basket badge and the stored basket, and follow started intents into new
 * activities. The paging tests shape the stub server's data with server.edit, by setting the page
 * size, adding record copies or adding a field that makes a list fail. They then scroll lists to
 * their end and use the server log to check which page numbers were requested.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torremex.www.maroufcoffee.addToBasket.AddItemsToBasketWithWeight;
import com.torremex.www.maroufcoffee.addToBasket.AddToBasketActivity;
import com.torremex.www.maroufcoffee.addToBasket.AddToBasketPager;
import com.torremex.www.maroufcoffee.branches.Branches;
import com.torremex.www.maroufcoffee.database.app;
import com.torremex.www.maroufcoffee.ordering.CheckOutOrder;
import com.torremex.www.maroufcoffee.ordering.Home;
import com.torremex.www.maroufcoffee.ordering.ItemsListActivity;
import com.torremex.www.maroufcoffee.ordering.OrderHistory;
import com.torremex.www.maroufcoffee.products.PagerActivity;
import com.torremex.www.maroufcoffee.products.ProductsFragment;
import com.torremex.www.maroufcoffee.products.SubFragment;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.BadgeView;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import maroufserver.StubServer;


/** Jobs 7-10 from Master, reached from the app's start with a saved signed-in session. */
public class MenuTest extends MemberTestBase {
    /**
     * Shared by the tests here; the rating test looks for this number in the server log.
     */
    static final String MOBILE = "+962790001234";

    private Master startSignedIn() {
        return signedIn(member(MOBILE));
    }

    /**
     * Returns the first fragment of the type that has a view and, unless key is null, whose int
     * argument equals value. It returns null while none matches yet, so callers poll it with
     * waitUntil.
     */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type, String key, int value) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null && (key == null || f.getArguments().getInt(key) == value))
                return type.cast(f);
        return null;
    }

    /** The text of the visible badge on the screen's basket icon, null when none shows. */
    static String badge(Activity a) {
        // The badge is a sibling of the basket icon inside the same parent, so that parent's
        // children are scanned.
        ViewGroup box = (ViewGroup) a.findViewById(R.id.basket).getParent();
        for (int i = 0; i < box.getChildCount(); i++)
            if (box.getChildAt(i) instanceof BadgeView && box.getChildAt(i).getVisibility() == View.VISIBLE)
                return ((TextView) box.getChildAt(i)).getText().toString();
        return null;
    }

    static JSONArray basket() throws Exception {
        // Reads the app's key-value table directly: the basket is one JSON row under id Basket,
        // holding its lines in BasketItems.
        try (Cursor c = new app(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery("SELECT val FROM app WHERE id=?", new String[]{"Basket"})) {
            // An absent row counts as an empty basket rather than an error.
            return c.moveToFirst() ? new JSONObject(c.getString(0)).getJSONArray("BasketItems") : new JSONArray();
        }
    }

    private void click(AdapterView<?> list, int position) {
        // The list fills asynchronously, so the click waits until the adapter holds the row.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
    }

    private String started(Activity a) {
        // Takes the next started intent off the queue, so successive calls check successive
        // launches in order.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // Polls because the launch can come from a callback after a network reply. setup runs the
        // activity through create, start and resume, and the controller is returned so tests can
        // pause and resume it later.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Master -> Home grid "Hot Drinks" -> its tab of sub-categories -> "Espresso Drinks". */
    private ActivityController<ItemsListActivity> espressoDrinks(Master master, PagerActivity[] pager) {
        // Tile 1 of Home's grid is Hot Drinks, as the title check below confirms.
        click(fragment(master, Home.class, null, 0).getView().findViewById(R.id.gridview), 1);
        pager[0] = next(master, PagerActivity.class);
        // The SubFragment for page 2 exists only once the pager has made and attached it.
        waitUntil(() -> fragment(pager[0], SubFragment.class, SubFragment.ARG_PAGE, 2) != null);
        assertEquals("Hot Drinks", pager[0].getSupportActionBar().getTitle());
        // Tile 0 is Espresso Drinks, whose product list is the ProductsFragment with Id 21 that
        // callers look up.
        click(fragment(pager[0], SubFragment.class, SubFragment.ARG_PAGE, 2).getView().findViewById(R.id.gridview), 0);
        return follow(pager[0], ItemsListActivity.class);
    }

    @Test
    public void masterHub() throws Exception {
        // Starting signed in must add exactly one to the app-open count.
        int opened = GlobalConstants.openAppCount;
        Master master = startSignedIn();
        assertEquals(opened + 1, GlobalConstants.openAppCount);
        AdapterView<?> grid = fragment(master, Home.class, null, 0).getView().findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null);
        // The stub data gives five Home tiles and three branches.
        assertEquals(5, grid.getAdapter().getCount());
        AdapterView<?> branches = fragment(master, Branches.class, null, 0).getView().findViewById(R.id.listview);
        waitUntil(() -> branches.getAdapter() != null && branches.getAdapter().getCount() == 3);
        // A fresh member's basket is empty, so no badge is visible.
        assertEquals(null, badge(master));
        ViewPager slider = master.findViewById(R.id.slider);
        waitUntil(() -> slider.getAdapter() != null && slider.getAdapter().getCount() == 3);
        slider.findViewById(R.id.sliderImage).performClick();
        assertEquals(AddToBasketActivity.class.getName(), started(master));

        master.findViewById(R.id.notification).performClick();
        assertEquals(Notifications.class.getName(), started(master));
        master.findViewById(R.id.basket).performClick();
        assertEquals(CheckOutOrder.class.getName(), started(master));
        // Passing true fires the drawer's listener, as a tap would.
        master.drawer.setSelection(1, true);
        assertEquals(ProfileActivity.class.getName(), started(master));

        // Opens the rating dialog for branch 2 directly; the rating and feedback are then filled
        // into its custom view.
        master.showRateUsDialog("2", null);
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) rate.getCustomView().findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rate.getCustomView().findViewById(R.id.FeedBackEdit)).setText("Quiet and quick");
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> master.getString(R.string.ThankyouforratingUs_st).equals(ShadowToast.getTextOfLatestToast()));
        // The log line holds the branch, the stars, the member's mobile and the feedback, proving
        // each one was sent.
        assertTrue(server.log().contains("Branch 2 rated 4 by " + MOBILE + ": Quiet and quick"));

        // An OrderHistory value in the CheckOutOrder extra makes Master start OrderHistory at
        // once.
        Master fromCheckout = start(Master.class, new Intent(master, Master.class).putExtra("CheckOutOrder", "OrderHistory"));
        assertEquals(OrderHistory.class.getName(), started(fromCheckout));
    }

    @Test
    public void browseMenuPagesUntilAnEmptyPage() throws Exception {
        Master master = startSignedIn();
        PagerActivity[] pager = new PagerActivity[1];
        ItemsListActivity items = espressoDrinks(master, pager).get();
        assertEquals(5, pager[0].<ViewPager>findViewById(R.id.viewpager).getAdapter().getCount());
        ListView list = fragment(items, ProductsFragment.class, "Id", 21).getView().findViewById(R.id.listView);
        // Category 21 shows three rows on page 1, and reaching the end asks for page 2.
        scrollToEnd(list, 3, "Product/GetCategoryItemsByCity?categoryId=21");
        assertEquals("Espresso", text(list, 0, R.id.productTitle));
        assertEquals("1.5 JOD", text(list, 0, R.id.priceTxt));

        // Tab 0 holds the most popular items, the ProductsFragment with Id 1.
        pager[0].<ViewPager>findViewById(R.id.viewpager).setCurrentItem(0);
        waitUntil(() -> fragment(pager[0], ProductsFragment.class, "Id", 1) != null);
        ListView popular = fragment(pager[0], ProductsFragment.class, "Id", 1).getView().findViewById(R.id.listView);
        scrollToEnd(popular, 3, "Product/GetMostPopularItems?brandId=1");
        assertEquals("Cappuccino", text(popular, 1, R.id.productTitle));
        // Sub-category paging for category 2 asked for page 2 and went no further.
        assertTrue(server.log().contains("GET /Category/GetSubCategories?parentCategoryId=2&pageNumber=2 -> 200"));
        assertTrue(server.log().stream().noneMatch(l -> l.contains("parentCategoryId=2&pageNumber=3")));
    }

    /** Scrolls a products list to its end twice: the first asks for page 2, which is empty, and nothing asks for page 3. */
    private void scrollToEnd(ListView list, int rows, String path) {
        waitUntil(() -> list.getAdapter() != null && list.getCount() == rows);
        // Selecting the last row reaches the end of the list, which triggers the page 2 request.
        list.setSelection(rows - 1);
        waitUntil(() -> server.log().contains("GET /" + path + "&pageNumber=2 -> 200"));
        // Going back to the top and down again retries the end of the list. After a second of
        // main-looper time the row count is unchanged and no page 3 is requested.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(rows - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(rows, list.getCount());
        assertTrue(server.log().stream().noneMatch(l -> l.contains(path + "&pageNumber=3")));
    }

    /** The record of data.json's list key with this id, to edit. */
    static JsonObject record(JsonObject data, String key, int id) {
        // Returns null when no record has the id; callers chain on the result, so a missing id
        // throws.
        for (JsonElement e : data.getAsJsonArray(key))
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** Polls, running only what is due on the main looper when idle is set, until the condition holds. */
    private void poll(boolean idle, BooleanSupplier condition) throws InterruptedException {
        // Tries up to 1500 times, 10 ms apart, roughly 15 seconds, before the final assert fails.
        // With idle false nothing runs on the main looper, so callbacks queued there wait while
        // the condition is checked.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            if (idle) shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps "Hot Drinks" on Home and starts its pager while the server waits; between runs once page 1 is served, before the app reads it. */
    private PagerActivity hotDrinks(Master master, Runnable between) throws InterruptedException {
        // Tile 1 starts PagerActivity. Its intent is taken here, and the activity is built by hand
        // further down instead of with next.
        click(fragment(master, Home.class, null, 0).getView().findViewById(R.id.gridview), 1);
        waitUntil(() -> shadowOf(master).peekNextStartedActivity() != null);
        Intent intent = shadowOf(master).getNextStartedActivity();
        String first = "GET /Category/GetBrandCategories?brandId=1&pageNumber=1 -> 200";
        // Counts earlier serves of page 1, since the same log line may already be there; the poll
        // then waits for one more.
        long served = server.log().stream().filter(first::equals).count();
        PagerActivity[] pager = new PagerActivity[1];
        // The pager is built inside the edit callback, so its page 1 request goes out during the
        // edit. Because poll does not idle the main looper, between runs before the app handles
        // that reply.
        server.edit(d -> pager[0] = Robolectric.buildActivity(PagerActivity.class, intent).setup().get());
        poll(false, () -> server.log().stream().filter(first::equals).count() > served);
        between.run();
        return pager[0];
    }

    @Test
    public void categoryTabsPageThroughTheBrandAndAnEndedOrFailedPagingIsShown() throws Exception {
        Master master = startSignedIn();
        // A page size of 2 spreads Hot Drinks' categories over several pages.
        server.edit(d -> d.addProperty("PageSize", 2));
        ViewPager tabs = hotDrinks(master, () -> {}).findViewById(R.id.viewpager);
        waitUntil(() -> tabs.getAdapter() != null);
        // Even with pages of 2 there are five tabs and the last is Sweets, so the paged categories
        // were fetched and joined in order.
        assertEquals(5, tabs.getAdapter().getCount());
        assertEquals("Sweets", tabs.getAdapter().getPageTitle(4));

        // Page 1 is served at size 2, then the size becomes 10 before the app asks for page 2.
        ViewPager shorter = hotDrinks(master, () -> server.edit(d -> d.addProperty("PageSize", 10))).findViewById(R.id.viewpager);
        waitUntil(() -> shorter.getAdapter() != null); // page 2 came back empty: the two categories loaded show
        assertEquals(2, shorter.getAdapter().getCount());
        assertEquals(1, shorter.getCurrentItem());

        server.edit(d -> d.addProperty("PageSize", 2));
        // The direct call waits until the page 1 reply is out; the server then stops, so the
        // request for the next page fails.
        PagerActivity down = hotDrinks(master, () -> {
            call("GET", "Common/GetAllCountriesWithCallingCode", null, null); // answered once the reply to page 1 is out
            server.stop();
        });
        // A failed page finishes the pager and shows the generic error toast.
        waitUntil(down::isFinishing);
        assertEquals("Something went wrong please try again later", ShadowToast.getTextOfLatestToast());
    }

    /** n copies of a record, ids id * 10 + 1 to id * 10 + n, so that a first page fills more than the screen. */
    static Consumer<JsonObject> copies(String key, int id, int n) {
        // Each copy is a deep copy with a new Id; for example, copies("Categories", 21, 10) adds
        // ids 211 to 220.
        return d -> {
            for (int i = 1; i <= n; i++) {
                JsonObject c = record(d, key, id).deepCopy();
                c.addProperty("Id", id * 10 + i);
                d.getAsJsonArray(key).add(c);
            }
        };
    }

    @Test
    public void subCategoriesPageOnAfterAServerErrorAFailureAndBeingOffline() throws Exception {
        Consumer<JsonObject> blends = copies("Categories", 21, 10); // Hot Drinks: 12 sub-categories, 10 on page 1
        server.edit(blends);
        PagerActivity pager = hotDrinks(startSignedIn(), () -> {});
        waitUntil(() -> fragment(pager, SubFragment.class, SubFragment.ARG_PAGE, 2) != null);
        View page = fragment(pager, SubFragment.class, SubFragment.ARG_PAGE, 2).getView();
        GridView grid = page.findViewById(R.id.gridview);
        View spinner = page.findViewById(R.id.progressBar);
        waitUntil(() -> grid.getCount() == 10);
        server.edit(d -> record(d, "Categories", 22).add("Image", new JsonObject())); // the server now fails on this list
        // Selecting tile 9, the last on page 1, asks for page 2. That request fails with 500, and
        // the spinner must hide again.
        grid.setSelection(9);
        waitUntil(() -> server.log().contains("GET /Category/GetSubCategories?parentCategoryId=2&pageNumber=2 -> 500") && spinner.getVisibility() == View.GONE);

        // With the server down the request gets no HTTP reply; poll idles the main looper so the
        // failure callback can run and hide the spinner.
        server.stop();
        grid.getAdapter().getView(9, null, grid); // binding the last tile asks for the next page
        poll(true, () -> spinner.getVisibility() == View.GONE);
        // A new server with the same copies, and without the failing record, replaces the stopped
        // one, and BASE_URL follows its address.
        server = StubServer.start(0);
        server.edit(blends);
        RetrofitClient.BASE_URL = server.baseUrl();

        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Binding tile 9 while offline and then again online ends with all 12 tiles. Neither the
        // offline attempt nor the earlier failures stopped paging.
        shadowOf(network).setActiveNetworkInfo(null);
        grid.getAdapter().getView(9, null, grid);
        shadowOf(network).setActiveNetworkInfo(online);
        grid.getAdapter().getView(9, null, grid);
        waitUntil(() -> grid.getCount() == 12);
    }

    @Test
    public void productRowsShowTheirOwnPriceAndMoreLoadAfterAServerError() throws Exception {
        // Nine copies of product 103 bring category 21 to twelve products, ten on page 1, and
        // product 102 loses its prices.
        server.edit(copies("Products", 103, 9).andThen(d -> record(d, "Products", 102).add("Prices", new JsonArray())));
        ItemsListActivity items = espressoDrinks(startSignedIn(), new PagerActivity[1]).get();
        View page = fragment(items, ProductsFragment.class, "Id", 21).getView();
        ListView list = page.findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 10);
        // Row 0 is bound fresh, then row 1 reuses that view as convertView; the empty price shows
        // that a recycled row does not keep Espresso's price.
        View espresso = list.getAdapter().getView(0, null, list);
        assertEquals("1.5 JOD", ((TextView) espresso.findViewById(R.id.priceTxt)).getText().toString());
        assertEquals("", ((TextView) list.getAdapter().getView(1, espresso, list).findViewById(R.id.priceTxt)).getText().toString());

        server.edit(d -> record(d, "Products", 103).add("Image", new JsonObject())); // the server now fails on this list
        list.setSelection(9);
        waitUntil(() -> server.log().contains("GET /Product/GetCategoryItemsByCity?categoryId=21&pageNumber=2 -> 500")
                && page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Putting back a string Image lets page 2 succeed, and binding row 9 again asks for it.
        server.edit(d -> record(d, "Products", 103).addProperty("Image", "img/turkish.png"));
        list.getAdapter().getView(9, null, list);
        waitUntil(() -> list.getCount() == 12);
    }

    static String text(AdapterView<?> list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void productDetailsToBasketAndFullScreenImage() throws Exception {
        Master master = startSignedIn();
        ActivityController<ItemsListActivity> itemsCtl = espressoDrinks(master, new PagerActivity[1]);
        ItemsListActivity items = itemsCtl.get();
        // Row 1 of the espresso list is the Cappuccino, whose id is 102.
        click(fragment(items, ProductsFragment.class, "Id", 21).getView().findViewById(R.id.listView), 1);
        AddToBasketPager pager = next(items, AddToBasketPager.class);
        waitUntil(() -> fragment(pager, AddItemsToBasketWithWeight.class, "selectedId", 102) != null);
        View page = fragment(pager, AddItemsToBasketWithWeight.class, "selectedId", 102).getView();
        ExpandableListView options = page.findViewById(R.id.listViewOptions);
        // Waits until the header view and the options adapter are both in place, which happens
        // after the product loads.
        waitUntil(() -> options.getHeaderViewsCount() == 1 && options.getExpandableListAdapter() != null);
        TextView price = page.findViewById(R.id.price);
        assertEquals("Cappuccino", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("JOD 2.5", price.getText().toString());

        RecyclerView prices = page.findViewById(R.id.PriceRecyclerView);
        // There are three size rows; choosing the second moves the price from 2.5 to 3.0.
        waitUntil(() -> prices.getChildCount() == 3);
        prices.getChildAt(1).performClick();
        assertEquals("JOD 3.0", price.getText().toString());

        // Adding without the required choice names the missing group in a toast and writes nothing
        // to the basket.
        page.findViewById(R.id.addToCartButton).performClick();
        assertEquals("Please select Choose one", ShadowToast.getTextOfLatestToast());
        assertEquals(0, basket().length());

        // Picks child 2 of group 0 and child 0 of group 1, raising the unit price to 4.0. The
        // stepper's third child then adds one, so the total is 2 × 4.0 = 8.0.
        options.performItemClick(null, options.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
        options.performItemClick(null, options.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        assertEquals("JOD 4.0", price.getText().toString());
        ((ViewGroup) page.findViewById(R.id.stepperTouch)).getChildAt(2).performClick();
        assertEquals("JOD 8.0", price.getText().toString());
        assertEquals("JOD 8.0", ((TextView) page.findViewById(R.id.priceFooter)).getText().toString());
        ((EditText) page.findViewById(R.id.instructionsEditText)).setText("Less foam");
        page.findViewById(R.id.addToCartButton).performClick();
        // The badge shows 1 for a single line even though its quantity is 2.
        waitUntil(() -> "1".equals(badge(pager)));

        // The stored line keeps price id 1022 (Medium), quantity 2, total 8.0, the note, and the
        // two options in group order.
        JSONObject line = basket().getJSONObject(0);
        assertEquals(102, line.getInt("ItemId"));
        assertEquals(1022, line.getInt("ItemPriceId"));
        assertEquals("Medium", line.getString("ItemPriceName"));
        assertEquals(2, line.getInt("ItemQuantity"));
        assertEquals(8.0, line.getDouble("ItemTotalPrice"), 0);
        assertEquals("Less foam", line.getString("ItemInstructions"));
        assertEquals(123, line.getJSONArray("itemOptions").getJSONObject(0).getInt("optionId"));
        assertEquals(131, line.getJSONArray("itemOptions").getJSONObject(1).getInt("optionId"));

        // Tapping the product image opens it full screen, titled with the product name.
        page.findViewById(R.id.productImage).performClick();
        ImageActivity image = next(pager, ImageActivity.class);
        assertEquals("Cappuccino", image.getSupportActionBar().getTitle());
        waitUntil(() -> ((ImageView) image.findViewById(R.id.photoView)).getDrawable() != null);
        image.onBackPressed();
        assertTrue(image.isFinishing());

        // After a pause and resume, the list screen shows the new line in its badge and footer.
        itemsCtl.pause().resume();
        waitUntil(() -> "1".equals(badge(items)));
        assertEquals("JOD 8.0", ((TextView) items.findViewById(R.id.priceFooter)).getText().toString());
        assertEquals("1", ((TextView) items.findViewById(R.id.quantityFooter)).getText().toString());
        assertEquals(View.VISIBLE, items.findViewById(R.id.viewCartButton).getVisibility());
        // A freshly started Master shows the same count on its basket badge.
        Master back = start(Master.class, new Intent(master, Master.class));
        waitUntil(() -> "1".equals(badge(back)));
    }
}
