/*
 * Shows a brand's categories as swipeable tabs, with a badge on the cart icon and a footer that
 * totals the stored basket. onCreate reads the launch extras, builds the views, then requests page
 * 1 of the categories. loadMore keeps fetching the following pages into the same items object, and
 * only when all have arrived is a SampleFragmentPagerAdapter set and the tab at the position from
 * the intent selected. Each request shows a loading dialog guarded by a shared 15-second timeout
 * runnable, which both callbacks cancel. onResume rereads the basket from the local database each
 * time the screen returns, so the badge and footer track changes made elsewhere.
 */
package com.torremex.www.maroufcoffee.products;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.gson.reflect.TypeToken;
import com.torremex.www.maroufcoffee.BaseBlackActivity;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.database.ApiHelper;
import com.torremex.www.maroufcoffee.database.DataBaseAble;
import com.torremex.www.maroufcoffee.items.Basket;
import com.torremex.www.maroufcoffee.items.CategoriesItems;
import com.torremex.www.maroufcoffee.ordering.CheckOutOrder;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.BadgeView;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PagerActivity extends BaseBlackActivity {

    /**
     * Created on the main thread along with the activity, so the timeout runnable posted through
     * it runs on the UI thread, where the dialog and toast can be touched.
     */
    private Handler handler = new Handler();
    /**
     * Shared timeout for every request: it is posted 15 seconds after a request starts and removed
     * by both callbacks. If it fires first, it only closes the dialog and shows a message; the
     * request is not cancelled, so a late response is still handled.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loading != null) {
                loading.dismiss();
                UtilityHelper.showToast(PagerActivity.this, "Something went wrong please try again later");
            }
        }
    };

    private SmartTabLayout tabLayout;
    private RtlViewPager viewPager;
    /**
     * Count of entries in the stored basket's BasketItems array, shown on the badge and in the
     * footer; it is reset to 0 when the basket is empty.
     */
    private int numberBadge = 0;

    /**
     * Replaced with a new BadgeView on each basket refresh that finds items, after the previous
     * one is hidden.
     */
    private BadgeView badgeView;

    private ImageView notification, basket;

    private RelativeLayout viewCartButton;
    private TextView priceFooter;
    private TextView quantityFooter;

    private MaterialDialog loading;

    /**
     * Categories from page 1, grown in place by loadMore; this list feeds the adapter and supplies
     * tab titles in onPageSelected.
     */
    private CategoriesItems items;
    private ApiHelper apiHelper;

    private String Title, id;

    /**
     * Guard so that only one next-page request runs at a time; loadMore clears it before recursing
     * and leaves it set after an empty page.
     */
    private boolean relatedLoading;
    /**
     * Last page requested. It starts at 1 because onCreate fetches page 1, and loadMore increments
     * it before each request.
     */
    private int currentPage = 1;
    /**
     * Holds only the most recent page; its list is copied into items.
     */
    private CategoriesItems newleyItems;
    /**
     * Index of the tab to show once the adapter is set, taken from the "position" extra.
     */
    private int clickedPosition;

    private String selectedBrandName, selectedBrandId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiHelper = new ApiHelper(getApplicationContext());
        // Extras are read before initUI, which puts Title on the toolbar.
        getIntentData();
        UtilityHelper.getTokens(PagerActivity.this);
        initUI();
        // With no connection, no request is made and the pager stays without an adapter.
        if (Dialogs.isConnectedDialog(this, true)) {
            loading = Dialogs.initLoadingDialog(this);
            loading.show();
            handler.postDelayed(runnable, 15 * 1000);
            RetrofitClient
                    .getInstance(getApplicationContext())
                    .getAPIWorker()
                    .getBrandCategories(1, 1, GlobalConstants.UserLanguageValue)
                    .enqueue(new Callback<CategoriesItems>() {
                        @Override
                        public void onResponse(Call<CategoriesItems> call, Response<CategoriesItems> response) {
                            // Each callback removes the timeout first, so it cannot show its
                            // message after a response has been handled.
                            handler.removeCallbacks(runnable);
                            if (loading != null) {
                                loading.dismiss();
                            }
                            if (response.body() != null) {
                                items = response.body();

                                // If page 1 holds fewer categories than the reported total, more
                                // pages are fetched and the adapter waits; for example, 10 of 25
                                // calls loadMore. Otherwise the pager is built now, but only from
                                // a non-empty list.
                                if (items.getCategoryModel() != null && items.getCategoryModel().size() < items.getTotalNumberofResult().intValue() ) {
                                    loadMore();
                                } else {
                                    if (items.getCategoryModel() != null && items.getCategoryModel().size() > 0) {
                                        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(), PagerActivity.this, items, selectedBrandName, selectedBrandId));
                                        tabLayout.setViewPager(viewPager);
                                        // setCurrentItem must follow setAdapter, since the pager
                                        // has no pages to move to before that.
                                        viewPager.setCurrentItem(clickedPosition);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CategoriesItems> call, Throwable t) {
                            handler.removeCallbacks(runnable);
                            if (loading != null) {
                                loading.dismiss();
                            }
                            UtilityHelper.showToast(PagerActivity.this, "Something went wrong please try again later");
                            // A failed request closes the screen, here and for later pages in
                            // loadMore.
                            finish();
                        }
                    });
        }

        // Registered in onCreate before any callback can run, so the toolbar title follows the
        // selected tab once the adapter exists.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any failure here, such as items still being null or the position lying beyond
                // the list, falls back to the app name.
                try {
                    getSupportActionBar().setTitle("" + items.getCategoryModel().get(position).getName());
                } catch (Exception e) {
                    getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initUI() {
        // Replaces the handler for uncaught exceptions on every thread of the process, not only on
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), PagerActivity.class, "ItemsListActivity"));
        // The layout must be set before initControls looks up its views.
        setContentView(R.layout.activity_pager);

        initControls();

        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorAccent, MaterialMenuDrawable.Stroke.THIN);
        // Only "ar" and "en" change the arrow direction; any other language keeps the drawable's
        // default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), 0, Title);
        // The toolbar arrow finishes directly, without the slide transition that onBackPressed
        // adds.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        notification.setVisibility(View.GONE);
        basket.setVisibility(View.VISIBLE);
        basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening checkout from the icon needs a session token; without one, a sign-up
                // dialog is shown instead. The footer button below opens checkout without this
                // check.
                if (GlobalConstants.SessionToken == null) {
                    Dialogs.signUpDialog(new WeakReference<>(PagerActivity.this));
                } else {
                    Intent intent = new Intent(PagerActivity.this, CheckOutOrder.class);
                    startActivity(intent);
                }
            }
        });

        viewCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PagerActivity.this, CheckOutOrder.class);
                startActivity(intent);
            }
        });
    }

    private void initControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        notification = (ImageView) findViewById(R.id.notification);
        basket = (ImageView) findViewById(R.id.basket);

        viewPager = (RtlViewPager) findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.sliding_tabs);

        viewCartButton = (RelativeLayout) findViewById(R.id.viewCartButton);
        priceFooter = (TextView) findViewById(R.id.priceFooter);
        quantityFooter = (TextView) findViewById(R.id.quantityFooter);
    }

    private void getIntentData() {
        // getExtras must not return null, so this screen has to be started with extras. A missing
        // "position" gives tab 0, and missing strings give null.
        Intent oldIntent = getIntent();
        Title = oldIntent.getExtras().getString("Title");
        id = oldIntent.getExtras().getString("id");
        clickedPosition = oldIntent.getExtras().getInt("position");
        selectedBrandName = oldIntent.getExtras().getString("selectedBrandName");
        selectedBrandId = oldIntent.getExtras().getString("selectedBrandId");
    }

    private void setBasketNumber() {

        // Hidden first, so the footer shows only when the stored basket is read and has items.
        if (viewCartButton != null)
            viewCartButton.setVisibility(View.GONE);

        // Reads the "Basket" entry from the local database. The result comes back through
        // GetApp_db, and only results of type 0 are used.
        GlobalConstants.db.GetApp("Basket", 0, new DataBaseAble() {
            @Override
            public void GetApp_db(String id, String result, int type) {
                if (result != null) {
                    if (type == 0) {
                        try {
                            // A result that is not valid JSON or lacks BasketItems throws
                            // JSONException, which is caught with no action, leaving the footer
                            // hidden.
                            JSONArray basketArray = new JSONObject(result).getJSONArray("BasketItems");
                            if (basketArray != null) {
                                if (basketArray.length() > 0) {
                                    numberBadge = 0;
                                    if (badgeView != null) {
                                        badgeView.hide(false);
                                        badgeView.setVisibility(View.GONE);
                                        viewCartButton.setVisibility(View.GONE);
                                    }

                                    numberBadge = basketArray.length();
                                    if (numberBadge > 0) {

                                        // Built here while basket still names the cart ImageView;
                                        // the local Basket declared below hides that field for the
                                        // rest of this block.
                                        badgeView = new BadgeView(PagerActivity.this, basket);
                                        badgeView.setText("" + numberBadge);
                                        quantityFooter.setText("" + numberBadge);

                                        badgeView.show(true);
                                        badgeView.setVisibility(View.VISIBLE);

                                        Type basketType = new TypeToken<Basket>() {
                                        }.getType();
                                        Basket basket = GlobalConstants.gson.fromJson("" + result, basketType);

                                        double finalPrice = 0;
                                        if (basket.getBasketItems() != null && basket.getBasketItems().size() > 0) {
                                            // Sums each item's total price and rounds the result
                                            // to two places; for example, 3.5 and 2.25 give 5.75,
                                            // shown after the first item's price unit.
                                            for (int i = 0; i < basket.getBasketItems().size(); i++) {
                                                finalPrice = finalPrice + basket.getBasketItems().get(i).getItemTotalPrice();
                                            }
                                            finalPrice = UtilityHelper.round(finalPrice, 2);
                                            priceFooter.setText(basket.getBasketItems().get(0).getItemPriceUnit() + " " + finalPrice);
                                        }
                                        viewCartButton.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // An empty array resets the count and hides any badge left
                                    // from an earlier read.
                                    numberBadge = 0;
                                    if (badgeView != null) {
                                        badgeView.hide(false);
                                        badgeView.setVisibility(View.GONE);
                                        viewCartButton.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                } else {
                    // No stored basket: any badge shown from an earlier read is hidden, along with
                    // the footer.
                    if (badgeView != null) {
                        badgeView.hide(false);
                        badgeView.setVisibility(View.GONE);
                        viewCartButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void GetCache_db(String id, String result, int type) {

            }

            @Override
            public void SetApp_db(String id, int type) {

            }

            @Override
            public void SetCache_db(String id, int type) {

            }

        }, apiHelper.App, apiHelper.Cache);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the basket on every resume, so returning from checkout updates the badge and
        // footer.
        setBasketNumber();
    }

    /**
     * Fetches the next page of the brand's categories and appends it to items. It calls itself again
     * until the list size reaches getTotalNumberofResult or a page comes back empty, and only then
     * builds the pager. For example, with a total of 25 and pages of 10, pages 2 and 3 are fetched
     * before the adapter is set.
     */
    public void loadMore() {

        if (relatedLoading) {
            return;
        }

        relatedLoading = true;
        currentPage += 1;
        if (Dialogs.isConnectedDialog(PagerActivity.this, true)) {
            loading = Dialogs.initLoadingDialog(PagerActivity.this);
            loading.show();
            handler.postDelayed(runnable, 15 * 1000);
            RetrofitClient
                    .getInstance(PagerActivity.this)
                    .getAPIWorker()
                    .getBrandCategories(1, currentPage, GlobalConstants.UserLanguageValue)
                    .enqueue(new Callback<CategoriesItems>() {
                        @Override
                        public void onResponse(Call<CategoriesItems> call, Response<CategoriesItems> response) {
                            handler.removeCallbacks(runnable);
                            if (loading != null) {
                                loading.dismiss();
                            }
                            if (response.body() != null) {
                                newleyItems = response.body();
                                if (newleyItems.getCategoryModel() != null && newleyItems.getCategoryModel().size() >= 1) {
                                    // Cleared before the recursive call so that the call passes
                                    // the guard at the top.
                                    relatedLoading = false;
                                    // The list in items is non-null here, because loadMore is
                                    // reached only after page 1 returned a non-null list, and
                                    // later calls only add to it.
                                    items.getCategoryModel().addAll(newleyItems.getCategoryModel());

                                    if (items.getCategoryModel() != null && items.getCategoryModel().size() > 0) {

                                        if (items.getCategoryModel().size() < items.getTotalNumberofResult().intValue() ) {
                                            loadMore();
                                        } else {
                                            // All pages are in, so the adapter gets the full list
                                            // and the intended tab is selected.
                                            viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(), PagerActivity.this, items, selectedBrandName, selectedBrandId));
                                            tabLayout.setViewPager(viewPager);
                                            viewPager.setCurrentItem(clickedPosition);
                                        }
                                    }
                                } else {
                                    // An empty page leaves the flag set, which stops the
                                    // recursion, and the pager is built from the pages loaded.
                                    relatedLoading = true;
                                    viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(), PagerActivity.this, items, selectedBrandName, selectedBrandId));
                                    tabLayout.setViewPager(viewPager);
                                    viewPager.setCurrentItem(clickedPosition);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CategoriesItems> call, Throwable t) {
                            // On failure the screen closes with a message, as for the first page.
                            handler.removeCallbacks(runnable);
                            if (loading != null) {
                                loading.dismiss();
                            }
                            UtilityHelper.showToast(PagerActivity.this, "Something went wrong please try again later");
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the library's slide-left transition to leaving this screen, after the default
        // back handling.
        Bungee.slideLeft(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that ViewPump interceptors apply to the views this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
