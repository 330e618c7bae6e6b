/*
 * Shows one category's product list by hosting a ProductsFragment built from the launching
 * intent's extras, and keeps a basket badge and a checkout footer in step with the basket stored
 * locally. onCreate reads the extras before building the UI, because the toolbar title and the
 * fragment arguments come from them, and only then inserts the fragment into the inflated
 * container. Each onResume rereads the stored basket through a database callback, so the badge
 * count and the footer total reflect changes made while other screens were on top. The basket icon
 * and the footer both open CheckOutOrder; only the icon first checks for a session token.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.gson.reflect.TypeToken;
import com.torremex.www.maroufcoffee.BaseBlackActivity;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.database.ApiHelper;
import com.torremex.www.maroufcoffee.database.DataBaseAble;
import com.torremex.www.maroufcoffee.items.Basket;
import com.torremex.www.maroufcoffee.products.ProductsFragment;
import com.torremex.www.maroufcoffee.utils.BadgeView;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * manage the screen of the category products items
 */

public class ItemsListActivity extends BaseBlackActivity {
    private RelativeLayout viewCartButton;
    private ApiHelper apiHelper;
    /**
     * Count of entries in the BasketItems array, not the sum of their quantities; reset to 0
     * before each recount of a non-empty basket.
     */
    private int numberBadge = 0;
    /**
     * Null until the first non-empty basket is read; each refresh hides the previous badge and
     * attaches a new one to the basket icon.
     */
    private BadgeView badgeView;
    private ImageView basket , notification;
    private  TextView priceFooter , quantityFooter ;
    /**
     * Copied from the intent extras in getIntentData; id must hold a decimal integer because
     * onCreate parses it for the fragment arguments.
     */
    private String id  ,Title , selectedBrandName , selectedBrandId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init API instance
        apiHelper = new ApiHelper(this);

        //get the local passed values between activities
        getIntentData();

        //get the Tokens from the memory
        UtilityHelper.getTokens(this);

        //set up
        initUI();

        //insert the product items fragment
        if (savedInstanceState == null) {
            // Runs only on a fresh start, since after recreation the fragment manager restores the
            // existing fragment and replacing it would discard that state. commitNow applies the
            // change synchronously, and R.id.container exists only because initUI has already set
            // the content view. Integer.parseInt throws NumberFormatException if id is null or not
            // numeric.
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    ProductsFragment.newInstance(Integer.parseInt(id), Title , false , selectedBrandName , selectedBrandId)).commitNow();
        }
    }

    /*
    * init the UI controllers and components
    */

    private void initUI()
    {
        // Installs a process-wide handler for uncaught exceptions, replacing whatever default
        // handler was set before.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), ItemsListActivity.class ,"ItemsListActivity"));
        setContentView(R.layout.activity_items_list);

        // Must follow setContentView because findViewById only searches the inflated layout, and
        // must precede the listener setup below, which uses these views.
        initControls();
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        // Uses the Title read from the intent, which is why onCreate calls getIntentData before
        // initUI.
        initToolBar(getResources() ,0 , Title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing from the toolbar does not apply the slide-left transition that
                // onBackPressed adds.
                finish();
            }
        });

        notification.setVisibility(View.GONE);

        basket.setVisibility(View.VISIBLE);
        basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null session token means no signed-in user, so a sign-up dialog is shown
                // instead of the checkout screen.
                if (GlobalConstants.SessionToken == null){
                    Dialogs.signUpDialog(new WeakReference<>(ItemsListActivity.this));
                } else {
                    Intent intent = new Intent(ItemsListActivity.this , CheckOutOrder.class);
                    startActivity(intent);
                }
            }
        });

        // The footer opens checkout without the session-token check; it is visible only after
        // setBasketNumber has found a non-empty basket.
        viewCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ItemsListActivity.this, CheckOutOrder.class);
                startActivity(intent);
            }
        });
    }

    /*
    * Find UI controllers
    */

    private void initControls()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        notification  = (ImageView) findViewById(R.id.notification);
        basket= (ImageView) findViewById(R.id.basket);
        viewCartButton = (RelativeLayout) findViewById(R.id.viewCartButton);
        priceFooter = (TextView) findViewById(R.id.priceFooter);
        quantityFooter = (TextView) findViewById(R.id.quantityFooter);
    }

    /*
    * get the passed values between activity
    */

    private void getIntentData()
    {
        // get data from the previous activity
        Intent in = getIntent();
        // getExtras() must be non-null, so the activity expects an intent that carries extras;
        // absent keys yield null strings.
        Title = in.getExtras().getString("Title");
        id = in.getExtras().getString("id");
        selectedBrandName = in.getExtras().getString("selectedBrandName");
        selectedBrandId = in.getExtras().getString("selectedBrandId");
    }

    @Override
    protected void onResume() {
        // Refreshing here rather than in onCreate picks up basket changes made while another
        // activity was in front.
        super.onResume();

        // get the basket info and set the UI's components to reflects its values
        setBasketNumber();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump's inflation interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /*
    * read the basket info from the local memory and show its item count and total price
    */
    private void setBasketNumber()
    {
        // hide the "go to basket" buttons
        if (viewCartButton != null)
            viewCartButton.setVisibility(View.GONE);

        // get the basket from the local memory
        GlobalConstants.db.GetApp("Basket" ,0, new DataBaseAble() {
            // Receives the stored basket JSON; values is null when no basket is stored and
            // response_type 0 marks a successful read. The other three callbacks are empty because
            // only an App read is requested.
            @Override
            public void GetApp_db(String operation_type, String values , int response_type) {

                // if the there is a memorized basket
                if(values!=null) {

                    // if the memory call is successful
                    if(response_type == 0 ) {
                        // A JSONException, for example when BasketItems is absent, is swallowed,
                        // so the footer stays hidden and any earlier badge keeps its last state.
                        try {
                            // get json elements
                            JSONArray elements = new JSONObject(values).getJSONArray("BasketItems");

                            // if there is basket items
                            if (elements != null) {
                                // if the basket isn't empty
                                if (elements.length() > 0) {
                                    // The previous badge is hidden here because a fresh BadgeView
                                    // is attached below instead of reusing it.
                                    numberBadge = 0;

                                    //fix UI components
                                    if (badgeView != null) {
                                        badgeView.hide(false);
                                        badgeView.setVisibility(View.GONE);
                                        viewCartButton.setVisibility(View.GONE);
                                    }
                                    //set the number of the items in the badge
                                    numberBadge = elements.length();
                                    if (numberBadge > 0) {
                                        // Example: a basket whose BasketItems has three entries
                                        // shows "3" on the badge and in quantityFooter, whatever
                                        // each entry's quantity is.
                                        badgeView = new BadgeView(ItemsListActivity.this, basket);
                                        badgeView.setText("" + numberBadge);
                                        quantityFooter.setText(""+numberBadge);
                                        badgeView.show(true);
                                        badgeView.setVisibility(View.VISIBLE);

                                        // create basket object to use its fields
                                        Type basketType = new TypeToken<Basket>() {
                                        }.getType();
                                        // The same JSON is parsed a second time with Gson into a
                                        // Basket so the typed price accessors can be used.
                                        Basket basket = GlobalConstants.gson.fromJson("" + values, basketType);

                                        double total = 0;
                                        if (basket.getBasketItems() != null) {
                                            if (basket.getBasketItems().size() > 0) {
                                                for (int j = 0; j < basket.getBasketItems().size(); j++) {
                                                    // Example: entries with total prices 2.5 and 1.25
                                                    // sum to 3.75, which is then rounded to two decimals
                                                    // for display.
                                                    total += basket.getBasketItems().get(j).getItemTotalPrice();
                                                }
                                                double round = UtilityHelper.round(total, 2);
                                                // Only the first entry's unit-price label is shown,
                                                // as a prefix to the rounded total of all entries.
                                                priceFooter.setText("" + basket.getBasketItems().get(0).getItemPriceUnit() + " " + round);
                                            }
                                        }
                                        // show the "go to basket" buttons
                                        viewCartButton.setVisibility(View.VISIBLE);

                                    }
                                } else {

                                    // customize the UI components to avoid some issues when displaying the Widgets
                                    numberBadge = 0;
                                    // An empty BasketItems array clears the count and hides the
                                    // badge; viewCartButton was already hidden at the top of
                                    // setBasketNumber, so the footer is gone either way.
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

                }
                else // if there is no memorized basket
                {
                    // customize the UI components to avoid some issues when displaying the Widgets

                    if (badgeView != null) {
                        // With no stored basket the badge and footer are hidden as in the empty
                        // case, but numberBadge keeps its previous value.
                        badgeView.hide(false);
                        badgeView.setVisibility(View.GONE);
                        viewCartButton.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void SetApp_db(String operation_type, int response_type) {



            }

            @Override
            public void GetCache_db(String operation_type, String values, int response_type) {



            }

            @Override
            public void SetCache_db(String operation_type, int response_type) {


            }
        } , apiHelper.App , apiHelper.Cache);
    }

    /*
    * user normal back
    */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide-left transition applies to the finishing
        // activity.
        Bungee.slideLeft(this);
    }
}
