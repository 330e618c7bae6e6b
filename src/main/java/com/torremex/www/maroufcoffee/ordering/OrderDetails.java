/*
 * Shows one past order by its id. onCreate fetches the order over Retrofit, reformats its dates,
 * and fills a ListView: OrderDetailsAdapter supplies the item rows, an inflated header shows
 * number, dates and status, and an inflated footer shows subtotal, discount, tax, redemption and
 * totals. From the header the user can rate an unrated order of status 6, sent as a JSON body to
 * rateOrder, or reorder an order of status 5 or 6. Reorder is a chain of steps: confirm, clear the
 * stored basket, wait for the SetApp_db callback tagged deleteFromDataBase, fetch the order's
 * items, warn about blocked ones, store the rest as the new basket, and on the callback tagged 17
 * open CheckOutOrder. The fields items and reorderModel hold the latest server answers, which
 * later clicks read.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.gson.Gson;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.database.ApiHelper;
import com.torremex.www.maroufcoffee.database.DataBaseAble;
import com.torremex.www.maroufcoffee.items.DataResponse;
import com.torremex.www.maroufcoffee.items.OrderDetailItems;
import com.torremex.www.maroufcoffee.items.ReorderModel;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.DateHelper;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for one order; it implements DataBaseAble so that the basket writes made through
 * GlobalConstants.db report back through SetApp_db, which drives the reorder chain.
 */
public class OrderDetails extends AppCompatActivity implements DataBaseAble {

    //widgets
    private Toolbar toolbar;
    /**
     * Toolbar icons; notification is hidden in initUI and basket is only looked up.
     */
    private ImageView notification, basket;
    /**
     * Toolbar navigation icon, kept in the arrow state; its direction follows the user language.
     */
    private MaterialMenuDrawable materialMenu;
    private ProgressBar progressBar;
    private ListView listview;
    /**
     * Header views, found in the inflated header in initUI and filled by setHeaderDetails.
     */
    private TextView OrderIdTxt, DateTxt,DeliveryDateTxt, orderStatusTxt;
    /**
     * Header action areas; setHeaderDetails hides the rate and reorder areas before showing them
     * for certain statuses.
     */
    private LinearLayout ViewOrderLayout, RateOrderLayout, ReOrderLayout;
    /**
     * image is the status picture in the header; bigImage is a full screen image, hidden together
     * with bigRelative on a tap.
     */
    private ImageView image, bigImage;
    private RelativeLayout bigRelative;
    /**
     * Weak handle on this activity, set first in onCreate so initUI can pass it to the crash
     * handler.
     */
    private WeakReference<Context> weakContext;
    /**
     * Footer total views, filled by setFooterDetails and the two price methods it calls.
     */
    private TextView subTotal, grandTotal, delivery, tax, taxTotal, orderTotal;
    private LinearLayout addNewAddress;
    /**
     * Footer sections this screen never uses; initUI hides them all.
     */
    private CardView SpinnerCardView, InstuctionsCardView, PaymentCardView ;
    private EditText instructionsEditText;
    private LinearLayout AlsoAddedLayout;
    private CardView promoCodeCardView;
    /**
     * Discount row views; promoLinear is shown only when the order carries a discount.
     */
    private TextView promoLabel, promoText, promoTotal;
    private LinearLayout promoLinear;
    /**
     * Views of the rating dialog; they are assigned only after showOrderDialog shows the dialog,
     * and setRateUsEntity reads them when Send is pressed.
     */
    private TextView rateUsDesc;
    private EditText FeedBackEdit;
    private RatingBar ratingBar;
    private LinearLayout RateUsContainer;

    //adapter
    private OrderDetailsAdapter adapter;

    //variables
    private OrderDetailItems items;
    /**
     * Handler on the main thread that runs the timeout below.
     */
    private Handler handler = new Handler ( );
    /**
     * Timeout that hides the progress bar if no answer came within the delay posted with it; each
     * successful answer removes it first.
     */
    private Runnable runnable = new Runnable ( ) {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Order id taken from the launching intent and sent as the getOrderDetails path value.
     */
    private String id = "";
    /**
     * Latest reorder answer, read again by isBlockedDialog and its OK button after getReorderData
     * returns.
     */
    private ReorderModel reorderModel;
    private ApiHelper apiHelper;
    /**
     * Redemption views in the footer; the checkbox is always hidden here, and the balance row is
     * shown only when the order redeemed a positive amount.
     */
    private AppCompatCheckBox redeemCheckBox;
    private TextView userBalanceTextView;
    private TextView balanceLabelTextView;
    private RelativeLayout userBalanceRelativeLayout;
    /**
     * Caller tag passed with the basket clearing write, so that SetApp_db can tell that write from
     * the tag 17 used by addToBasket.
     */
    private int deleteFromDataBase = 100;
    /**
     * Id of the order being reordered, saved on the reorder click and read back in SetApp_db after
     * the basket is cleared.
     */
    private int ReorderOrderId;

    /**
     * Setup order matters: weakContext before initUI for the crash handler, getIntentData before
     * the request that sends id, and initUI before the callbacks that touch views; apiHelper is
     * needed only later, for basket writes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weakContext = new WeakReference<>(OrderDetails.this);
        getIntentData();
        initUI();
        apiHelper = new ApiHelper(this);

        // The request is sent only when Dialogs.isConnectedDialog reports a connection; otherwise
        // nothing is loaded.
        if (Dialogs.isConnectedDialog(OrderDetails.this, true)) {
            progressBar.setVisibility(View.VISIBLE);
            // If no answer arrives within 7000 ms, the runnable hides the spinner.
            handler.postDelayed(runnable, 7000);


            RetrofitClient.getInstance(this).getAPIWorker().getOrderDetails(id,GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue)
                    .enqueue(new Callback<OrderDetailItems>() {
                        @Override
                        public void onResponse(Call<OrderDetailItems> call, Response<OrderDetailItems> response) {
                            // Cancel the timeout so it cannot hide a spinner shown later by
                            // getReorderData.
                            handler.removeCallbacks(runnable);
                            progressBar.setVisibility(View.GONE);
                            new Gson().toJson(response.body());
                            // An empty body, or an order with no items, leaves the list, header
                            // and footer unfilled.
                            if (response.body() != null) {
                                items = response.body();

                                if (items != null) {
                                    if (items.getOrderItems() != null && items.getOrderItems().size() > 0) {
                                        // The raw creation date is replaced by the formatted date
                                        // plus the time-zone adjusted time, joined by a space, so
                                        // the header can show it as is.
                                        items.setCreationDate(DateHelper.setCorrectDate(items.getCreationDate()) + " " + DateHelper.setCorrectTimeZone(items.getCreationDate()));
                                        // The delivery date gets the same treatment with the
                                        // delivery time; the header shows it only for scheduled
                                        // orders.
                                        items.setDeliveryDate(DateHelper.setCorrectDate(items.getDeliveryDate()) + " " + DateHelper.getDeliveryTime(items.getDeliveryDate()));

                                        // The adapter is filled first, then the footer totals and
                                        // header status, all from the same items.
                                        setAdapterList();
                                        setFooterDetails();
                                        setHeaderDetails();
                                    }

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<OrderDetailItems> call, Throwable t) {
                            // A failed call only shows a toast; the spinner keeps the 7000 ms
                            // timeout to hide it.
                            Toast.makeText(OrderDetails.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();

                        }
                    });
        }

        // Tapping the full screen overlay hides it together with its enlarged image.
        bigRelative.setOnClickListener(new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                bigRelative.setVisibility(View.GONE);
                bigImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Precondition: the activity must be started with a String extra "Id"; without extras the
     * lookup of getExtras fails.
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        id = extras.getString("Id");
    }

    /**
     * Must run before any view is used: it sets the layout, finds the views and adds the list
     * header and footer.
     */
    private void initUI() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Installs CustomExceptionHandler as the handler for uncaught exceptions on every thread
        // of the process, not only this screen.
        Thread.setDefaultUncaughtExceptionHandler ( new CustomExceptionHandler ( weakContext.get ( ), OrderDetails.class, "OrderDetails" ));
        // setContentView comes before initControls, as findViewById needs the inflated layout.
        setContentView(R.layout.activity_order_details);
        initControls();

        // The spinner shows from the start; the load callback or the 7000 ms timeout hides it.
        progressBar.setVisibility(View.VISIBLE);
        materialMenu = new MaterialMenuDrawable(OrderDetails.this, UiConstants.Colors.colorAccent, MaterialMenuDrawable.Stroke.THIN);
        // "ar" makes the icon right-to-left, "en" left-to-right; any other value, or null, keeps
        // the drawable's default.
        if (GlobalConstants.UserLanguage != null)
        {
            if (GlobalConstants.UserLanguage.equals("ar"))
            {
                materialMenu.setRTLEnabled (true);
            }
            else if (GlobalConstants.UserLanguage.equals("en"))
            {
                materialMenu.setRTLEnabled (false);
            }
        }
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        getSupportActionBar().setTitle(getResources().getString(R.string.OrderStatus_st));
        // An alpha of 255 makes the toolbar background fully opaque.
        toolbar.getBackground().setAlpha(255);
        toolbar.setNavigationOnClickListener(new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        notification.setVisibility(View.GONE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Header and footer are inflated without a parent and added to the ListView here, before
        // setAdapterList sets the adapter.
        View footer = inflater.inflate(R.layout.order_footer, null, false);

        listview.addFooterView(footer);

        View header = inflater.inflate(R.layout.order_history_items, null, false);

        listview.addHeaderView(header);

        // These header views are fields so that setHeaderDetails can fill them once the order
        // arrives.
        OrderIdTxt = header.findViewById(R.id.OrderIdTxt);
        DateTxt = header.findViewById(R.id.DateTxt);
        DeliveryDateTxt = header.findViewById(R.id.DeliveryDateTxt);
        orderStatusTxt = header.findViewById(R.id.orderStatusTxt);
        ViewOrderLayout = header.findViewById(R.id.ViewOrderLayout);
        RateOrderLayout = header.findViewById(R.id.RateOrderLayout);
        ReOrderLayout = header.findViewById(R.id.ReOrderLayout);
        image = header.findViewById(R.id.image);

        subTotal = footer.findViewById(R.id.subTotal);
        grandTotal = footer.findViewById(R.id.grandTotal);
        delivery = footer.findViewById(R.id.delivery);
        tax = footer.findViewById(R.id.tax);
        taxTotal = footer.findViewById(R.id.taxTotal);
        orderTotal = footer.findViewById(R.id.orderTotal);
        addNewAddress = footer.findViewById(R.id.addNewAddress);
        SpinnerCardView = footer.findViewById(R.id.SpinnerCardView);
        InstuctionsCardView = footer.findViewById(R.id.InstuctionsCardView);
        instructionsEditText = footer.findViewById(R.id.instructionsEditText);
        AlsoAddedLayout = footer.findViewById(R.id.AlsoAddedLayout);
        promoCodeCardView = footer.findViewById(R.id.promoCodeCardView);
        promoLabel = footer.findViewById(R.id.promoLabel);
        promoText = footer.findViewById(R.id.promoText);
        promoTotal = footer.findViewById(R.id.promoTotal);
        promoLinear = footer.findViewById(R.id.promoLinear);
        redeemCheckBox = footer.findViewById(R.id.redeemCheckBox);
        userBalanceTextView = footer.findViewById(R.id.userBalanceTextView);
        balanceLabelTextView = footer.findViewById(R.id.balanceLabelTextView);
        userBalanceRelativeLayout = footer.findViewById(R.id.userBalanceRelativeLayout);
        PaymentCardView = footer.findViewById(R.id.PaymentCardView);

        // Only the totals are used from the footer; its payment, promo code, address spinner,
        // instructions and extra items sections are hidden.
        PaymentCardView.setVisibility(View.GONE);
        promoCodeCardView.setVisibility(View.GONE);
        SpinnerCardView.setVisibility(View.GONE);
        InstuctionsCardView.setVisibility(View.GONE);
        AlsoAddedLayout.setVisibility(View.GONE);
    }

    /**
     * Finds the activity-level views; the spinner drawable is tinted black by multiplying its
     * colour.
     */
    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        notification = findViewById(R.id.notification);
        basket = findViewById(R.id.basket);
        listview = findViewById(R.id.listview);
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
        bigImage = findViewById(R.id.bigImage);
        bigRelative = findViewById(R.id.bigRelative);
    }

    /**
     * Fills the footer; calculateItemsPrice or calculateItemsPriceAfterDiscount runs first, then a
     * positive redemption overwrites grandTotal with the amount left after both deductions.
     */
    private void setFooterDetails() {

        double percent = items.getTax();
        // The tax rate arrives as a fraction and the cast cuts decimals: 0.15 shows as (15%) and
        // 0.155 also as (15%).
        int taxPercent = (int) (percent*100);

        tax.setText("("+taxPercent+"%)");
        delivery.setText(items.getCurrencyAbbreviation()+" "+items.getDeliveryFees());

        // Any non-zero discount, even a negative one, takes the discount path.
        if (items.getDiscountAmount() != 0) {
            calculateItemsPriceAfterDiscount();
        } else {
            calculateItemsPrice();
        }

        redeemCheckBox.setVisibility(View.GONE);
        // Redeemed balance: subtotal 10.00, discount 3 and redemption 2 give grandTotal 5.0; a
        // discount of 12 clamps the first part to 0, so the total becomes 0 - 2.
        if (items.getRedemptionAmount() > 0.0) {
            userBalanceRelativeLayout.setVisibility(View.VISIBLE);
            userBalanceTextView.setText(items.getCurrencyAbbreviation()+" "+items.getRedemptionAmount());

            balanceLabelTextView.setText(getResources().getString(R.string.RedeemedCheckOut_st));
            double total = Math.max(0, UtilityHelper.round(items.getSubTotalAmount(), 2) - items.getDiscountAmount()) - items.getRedemptionAmount();
            grandTotal.setText(items.getCurrencyAbbreviation()+" "+UtilityHelper.round(total, 2));
        } else {
            userBalanceRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the discount row and sets grandTotal to the subtotal less the discount, never below 0,
     * while taxTotal and orderTotal come straight from the server amounts.
     */
    private void calculateItemsPriceAfterDiscount() {
        promoLabel.setText("" + getResources().getString(R.string.Discount_st));
        promoText.setText(items.getCurrencyAbbreviation()+" "+items.getDiscountAmount());
        promoLinear.setVisibility(View.VISIBLE);

        double itemAmount = UtilityHelper.round(items.getSubTotalAmount(), 2);
        subTotal.setText(items.getCurrencyAbbreviation()+" "+itemAmount);

        // When the discount meets or exceeds the subtotal, the promo total shows 0.0 and
        // itemAmount becomes 0.
        if (itemAmount <= items.getDiscountAmount()) {
            // Example: subtotal 10.00 with discount 12 gives 0 and a promo total of 0.0; with
            // discount 3, the else branch gives 7.0.
            itemAmount = 0;
            // Unlike the other amounts, no space is put between the currency and 0.0 here.
            promoTotal.setText(items.getCurrencyAbbreviation()+"0.0");
        } else {
            itemAmount = itemAmount - items.getDiscountAmount();
            promoTotal.setText(items.getCurrencyAbbreviation()+" "+ UtilityHelper.round(itemAmount, 2));

        }

        // grandTotal repeats the amount after the discount; setFooterDetails may overwrite it when
        // a redemption exists.
        grandTotal.setText(items.getCurrencyAbbreviation()+" "+UtilityHelper.round(itemAmount, 2));
        taxTotal.setText(items.getCurrencyAbbreviation()+" "+UtilityHelper.round(items.getTaxAmount(), 2));
        double total = UtilityHelper.round(items.getTotalAmount(), 2);
        orderTotal.setText(items.getCurrencyAbbreviation()+" "+ total);
    }

    /**
     * Without a discount, subTotal and grandTotal both show the rounded subtotal; tax and order
     * totals come from the server amounts.
     */
    private void calculateItemsPrice() {
        double itemAmount = UtilityHelper.round(items.getSubTotalAmount(), 2);
        subTotal.setText(items.getCurrencyAbbreviation()+" "+itemAmount);
        grandTotal.setText(items.getCurrencyAbbreviation()+" "+itemAmount);
        taxTotal.setText(items.getCurrencyAbbreviation()+" "+UtilityHelper.round(items.getTaxAmount(), 2));
        double total = UtilityHelper.round(items.getTotalAmount(), 2);
        orderTotal.setText(items.getCurrencyAbbreviation()+" "+ total);
    }

    /**
     * Fills the header from items; status codes 1 to 6 each pick a picture and text, and any other
     * code leaves both as laid out.
     */
    private void setHeaderDetails(){

        // The order number shown is the id from the intent, not items.getId().
        OrderIdTxt.setText(getResources().getString(R.string.OrderNumber_st) + " " + id);
        DateTxt.setText(getResources().getString(R.string.CreationDate_st, items.getCreationDate()));
        if (items.getIsScheduled()) {
            DeliveryDateTxt.setText(getResources().getString(R.string.DeliveryDate_st, items.getDeliveryDate()));
            DeliveryDateTxt.setVisibility(View.VISIBLE);
        } else {
            DeliveryDateTxt.setVisibility(View.GONE);
        }
        // Both actions start hidden, so only the cases below can show them.
        RateOrderLayout.setVisibility(View.GONE);
        ReOrderLayout.setVisibility(View.GONE);
        switch (items.getStatus()){
            case 1:
                Picasso.get().load(R.drawable.pending_for_review).into(image);
                orderStatusTxt.setText(getResources().getString(R.string.PendingForReview_st));
                break;
            case 2:
                Picasso.get().load(R.drawable.approved).into(image);
                orderStatusTxt.setText(getResources().getString(R.string.Approved_st));
                break;
            case 3:
                Picasso.get().load(R.drawable.order_is_cooked).into(image);
                orderStatusTxt.setText(getResources().getString(R.string.OrderInKitchen_st));
                break;
            case 4:
                // Status 4 with delivery method 1 shows the ready-for-delivery text; any other
                // method shows ready for pickup.
                if (items.getDeliveryMethodId() == 1) {
                    Picasso.get().load(R.drawable.delivery_icon).into(image);
                    orderStatusTxt.setText(getResources().getString(R.string.OrderReadyForDelivery_st));
                } else {
                    Picasso.get().load(R.drawable.closed).into(image);
                    orderStatusTxt.setText(getResources().getString(R.string.ReadyForPickUp));
                }
                break;
            // Status 5 offers reorder only.
            case 5:
                ReOrderLayout.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.canceled).into(image);
                orderStatusTxt.setText(getResources().getString(R.string.OrderIsCanceled_st));
                break;
            // Status 6 offers reorder, and rating as well while the order is not yet rated.
            case 6:
                ReOrderLayout.setVisibility(View.VISIBLE);
                if (!items.getIsRated()) {
                    RateOrderLayout.setVisibility(View.VISIBLE);
                }
                Picasso.get().load(R.drawable.closed).into(image);
                orderStatusTxt.setText(getResources().getString(R.string.OrderIsClosed_st));
                break;
        }

        // These listeners are set again on every call, replacing earlier ones; they read items at
        // click time.
        RateOrderLayout.setOnClickListener(new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                showOrderDialog(items.getId() + "");
            }
        });

        ReOrderLayout.setOnClickListener(new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                // Saved in a field because the id is needed again only after the basket clearing
                // write calls back into SetApp_db.
                ReorderOrderId = items.getId();
                Reorder();
            }
        });
    }

    /**
     * Creates the adapter on first load and reuses it on later loads through restart, passing both
     * the item list and the whole order.
     */
    private void setAdapterList(){

        if (adapter == null) {
            adapter = new OrderDetailsAdapter(this, R.layout.order_details_items, items.getOrderItems(), items);
            listview.setAdapter(adapter);
        } else {
            adapter.restart(items.getOrderItems(), items);
        }
    }

    /**
     * Opens a rating dialog that cannot be dismissed by tapping outside; Send posts the rating and
     * feedback, and success marks items rated and hides the rate action.
     */
    public void showOrderDialog(String OrderId) {
        MaterialDialog dialog = new MaterialDialog.Builder(OrderDetails.this)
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
                        //send to server
                        RequestBody entity = setRateUsEntity(OrderId);
                        RetrofitClient.getInstance(getApplicationContext())
                                .getAPIWorker().rateOrder(entity, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue)
                                .enqueue(new Callback<DataResponse>() {
                                    @Override
                                    public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                                        // Only a succeeded answer marks the order rated locally and
                                        // hides the rate action.
                                        if (response.body() == null || !response.body().getIsSucceeded()) {
                                            Toast.makeText(OrderDetails.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        UtilityHelper.showToast(OrderDetails.this, getResources().getString(R.string.ThankyouforratingUs_st));
                                        items.setIsRated(true);
                                        RateOrderLayout.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onFailure(Call<DataResponse> call, Throwable t) {
                                        Toast.makeText(OrderDetails.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();

                                    }
                                });
                    }

                }).build();
        // The dialog exists after build, so its window background and animation can be set before
        // it is shown.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.rateUsColor)));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The device vibrates for 750 ms while the dialog opens.
        vibrator.vibrate(750);

        // The rating views are looked up only after show, and only when the dialog has a custom
        // view.
        View customView = dialog.getCustomView();
        if (customView != null) {
            FeedBackEdit = customView.findViewById(R.id.FeedBackEdit);
            ratingBar = customView.findViewById(R.id.ratingBar);
            UtilityHelper.tintWidget(FeedBackEdit, UiConstants.Colors.colorWhite);
            RateUsContainer = customView.findViewById(R.id.RateUsContainer);
            rateUsDesc = customView.findViewById(R.id.rateUsDesc);
            rateUsDesc.setText(getResources().getString(R.string.rateUsDesc_st));

            // Tapping the dialog's container clears focus from the feedback box and hides the
            // keyboard.
            RateUsContainer.setOnClickListener(new View.OnClickListener ( ) {
                @Override
                public void onClick(View v) {
                    FeedBackEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = OrderDetails.this.getCurrentFocus();
                    // When nothing holds focus, a new View is used to ask for the keyboard to be
                    // hidden.
                    if (view == null) {
                        view = new View(OrderDetails.this);
                    }
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });
        }

    }

    /**
     * Builds the rating body as JSON: OrderId, the stars as text (4 stars become "4.0"), and the
     * trimmed feedback; returns null when JSON building throws.
     */
    private RequestBody setRateUsEntity(String OrderId)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OrderId",OrderId);
            jsonObject.put("RateValue","" + ratingBar.getRating());
            jsonObject.put("CustomerFeedback", FeedBackEdit.getText().toString().trim());

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            return RequestBody.create(JSON, jsonObject.toString());
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Asks for confirmation; only OK starts the reorder chain by clearing the basket.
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
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        deleteOrderFromDataBase();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }

                }).show();
    }

    /**
     * Resets the "BasketNumber" preference to 0 and stores an empty BasketItems array under
     * "Basket"; the write reports back to SetApp_db with the tag deleteFromDataBase.
     */
    private void deleteOrderFromDataBase() {
        UtilityHelper.putIntPref("BasketNumber",0,OrderDetails.this);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            jsonObject.put("BasketItems",array);
            GlobalConstants.db.SetApp("Basket", jsonObject.toString(), deleteFromDataBase, this, apiHelper.App, apiHelper.Cache);

        } catch (JSONException e) {
        }
    }

    /**
     * Fetches the items of the order to reorder, with the same spinner and 7000 ms timeout as the
     * first load; a null body does nothing more.
     */
    private void getReorderData(int orderId) {

        if (Dialogs.isConnectedDialog(OrderDetails.this, true)) {
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 7000);

            RetrofitClient.getInstance(this).getAPIWorker().reOrder(orderId + "",GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue)
                    .enqueue(new Callback<ReorderModel>() {
                        @Override
                        public void onResponse(Call<ReorderModel> call, Response<ReorderModel> response) {
                            handler.removeCallbacks(runnable);
                            progressBar.setVisibility(View.GONE);

                            if (response.body() != null) {
                                reorderModel = response.body();

                                // Joins the names of all blocked items; the string stays empty
                                // when no blocked name was added.
                                String body = "";
                                for (int i = 0 ; i < reorderModel.getData().size() ; i++) {
                                    if (reorderModel.getData().get(i).getIsBlocked()) {
                                        body += reorderModel.getData().get(i).getName();
                                    }
                                }

                                // When nothing was joined, every item goes into the new basket;
                                // otherwise isBlockedDialog lets the user keep only the items that
                                // are not blocked.
                                if (body.matches("")) {
                                    JSONArray array = new JSONArray();

                                    for (int i = 0 ; i < reorderModel.getData().size() ; i++) {
                                        array.put(addItemsToBasket(reorderModel.getData().get(i)));
                                    }

                                    addToBasket(array);
                                } else {
                                    isBlockedDialog();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ReorderModel> call, Throwable t) {
                            handler.removeCallbacks(runnable);
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(OrderDetails.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Turns one reorder item into the basket line JSON that the stored basket holds; a
     * JSONException stops filling and returns the fields put so far.
     */
    private JSONObject addItemsToBasket(ReorderModel.Datum model) {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {

            object.put("ItemId", model.getId());
            object.put("ItemLabel", model.getLabel());
            object.put("ItemName", model.getName());
            object.put("ItemCategoryId", model.getCategoryId());
            object.put("ItemURL", model.getUrl());
            object.put("ItemPrice", model.getPrice());
            object.put("ItemPriceId", model.getPriceId());
            object.put("ItemPriceUnit", model.getCurrencyAbbreviation());
            // The brand id and brand name are fixed values, not taken from the model.
            object.put("ItemBrandId", 1);
            object.put("ItemBrandName", "Example Roastery");
            object.put("ItemPriceName", model.getPriceName());

            // Pricing type 2 stores a weight: exactly 1.0 is stored as 1 with the kilogram label,
            // other values as whole grams, so 0.25 becomes 250 with the gram label; all other
            // types store weight 0 and no unit.
            if (model.getPricingTypes() == 2) {
                if (model.getWeight() == 1.0) {
                    object.put("ItemWeight", 1);
                    object.put("ItemWeightName",getString(R.string.KG_st));
                } else {
                    object.put("ItemWeight", (int) (model.getWeight() * 1000));
                    object.put("ItemWeightName",getString(R.string.Gram_st));
                }
                object.put("WeightUnitId", model.getWeightUnitId());
            } else {
                object.put("ItemWeight", 0);
            }

            // A null instruction is stored as an empty string, so the key is always present.
            if (model.getInstructions() != null) {
                object.put("ItemInstructions", model.getInstructions());
            } else {
                object.put("ItemInstructions", "");
            }

            object.put("ItemQuantity", model.getQuantity());
            // Each reordered line gets its own unique id, as a line added from the product page does.
            object.put("ItemUniqueId", UtilityHelper.generateUniqueId());
            object.put ("HasOptions", model.getHasOptions ( ));

            // Options are copied only when the item has options and the list is non-empty;
            // otherwise itemOptions is an empty array.
            if (model.getHasOptions() && model.getReorderOptionItems() != null && model.getReorderOptionItems().size() > 0) {
                for (int c = 0; c < model.getReorderOptionItems().size(); c++) {
                    JSONObject optionJson = new JSONObject();
                    optionJson.put("optionId", model.getReorderOptionItems().get(c).getId());
                    optionJson.put("optionPrice", model.getReorderOptionItems().get(c).getItemTotalPrice());
                    optionJson.put("optionName", model.getReorderOptionItems().get(c).getName());
                    optionJson.put("optionParentId", model.getReorderOptionItems().get(c).getOptionId());
                    array.put(optionJson);
                }
            }

            object.put("itemOptions", array);

            // The line total is stored as text, not as a number.
            object.put("ItemTotalPrice", String.valueOf(model.getItemTotalPrice ( )));

        } catch (JSONException e) {
        }

        return object;
    }

    /**
     * Stores the array as the whole "Basket" value, replacing what was there, with tag 17 so
     * SetApp_db opens checkout after the write.
     */
    private void addToBasket(JSONArray array) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("BasketItems",array);
        } catch (JSONException e) {
        }

        GlobalConstants.db.SetApp("Basket", jsonObject.toString(), 17, this, apiHelper.App, apiHelper.Cache);

    }

    /**
     * Read callbacks are not used on this screen.
     */
    @Override
    public void GetApp_db(String key, String result, int callerPosition) {

    }

    @Override
    public void GetCache_db(String key, String result, int callerPosition) {

    }

    /**
     * Runs after each basket write and picks the next step by the tag: after clearing, fetch the
     * reorder items; after the filled basket with tag 17, open checkout.
     */
    @Override
    public void SetApp_db(String result, int callerPosition) {
        if (callerPosition == deleteFromDataBase) {

            // basket cleared, now load the items of the order being reordered
            getReorderData(ReorderOrderId);

        } else if (callerPosition == 17) {
            Intent intent = new Intent(OrderDetails.this, CheckOutOrder.class);
            startActivity(intent);
        }
    }

    @Override
    public void SetCache_db(String key, int callerPosition) {

    }

    /**
     * Wraps the base context with ViewPump so that views inflated by this activity pass through
     * its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext ( ViewPumpContextWrapper.wrap ( newBase ) );
    }

    /**
     * Lists each blocked item on its own line under a description; OK stores only the items that
     * are not blocked, and if none remain, nothing is written and checkout does not open.
     */
    private void isBlockedDialog() {

        String blockedNames = "";

        for (int i = 0 ; i < reorderModel.getData().size() ; i++) {
            if (reorderModel.getData().get(i).getIsBlocked()) {
                // Every blocked item's name is listed, one to a line.
                blockedNames += "\n -" + reorderModel.getData().get(i).getName();
            }
        }

        // With blocked items A and B, the content reads the description, a blank line, then "-A"
        // and "-B" each on its own line.
        String body = getString(R.string.BlockedItemsDesc_st) + "\n" + blockedNames;

        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.BlockedItems_st))
                .content(body)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .negativeText(R.string.cancel_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                        JSONArray array = new JSONArray();

                        for (int i = 0 ; i < reorderModel.getData().size() ; i++) {
                            if (!reorderModel.getData().get(i).getIsBlocked()) {
                                array.put(addItemsToBasket(reorderModel.getData().get(i)));
                            }
                        }

                        // An empty array is not written, so the basket cleared earlier stays
                        // empty.
                        if (array.length() > 0) {
                            addToBasket(array);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }

                }).show();
    }
}
