/*
 * Main screen, reached again by other screens and push routes. onCreate stores the instance in the
 * static master field, loads the tokens, builds the UI and then runs handleIntent. onNewIntent
 * repeats the routing for intents delivered to the existing instance. initUI sets up a burger
 * toolbar with BaseActivity's drawer, a two-tab pager of Home and Branches, a server-fed slider
 * and one shared click handler for six views. handleIntent counts app opens, can open order
 * history, and dispatches the GCM type to a rating dialog or another screen.
 */
package com.torremex.www.maroufcoffee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.torremex.www.maroufcoffee.adapters.SliderAdapter;
import com.torremex.www.maroufcoffee.branches.Branches;
import com.torremex.www.maroufcoffee.items.DataResponse;
import com.torremex.www.maroufcoffee.items.SliderItems;
import com.torremex.www.maroufcoffee.ordering.CheckOutOrder;
import com.torremex.www.maroufcoffee.ordering.Home;
import com.torremex.www.maroufcoffee.ordering.OrderDetails;
import com.torremex.www.maroufcoffee.ordering.OrderHistory;
import com.torremex.www.maroufcoffee.restful.APIWorker;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hub: the slider, Home and Branches tabs, the drawer, the bell, the basket, the loyalty screens, and the
 * routes of the extras that other screens and pushes send it.
 */
public class Master extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points here, so destroying an
     * older instance does not drop a newer one.
     */
    public static Master master;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        master = this;
        // Runs before handleIntent, whose open() routes branch on SessionToken.
        UtilityHelper.getTokens(this);
        initUI();
        handleIntent(getIntent());
    }

    private void initUI() {
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, Master.class, "Master"));
        setContentView(R.layout.activity_master);
        toolbar = findViewById(R.id.toolbar);
        basket = findViewById(R.id.basket);
        initDrawableMenu();
        // Burger icon here, unlike the arrow of initBackToolBar; BaseActivity's initToolBar then
        // points the navigation button at the drawer.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.BURGER);
        // Because titleRes is non-zero, the app name resource is the title and the null string is
        // never used.
        initToolBar(getResources(), R.string.app_name, null);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment reaches the
        // resumed state.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is Home; every other position, here only 1, is Branches.
                return position == 0 ? new Home() : new Branches();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.Home_st : R.string.Branches_st);
            }
        });
        ((SmartTabLayout) findViewById(R.id.sliding_tabs)).setViewPager(viewPager);

        final ViewPager slider = findViewById(R.id.slider);
        // Sends only the language value and skips the connectivity check; a failure or an empty
        // body leaves the slider without an adapter and shows no message.
        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().getSliderItems(GlobalConstants.UserLanguageValue).enqueue(new Callback<SliderItems>() {
            @Override
            public void onResponse(Call<SliderItems> call, Response<SliderItems> response) {
                if (response.body() != null && response.body().getData() != null)
                    slider.setAdapter(new SliderAdapter(Master.this, response.body().getData()));
            }

            @Override
            public void onFailure(Call<SliderItems> call, Throwable t) {
            }
        });

        // All six views share onClick, so the basket here opens checkout through open(), guests
        // included in that check.
        for (int id : new int[]{R.id.notification, R.id.basket, R.id.myPoints, R.id.myRewards, R.id.transferPoints, R.id.pointsSchema})
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id not matched below falls through to PointsSchema; among the registered views only
        // pointsSchema gets there, and it is the one route open to guests.
        int id = v.getId();
        if (id == R.id.notification)
            open(Notifications.class);
        else if (id == R.id.basket)
            open(CheckOutOrder.class);
        else if (id == R.id.myPoints)
            open(MyPoints.class);
        else if (id == R.id.myRewards)
            open(RewardsListActivity.class);
        else if (id == R.id.transferPoints)
            open(TransferPoints.class);
        else
            startActivity(new Intent(this, PointsSchema.class));
    }

    /**
     * Screens of the signed-in user; a guest gets the sign-up dialog instead.
     */
    private void open(Class<?> screen) {
        if (GlobalConstants.SessionToken == null)
            Dialogs.signUpDialog(new WeakReference<Activity>(this));
        else
            startActivity(new Intent(this, screen));
    }

    private void handleIntent(Intent intent) {
        // Only the extra's presence counts, not its value; each handled intent that carries it
        // raises the counter by one.
        if (intent.hasExtra("openAppCount"))
            GlobalConstants.openAppCount++;
        // Order history opens on top of this screen without a sign-in check.
        if ("OrderHistory".equals(intent.getStringExtra("CheckOutOrder")))
            startActivity(new Intent(this, OrderHistory.class));
        String gcm = intent.getStringExtra("GCM");
        // Without a GCM extra, routing ends here.
        if (gcm == null)
            return;
        // GCMID holds the branch id for RateUs and the order id for OrderRate and Order.
        String id = intent.getStringExtra("GCMID");
        switch (gcm) {
            case "RateUs":
                // The push body replaces the default dialog description.
                showRateUsDialog(id, intent.getStringExtra("GCMBody"));
                break;
            case "OrderRate":
                showOrderDialog(id);
                break;
            case "Transfer":
                // Transfer and Rewards go through open(), so guests get the sign-up dialog.
                open(MyPoints.class);
                break;
            case "Rewards":
                open(RewardsListActivity.class);
                break;
            case "Order":
                // Order details open without a sign-in check.
                startActivity(new Intent(this, OrderDetails.class).putExtra("Id", id));
                break;
            // A GCM value that matches no case does nothing.
            case "Notification":
                new MaterialDialog.Builder(this)
                        .title(intent.getStringExtra("Title"))
                        .content(intent.getStringExtra("Body"))
                        .positiveText(R.string.oK_st)
                        .show();
                break;
        }
    }

    public void showRateUsDialog(String branchId, String body) {
        // Branch rating with isOrder false, which picks rateBranch on Send.
        rateDialog(R.string.RateBranch_st, body, "BranchId", branchId, false);
    }

    public void showOrderDialog(String orderId) {
        // Order rating keeps the default description, since desc is null.
        rateDialog(R.string.RateOrder_st, null, "OrderId", orderId, true);
    }

    /**
     * The rate_us_dialog of OrderDetails; Send posts {key, RateValue, CustomerFeedback} to
     * Order/RateOrder or Branch/RateUs.
     */
    private void rateDialog(int title, String desc, final String key, final String id, final boolean isOrder) {
        // cancelable(false) means only Send or Cancel closes the dialog.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(title)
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
                        View view = dialog.getCustomView();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // key is "BranchId" or "OrderId"; for example, 4 stars and "Good" give
                            // {"OrderId":"15","RateValue":"4.0","CustomerFeedback":"Good"},
                            // because "" + a float rating prints 4.0.
                            jsonObject.put(key, id);
                            jsonObject.put("RateValue", "" + ((RatingBar) view.findViewById(R.id.ratingBar)).getRating());
                            jsonObject.put("CustomerFeedback", ((EditText) view.findViewById(R.id.FeedBackEdit)).getText().toString().trim());
                        } catch (JSONException e) {
                        }
                        // The JSON is sent as a raw request body of this media type rather than as
                        // form fields.
                        RequestBody entity = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                        // isOrder picks rateOrder or rateBranch; both take the same body and
                        // tokens.
                        APIWorker api = RetrofitClient.getInstance(getApplicationContext()).getAPIWorker();
                        (isOrder ? api.rateOrder(entity, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue)
                                : api.rateBranch(entity, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue))
                                .enqueue(new Callback<DataResponse>() {
                                    @Override
                                    public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                                        // Only an IsSucceeded of exactly true counts as done; a
                                        // null body or value shows the error text.
                                        boolean done = response.body() != null && Boolean.TRUE.equals(response.body().getIsSucceeded());
                                        UtilityHelper.showToast(Master.this, getString(done ? R.string.ThankyouforratingUs_st : R.string.SomeWrong_st));
                                    }

                                    @Override
                                    public void onFailure(Call<DataResponse> call, Throwable t) {
                                        UtilityHelper.showToast(Master.this, getString(R.string.SomeWrong_st));
                                    }
                                });
                    }
                }).build();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.rateUsColor)));
        // The description is filled right after show; a null desc falls back to the rateUsDesc_st
        // string.
        dialog.show();
        ((TextView) dialog.getCustomView().findViewById(R.id.rateUsDesc)).setText(desc != null ? desc : getString(R.string.rateUsDesc_st));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent, not the one that
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is redrawn on every resume, so basket changes made on other screens show on
        // return.
        setBasketNumber(true);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer != null && drawer.isDrawerOpen())
            drawer.closeDrawer();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (master == this)
            master = null;
    }
}
