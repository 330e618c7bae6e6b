/*
 * Shows the user's past orders in a paged list, first from a cached copy of page one and then from
 * the server, and lets the user open, rate or reorder an order. Startup asks GlobalConstants.db
 * for the cache, and its GetCache_db callback fills the list and always calls getHistoryData,
 * which replaces items and rewrites the cache. Further pages come through loadMore, which appends
 * them to the same list under the relatedLoading lock. Reordering is a chain of database callbacks
 * keyed by request code: the basket is emptied with code 100, SetApp_db then fetches the order's
 * items, and saving the rebuilt basket with code 17 makes SetApp_db open checkout. All network
 * calls share one progress bar, the swipe indicator and a 7-second handler timeout.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torremex.www.maroufcoffee.BaseActivity;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.branches.BranchDetails;
import com.torremex.www.maroufcoffee.database.ApiHelper;
import com.torremex.www.maroufcoffee.database.DataBaseAble;
import com.torremex.www.maroufcoffee.items.DataResponse;
import com.torremex.www.maroufcoffee.items.OrderHistoryItems;
import com.torremex.www.maroufcoffee.items.ReorderModel;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.Connectivity;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.DateHelper;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the DataBaseAble callback target for cache and app-store reads and writes, as the
 * pull-to-refresh listener, and as the adapter's listener for view, rate and reorder clicks.
 */
public class OrderHistory extends BaseActivity implements DataBaseAble, SwipeRefreshLayout.OnRefreshListener,
        OrderHistoryAdapter.OnCustomListClicked {


    private ListView listview;
    /**
     * 1-based page number sent to getOrderHistory; onRefresh resets it to 1, loadMore raises it,
     * and a failed loadMore lowers it again.
     */
    private int currentPage = 1;
    private TextView emptyText;
    /**
     * Orders backing the adapter; loadMore appends into its list and the click handlers index it
     * by adapter position, so it has to match what is on screen.
     */
    private OrderHistoryItems items;
    private Type listType;
    private OrderHistoryAdapter adapter;
    private ProgressBar progressBar;
    /**
     * True while a loadMore request is pending or after a page came back empty; see loadMore.
     */
    private boolean relatedLoading;
    /**
     * Last page fetched by loadMore, held before its orders are merged into items.
     */
    private OrderHistoryItems newleyItems;
    private ApiHelper apiHelper;
    /**
     * Rating dialog views, replaced each time showOrderDialog opens and read by setRateUsEntity
     * when Send is pressed.
     */
    private EditText FeedBackEdit;
    private RatingBar ratingBar;
    private LinearLayout RateUsContainer;
    private TextView rateUsDesc;
    /**
     * Main-thread handler that schedules runnable; each request posts it with a 7000 ms delay and
     * each callback removes it.
     */
    private Handler handler = new Handler();
    // Hides the progress bar if a request takes too long
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                // Only the spinner is hidden; the swipe indicator stays until a callback clears
                // it.
                progressBar.setVisibility(View.GONE);
            }
        }
    };
    private SwipeRefreshLayout swipeContainer;
    /**
     * Last reorder response; isBlockedDialog reads it again when the user confirms.
     */
    private ReorderModel reorderModel;
    /**
     * Order id stored by onClickReorder and used when the basket-clearing write reports back to
     * SetApp_db.
     */
    private int ReorderOrderId;


    /**
     * Request code for the empty-basket write; SetApp_db tells it apart from 17, the code used
     * when the reordered items are written.
     */
    private int deleteFromDataBase = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a process-wide default handler for uncaught exceptions from this point on.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(OrderHistory.this, BranchDetails.class, "BranchDetails"));
        setContentView(R.layout.activity_order_history);
        apiHelper = new ApiHelper(getApplicationContext());
        // Must run before the next line, which dereferences progressBar.
        initControls();
        // Tints the indeterminate spinner by multiplying its drawable colours with black.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorAccent, MaterialMenuDrawable.Stroke.THIN);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.OrderHistory_st, null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderHistory.this.finish();
            }
        });
        // Mirrors the menu icon for Arabic and unmirrors it for English; any other language keeps
        // the drawable's default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }
        // Reads only page one from the cache, with request code 0. The answer arrives in
        // GetCache_db, which then starts the network fetch, so cached data can appear before fresh
        // data.
        GlobalConstants.db.GetCache(RetrofitClient.BASE_URL + "Order/GetUserOrders?pageNumber=1", 0, this, apiHelper.App, apiHelper.Cache);

    }


    /**
     * Left empty: this screen needs no handling for app-store reads.
     */
    @Override
    public void GetApp_db(String key, String result, int RequestCode) {

    }

    /**
     * Fetches the page in currentPage and replaces items with it; GetCache_db and onRefresh both
     * call it with currentPage at 1. Nothing is sent unless Dialogs.isConnectedDialog returns
     * true.
     */
    public void getHistoryData() {
        if (Dialogs.isConnectedDialog(this, true)) {
            swipeContainer.setRefreshing(true);
            progressBar.setVisibility(View.VISIBLE);
            // If no response comes within 7 seconds the runnable hides the spinner.
            handler.postDelayed(runnable, 7000);
            RetrofitClient.getInstance(this.getApplicationContext()).getAPIWorker().getOrderHistory(currentPage, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<OrderHistoryItems>() {
                @Override
                public void onResponse(Call<OrderHistoryItems> call, Response<OrderHistoryItems> response) {
                    // removeCallbacks drops every pending post of the shared runnable, including
                    // one queued by another request still in flight.
                    OrderHistory.this.handler.removeCallbacks(OrderHistory.this.runnable);
                    OrderHistory.this.progressBar.setVisibility(View.GONE);
                    OrderHistory.this.swipeContainer.setRefreshing(false);
                    // Retrofit gives a null body for non-2xx responses, which leaves the list and
                    // the cache as they were.
                    if (response.body() != null) {
                        items = response.body();
                        if (items != null) {
                            if (items.getUserOrderModel() != null && items.getUserOrderModel().size() > 0) {
                                emptyText.setVisibility(View.GONE);
                                // Dates are rewritten in place on the model, so setCorrectTimeZone
                                // must run exactly once per fetched copy. Running it
                                // again would reformat strings that are already formatted.
                                items = setCorrectTimeZone(items);
                                // Releases the paging lock so that loadMore can go on after a
                                // fresh non-empty first page.
                                relatedLoading = false;
                                setAdapterList();
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                            }

                            // response.body() is the same object as items, so the cache stores
                            // dates already rewritten by setCorrectTimeZone and GetCache_db can
                            // show them without converting again. Only page one is cached, under
                            // the key read in onCreate.
                            String ordersJson = new Gson().toJson(response.body());
                            GlobalConstants.db.SetCache(RetrofitClient.BASE_URL + "Order/GetUserOrders?pageNumber=1", ordersJson, 0, null, apiHelper.App, apiHelper.Cache);
                        }
                    }
                }

                @Override
                public void onFailure(Call<OrderHistoryItems> call, Throwable t) {
                    OrderHistory.this.handler.removeCallbacks(OrderHistory.this.runnable);
                    OrderHistory.this.progressBar.setVisibility(View.GONE);
                    OrderHistory.this.swipeContainer.setRefreshing(false);
                    Toast.makeText(OrderHistory.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The first call creates the adapter over the items order list; later calls hand the current
     * list to restart. The listener is set again on every call.
     */
    private void setAdapterList() {
        if (adapter == null) {
            adapter = new OrderHistoryAdapter(this, R.layout.order_history_items, items.getUserOrderModel(), this);
            listview.setAdapter(adapter);
        } else {
            adapter.restart(items.getUserOrderModel());
        }
        adapter.setListener(this);
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        listview = findViewById(R.id.listview);
        progressBar = findViewById(R.id.progressBar);
        emptyText = findViewById(R.id.emptyText);
        swipeContainer = findViewById(R.id.swipeContainer);
        // Registers this activity as the pull-to-refresh handler, so onRefresh runs on a swipe.
        swipeContainer.setOnRefreshListener(this);
    }

    /**
     * relatedLoading works as a lock. It is released when a page returns at least one order or
     * fails to load. An empty page leaves it set, which stops any further paging.
     */
    public void loadMore() {
        if (relatedLoading) {
            return;
        }
        relatedLoading = true;
        // The page number moves forward before the request; onFailure steps it back so the same
        // page is requested again.
        currentPage++;
        // Checks with Connectivity.isConnected, not the dialog check that getHistoryData uses.
        if (Connectivity.isConnected(this)) {
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 7000);
            swipeContainer.setRefreshing(true);
            RetrofitClient.getInstance(this.getApplicationContext()).getAPIWorker().getOrderHistory(currentPage, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<OrderHistoryItems>() {
                @Override
                public void onResponse(Call<OrderHistoryItems> call, Response<OrderHistoryItems> response) {
                    OrderHistory.this.handler.removeCallbacks(OrderHistory.this.runnable);
                    OrderHistory.this.swipeContainer.setRefreshing(false);
                    OrderHistory.this.progressBar.setVisibility(View.GONE);
                    if (response.body() != null) {
                        newleyItems = response.body();
                        if (newleyItems != null) {
                            if (newleyItems.getUserOrderModel() != null) {
                                // A page with orders has its dates converted once and is appended;
                                // for example, 10 shown orders plus a page of 10 gives 20, and
                                // restart receives the same list object.
                                if (newleyItems.getUserOrderModel().size() >= 1) {
                                    relatedLoading = false;
                                    newleyItems = setCorrectTimeZone(newleyItems);
                                    items.getUserOrderModel().addAll(newleyItems.getUserOrderModel());
                                    if (items.getUserOrderModel() != null && items.getUserOrderModel().size() > 0) {
                                        setAdapterList();
                                    }
                                } else {
                                    // An empty page keeps the lock set, so paging stops until
                                    // getHistoryData fetches a non-empty first page.
                                    relatedLoading = true;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<OrderHistoryItems> call, Throwable t) {
                    // The page was not loaded: it is asked for again on the next scroll.
                    OrderHistory.this.handler.removeCallbacks(OrderHistory.this.runnable);
                    OrderHistory.this.swipeContainer.setRefreshing(false);
                    OrderHistory.this.progressBar.setVisibility(View.GONE);
                    currentPage--;
                    relatedLoading = false;
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page one; getHistoryData replaces items instead of
        // appending to them.
        if (Connectivity.isConnected(this)) {
            currentPage = 1;
            getHistoryData();
        }
    }


    /**
     * Continues the reorder chain after an app-store write. Code 100 means the basket was emptied,
     * so the order's items are fetched; code 17 means the rebuilt basket was saved, so checkout
     * opens. Other codes are ignored.
     */
    @Override
    public void SetApp_db(String keyId, int requestCode) {
        if (requestCode == deleteFromDataBase) {
            getReorderData(ReorderOrderId);

        } else if (requestCode == 17) {
            startActivity(new Intent(OrderHistory.this, CheckOutOrder.class));
        }
    }

    @Override
    public void SetCache_db(String keyId, int requestCode) {

    }

    /**
     * Answers the page-one cache read from onCreate: a hit is shown at once, and both branches
     * then fetch fresh data.
     */
    @Override
    public void GetCache_db(String keyId, String result, int requestCode) {
        if (result != null) {
            listType = new TypeToken<OrderHistoryItems>() {
            }.getType();
            // The cached JSON was written by getHistoryData from an OrderHistoryItems, so it
            // parses back to that type.
            items = GlobalConstants.gson.fromJson(result, listType);
            if (items.getUserOrderModel() != null && items.getUserOrderModel().size() > 0) {
                emptyText.setVisibility(View.GONE);
                setAdapterList();
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            getHistoryData();
        } else {
            getHistoryData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Runs the default back handling, then applies the slide-left transition.
     */
    public void back() {
        super.onBackPressed();
        Bungee.slideLeft(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so view inflation goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void OnClickViewOrder(int position) {
        Intent intent = new Intent(this, OrderDetails.class);
        // The order id is sent as a string extra under key "Id"; position indexes items directly.
        intent.putExtra("Id", "" + items.getUserOrderModel().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void OnClickRateOrder(int position) {
        // Passes the order id as text along with the position, which the rating callback uses to
        // mark that row as rated.
        showOrderDialog("" + items.getUserOrderModel().get(position).getId(), position);
    }

    @Override
    public void onClickReorder(int position) {
        // The id has to be kept in a field because SetApp_db reads it later, after the dialog and
        // the basket write.
        ReorderOrderId = items.getUserOrderModel().get(position).getId();
        Reorder();
    }

    /**
     * Asks for confirmation; only the positive button starts the chain, by clearing the basket.
     */
    private void Reorder() {
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.Reorder_st))
                .content(getResources().getString(R.string.ReorderDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .negativeText(R.string.cancel_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        dialog.dismiss();
                        deleteOrderFromDataBase();
                    }

                    @Override
                    public void onNegative(final MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Resets the stored basket count to 0 and saves a basket with an empty BasketItems array under
     * key "Basket" with request code 100, after which SetApp_db calls getReorderData. If the
     * reorder later fails or is cancelled, the basket stays empty.
     */
    private void deleteOrderFromDataBase() {
        UtilityHelper.putIntPref("BasketNumber", 0, this);
        try {
            JSONObject ord = new JSONObject();
            JSONArray basketOrders = new JSONArray();
            ord.put("BasketItems", basketOrders);
            GlobalConstants.db.SetApp("Basket", ord.toString(), deleteFromDataBase, this, apiHelper.App, apiHelper.Cache);

        } catch (JSONException ignored) {

        }
    }

    /**
     * Asks the server for the items of orderId and rebuilds the basket from them; nothing is sent
     * unless Dialogs.isConnectedDialog returns true.
     */
    private void getReorderData(int orderId) {
        if (Dialogs.isConnectedDialog(this, true)) {
            swipeContainer.setRefreshing(true);
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 7000);
            RetrofitClient.getInstance(this).getAPIWorker().reOrder("" + orderId, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<ReorderModel>() {
                @Override
                public void onResponse(Call<ReorderModel> call, Response<ReorderModel> response) {
                    OrderHistory.this.handler.removeCallbacks(OrderHistory.this.runnable);
                    OrderHistory.this.progressBar.setVisibility(View.GONE);
                    OrderHistory.this.swipeContainer.setRefreshing(false);
                    if (response.body() != null) {
                        reorderModel = response.body();
                        // Blocked items' names are joined only to test whether any exist; this
                        // text is never shown.
                        String names = "";
                        for (int i = 0; i < reorderModel.getData().size(); i++) {
                            if (reorderModel.getData().get(i).getIsBlocked()) {
                                names += reorderModel.getData().get(i).getName();

                            }
                        }
                        // An empty pattern matches only the empty string, so this branch runs when
                        // no blocked item added a non-empty name, and every item then goes into
                        // the basket.
                        if (names.matches("")) {
                            JSONArray basketOrders = new JSONArray();
                            for (int i = 0; i < OrderHistory.this.reorderModel.getData().size(); i++) {
                                basketOrders.put(addItemsToBasket(reorderModel.getData().get(i)));
                            }
                            addToBasket(basketOrders);
                        } else {
                            // Otherwise the user decides whether to go on with only the unblocked
                            // items.
                            isBlockedDialog();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ReorderModel> call, Throwable t) {
                    OrderHistory.this.handler.removeCallbacks(OrderHistory.this.runnable);
                    OrderHistory.this.progressBar.setVisibility(View.GONE);
                    OrderHistory.this.swipeContainer.setRefreshing(false);
                    Toast.makeText(OrderHistory.this, OrderHistory.this.getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Converts one reorder line into the JSON shape stored under BasketItems. A JSONException is
     * logged and the partly filled object is still returned.
     */
    private JSONObject addItemsToBasket(ReorderModel.Datum myItemsDish) {
        JSONObject myCraftedDish = new JSONObject();
        JSONArray itemOption = new JSONArray();
        try {
            myCraftedDish.put("ItemId", myItemsDish.getId());
            myCraftedDish.put("ItemLabel", myItemsDish.getLabel());
            myCraftedDish.put("ItemName", myItemsDish.getName());
            myCraftedDish.put("ItemCategoryId", myItemsDish.getCategoryId());
            myCraftedDish.put("ItemURL", myItemsDish.getUrl());
            myCraftedDish.put("ItemPrice", myItemsDish.getPrice());
            myCraftedDish.put("ItemPriceId", myItemsDish.getPriceId());
            myCraftedDish.put("ItemPriceUnit", myItemsDish.getCurrencyAbbreviation());
            // The brand id and name are fixed values, not taken from the response.
            myCraftedDish.put("ItemBrandId", 1);
            myCraftedDish.put("ItemBrandName", "MaroufCoffee");
            myCraftedDish.put("ItemPriceName", myItemsDish.getPriceName());

            // Pricing type 2 stores a weight: exactly 1 is stored as 1 with the kilogram label,
            // and anything else is multiplied by 1000 and truncated to grams, e.g. 0.25 gives 250
            // and 0.3337 gives 333. Other pricing types store weight 0 and no WeightUnitId.
            if (myItemsDish.getPricingTypes() == 2) {
                if (myItemsDish.getWeight() == 1) {
                    myCraftedDish.put("ItemWeight", 1);
                    myCraftedDish.put("ItemWeightName", getString(R.string.KG_st));
                } else {
                    myCraftedDish.put("ItemWeight", (int) (myItemsDish.getWeight() * 1000));
                    myCraftedDish.put("ItemWeightName", getString(R.string.Gram_st));
                }
                myCraftedDish.put("WeightUnitId", myItemsDish.getWeightUnitId());
            } else {
                myCraftedDish.put("ItemWeight", 0);
            }

            // Null instructions become an empty string, so the key is always present.
            if (myItemsDish.getInstructions() != null) {
                myCraftedDish.put("ItemInstructions", myItemsDish.getInstructions());
            } else {
                myCraftedDish.put("ItemInstructions", "");
            }
            myCraftedDish.put("ItemQuantity", myItemsDish.getQuantity());
            // Each reordered line gets its own unique id, as a line added from the product page does.
            myCraftedDish.put("ItemUniqueId", UtilityHelper.generateUniqueId());
            myCraftedDish.put("HasOptions", myItemsDish.getHasOptions());

            // Options are copied only when HasOptions is true and the list is non-empty; otherwise
            // itemOptions is an empty array. optionId takes the option's getId and optionParentId
            // takes its getOptionId.
            if (myItemsDish.getHasOptions() && myItemsDish.getReorderOptionItems() != null && myItemsDish.getReorderOptionItems().size() > 0) {
                for (int i = 0; i < myItemsDish.getReorderOptionItems().size(); i++) {
                    JSONObject optionsData = new JSONObject();
                    optionsData.put("optionId", myItemsDish.getReorderOptionItems().get(i).getId());
                    optionsData.put("optionPrice", myItemsDish.getReorderOptionItems().get(i).getItemTotalPrice());
                    optionsData.put("optionName", myItemsDish.getReorderOptionItems().get(i).getName());
                    optionsData.put("optionParentId", myItemsDish.getReorderOptionItems().get(i).getOptionId());
                    itemOption.put(optionsData);
                }
            }
            myCraftedDish.put("itemOptions", itemOption);
            myCraftedDish.put("ItemTotalPrice", myItemsDish.getItemTotalPrice());
        } catch (JSONException e) {
            Log.e("JSONException", e.toString());
        }
        return myCraftedDish;
    }

    /**
     * Wraps the items as BasketItems and saves them under key "Basket" with request code 17, which
     * SetApp_db answers by opening CheckOutOrder.
     */
    private void addToBasket(JSONArray basketOrders) {
        JSONObject ord = new JSONObject();
        try {
            ord.put("BasketItems", basketOrders);
        } catch (JSONException ignored) {

        }
        GlobalConstants.db.SetApp("Basket", ord.toString(), 17, this, apiHelper.App, apiHelper.Cache);
    }

    /**
     * Opens a rating dialog that closes only through its buttons. Send posts the rating, and on
     * success the row at position is marked rated and the adapter redrawn.
     */
    public void showOrderDialog(final String OrderId, final int position) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.RateOrder_st)
                .customView(R.layout.rate_us_dialog, true)
                .positiveText(R.string.Send_st)
                .negativeText(R.string.cancel_st)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .titleGravity(GravityEnum.CENTER)
                .titleColorRes(R.color.white)
                .btnSelector(R.drawable.dialog_selecteor)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Reads the rating bar and feedback field through the fields that are
                        // assigned below, after show().
                        RequestBody json = setRateUsEntity(OrderId);
                        RetrofitClient.getInstance(OrderHistory.this).getAPIWorker().rateOrder(json, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<DataResponse>() {
                            @Override
                            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {

                                // A missing body or an IsSucceeded of false counts as failure.
                                if (response.body() == null || !response.body().getIsSucceeded()) {
                                    Toast.makeText(OrderHistory.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                UtilityHelper.showToast(OrderHistory.this, getResources().getString(R.string.ThankyouforratingUs_st));
                                items.getUserOrderModel().get(position).setIsRated(true);
                                adapter.notifyDataSetChanged();

                            }

                            @Override
                            public void onFailure(Call<DataResponse> call, Throwable t) {
                                Toast.makeText(OrderHistory.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .build();

        // The window is configured after build() and before show(), setting the background colour
        // and the animation style.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.rateUsColor)));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        // Views are looked up after show(). The fields are replaced each time the dialog opens, so
        // setRateUsEntity reads the latest dialog.
        View customView = dialog.getCustomView();
        if (customView != null) {
            FeedBackEdit = customView.findViewById(R.id.FeedBackEdit);
            ratingBar = customView.findViewById(R.id.ratingBar);
            UtilityHelper.tintWidget(FeedBackEdit, UiConstants.Colors.colorWhite);
            RateUsContainer = customView.findViewById(R.id.RateUsContainer);
            rateUsDesc = customView.findViewById(R.id.rateUsDesc);
            rateUsDesc.setText(getResources().getString(R.string.rateUsDesc_st));
            // Tapping the container clears the feedback focus and hides the keyboard.
            RateUsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedBackEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focusedView = getCurrentFocus();
                    // With nothing focused, a new unattached view supplies the token passed to
                    // hideSoftInputFromWindow.
                    if (focusedView == null) {
                        focusedView = new View(OrderHistory.this);
                    }
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            });
        }
    }

    /**
     * Builds the rateOrder body: OrderId as text, RateValue as the float rating in text (3.5 stars
     * gives "3.5"), and the trimmed feedback. Returns null only if a put throws JSONException.
     */
    private RequestBody setRateUsEntity(String orderId) {
        try {
            JSONObject rateOrder = new JSONObject();
            rateOrder.put("OrderId", orderId);
            rateOrder.put("RateValue", String.valueOf(ratingBar.getRating()));
            rateOrder.put("CustomerFeedback", FeedBackEdit.getText().toString().trim());
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), rateOrder.toString());
        } catch (JSONException ignored) {
            return null;
        }
    }

    private void isBlockedDialog() {
        String blockedNames = "";
        // Every blocked item's name is listed, one to a line.
        for (int i = 0; i < reorderModel.getData().size(); i++) {
            if (reorderModel.getData().get(i).getIsBlocked()) {
                blockedNames += "\n" + " -" + reorderModel.getData().get(i).getName();
            }
        }
        // With blocked items A and B, the message is the description, a newline, then "\n -A\n
        // -B".
        String message = getString(R.string.BlockedItemsDesc_st) + "\n" + blockedNames;
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.BlockedItems_st))
                .content(message)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .negativeText(R.string.cancel_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        dialog.dismiss();
                        JSONArray basketOrders = new JSONArray();
                        // Only unblocked items are rebuilt. If all were blocked nothing is
                        // written, so checkout does not open and the basket stays the empty one
                        // saved before the request.
                        for (int i = 0; i < reorderModel.getData().size(); i++) {
                            if (!reorderModel.getData().get(i).getIsBlocked()) {
                                basketOrders.put(addItemsToBasket(reorderModel.getData().get(i)));
                            }
                        }
                        if (basketOrders.length() > 0) {
                            addToBasket(basketOrders);
                        }
                    }

                    @Override
                    public void onNegative(final MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Rewrites each order's dates in place and returns the same object. Each new value is built
     * from the original string before the setter runs: the creation date joins setCorrectDate and
     * setCorrectTimeZone with a space, and the delivery date joins setCorrectDate and
     * getDeliveryTime. A null or empty list is returned unchanged.
     */
    private OrderHistoryItems setCorrectTimeZone(OrderHistoryItems orderHistoryItems) {

        if (orderHistoryItems.getUserOrderModel() != null && orderHistoryItems.getUserOrderModel().size() > 0) {
            for (int i = 0; i < orderHistoryItems.getUserOrderModel().size(); i++) {
                orderHistoryItems.getUserOrderModel().get(i).setCreationDate(DateHelper.setCorrectDate(orderHistoryItems.getUserOrderModel().get(i).getCreationDate()) + " " + DateHelper.setCorrectTimeZone(orderHistoryItems.getUserOrderModel().get(i).getCreationDate()));
                orderHistoryItems.getUserOrderModel().get(i).setDeliveryDate(DateHelper.setCorrectDate(orderHistoryItems.getUserOrderModel().get(i).getDeliveryDate()) + " " + DateHelper.getDeliveryTime(orderHistoryItems.getUserOrderModel().get(i).getDeliveryDate()));
            }
        }
        return orderHistoryItems;
    }
}
