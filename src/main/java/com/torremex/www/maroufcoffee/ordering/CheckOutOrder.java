/*
 * Shows the locally stored basket as a list with a footer form and turns it into a server order,
 * routing any online payment through one of two card SDK flows. onCreate loads order setup data
 * from the REST API, and only after it arrives does the local database load the basket, so total
 * calculations can rely on the setup values. Basket edits write the changed JSON back to the
 * database, and its SetApp_db callback triggers a reload that redraws the list and totals. On
 * checkout the form is validated and serialized into an add-order request. The reply then leads to
 * a success dialog, to the saved-cards dialog and the Payfort SDK, or to the Connect checkout
 * screen. Each payment outcome is reported back to the server, and confirmed payments clear the
 * stored basket. A shared loading dialog plus a 10-second watchdog runnable surrounds every
 * network step that shows one.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torremex.www.maroufcoffee.BaseBlackActivity;
import com.torremex.www.maroufcoffee.CompleteProfile;
import com.torremex.www.maroufcoffee.ImageActivity;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.branches.BranchesListItems;
import com.torremex.www.maroufcoffee.database.ApiHelper;
import com.torremex.www.maroufcoffee.database.DataBaseAble;
import com.torremex.www.maroufcoffee.database.DataBaseAdapter;
import com.torremex.www.maroufcoffee.items.AddressItems;
import com.torremex.www.maroufcoffee.items.Basket;
import com.torremex.www.maroufcoffee.items.DataResponse;
import com.torremex.www.maroufcoffee.items.PromoCodeModel;
import com.torremex.www.maroufcoffee.payfortModels.AddOrderPayfortModel;
import com.torremex.www.maroufcoffee.payfortModels.CardsDialog;
import com.torremex.www.maroufcoffee.payfortModels.OnOrderDialogClickListener;
import com.torremex.www.maroufcoffee.restful.ErrorUtils;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.BasketHelper;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.oppwa.mobile.connect.checkout.meta.CheckoutStorePaymentDetailsMode;
import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.BrandsValidation;
import com.oppwa.mobile.connect.payment.CheckoutInfo;
import com.oppwa.mobile.connect.payment.ImagesRequest;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;
import com.oppwa.mobile.connect.service.ConnectService;
import com.oppwa.mobile.connect.service.IProviderBinder;
import com.payfort.fort.android.sdk.base.FortSdk;
import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.payfort.sdk.android.dependancies.base.FortInterfaces;
import com.payfort.sdk.android.dependancies.models.FortRequest;

import fr.ganfra.materialspinner.MaterialSpinner;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the database callback, the list adapter's row callbacks, the saved-cards dialog
 * callback and the Connect SDK transaction listener, so each of these components calls back into
 * this activity.
 */
public class CheckOutOrder extends BaseBlackActivity implements DataBaseAble, OrderAdapter.OnCustomListClicked, OnOrderDialogClickListener, ITransactionListener {
    /*
    ************** UI ***********
    */

    private ListView listviewCheckOut;
    /**
     * Created on the first basket load and then refilled through restart(), so the list keeps one
     * adapter across reloads.
     */
    private OrderAdapter adapter;
    /**
     * Shown instead of the list whenever the stored basket is missing or has no items.
     */
    private TextView emptyText;
    private ProgressBar progressBar;
    /**
     * Toolbar icons that initUI hides on this screen.
     */
    private ImageView notification , basket;
    /**
     * Both buttons get their click listeners in setEvents, which only runs when onCreate finds a
     * connection.
     */
    private Button checkOutMainButton , cancelMainButton;
    /**
     * Holds the checkout and cancel buttons; hidden together with the list when the basket is
     * empty.
     */
    private LinearLayout bottomLayout;

    /*
    ************* FOOTER *************
     */

    private AppCompatCheckBox redeemCheckBox;
    /**
     * Balance row inside the footer, shown only when the setup data reports a positive user
     * balance.
     */
    private RelativeLayout userBalanceRelativeLayout;
    private TextView userBalanceTextView;
    /**
     * Footer labels rewritten by calculateEverything each time a price input changes.
     */
    private TextView subTotal , grandTotal ,delivery , tax , taxTotal , orderTotal;
    /**
     * addressLayout and branchesLayout take turns being visible according to the delivery-method
     * radio group.
     */
    private LinearLayout addNewAddress , addressLayout , branchesLayout;

    /**
     * Lists the user's saved addresses by name; its index matches addressItems.getAddresses().
     */
    private MaterialSpinner addressSpinner;
    /**
     * Shows the city and street of the selected address, or is blank when none is selected.
     */
    private TextView addressTxt;
    /**
     * Filled through an input dialog rather than typed into directly; its text goes into the
     * order's SpecialInstructions.
     */
    private EditText instructionsEditText;
    /**
     * Toggles between validating a code and, after an accepted code, removing it; its listener is
     * swapped accordingly.
     */
    private Button promoButton;
    private CardView promoCodeCardView;
    private ImageView promoImage;
    /**
     * promoLabel, promoText and promoTotal live inside promoLinear, which is only visible while an
     * accepted code applies.
     */
    private TextView promoLabel, promoText, promoTotal;
    /**
     * Holds the code sent for validation; a non-empty value without a validated result blocks
     * checkout until it is submitted.
     */
    private EditText promoEditText;
    private LinearLayout promoLinear;
    /**
     * Error line and text under the promo field, shown for rejected codes and hidden when a new
     * check starts.
     */
    private View ErrorPromoView;
    private TextView ErrorPromoText;

    /**
     * deliveryMethodRadioGroup chooses delivery or pickup; PaymentRadioGroup sets PaymentType and
     * ISPAYMENTONLINE.
     */
    private RadioGroup deliveryMethodRadioGroup , PaymentRadioGroup;
    private AppCompatRadioButton deliveryRadioButton , pickUpRadioButton;

    /**
     * Branch picker for pickup orders; entry 0 is a placeholder, so entries are offset by one from
     * branchesItems.
     */
    private MaterialSpinner branchesSpinner;

    /**
     * Each payment radio button and its row layout start hidden and are shown by getSetupData only
     * for payment types the server offers.
     */
    private AppCompatRadioButton CashRadioButton ;
    private AppCompatRadioButton OnlineRadioButton;
    private AppCompatRadioButton CardRadioButton;
    private LinearLayout CashLayout ;
    private LinearLayout CreditCardLayout;
    private LinearLayout CardOnDeliveryLayout;
    /**
     * Shaken by noPaymentDialog to point the user at the payment choices.
     */
    private CardView PaymentCardView;

    /**
     * Displays the chosen scheduled time in a localized 12-hour form; the raw value is kept in
     * StartDate.
     */
    private TextView dateTimeTextView;

    private CardView TimeCardView;
    private RadioGroup TimeRadioGroup;
    private AppCompatRadioButton NowRadioButton;
    private AppCompatRadioButton LaterRadioButton;
    /**
     * Opens the date-time picker when tapped; visible only while "later" is selected.
     */
    private LinearLayout SelectDateTimeLayout;

    /*
    ************** Logic ****************
     */
    private PromoCodeModel promoItems;
    /**
     * Basket parsed by Gson from the stored "Basket" JSON; stays null until the first GetApp_db
     * call delivers data.
     */
    private Basket items;
    /**
     * Saved addresses from the API; null until getUserAddress succeeds, and onResume retries while
     * it stays null.
     */
    private AddressItems addressItems;
    /**
     * Gson type token for Basket, rebuilt on each basket load.
     */
    private Type listType;
    /**
     * Single loading dialog shared by every network step; each step reassigns it, and the watchdog
     * runnable checks it.
     */
    private MaterialDialog loading;
    /**
     * Created while the activity is constructed, so its callbacks run on the main thread where
     * views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Watchdog posted 10 seconds ahead of each network request that shows the loading dialog;
     * every response or failure callback removes it, so it only runs when a reply is late.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // With a loading dialog in place the user gets a toast and stays on the screen; the
            // activity closes only if no loading dialog was ever created.
            if( loading != null ) {
                loading.dismiss();
                UtilityHelper.showToast(CheckOutOrder.this,getResources().getString(R.string.SomeWrong_st));
            } else {

                finish();

            }
        }
    };
    /**
     * Chooses between the two online flows: true sends ShopperUrl and opens the Connect checkout,
     * false sends a device id and uses Payfort with saved cards.
     */
    private boolean isHyperPay = true ;
    /**
     * Supplies the App and Cache arguments that every database read and write on this screen
     * passes along.
     */
    private ApiHelper apiHelper;
    /**
     * Server setup (payment types, delivery fee, tax rate, balance, order limit);
     * calculateEverything, the checkout click and the time picker all read it, so the basket is
     * loaded only after it arrives.
     */
    private OrderSetupItems orderSetupItems;
    /**
     * Local database access used for basket reads, deletions and clears; quantity changes use
     * GlobalConstants.db instead.
     */
    private DataBaseAdapter db;

    /**
     * Delivery fee in use: the setup default until an address is chosen, then that address's own
     * fee; added to the order total whether or not an address is selected.
     */
    private double deliveryResponse ;
    /**
     * Request code for the add-address screen; a RESULT_OK answer reloads addresses and selects
     * the first one.
     */
    private int AddNewAddressFlag = 17 ;
    /**
     * Passed as the which code when clearing the basket, so SetApp_db can tell the clear apart
     * from edits that need a reload.
     */
    private int deleteFromDataBase = 100;
    /**
     * Raw date-time string returned by DateTimeActivity; an empty value means no time was chosen,
     * which validation rejects for "later" orders.
     */
    private String StartDate = "" ;
    /**
     * Mirrors the time radio group; when false the order includes DeliveryDate.
     */
    private boolean isNow = true;
    private ArrayAdapter<String> addressAdapter;
    /**
     * Backing list for the address spinner, cleared and refilled in the same order as
     * addressItems.getAddresses().
     */
    private ArrayList<String> addressNames = new ArrayList<>();
    /**
     * Selected address id, with -1 meaning none; validation rejects -1 for delivery orders and the
     * footer then shows the select-area prompt.
     */
    private int addressId = -1 ;
    /**
     * Copied from the setup data when positive and subtracted from the total while the redeem box
     * is checked.
     */
    private double userBalance = 0 ;
    /**
     * Rounded item subtotal from the last calculation, compared against a promo's minimum order
     * amount at checkout.
     */
    private double subTotalPrice = 0 ;

    /**
     * Final amount including discount, balance, tax and delivery; Payfort receives it in
     * thousandths and the checkout analytics event reports it.
     */
    private double total = 0.0 ;
    /**
     * Made anew for each Payfort attempt and handed the SDK's activity result from
     * onActivityResult.
     */
    private FortCallBackManager fortCallback = null;

    /**
     * Request code given to the Payfort SDK so its result can be routed back to fortCallback.
     */
    private int fortRequestResultCode = 12 ;
    /**
     * Filled from the Payfort SDK just before the order body is built, because setCheckOutEntity
     * sends it as PaymentDeviceId.
     */
    private String deviceId ="" ;
    /**
     * True only while the online card option is selected; together with isHyperPay it picks the
     * post-order route.
     */
    private boolean ISPAYMENTONLINE = false ;
    /**
     * -1 until a payment option is chosen; 1, 2 and 4 follow the cash, online and card-on-delivery
     * buttons and are sent as PaymentsType.
     */
    private int PaymentType = -1 ;
    /**
     * Set once the Connect service binds; initHyperPay uses it to register this activity as
     * transaction listener.
     */
    private IProviderBinder binder;
    /**
     * Binds the Connect provider service started in onStart and initializes it in LIVE mode as
     * soon as it connects; an initialization exception is dropped.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (IProviderBinder) service;
            try {

                binder.initializeProvider(Connect.ProviderMode.LIVE);
            } catch (PaymentException ee) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            binder = null;
        }
    };

    /**
     * Payment token from the add-order reply that opens the Connect checkout, later overwritten by
     * the id in the return redirect; it is the token every status report for that flow carries.
     */
    private String CheckOutId = "" ;

    /**
     * Request code of the Connect checkout screen, handled in onActivityResult.
     */
    private int hyperRequestResultCode = 13 ;
    /**
     * Text sent as MobileSDKResponse when no transaction came back; replaced by the serialized
     * transaction once one does.
     */
    private String paymentTransactionPayment = "Null transaction response from SDK";
    /**
     * Next page to request from the branches API; reset to 1 before each fresh fetch so the first
     * page replaces earlier results.
     */
    int branchesPages = 1 ;
    /**
     * Spinner texts with a placeholder at index 0, followed by branch names in branchesItems
     * order.
     */
    private ArrayList<String> branchesNames = new ArrayList<>() ;
    private ArrayAdapter<String> branchesAdapter;
    /**
     * All branch pages gathered so far; page 1 replaces it and later pages are appended.
     */
    private BranchesListItems branchesItems;
    /**
     * Id of the chosen branch as text, empty when none is chosen; sent as BranchId for pickup
     * orders.
     */
    private String branchId = "";
    private Context context ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and all views are set up before any network call, because every callback
        // writes to these views.
        super.onCreate(savedInstanceState);

        context = this ;
        initUI();

        // Created after initUI, so apiHelper already exists when its App and Cache values are
        // passed to the database.
        db = new DataBaseAdapter();

        // Without a connection neither setup data nor click handlers are wired, so the progress
        // bar stays and the checkout and cancel buttons do nothing.
        if( Dialogs.isConnectedDialog(CheckOutOrder.this, true) ) {

            // Loads setup data first; its success callback then requests the basket from the
            // database.
            getSetupData();

            setEvents();

        }

    }

    /**
     * Wires the checkout, cancel and add-address buttons; the footer controls are wired in initUI.
     */
    private void setEvents() {
        checkOutMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any non-empty code that was never validated stops checkout; once any validation
                // reply has set promoItems this check passes even if that code was rejected.
                if( promoEditText.getText().toString().length() > 0 && promoItems == null ) {
                    promoNotSubmittedDialog();
                } else if( promoItems != null && promoItems.getPromotionCodeStatus() == 4 && promoItems.getMinimumOrderAmount() != 0.0 && promoItems.getMinimumOrderAmount() > subTotalPrice ) {
                    minimumOrderAmountDialog();
                } else {

                    // Raw item sum before discount, balance, tax or delivery, used only to test
                    // the server's order limit.
                    double totalPrices = 0.0;
                    for (int i = 0; i < items.getBasketItems().size(); i++) {

                        totalPrices = totalPrices + items.getBasketItems().get(i).getItemTotalPrice();

                    }

                    // With a limit of 5 and items summing to 3.2 the limit dialog appears; it uses
                    // the first item's price unit as the currency label.
                    if( totalPrices < orderSetupItems.getOrderTotalPriceLimitation()) {

                        Dialogs.limitedAmount(CheckOutOrder.this,orderSetupItems.getOrderTotalPriceLimitation(),items.getBasketItems().get(0).getItemPriceUnit());

                    } else {

                        // Only past the promo and order-limit checks does the full validation and
                        // submission run.
                        countinueToCheckOut();

                    }

                }

            }
        });

        cancelMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling asks for confirmation first; only the positive button clears the
                // stored basket and closes the screen.
                new MaterialDialog.Builder(CheckOutOrder.this)
                        .title(getResources().getString(R.string.CancelOrder_st))
                        .content(getResources().getString(R.string.CancelOrderDesc_st))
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
                                // The basket is cleared before finish so the next visit starts
                                // empty.
                                deleteOrderFromDataBase();
                                finish();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                dialog.dismiss();
                            }
                        })
                        .show();

            }
        });

        addNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the add-address screen for a result; request code 17 makes
                // onActivityResult reload the address list.
                Intent addNewAddress = new Intent(CheckOutOrder.this ,AddNewAddress.class);
                startActivityForResult(addNewAddress,AddNewAddressFlag);

            }
        });

    }

    /*
    DELETE order from database when cancel button is clicked or after checkout is finished successfully
     */
    private void deleteOrderFromDataBase() {

        // Resets the stored basket badge count to zero alongside the emptied basket.
        UtilityHelper.putIntPref("BasketNumber", 0 ,getApplicationContext());

        try {
            // Writes {"BasketItems":[]} in place of the stored basket rather than deleting the
            // key, so later reads still parse as an empty basket.
            JSONObject mainObject = new JSONObject();
            JSONArray mainArray = new JSONArray();
            mainObject.put("BasketItems", mainArray);

            // Uses which code 100 so SetApp_db skips the reload that other writes trigger; a
            // JSONException leaves the basket as it was.
            db.SetApp("Basket" , mainObject.toString(),deleteFromDataBase,this,apiHelper.App,apiHelper.Cache);
        } catch (JSONException e) {
        }

    }

    /*
    set checkout entity for request
    * count operations on items
    * add order items and options
     */
    private RequestBody setCheckOutEntity() {

        // Builds the add-order JSON from the parsed basket and the footer form; returns null if
        // any put throws JSONException.
        try {
            JSONObject mainObject = new JSONObject();

            JSONArray array = new JSONArray();

            JSONArray options = new JSONArray();
            for (int i = 0; i < items.getBasketItems().size(); i++) {

                JSONObject obj = new JSONObject();
                // One OrderItems entry per basket item, with BrandId fixed at 1.
                obj.put("CategoryId", items.getBasketItems().get(i).getItemCategoryId());
                obj.put("BrandId", 1);
                obj.put("ItemID", items.getBasketItems().get(i).getItemId());
                obj.put("Quantity", items.getBasketItems().get(i).getItemQuantity());
                obj.put("PriceId", items.getBasketItems().get(i).getItemPriceId());
                // Concatenating with an empty string always yields text; a null instruction would
                // be sent as the text null.
                obj.put("SpecialInstructions", "" + items.getBasketItems().get(i).getItemInstructions());

                // Weight is sent only for weighed items: a weight of 1 is passed unchanged, any
                // other value is divided by 1000, so 250 becomes 0.25.
                if ( items.getBasketItems().get(i).getItemWeight() != 0 ) {

                    double weight = items.getBasketItems().get(i).getItemWeight() ;

                    if( weight == 1 ) {

                        obj.put("Weight", weight );

                    } else {

                        obj.put("Weight", weight / 1000);

                    }

                    // The weight unit accompanies the weight and is omitted when the weight is
                    // zero.
                    obj.put("WeightUnitId", items.getBasketItems().get(i).getWeightUnitId());
                }

                // One OrderItemOptions entry per stored option; an item with no options yields an
                // empty array.
                JSONArray orderItemOption = new JSONArray();
                for (int j = 0; j < items.getBasketItems().get(i).getItemOptions().size(); j++) {

                    JSONObject optionObj = new JSONObject();
                    // Items flagged with options send their real ids, with each option's quantity
                    // equal to the item quantity; otherwise each stored option is sent with empty
                    // strings.
                    if (items.getBasketItems().get(i).getHasOptions()) {

                        optionObj.put("OptionId", items.getBasketItems().get(i).getItemOptions().get(j).getOptionParentId());
                        optionObj.put("ProductOptionItemId", items.getBasketItems().get(i).getItemOptions().get(j).getOptionId());
                        optionObj.put("Quantity", items.getBasketItems().get(i).getItemQuantity());
                        orderItemOption.put(optionObj);

                    } else {

                        optionObj.put("OptionId", "");
                        optionObj.put("ProductOptionItemId", "");
                        optionObj.put("Quantity", "");
                        orderItemOption.put(optionObj);
                    }

                }

                obj.put("OrderItemOptions", orderItemOption);

                array.put(obj);

            }

            mainObject.put("OrderItems", array);
            // Set for every order; for delivery it is replaced further down by its text form,
            // while pickup keeps the numeric value.
            mainObject.put("ShippingAddressId", addressId);
            mainObject.put("SpecialInstructions", "" + instructionsEditText.getText().toString());

            // Asks the server to take the user's balance when the redeem box is ticked, matching
            // the balance subtraction in calculateEverything.
            if (redeemCheckBox.isChecked()) {

                mainObject.put("DeductFromBalance", true);

            } else {

                mainObject.put("DeductFromBalance", false);

            }

            // Promo fields are only sent for a succeeded reply with status 4, the same condition
            // calculateEverything uses to show the discount.
            if (promoItems != null && promoItems.getIsSucceeded() && promoItems.getPromotionCodeStatus() == 4) {
                mainObject.put("PromotionType", "" + promoItems.getPromotionType());
                mainObject.put("PromotionCode", "" + promoEditText.getText().toString().trim());

                if (promoItems.getPromotionType() == 0) {

                    // Percentage codes send value/100 rounded to two places, so 15 becomes "0.15";
                    // fixed codes send the value itself, such as "2.5".
                    double percentage = promoItems.getValue() / 100;
                    double discount = UtilityHelper.round(percentage, 2);

                    mainObject.put("DiscountAmount", "" + discount);

                } else if (promoItems.getPromotionType() == 1) {

                    mainObject.put("DiscountAmount", "" + promoItems.getValue());

                }

            }

            // Only "later" orders carry DeliveryDate; the appended ":00" adds seconds, so a value
            // ending in 14:30 ends in 14:30:00.
            if (!isNow) {

                mainObject.put("DeliveryDate", StartDate + ":00");

            }

            mainObject.put("PaymentsType", PaymentType);

            // Payfort orders carry the device id and Connect orders carry the shopper result URL;
            // offline payments carry neither.
            if (ISPAYMENTONLINE && !isHyperPay) {

                mainObject.put("PaymentDeviceId", deviceId);

            } else if (ISPAYMENTONLINE && isHyperPay) {
                mainObject.put("ShopperUrl", GlobalConstants.ShopperUrl);
            }

            // Method "1" means delivery to addressId; otherwise method "2" sends the chosen
            // branch.
            if (deliveryRadioButton.isChecked()) {

                mainObject.put("OrderDeliveryMethod", "1");
                mainObject.put("ShippingAddressId", "" + addressId);

            } else {

                mainObject.put("OrderDeliveryMethod", "2");
                mainObject.put("BranchId", "" + branchId);

            }

            mainObject.put("BrandId", 1);

            // Sent as a UTF-8 JSON request body to the add-order endpoint.
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mainObject.toString());
        } catch (JSONException e) {
        }

        return null;

    }

    /*
    * do some validation before submitting order by user
    * number of items in cart
    * current selected address
    * current selected branch
    * current selected payment type
    */

    private boolean ValidateCheckOut() {

        // Checks run in a fixed order and stop at the first failure, each showing its own dialog;
        // connectivity comes first.
        if (!Dialogs.isConnectedDialog(CheckOutOrder.this, false)) {
            return false;
        }

        // A missing or empty basket list is rejected before any address or branch check.
        if (items.getBasketItems() == null) {

            noItemsDialog();
            return false;

        } else {

            if (items.getBasketItems().size() < 1) {

                noItemsDialog();
                return false;

            }

        }

        // Delivery needs a loaded, non-empty address list and a selected address; each missing
        // piece has its own dialog.
        if ( deliveryRadioButton.isChecked() ) {

            if (addressItems == null || addressItems.getAddresses() == null) {

                noAddressDialog();
                return false;

            } else {

                if (addressItems.getAddresses().size() < 1) {

                    noAddressDialog();
                    return false;

                } else {

                    // An id of -1 means the spinner sits on no address even though addresses
                    // exist.
                    if (addressId == -1) {

                        AddressIdIsEmpty();
                        return false;

                    }

                }

            }

        } else {

            // Pickup needs loaded branches and a selected branch id; every missing piece leads to
            // noBranchesDialog, which also refetches the branches.
            if ( branchesItems.getBranchModel() == null ) {

                noBranchesDialog();
                return false;

            } else {

                if ( branchesItems.getBranchModel().size() < 1 ) {

                    noBranchesDialog();
                    return false;

                } else {

                    if(branchId.matches("")) {

                        noBranchesDialog();
                        return false;

                    }

                }

            }

        }

        // "Later" orders need a time picked through the date-time screen.
        if (LaterRadioButton.isChecked()) {

            if (StartDate.matches("")) {

                TimeDateIsEmpty();
                return false;

            }

        }

        // PaymentType stays -1 until a payment radio is checked; getSetupData pre-checks cash when
        // the server offers it.
        if (PaymentType == -1) {

            noPaymentDialog();
            return false;

        }

        return true;

    }

    //if selected time is empty , show dialog to select time
    private void TimeDateIsEmpty() {
        // Confirming taps the date-time row for the user, which opens the picker only when setup
        // data is loaded.
        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(getResources().getString(R.string.ChooseYourDateTime_st))
                .content(getResources().getString(R.string.ChooseYourDateTimeDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        SelectDateTimeLayout.performClick();
                    }
                })
                .show();

    }

    //if basket is empty you can't add order
    private void noItemsDialog() {
        // Shown when the basket has no items; the dialog only closes.
        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(getResources().getString(R.string.EmptyBasket_st))
                .content(getResources().getString(R.string.EmptyBasketDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        dialog.dismiss();

                    }
                })
                .show();
    }

    //if selected address is empty scroll to spinner and shake it
    private void AddressIdIsEmpty() {
        // Points the user at the address picker after a delivery order is tried with no address
        // selected.
        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(getResources().getString(R.string.ChooseYourAddress_st))
                .content(getResources().getString(R.string.ChooseYourAddressDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                        // Scrolls to index items.size(), which is the footer row that follows the
                        // basket rows, then shakes the address spinner.
                        listviewCheckOut.smoothScrollToPosition(items.getBasketItems().size());
                        YoYo.with(Techniques.Shake).playOn(addressSpinner);
                    }
                })
                .show();
    }

    //if no addresses exists show dialog that no addresses to add order , then open the add address screen
    private void noAddressDialog() {
        // Shown when no saved addresses exist; confirming opens the add-address screen through the
        // button's own click handler.
        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(getResources().getString(R.string.EmptyAddress_st))
                .content(getResources().getString(R.string.EmptyAddressDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                        addNewAddress.performClick();

                    }
                })
                .show();
    }

    /**
     * Inflates the layout, finds the main controls, builds the toolbar and inflates the footer
     * form whose listeners drive PaymentType, isNow and the totals.
     */
    private void initUI() {

        // Keeps the soft keyboard closed on entry, since the text fields open input dialogs
        // instead.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Installs a process-wide uncaught-exception handler, so crashes anywhere after this point
        // go to CustomExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), CompleteProfile.class, "CheckOutOrder"));
        setContentView(R.layout.activity_check_out_order);

        // Created before any database or network call, since those calls read its App and Cache
        // values.
        apiHelper = new ApiHelper(getApplicationContext());

        initControls();
        // The progress bar stays visible until the basket load hides it.
        progressBar.setVisibility(View.VISIBLE);

        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.Order_st, null);
        toolbar.getBackground().setAlpha(255);
        // The toolbar arrow closes the screen without touching the stored basket.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        notification.setVisibility(View.GONE);
        basket.setVisibility(View.GONE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added as a list footer, so the whole form scrolls below the
        // basket rows; adding it before the adapter is set keeps older Android versions from
        // rejecting it.
        View footerView = inflater.inflate(R.layout.order_footer, null, false);

        listviewCheckOut.addFooterView(footerView);

        // Every footer control is looked up inside footerView, since none of them belong to the
        // activity layout.
        redeemCheckBox = (AppCompatCheckBox) footerView.findViewById(R.id.redeemCheckBox);
        userBalanceRelativeLayout = (RelativeLayout) footerView.findViewById(R.id.userBalanceRelativeLayout);
        userBalanceTextView = (TextView) footerView.findViewById(R.id.userBalanceTextView);
        subTotal = (TextView) footerView.findViewById(R.id.subTotal);
        grandTotal = (TextView) footerView.findViewById(R.id.grandTotal);
        delivery = (TextView) footerView.findViewById(R.id.delivery);
        tax = (TextView) footerView.findViewById(R.id.tax);
        taxTotal = (TextView) footerView.findViewById(R.id.taxTotal);
        orderTotal = (TextView) footerView.findViewById(R.id.orderTotal);

        addNewAddress = (LinearLayout) footerView.findViewById(R.id.addNewAddress);
        addressSpinner = (MaterialSpinner) footerView.findViewById(R.id.addressSpinner);
        addressTxt = (TextView) footerView.findViewById(R.id.addressTxt);
        addressLayout = (LinearLayout) footerView.findViewById(R.id.addressLayout);

        instructionsEditText = (EditText) footerView.findViewById(R.id.instructionsEditText);

        promoCodeCardView = (CardView) footerView.findViewById(R.id.promoCodeCardView);
        promoImage = (ImageView) footerView.findViewById(R.id.promoImage);
        promoEditText = (EditText) footerView.findViewById(R.id.promoEditText);
        promoButton = (Button) footerView.findViewById(R.id.promoButton);
        promoLabel = (TextView) footerView.findViewById(R.id.promoLabel);
        promoText = (TextView) footerView.findViewById(R.id.promoText);
        promoTotal = (TextView) footerView.findViewById(R.id.promoTotal);
        promoLinear = (LinearLayout) footerView.findViewById(R.id.promoLinear);

        ErrorPromoView = footerView.findViewById(R.id.ErrorPromoView);
        ErrorPromoText = (TextView) footerView.findViewById(R.id.ErrorPromoText);

        // setUpPromoCode needs the promo views found above, so it runs after them.
        promoCodeCardView.setVisibility(View.VISIBLE);
        setUpPromoCode();

        UtilityHelper.tintWidget(instructionsEditText, UiConstants.Colors.colorBlack);

        deliveryMethodRadioGroup = (RadioGroup) footerView.findViewById(R.id.deliveryMethodRadioGroup);
        deliveryRadioButton = (AppCompatRadioButton) footerView.findViewById(R.id.deliveryRadioButton);
        pickUpRadioButton = (AppCompatRadioButton) footerView.findViewById(R.id.pickUpRadioButton);

        // Hiding the pickup button leaves delivery as the only method the user can tap on this
        // screen.
        pickUpRadioButton.setVisibility(View.GONE);

        addressLayout = (LinearLayout) footerView.findViewById(R.id.addressLayout);
        branchesLayout = (LinearLayout) footerView.findViewById(R.id.branchesLayout);

        branchesSpinner = (MaterialSpinner) footerView.findViewById(R.id.branchesSpinner);

        // Switching method shows either the address section or the branch section; validation
        // reads the same radio state.
        deliveryMethodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.deliveryRadioButton:
                        addressLayout.setVisibility(View.VISIBLE);
                        branchesLayout.setVisibility(View.GONE);
                        break;

                    case R.id.pickUpRadioButton:
                        addressLayout.setVisibility(View.GONE);
                        branchesLayout.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });

        // Ticking or clearing the redeem box recalculates every total, which adds or removes the
        // balance deduction.
        redeemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                calculateEverything();

            }
        });

        // Opens a 2 to 20 character input dialog; the entered code is copied into the field and
        // validated right away.
        promoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(CheckOutOrder.this)
                        .title(R.string.EnterPromoCode_st)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .positiveText(R.string.Submit_st)
                        .widgetColor(UiConstants.Colors.colorBlack)
                        .positiveColor(UiConstants.Colors.colorBlack)
                        .negativeText(R.string.cancel_st)
                        .negativeColor(UiConstants.Colors.colorBlack)
                        .inputRangeRes(2, 20, R.color.colorAccent)
                        .input(R.string.PromoCode_st, 0, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {

                                promoEditText.setText(input);
                                promoButtonClick();

                            }
                        }).show();
            }
        });

        // Collects the order note through a dialog and copies it into the field that
        // setCheckOutEntity reads.
        instructionsEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(CheckOutOrder.this)
                        .title(R.string.EnterSpecialRequestCheckOut_st)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .positiveText(R.string.oK_st)
                        .widgetColor(UiConstants.Colors.colorBlack)
                        .positiveColor(UiConstants.Colors.colorBlack)
                        .negativeText(R.string.cancel_st)
                        .negativeColor(UiConstants.Colors.colorBlack)
                        .input(R.string.SpecialRequestCheckOut_st, 0, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {

                                instructionsEditText.setText(input);

                            }
                        }).show();
            }
        });

        PaymentCardView = (CardView) footerView.findViewById(R.id.PaymentCardView);
        PaymentRadioGroup = (RadioGroup) footerView.findViewById(R.id.PaymentRadioGroup);
        CashRadioButton = (AppCompatRadioButton) footerView.findViewById(R.id.CashRadioButton);
        OnlineRadioButton = (AppCompatRadioButton) footerView.findViewById(R.id.OnlineRadioButton);
        CardRadioButton = (AppCompatRadioButton) footerView.findViewById(R.id.CardRadioButton);
        CashLayout = (LinearLayout) footerView.findViewById(R.id.CashLayout);
        CreditCardLayout = (LinearLayout) footerView.findViewById(R.id.CreditCardLayout);
        CardOnDeliveryLayout = (LinearLayout) footerView.findViewById(R.id.CardOnDeliveryLayout);

        // Maps each payment button to the PaymentType sent with the order; only the online option
        // sets ISPAYMENTONLINE.
        PaymentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.CashRadioButton:
                        PaymentType = 1;
                        ISPAYMENTONLINE = false;
                        break;

                    case R.id.OnlineRadioButton:
                        PaymentType = 2;
                        ISPAYMENTONLINE = true;
                        break;

                    case R.id.CardRadioButton:
                        PaymentType = 4;
                        ISPAYMENTONLINE = false;
                        break;

                }

            }
        });

        // Tapping anywhere on a payment row checks its radio button, which runs the group listener
        // above.
        CashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentRadioGroup.check(R.id.CashRadioButton);
            }
        });

        CreditCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentRadioGroup.check(R.id.OnlineRadioButton);
            }
        });

        CardOnDeliveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentRadioGroup.check(R.id.CardRadioButton);
            }
        });

        TimeCardView = (CardView) footerView.findViewById(R.id.TimeCardView);
        TimeRadioGroup = (RadioGroup) footerView.findViewById(R.id.TimeRadioGroup);
        NowRadioButton = (AppCompatRadioButton) footerView.findViewById(R.id.NowRadioButton);
        LaterRadioButton = (AppCompatRadioButton) footerView.findViewById(R.id.LaterRadioButton);
        SelectDateTimeLayout = (LinearLayout) footerView.findViewById(R.id.SelectDateTimeLayout);
        dateTimeTextView = (TextView) footerView.findViewById(R.id.dateTimeTextView);

        UtilityHelper.tintWidget(instructionsEditText, UiConstants.Colors.colorBlack);

        TimeCardView.setVisibility(View.VISIBLE);

        // "Now" hides the date-time row; "later" shows it and makes validation demand a chosen
        // time.
        TimeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.NowRadioButton:
                        isNow = true;
                        SelectDateTimeLayout.setVisibility(View.GONE);
                        break;

                    case R.id.LaterRadioButton:
                        isNow = false;
                        SelectDateTimeLayout.setVisibility(View.VISIBLE);
                        break;

                }

            }
        });

        // Checked after the listener is attached, so the initial "now" state runs through it and
        // hides the date-time row.
        TimeRadioGroup.check(R.id.NowRadioButton);
        SelectDateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens only once setup data exists, because the setup object is
                // serialized to JSON and handed to it.
                if ( orderSetupItems != null ) {

                    Intent checkIsOpen = new Intent(CheckOutOrder.this, DateTimeActivity.class);
                    Gson gson = new Gson();
                    String myJson = gson.toJson(orderSetupItems);
                    checkIsOpen.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    checkIsOpen.putExtra("myJson", myJson);
                    // Tells the picker whether the order is for delivery; the result returns with
                    // request code 15.
                    checkIsOpen.putExtra("isDelivery",deliveryRadioButton.isChecked());

                    startActivityForResult(checkIsOpen, 15);

                }
            }
        });

    }

    /**
     * Looks up the toolbar and main-layout controls; the footer controls are found separately in
     * initUI.
     */
    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        notification = findViewById(R.id.notification);
        basket = findViewById(R.id.basket);
        listviewCheckOut = findViewById(R.id.listviewCheckOut);
        // Normal transcript mode scrolls the list to new data only when it is already showing the
        // last rows.
        listviewCheckOut.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        emptyText = findViewById(R.id.emptyText);
        progressBar = findViewById(R.id.progressBar);
        checkOutMainButton = findViewById(R.id.checkOutMainButton);
        cancelMainButton = findViewById(R.id.cancelMainButton);
        bottomLayout = findViewById(R.id.bottomLayout);

        // Tints the progress spinner with the dark primary colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(com.torremex.www.maroufcoffee.R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Creates the adapter on the first load and reuses it afterwards, then recalculates totals for
     * the new items.
     */
    private void setAdapterList() {

        if ( adapter == null ) {

            adapter = new OrderAdapter(CheckOutOrder.this, R.layout.order_items, items.getBasketItems());
            listviewCheckOut.setAdapter(adapter);

        } else {

            adapter.restart(items.getBasketItems());

        }
        // The listener is set on every load, so row delete, image and quantity callbacks always
        // reach this activity.
        adapter.setListener(this);

        // Reads orderSetupItems; basket loads are requested only after setup data has arrived, so
        // it is set by then.
        calculateEverything();

    }

    /**
     * Cache callbacks are part of DataBaseAble; this screen only uses the App store.
     */
    @Override
    public void SetCache_db(String run, int which) {

    }

    @Override
    public void GetCache_db(String cache, String run, int which) {

    }

    /**
     * Receives the stored basket from db.GetApp("Basket", 0, this); run is the stored JSON, and
     * null leads to the empty-basket view.
     */
    @Override
    public void GetApp_db(String app, String run, int which) {

        if ( run != null ) {

            listviewCheckOut.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            listType = new TypeToken<Basket>() {
            }.getType();

            // The empty-string prefix keeps the argument a String; Gson turns the stored JSON into
            // the Basket model.
            items = GlobalConstants.gson.fromJson("" + run, listType);

            // A missing or empty item list shows the empty text and hides the list and the
            // buttons.
            if ( items.getBasketItems() == null || items.getBasketItems().size() <= 0 ) {

                emptyText.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                listviewCheckOut.setVisibility(View.GONE);

            } else {

                setAdapterList();

                // Branches are fetched once per screen, on the first non-empty basket, starting
                // again from page 1.
                if( branchesItems == null ) {

                    branchesPages = 1 ;
                    getBranches();

                }

            }

        } else {

            listviewCheckOut.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

        }

    }

    /**
     * Runs after each basket write: code 10 (item deleted) and 15 (quantity changed) reload the
     * basket, while 100 (basket cleared) needs nothing.
     */
    @Override
    public void SetApp_db(String app, int which) {

        if ( which == 10 ) {

            db.GetApp("Basket", 0 , this ,apiHelper.App, apiHelper.Cache);

        }  else if ( which == deleteFromDataBase ) {

            // basket was cleared, nothing to reload

        } else if ( which == 15 ) {

            GlobalConstants.db.GetApp("Basket", 0 , this ,apiHelper.App, apiHelper.Cache);

        }

    }


    /*
    get the setup data like availableType of checkout to show user , delivery fees , user balance and if there's any current promotion codes
     */
    private void getSetupData() {

        // Retrofit delivers these callbacks on the main thread, so the views can be updated
        // directly.
        RetrofitClient.getInstance(context).getAPIWorker().getOrderSetupData(GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<OrderSetupItems>() {
            @Override
            public void onResponse(Call<OrderSetupItems> call, Response<OrderSetupItems> response) {

                if ( response.body() != null ) {

                    orderSetupItems = response.body();

                    if( orderSetupItems.getIsSucceeded() ) {

                        // Starts the delivery fee at the server default until an address with its
                        // own fee is selected.
                        deliveryResponse = orderSetupItems.getDeliveryFees();

                        if ( orderSetupItems != null ) {

                            // The basket is requested only now, so every basket load runs with
                            // setup data already stored.
                            db.GetApp("Basket", 0 , CheckOutOrder.this,apiHelper.App, apiHelper.Cache);

                            // Shows only the payment options the server lists; ids 1, 2 and 4
                            // match the PaymentType values of the three buttons.
                            if (orderSetupItems.getAvailablePaymentTypes() != null && orderSetupItems.getAvailablePaymentTypes().size() > 0) {
                                for (int i = 0; i < orderSetupItems.getAvailablePaymentTypes().size(); i++) {

                                    if (orderSetupItems.getAvailablePaymentTypes().get(i).getId() == 1) {
                                        CashRadioButton.setVisibility(View.VISIBLE);
                                        CashLayout.setVisibility(View.VISIBLE);
                                        // Cash is pre-selected whenever offered, which sets
                                        // PaymentType to 1 through the group listener.
                                        PaymentRadioGroup.check(R.id.CashRadioButton);
                                    }

                                    if (orderSetupItems.getAvailablePaymentTypes().get(i).getId() == 2) {
                                        OnlineRadioButton.setVisibility(View.VISIBLE);
                                        CreditCardLayout.setVisibility(View.VISIBLE);
                                    }

                                    if (orderSetupItems.getAvailablePaymentTypes().get(i).getId() == 4) {
                                        CardRadioButton.setVisibility(View.VISIBLE);
                                        CardOnDeliveryLayout.setVisibility(View.VISIBLE);
                                    }

                                }

                            }

                        }

                    } else {

                        progressBar.setVisibility(View.GONE);
                        // An unsucceeded reply shows its first error entry and hides the spinner.
                        ErrorUtils.showErrorDialog(new WeakReference<Activity>(CheckOutOrder.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());

                    }

                } else {

                    progressBar.setVisibility(View.GONE);
                    // A reply with no body is handed to ErrorUtils, which reads the error from the
                    // raw response.
                    ErrorUtils.parseError(response, new WeakReference<Activity>(CheckOutOrder.this));

                }

            }

            @Override
            public void onFailure(Call<OrderSetupItems> call, Throwable t) {
                // A network failure closes the checkout screen instead of leaving it without setup
                // data.
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Addresses are requested on every resume until a succeeded reply fills addressItems.
        if( addressItems == null ) {

            getUserAddress(false);

        }

        // On returning to the screen the basket is reloaded so changes made elsewhere show; on the
        // first resume setup data is still loading, and its own callback loads the basket.
        if( orderSetupItems != null ) {

            GlobalConstants.db.GetApp("Basket", 0 , this ,apiHelper.App, apiHelper.Cache);

        }

    }

    /*
    get the current address from API
     */
    private void getUserAddress( final boolean isNew)  {

        // Fetches the user's addresses; isNew selects the first entry so a just-added address is
        // picked without the user choosing it.
        RetrofitClient.getInstance(this).getAPIWorker().getUserAddresses(GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<AddressItems>() {
            @Override
            public void onResponse(Call<AddressItems> call, Response<AddressItems> response) {

                if( response.body() != null ) {

                    addressItems = response.body();

                    // Only a succeeded reply refreshes the spinner; otherwise the first error is
                    // shown.
                    if( addressItems.getIsSucceeded() ) {

                        if (addressItems.getIsSucceeded()) {

                            setAddressAdapterList();
                            if (isNew) {
                                // Selecting entry 0 fires the spinner listener, which sets
                                // addressId and that address's delivery fee.
                                addressSpinner.setSelection(0);
                            }

                        }

                    } else {

                        ErrorUtils.showErrorDialog(new WeakReference<Activity>(CheckOutOrder.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());

                    }

                } else {

                    ErrorUtils.parseError(response, new WeakReference<Activity>(CheckOutOrder.this));

                }

            }

            // A network failure is ignored; addressItems stays null, so the next onResume tries
            // again.
            @Override
            public void onFailure(Call<AddressItems> call, Throwable t) {

            }
        });
    }

    // set the address adapter from api call to spinner
    private void setAddressAdapterList() {
        // Rebuilds the spinner from addressItems and attaches a listener that keeps addressId, the
        // address text and the delivery fee in step with the selection.
        if (addressItems.getAddresses() != null) {

            if (addressNames != null)
                addressNames.clear();

            int size = addressItems.getAddresses().size();
            for (int i = 0; i < size; i++) {

                addressNames.add(addressItems.getAddresses().get(i).getName());

            }

            addressAdapter = setSpinner(addressNames, addressSpinner);

            addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Position -1 is treated as no address: the id, text and fee return to their
                    // defaults and totals are recalculated.
                    if ( position == -1 ) {

                        addressId = -1 ;
                        addressTxt.setText("");
                        if ( orderSetupItems != null ) {
                            deliveryResponse = orderSetupItems.getDeliveryFees();
                        }

                        calculateEverything();

                    } else {

                        if (addressItems.getAddresses() != null && addressItems.getAddresses().size() > 0) {
                            // Reads the spinner's selected index and uses it on the address list,
                            // which shares the spinner's order; choosing an address with a fee of
                            // 1.5 sets deliveryResponse to 1.5 before the totals update.
                            addressId = addressItems.getAddresses().get(addressSpinner.getSelectedItemPosition()).getId();
                            addressTxt.setText(addressItems.getAddresses().get(addressSpinner.getSelectedItemPosition()).getCityName() + " , " + addressItems.getAddresses().get(addressSpinner.getSelectedItemPosition()).getAddress());
                            deliveryResponse = addressItems.getAddresses().get(addressSpinner.getSelectedItemPosition()).getDeliveryFees();
                            calculateEverything();
                        }


                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                    // Clearing the selection resets to the setup delivery fee, just like position
                    // -1.
                    addressId = -1 ;
                    addressTxt.setText("");
                    if ( orderSetupItems != null ) {
                        deliveryResponse = orderSetupItems.getDeliveryFees();
                    }

                    calculateEverything();

                }
            });

        }

    }

    /**
     * Wraps the names in an adapter with the app's spinner layouts, installs it and clears any
     * earlier error on the spinner.
     */
    private ArrayAdapter<String> setSpinner(ArrayList<String> myArray, MaterialSpinner mSpinner) {

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,
                com.torremex.www.maroufcoffee.R.layout.spinner_item2,
                myArray);

        myAdapter.setDropDownViewResource(com.torremex.www.maroufcoffee.R.layout.spinner_dropdown_item);
        mSpinner.setAdapter(myAdapter);
        mSpinner.setError(null);

        return myAdapter;
    }

    /**
     * Asks for confirmation; the item's unique id is looked up from the position only when the
     * user confirms.
     */
    @Override
    public void OnClickDeleteFromBasket(final int position) {

        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(com.torremex.www.maroufcoffee.R.string.deleteOrder_st)
                .content(com.torremex.www.maroufcoffee.R.string.deleteOrderDesc_st)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.Yes_st)
                .negativeText(R.string.No_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        dialog.dismiss();
                        deleteFromBasket(items.getBasketItems().get(position).getItemUniqueId());

                    }
                })
                .show();

    }

    /**
     * Opens the item's image full screen, passing its name and URL with FromCheckOut set.
     */
    @Override
    public void OnClickProductImage(View v, int position) {

        Intent imageActivity = new Intent(CheckOutOrder.this, ImageActivity.class);

        imageActivity.putExtra("Title", items.getBasketItems().get(position).getItemName());
        imageActivity.putExtra("ImageURL", items.getBasketItems().get(position).getItemURL());
        imageActivity.putExtra("FromCheckOut", true);

        // On Lollipop and later the tapped view is shared with the image screen under the
        // transition name "image".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Apply activity transition
            startActivity(imageActivity, ActivityOptionsCompat.makeSceneTransitionAnimation(CheckOutOrder.this, v,
                    "image")
                    .toBundle());

        } else {

            // Swap without transition
            startActivity(imageActivity);

        }

    }

    /*
     delete from shop cart if order is not needed and items will not exist in checkout page
     */
    private void deleteFromBasket( final int itemUniqueId) {
        // Removes the item straight from the stored basket JSON rather than the Gson model, then
        // writes it back with code 10 so SetApp_db reloads the list.
        final JSONObject main = new JSONObject();

        db.GetApp("Basket", 0 , new DataBaseAble() {
            @Override
            public void SetCache_db(String cache, int which) {

            }

            @Override
            public void GetCache_db(String cache, String run, int which) {

            }

            @Override
            public void SetApp_db(String app, int which) {

            }

            @Override
            public void GetApp_db(String app, String run, int which) {

                if ( run != null ) {

                    if (which == 0) {
                        try {
                            JSONObject BasketObject = new JSONObject(run);
                            JSONArray basket = BasketObject.getJSONArray("BasketItems");

                            for ( int i = 0 ; i < basket.length() ; i++ ) {

                                JSONObject obj = basket.getJSONObject(i);
                                // Each entry whose ItemUniqueId matches is removed through
                                // BasketHelper.
                                if ( obj.getInt("ItemUniqueId") == itemUniqueId ) {

                                    basket = BasketHelper.RemoveJSONArray(basket , i);

                                }

                            }

                            main.put("BasketItems", basket);
                            // The badge count drops by one per call, whether or not any entry
                            // matched.
                            int basketNumber = UtilityHelper.getIntPref("BasketNumber", CheckOutOrder.this);
                            basketNumber--;
                            UtilityHelper.putIntPref("BasketNumber", basketNumber, CheckOutOrder.this);
                            db.SetApp("Basket", main.toString(), 10, CheckOutOrder.this,apiHelper.App, apiHelper.Cache);

                        } catch (JSONException e) {

                            // A malformed stored basket is logged and left unchanged, with no
                            // write.
                            Log.e("JSONException", e.getMessage());

                        }

                    }

                }

            }
        }, apiHelper.App, apiHelper.Cache);

    }

    private void setUpPromoCode() {

        // The validate button starts disabled and dimmed to alpha 125 of 255 until the field has
        // text.
        promoButton.setEnabled(false);
        promoButton.getBackground().setAlpha(125);

        promoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                if (s.toString().length() > 0) {

                    promoButton.setEnabled(true);
                    // mutate() gives this button its own drawable state, so the alpha change does
                    // not affect other views sharing the same background drawable.
                    promoButton.getBackground().mutate().setAlpha(255);

                } else {

                    // Emptying the field also hides the accepted or rejected icon.
                    promoImage.setVisibility(View.GONE);
                    promoButton.setEnabled(false);
                    promoButton.getBackground().mutate().setAlpha(125);

                }

            }
        });

        promoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                promoButtonClick();

            }
        });

    }

    /*
    * on promo button click from api, check if the promocode valid or not
     */

    private void promoButtonClick() {
        // Sends the trimmed code with "0" as the second argument; the field and button stay locked
        // until a reply arrives, and the 10-second watchdog covers the wait.
        if (Dialogs.isConnectedDialog(CheckOutOrder.this, false)) {

            if (promoEditText.getText().toString().length() > 0) {

                promoButton.setEnabled(false);
                promoEditText.setEnabled(false);

                ErrorPromoText.setVisibility(View.GONE);
                ErrorPromoView.setVisibility(View.GONE);

                loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
                loading.show();

                handler.postDelayed(runnable, 10000);

                RetrofitClient.getInstance(context).getAPIWorker().getPromoValidity(promoEditText.getText().toString().trim(), "" + 0, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<PromoCodeModel>() {
                    @Override
                    public void onResponse(Call<PromoCodeModel> call, Response<PromoCodeModel> response) {
                        // The reply cancels the watchdog before anything else so it cannot toast
                        // over the result.
                        handler.removeCallbacks(runnable);
                        if (loading != null) {

                            loading.dismiss();

                        }

                        if (response.body() != null) {
                            if (response.body().getIsSucceeded()) {

                                // Stored before the status switch, so every succeeded reply
                                // replaces promoItems, even when the code is rejected.
                                promoItems = response.body();
                                switch (promoItems.getPromotionCodeStatus()) {

                                    // Statuses 0 to 3 unlock the inputs, show a resource message
                                    // (0, 1, and a shared one for 2 and 3) with the rejected icon,
                                    // and hide the discount rows.
                                    case 0:

                                        promoButton.setEnabled(true);
                                        promoEditText.setEnabled(true);

                                        ErrorPromoText.setVisibility(View.VISIBLE);
                                        ErrorPromoView.setVisibility(View.VISIBLE);
                                        ErrorPromoText.setText(getResources().getString(R.string.PromoExpired_st));

                                        promoImage.setBackgroundResource(R.drawable.false_icon);
                                        promoImage.setVisibility(View.VISIBLE);
                                        promoButton.getBackground().setAlpha(255);
                                        promoEditText.getBackground().setAlpha(255);

                                        promoLinear.setVisibility(View.GONE);

                                        break;

                                    case 1:

                                        promoButton.setEnabled(true);
                                        promoEditText.setEnabled(true);

                                        ErrorPromoText.setVisibility(View.VISIBLE);
                                        ErrorPromoView.setVisibility(View.VISIBLE);
                                        ErrorPromoText.setText(getResources().getString(R.string.PromoUsed_st));

                                        promoImage.setBackgroundResource(R.drawable.false_icon);
                                        promoImage.setVisibility(View.VISIBLE);
                                        promoButton.getBackground().setAlpha(255);
                                        promoEditText.getBackground().setAlpha(255);

                                        promoLinear.setVisibility(View.GONE);

                                        break;

                                    case 2:
                                    case 3:

                                        promoButton.setEnabled(true);
                                        promoEditText.setEnabled(true);

                                        ErrorPromoText.setVisibility(View.VISIBLE);
                                        ErrorPromoView.setVisibility(View.VISIBLE);
                                        ErrorPromoText.setText(getResources().getString(R.string.PromoInvalidNumber_st));

                                        promoImage.setBackgroundResource(R.drawable.false_icon);
                                        promoImage.setVisibility(View.VISIBLE);
                                        promoButton.getBackground().setAlpha(255);
                                        promoEditText.getBackground().setAlpha(255);

                                        promoLinear.setVisibility(View.GONE);

                                        break;

                                    // Status 4 accepts the code: the button turns into a remove
                                    // button and the field stays disabled, so the applied code
                                    // cannot be edited without removing it first.
                                    case 4:

                                        promoButton.setEnabled(true);
                                        promoButton.setText(getResources().getString(R.string.cancel_st));
                                        promoButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                deletePromoCode();

                                            }
                                        });

                                        promoImage.setBackgroundResource(R.drawable.true_icon);
                                        promoImage.setVisibility(View.VISIBLE);
                                        promoButton.getBackground().setAlpha(255);
                                        promoEditText.getBackground().setAlpha(255);

                                        // Only promotion types 0 (percentage) and 1 (fixed amount)
                                        // change the totals.
                                        if(promoItems.getPromotionType() == 0 || promoItems.getPromotionType() == 1) {
                                            calculateEverything();
                                        }

                                        break;

                                    // Status 5 clears the field and shows the minimum-amount
                                    // dialog, which reads the minimum from the promoItems stored
                                    // above.
                                    case 5:

                                        promoButton.setEnabled(true);
                                        promoEditText.setEnabled(true);

                                        promoEditText.setText("");
                                        promoImage.setBackgroundResource(R.drawable.false_icon);
                                        promoImage.setVisibility(View.GONE);
                                        promoButton.getBackground().setAlpha(255);
                                        promoEditText.getBackground().setAlpha(255);

                                        promoLinear.setVisibility(View.GONE);

                                        minimumOrderAmountDialog();

                                        break;

                                }


                            } else {

                                // An unsucceeded reply leaves promoItems as it was and shows the
                                // generic not-valid message with the rejected icon.
                                ErrorPromoText.setVisibility(View.VISIBLE);
                                ErrorPromoView.setVisibility(View.VISIBLE);
                                ErrorPromoText.setText(getResources().getString(R.string.PromoNotTrue_st));

                                promoButton.setEnabled(true);
                                promoEditText.setEnabled(true);

                                promoImage.setBackgroundResource(R.drawable.false_icon);
                                promoImage.setVisibility(View.VISIBLE);
                                promoButton.getBackground().setAlpha(255);

                                promoLinear.setVisibility(View.GONE);

                                promoEditText.getBackground().setAlpha(255);

                            }
                        } else {

                            // A reply without a body only shows a toast labelled "ServerError 1".
                            UtilityHelper.showToast(CheckOutOrder.this ,"ServerError 1" );

                        }

                    }

                    @Override
                    public void onFailure(Call<PromoCodeModel> call, Throwable t) {
                        handler.removeCallbacks(runnable);
                        if (loading != null) {

                            loading.dismiss();

                        }

                        UtilityHelper.showToast(CheckOutOrder.this ,"ServerError 2" );

                    }
                });

            }

        }

    }

    /**
     * Removes an accepted code: the button text and validate listener return, promoItems is
     * cleared and totals drop the discount.
     */
    private void deletePromoCode() {

        promoButton.setText(getResources().getString(R.string.Use_st));
        promoButton.setEnabled(true);
        promoEditText.setEnabled(true);

        // Clearing the text runs the watcher, which disables the button and hides the icon again
        // straight after it was enabled above.
        promoEditText.setText("");
        promoImage.setVisibility(View.GONE);
        promoButton.getBackground().setAlpha(255);
        promoEditText.getBackground().setAlpha(255);

        promoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                promoButtonClick();

            }
        });

        promoItems = null;

        promoLinear.setVisibility(View.GONE);

        calculateEverything();

    }

    /**
     * Shown when checkout is tapped with a code that was never submitted; confirming shakes the
     * validate button.
     */
    private void promoNotSubmittedDialog() {

        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(getResources().getString(R.string.PromoCodeNotSubmitted_st))
                .content(getResources().getString(R.string.PromoCodeNotSubmittedDesc_st))
                .contentGravity(GravityEnum.CENTER)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                        YoYo.with(Techniques.Shake).playOn(promoButton);

                    }
                })
                .show();

    }

    /**
     * Message is the resource text, the first item's price unit and the minimum, such as "<text>
     * <unit> 10.0"; it needs a non-empty basket and a stored promoItems.
     */
    private void minimumOrderAmountDialog() {

        String desc = getResources().getString(R.string.MinimumOrderAmountDesc_st)+" "+items.getBasketItems().get(0).getItemPriceUnit()+" "+promoItems.getMinimumOrderAmount();

        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(getResources().getString(R.string.MinimumOrderAmount_st))
                .content(desc)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();

    }


    /*
    to start calculating and adding amount together in order to execute online payment or order
    * promoItems : response from api to check
              - if exist and valid ( status 4 ) , amount will be discounted
              - if not exist , ignore
     redeemCheckBox
            - checked : user balance is subtracted from the amount ( never below zero )
            - unchecked : amount stays as it is
    tax (total)
    * delivery
    * add them up and calculate into order amount total
     */

    private void calculateEverything() {

        // Example: items 20.00, a 10% code, balance 5 redeemed, tax 0.16, delivery 1.5 give
        // discount 2.00, grand total 13.00, tax 2.08 and order total 16.58.
        subTotalPrice = 0.0 ;
        // With an empty or missing item list nothing is recalculated and the labels keep their
        // previous text.
        if (items.getBasketItems() != null && items.getBasketItems().size() > 0) {

            // The balance row and redeem box only appear when the setup balance is positive.
            if (orderSetupItems.getUserBalance() > 0) {

                redeemCheckBox.setVisibility(View.VISIBLE);
                userBalanceRelativeLayout.setVisibility(View.VISIBLE);
                userBalance = orderSetupItems.getUserBalance();
                userBalanceTextView.setText(items.getBasketItems().get(0).getItemPriceUnit() + " " + userBalance);

            } else {

                redeemCheckBox.setVisibility(View.GONE);
                userBalanceRelativeLayout.setVisibility(View.GONE);

            }

            // Local total shadows the field; the field is set only at the end, after tax and
            // delivery.
            double total = 0;
            for (int i = 0; i < items.getBasketItems().size(); i++) {

                total = total + items.getBasketItems().get(i).getItemTotalPrice();

            }

            total = UtilityHelper.round(total, 2);
            subTotalPrice = total;

            String SubTotalText = items.getBasketItems().get(0).getItemPriceUnit() + " " + total;
            subTotal.setText(SubTotalText);

            // Discounts need a succeeded reply, status 4 and a non-null type, the same gate
            // setCheckOutEntity uses.
            if( promoItems != null && promoItems.getIsSucceeded() && promoItems.getPromotionCodeStatus() == 4 && promoItems.getPromotionType() != null ) {

                promoLinear.setVisibility(View.VISIBLE);

                if( promoItems.getPromotionType() == 0) {

                    // The label shows the whole-number percentage, so a value of 12.5 displays as
                    // 12%.
                    String discount = getResources().getString(R.string.Discount_st) + "(" + promoItems.getValue().intValue()+"%)";
                    promoLabel.setText(discount);

                    double percentage = promoItems.getValue() / 100.0;
                    double discountValue = percentage * total;
                    discountValue = UtilityHelper.round(discountValue, 2);

                    String discountText = items.getBasketItems().get(0).getItemPriceUnit() + " " + discountValue;
                    promoText.setText(discountText);

                    double promoTotalText = total - discountValue;
                    promoTotal.setText(items.getBasketItems().get(0).getItemPriceUnit()+" "+UtilityHelper.round(promoTotalText,2));
                    total = promoTotalText ;

                } else if( promoItems.getPromotionType() == 1 ) {

                    String discount = getResources().getString(R.string.Discount_st);
                    promoLabel.setText(""+discount);

                    String discountText = items.getBasketItems().get(0).getItemPriceUnit() + " " + promoItems.getValue();
                    promoText.setText(discountText);

                    // A fixed discount is capped at the subtotal: 5 off a total of 3 gives 0.0,
                    // never a negative amount.
                    if( total > promoItems.getValue()) {

                        double promoTotalText = total - promoItems.getValue();
                        promoTotal.setText(items.getBasketItems().get(0).getItemPriceUnit()+" "+UtilityHelper.round(promoTotalText,2));
                        total = promoTotalText;

                    } else {

                        promoTotal.setText(items.getBasketItems().get(0).getItemPriceUnit()+" "+"0.0");
                        total = 0.0 ;

                    }

                }

            }

            // Balance is taken after the discount and the result is floored at zero.
            if (redeemCheckBox.isChecked()) {

                total = total - userBalance;
                if (total < 0) {
                    total = 0;
                }

            }

            String txt = items.getBasketItems().get(0).getItemPriceUnit() + " " + UtilityHelper.round(total, 2);
            // grandTotal shows the amount after discount and balance but before tax and delivery.
            grandTotal.setText(txt);

            // Tax arrives as a fraction; the label shows it as a whole percentage truncated by the
            // int cast, and it is charged on the discounted amount.
            double taxPercentage = orderSetupItems.getTax();
            int taxPercent = (int) (taxPercentage * 100);
            tax.setText("(" + taxPercent + "%)");

            double taxText = total * taxPercentage;
            String newTaxTotal = items.getBasketItems().get(0).getItemPriceUnit() + " " + UtilityHelper.round(taxText, 2);
            taxTotal.setText(newTaxTotal);

            double keepTotal = total + taxText;

            // Without an address the delivery label shows a red select-area prompt, yet the
            // default fee is still added to the total below.
            if (addressId == -1) {

                delivery.setText(getResources().getString(R.string.selectArea_st));
                delivery.setTextColor(getResources().getColor(R.color.redColor));

            } else {

                // A zero fee shows a red "Free" label; any other fee is shown in grey with the
                // currency unit.
                if (deliveryResponse == 0) {

                    delivery.setText(getResources().getString(R.string.Free_st));
                    delivery.setTextColor(getResources().getColor(R.color.redColor));

                } else {

                    String DeliveryText = items.getBasketItems().get(0).getItemPriceUnit() + " " + deliveryResponse;
                    delivery.setText(DeliveryText);
                    delivery.setTextColor(getResources().getColor(R.color.gray));

                }

            }

            keepTotal = keepTotal + deliveryResponse;
            // The rounded result feeds the Payfort amount and the checkout analytics event.
            this.total = UtilityHelper.round(keepTotal, 2);

            String newTotal = items.getBasketItems().get(0).getItemPriceUnit() + " " + this.total;
            orderTotal.setText(newTotal);

        }

    }

    /*
    when the checkout conditions are valid , start checkout with the promocode ( to be discounted )
    after validation and promo create the checkout entity that will contain the checkout items and details then execute the checkout
     */
    private void countinueToCheckOut() {

        // Nothing is sent when validation fails; the failing check has already shown its dialog.
        if (ValidateCheckOut()) {

            loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
            loading.show();

            // Watchdog for the add-order call; every reply branch below removes it.
            handler.postDelayed(runnable, 10000);

            if (ISPAYMENTONLINE && !isHyperPay) {
                // Read before the body is built, because setCheckOutEntity copies deviceId into
                // PaymentDeviceId.
                deviceId = FortSdk.getDeviceId(CheckOutOrder.this);
            }

            RequestBody requestBody = setCheckOutEntity();

            RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().addOrder(requestBody, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<AddOrderPayfortModel>() {
                @Override
                public void onResponse(Call<AddOrderPayfortModel> call, Response<AddOrderPayfortModel> response) {

                    if (response.body() != null) {

                        if( response.body().getIsSucceeded() ) {

                            // Builds comma-terminated lists of item names and ids, so two items
                            // give "A,B," and "1,2,".
                            String ItemNames = "";
                            String ItemIds = "";
                            for( int i = 0; i < items.getBasketItems().size(); i++) {
                                ItemNames = ItemNames + items.getBasketItems().get(i).getItemName() + ",";
                                ItemIds = ItemIds + items.getBasketItems().get(i).getItemId() + ",";

                            }

                            // Logged for every order the server accepts, before the payment route
                            // is chosen, with the item names reused as the content type.
                            logInitiateCheckoutEvent(ItemNames,ItemIds,ItemNames,items.getBasketItems().size(),true ,total);
                            if (ISPAYMENTONLINE && !isHyperPay) {

                                AddOrderPayfortModel model = response.body();
                                handler.removeCallbacks(runnable);
                                loading.dismiss();
                                // Both branches open the saved-cards dialog; its OrderDialogClick
                                // or OrderDialogClickCancel callback carries the flow on.
                                if (model.getCustomerPaymentCardInfos() != null && model.getCustomerPaymentCardInfos().size() > 0) {
                                    new CardsDialog(CheckOutOrder.this, response.body(), CheckOutOrder.this).show();
                                } else {
                                    new CardsDialog(CheckOutOrder.this, response.body(), CheckOutOrder.this).show();
                                }

                            } else if (ISPAYMENTONLINE && isHyperPay) {

                                // The reply's payment token becomes the checkout id that the
                                // Connect checkout and every later status report use.
                                CheckOutId = response.body().getPaymentToken();
                                handler.removeCallbacks(runnable);
                                loading.dismiss();
                                initHyperPay();

                            } else {

                                // Offline payments finish here: the basket is cleared and the
                                // watchdog is swapped for a 1.5-second delayed success dialog.
                                deleteOrderFromDataBase();
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        if ( loading != null ) {

                                            loading.dismiss();

                                        }

                                        Dialogs.paymentOnlineSuccessDialog(CheckOutOrder.this);

                                    }
                                }, 1500);

                            }

                        } else {
                            handler.removeCallbacks(runnable);
                            if ( loading != null ) {

                                loading.dismiss();

                            }

                            // Error code 37 and 47 both show the time dialog with the reply's
                            // order-possibility data, differing only in the boolean passed; 38 and
                            // 48 ask for a new scheduled time.
                            if (response.body().getErrors().get(0).getErrorCode() == 37) {

                                Dialogs.showTimeDialog(new WeakReference<Activity>(CheckOutOrder.this), response.body().getOrderPossibilityResult(), true);

                            } else if (response.body().getErrors().get(0).getErrorCode() == 47) {

                                Dialogs.showTimeDialog(new WeakReference<Activity>(CheckOutOrder.this), response.body().getOrderPossibilityResult(), false);

                            } else if ( response.body().getErrors().get(0).getErrorCode() == 38 || response.body().getErrors().get(0).getErrorCode() == 48 ) {

                                scheduledTimeNotAvailable();

                            } else if ( response.body().getErrors().get(0).getErrorCode() == 45 ) {

                                // Code 45 passes the server's own message to the
                                // not-receiving-orders dialog; code 46 shows the busy dialog.
                                Dialogs.notReceivingOrders( new WeakReference<Activity>(CheckOutOrder.this) ,response.body().getErrors().get(0).getErrorMessage());

                            } else if ( response.body().getErrors().get(0).getErrorCode() == 46 ) {

                                Dialogs.busyBrand( new WeakReference<Activity>(CheckOutOrder.this) );

                            }  else {

                                // Any other code goes to the generic error dialog with the first
                                // error's code and message.
                                ErrorUtils.showErrorDialog(new WeakReference<Activity>(CheckOutOrder.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());

                            }

                        }

                    } else {

                        ErrorUtils.parseError(response, new WeakReference<Activity>(CheckOutOrder.this));

                        handler.removeCallbacks(runnable);
                        if (loading != null) {

                            loading.dismiss();

                        }

                    }

                }

                @Override
                public void onFailure(Call<AddOrderPayfortModel> call, Throwable t) {
                    // A network failure shows a toast and keeps the screen, so the user can try
                    // again.
                    handler.removeCallbacks(runnable);
                    Toast.makeText(CheckOutOrder.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();

                    if (loading != null) {

                        loading.dismiss();

                    }

                }
            });

        }

    }

    /**
     * Builds a Payfort purchase request from the add-order reply and the optional saved-card
     * token, and starts it with the order's payment token.
     */
    private void initPayfort(AddOrderPayfortModel model, String tokenName) {
        fortCallback = FortCallBackManager.Factory.create();
        FortRequest fortRequest = new FortRequest();
        Map<String, Object> requestMap = collectRequestMap(model, tokenName);
        fortRequest.setRequestMap(requestMap);
        // With the SDK's own response page turned off, outcomes reach only the callbacks in
        // callPayFort.
        fortRequest.setShowResponsePage(false);
        callPayFort(fortRequest, model.getPaymentToken());
    }

    private Map<String, Object> collectRequestMap(AddOrderPayfortModel model, String tokenName) {

        // Builds the PURCHASE parameters with a fixed currency code; merchant_reference is the
        // order id and sdk_token is the payment token.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("command", "PURCHASE");
        requestMap.put("customer_email", model.getCustomerEmail());
        requestMap.put("currency", "JOD");
        // The amount is sent in thousandths as an int, so 2.5 becomes 2500; the cast drops any
        // fraction left after multiplying.
        double newTotal = total * 1000 ;
        requestMap.put("amount", (int) newTotal);
        requestMap.put("language", GlobalConstants.UserLanguage);
        requestMap.put("merchant_reference", model.getOrderId());
        requestMap.put("sdk_token", model.getPaymentToken());

        // token_name is added only when a saved card was chosen, otherwise the SDK is given no
        // card token.
        if (tokenName != null) {
            requestMap.put("token_name", tokenName);
        }

        return requestMap;
    }

    /**
     * Registers the request with request code 12, so the SDK's result returns through
     * onActivityResult to fortCallback, which runs one of these callbacks.
     */
    private void callPayFort(FortRequest fortRequest, String token) {
        try {
            FortSdk.getInstance().registerCallback(CheckOutOrder.this, fortRequest, "https://checkout.payfort.com", fortRequestResultCode, fortCallback, true, new FortInterfaces.OnTnxProcessed() {

                @Override
                public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> responseMap) {

                    // A cancel shows the SDK's message when it sends one, then cancels the order
                    // payment on the server.
                    if (responseMap.containsKey("response_message")) {

                        Dialogs.paymentOnlineFailed(CheckOutOrder.this, responseMap.get("response_message").toString());


                    } else {

                        Dialogs.paymentOnlineFailed(CheckOutOrder.this);

                    }

                    cancelPayment(token);

                }

                @Override
                public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> responseMap) {

                    // Success sends the card fields from responseMap to the server, which decides
                    // the final status.
                    checkPaymentStatus(responseMap, token ,null);

                }

                @Override
                public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> responseMap) {

                    if (responseMap.containsKey("response_message")) {

                        Dialogs.paymentOnlineFailed(CheckOutOrder.this, responseMap.get("response_message").toString());


                    } else {

                        Dialogs.paymentOnlineFailed(CheckOutOrder.this);

                    }

                    // A failure is reported without card fields; the server reply is only used to
                    // close the loading dialog.
                    checkPaymentStatusFaliure(responseMap, token ,null);

                }
            });


        } catch (Exception e) {

            Log.e("Payment", "Exception call FortSdk = " + e.getMessage());

            Dialogs.paymentOnlineFailed(CheckOutOrder.this);

            // Passing a null map is fine here because the failure report never reads the map.
            checkPaymentStatusFaliure(null, token ,null);

        }
    }

    /*
    on click from dialog ok or cancel
    ok : start the payment, with the selected saved card if any
    cancel : cancel payment of the order
     */
    @Override
    public void OrderDialogClick(AddOrderPayfortModel orderModel, String cardToken) {

        // cardToken null starts a payment with a new card; otherwise the saved card's token is
        // sent as token_name.
        if (cardToken == null) {

            initPayfort(orderModel, null);

        } else {

            initPayfort(orderModel, cardToken);

        }

    }

    @Override
    public void OrderDialogClickCancel(AddOrderPayfortModel orderModel, String cardToken) {

        // Closing the cards dialog cancels the order's payment on the server.
        cancelPayment(orderModel.getPaymentToken());

    }

    /*
    to cancel the order payment and close payment process
     */
    private void cancelPayment(String token) {

        // Cancels the order payment on the server; success or failure only closes the loading
        // dialog.
        loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
        loading.show();

        handler.postDelayed(runnable, 10000);

        RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().cancelOrderPayment(token, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {

                handler.removeCallbacks(runnable);
                if (loading != null) {

                    loading.dismiss();

                }

            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {

                handler.removeCallbacks(runnable);
                if (loading != null) {

                    loading.dismiss();

                }

            }
        });


    }

    /**
     * Reports a failed payment; the body never includes card fields, and the reply only closes the
     * loading dialog.
     */
    private void checkPaymentStatusFaliure( Map<String, Object> responseMap, String token ,String mobileResponse) {

        RequestBody requestBody = setPaymentStatusRequestBody(false, responseMap, token ,mobileResponse);

        loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
        loading.show();

        handler.postDelayed(runnable, 10000);

        RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().getOrderPaymentStatus(requestBody, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {

                handler.removeCallbacks(runnable);
                if (loading != null) {

                    loading.dismiss();

                }

            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {

                handler.removeCallbacks(runnable);
                if (loading != null) {

                    loading.dismiss();

                }

            }
        });


    }

    /**
     * Every report carries PaymentToken; the Connect flow adds the SDK response text, and a
     * successful Payfort result adds card number, card reference and payment method.
     */
    private RequestBody setPaymentStatusRequestBody(boolean fromPayFort, Map<String, Object> responseMap, String token, String mobileReq) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PaymentToken", token);

            if (isHyperPay) {

                // org.json drops a key whose value is null, so a null mobileReq leaves
                // MobileSDKResponse out.
                jsonObject.put("MobileSDKResponse", mobileReq);

            } else {

                if (fromPayFort) {

                    // Read only when fromPayFort is true, which is why failure reports may pass a
                    // null map.
                    jsonObject.put("CardNumber", responseMap.get("card_number"));
                    jsonObject.put("CardReferenceId", responseMap.get("token_name"));
                    jsonObject.put("PaymentMethodName", responseMap.get("payment_option"));

                }

            }

            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {

        }

        // Returned only when building the JSON throws.
        return null;

    }

    /**
     * Asks the server for the final payment status and shows success or failure from its Data
     * field.
     */
    private void checkPaymentStatus(Map<String, Object> responseMap, final String token, String mobileReq) {

        RequestBody requestBody = setPaymentStatusRequestBody(true, responseMap, token ,mobileReq);

        loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
        loading.show();

        handler.postDelayed(runnable, 10000);

        RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().getOrderPaymentStatus(requestBody, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                handler.removeCallbacks(runnable);
                if (loading != null) {

                    loading.dismiss();

                }

                if( response.body() != null ) {

                    if (response.body().getIsSucceeded()) {

                        // Data is parsed as an integer: 1 or 2 clear the basket and show success,
                        // 0, 3, 4 and 5 show failure, and any other value shows nothing.
                        int status = Integer.parseInt(response.body().getData());
                        switch (status) {

                            case 0:

                                Dialogs.paymentOnlineFailed(CheckOutOrder.this);

                                break;

                            case 1:
                            case 2:

                                deleteOrderFromDataBase();
                                Dialogs.paymentOnlineSuccessDialog(CheckOutOrder.this);

                                break;

                            case 3:
                            case 4:
                            case 5:

                                Dialogs.paymentOnlineFailed(CheckOutOrder.this);

                                break;

                        }

                    } else {

                        // An unsucceeded reply, or one with no body, is still treated as success
                        // and clears the basket.
                        deleteOrderFromDataBase();
                        Dialogs.paymentOnlineSuccessDialog(CheckOutOrder.this);

                    }

                } else {

                    deleteOrderFromDataBase();
                    Dialogs.paymentOnlineSuccessDialog(CheckOutOrder.this);

                }


            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                handler.removeCallbacks(runnable);
                if (loading != null) {

                    loading.dismiss();

                }

                // An IOException (network error) is also treated as success; other failures only
                // close the loading dialog.
                if( t instanceof IOException) {

                    deleteOrderFromDataBase();
                    Dialogs.paymentOnlineSuccessDialog(CheckOutOrder.this);

                }


            }
        });


    }

    /*
        handles results of adding a new address, picking a delivery time and both payment SDKs
    */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code: 17 add address, 15 date-time picker, 12 Payfort, 13
        // Connect checkout.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AddNewAddressFlag) {

            if (resultCode == RESULT_OK) {

                // Reloads addresses with isNew, which selects the first entry.
                getUserAddress(true);

            }

        } else if( requestCode == 15 ) {

            if( resultCode == RESULT_OK) {

                // The raw value is kept for the request; only the displayed copy below is
                // reformatted.
                StartDate = data.getStringExtra("StartDate");
                String oldstring = StartDate;
                oldstring = oldstring.replace("T", " ");

                try {
                    // Turns the time part 14:30 into 02:30PM using the user's language; if parsing
                    // fails, the text keeps only the T replaced by a space.
                    Date dateObj = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(oldstring);
                    String newDateStr = new SimpleDateFormat("yyyy-MM-dd hh:mma" , new Locale(GlobalConstants.UserLanguage)).format(dateObj);
                    oldstring = newDateStr;

                } catch (ParseException pe) {

                    Log.e("ParseException" , pe.toString());

                }


                // For Arabic the digits are converted by UtilityHelper before display.
                if (GlobalConstants.UserLanguage.equals("ar")) {
                    oldstring = oldstring.replace("T", " ");
                    dateTimeTextView.setText(UtilityHelper.replaceArabicNumbers(oldstring));

                } else {
                    oldstring = oldstring.replace("T", " ");
                    dateTimeTextView.setText(oldstring);

                }


            }

        } else if ( requestCode == fortRequestResultCode ) {

            // Hands the result to the Payfort callback manager, which calls the callbacks
            // registered in callPayFort.
            if (fortCallback != null) {
                fortCallback.onActivityResult(requestCode, resultCode, data);
            }

        } else if ( requestCode == hyperRequestResultCode ) {

            // The transaction extra is serialized for the status report when present; otherwise
            // the default text stays.
            Transaction transaction = data.getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION");

            if (transaction != null) {
                paymentTransactionPayment = convertTransactionToString(transaction);
            }

            switch (resultCode) {

                case 100: // Transaction or asynchronous flow completed

                    // An asynchronous transaction is not acted on here; onNewIntent handles the
                    // redirect that carries the checkout id.
                    if ( transaction.getTransactionType() == TransactionType.ASYNC ) {



                    } else if( transaction.getTransactionType() == TransactionType.SYNC ) {

                        // A synchronous transaction is checked with the server, whose status
                        // decides success or failure.
                        checkPaymentStatus(null,CheckOutId,paymentTransactionPayment);

                    } else {

                        checkPaymentStatusFaliure(null,CheckOutId,paymentTransactionPayment);
                        Dialogs.paymentOnlineFailed(CheckOutOrder.this);

                    }

                    break;

                case 101: // Transaction cancelled by the user

                    // A user cancel cancels the payment on the server and shows the failure
                    // dialog.
                    cancelPayment(CheckOutId);
                    Dialogs.paymentOnlineFailed(CheckOutOrder.this);

                    break;

                case 102: // Transaction completed with errors

                    checkPaymentStatusFaliure(null,CheckOutId,paymentTransactionPayment);
                    Dialogs.paymentOnlineFailed(CheckOutOrder.this);

                    // The error extra is read into a local variable, and nothing else in this
                    // branch uses it.
                    PaymentError error = data.getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_ERROR");

                    break;

            }

        }


    }

    /**
     * Shows a fixed title and message about a pending order; confirming only closes it.
     */
    private void youHavePendingOrder() {

        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(getResources().getString(R.string.PendingErrorTitle39_st))
                .content(getResources().getString(R.string.PendingError39_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Shown when no payment type is selected; confirming shakes the payment card.
     */
    private void noPaymentDialog() {
        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(getResources().getString(R.string.PaymentMethod_st))
                .content(getResources().getString(R.string.SelectPayment_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        YoYo.with(Techniques.Shake).playOn(PaymentCardView);
                    }
                })
                .show();
    }

    @Override
    public void onClickChangeQuantity(int position, int newValue) {

        // The spinner stays up until the reload triggered by the quantity write hides it in
        // GetApp_db.
        progressBar.setVisibility(View.VISIBLE);
        changeQuantityOnDatabase(items.getBasketItems().get(position).getItemUniqueId(), newValue);

    }

    /**
     * Updates the item's quantity and total straight in the stored JSON, then writes it with code
     * 15 so SetApp_db reloads the basket.
     */
    private void changeQuantityOnDatabase( final int itemUniqueId, final int value) {

        final JSONObject main = new JSONObject();

        GlobalConstants.db.GetApp("Basket", 0, new DataBaseAble() {
            @Override
            public void SetCache_db(String cache, int which) {

            }

            @Override
            public void GetCache_db(String cache, String run, int which) {

            }

            @Override
            public void SetApp_db(String app, int which) {

            }

            @Override
            public void GetApp_db(String app, String run, int which) {

                if (run != null) {

                    if (which == 0) {

                        try {

                            JSONObject BasketObject = new JSONObject(run);
                            JSONArray basket = BasketObject.getJSONArray("BasketItems");
                            JSONObject obj;
                            for (int i = 0; i < basket.length(); i++) {

                                obj = basket.getJSONObject(i);

                                if (obj.getInt("ItemUniqueId") == itemUniqueId) {

                                    // Total is unit price times weight factor, plus option prices
                                    // for items with options, times quantity: price 4.0, weight
                                    // 250, option 0.5 and quantity 2 give (1.0 + 0.5) × 2 = 3.0.
                                    obj.put("ItemQuantity" , value);

                                    if ( obj.getBoolean("HasOptions") ) {

                                        double sum = obj.getDouble("ItemPrice");

                                        if( obj.has("ItemWeight")) {

                                            // Weight is read as text and parsed here, but with
                                            // getInt in the branch without options; a weight of 1
                                            // leaves the price unchanged.
                                            int weight = Integer.parseInt(obj.getString("ItemWeight"));
                                            if ( weight > 0 ) {

                                                if( weight == 1 ) {

                                                    sum = sum * weight ;

                                                } else {

                                                    sum = sum * (weight / (float) 1000) ;

                                                }

                                            }

                                        }

                                        // Each option's optionPrice is added once per unit before
                                        // the quantity is applied.
                                        for ( int n = 0 ; n < obj.getJSONArray("itemOptions").length() ; n++ ) {

                                            JSONObject optionObj = obj.getJSONArray("itemOptions").getJSONObject(n);
                                            sum = sum + optionObj.getDouble("optionPrice");

                                        }

                                        double SumTotalPrice = sum * value ;

                                        obj.put("ItemTotalPrice" , SumTotalPrice);

                                    } else {

                                        double sum = obj.getDouble("ItemPrice");
                                        if( obj.has("ItemWeight")) {

                                            int weight = obj.getInt("ItemWeight");
                                            if (weight > 0) {

                                                if (weight == 1) {

                                                    sum = sum * weight;

                                                } else {

                                                    sum = sum * (weight / (float) 1000);

                                                }

                                            }
                                        }

                                        double SumTotalPrice = sum * value ;

                                        obj.put("ItemTotalPrice" , SumTotalPrice );

                                    }

                                }

                            }

                            main.put("BasketItems", basket);
                            // Written through the shared GlobalConstants.db, and SetApp_db reloads
                            // through the same instance for code 15.
                            GlobalConstants.db.SetApp("Basket", main.toString(), 15, CheckOutOrder.this,apiHelper.App, apiHelper.Cache);

                        } catch (JSONException e) {

                            Log.e("JSONException", e.getMessage());

                        }

                    }

                }

            }
        }, apiHelper.App, apiHelper.Cache);

    }

    /**
     * Shown for error codes 38 and 48; confirming reopens the date-time picker.
     */
    private void scheduledTimeNotAvailable() {

        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(getResources().getString(R.string.TimeTitle_st))
                .content(getResources().getString(R.string.ScheduladNotAvailable_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        SelectDateTimeLayout.performClick();
                    }
                })
                .show();

    }

    /**
     * Shows a fixed title and message; confirming only closes it.
     */
    private void deliveryNotAvailableDialog() {

        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(getResources().getString(R.string.TimeTitle_st))
                .content(getResources().getString(R.string.Error42_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();

    }


    /**
     * Formats a time range as "<day>: hh:mm <morning/evening> - hh:mm <morning/evening>", using
     * 24-hour hours for the labels and 12-hour hours for the digits; "09:00" to "14:00" gives
     * "09:00 <morning> - 02:00 <evening>".
     */
    private String getTimeString(String FromTime, String ToTime, String DayLabel) {

        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");

        String timeText = "";
        Date fromDate, toDate;
        try {

            fromDate = displayFormat.parse(FromTime);
            toDate = displayFormat.parse(ToTime);

            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(fromDate);
            int startHour = fromCalendar.get(Calendar.HOUR_OF_DAY);

            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(toDate);
            int EndHour = toCalendar.get(Calendar.HOUR_OF_DAY);

            String fromHour = String.format(Locale.US, "%02d", fromCalendar.get(Calendar.HOUR));
            String toHour = String.format(Locale.US, "%02d", toCalendar.get(Calendar.HOUR));

            String fromMinute = String.format(Locale.US, "%02d", fromCalendar.get(Calendar.MINUTE));

            String toMinute = String.format(Locale.US, "%02d", toCalendar.get(Calendar.MINUTE));

            if (startHour >= 12 && EndHour >= 12) {


                timeText = DayLabel + ": " + fromHour + ":" + fromMinute + " " + getResources().getString(R.string.Evening_st) + " - " + toHour + ":" + toMinute + " " + getResources().getString(R.string.Evening_st);

            } else if (startHour < 12 && EndHour < 12) {

                timeText = DayLabel + ": " + fromHour + ":" + fromMinute + " " + getResources().getString(R.string.Morning_st) + " - " + toHour + ":" + toMinute + " " + getResources().getString(R.string.Morning_st);

            } else if (startHour < 12 && EndHour > 12) {

                timeText = DayLabel + ": " + fromHour + ":" + fromMinute + " " + getResources().getString(R.string.Morning_st) + " - " + toHour + ":" + toMinute + " " + getResources().getString(R.string.Evening_st);

            } else {

                timeText = DayLabel + ": " + fromHour + ":" + fromMinute + " " + getResources().getString(R.string.Evening_st) + " - " + toHour + ":" + toMinute + " " + getResources().getString(R.string.Morning_st);

            }

        } catch (final ParseException e) {

        }

        // Unparseable times return just the newline, with no range text.
        return timeText + "\n";

    }


    /**
     * Wraps the base context for ViewPump, so its inflation interceptors apply to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts and binds the Connect provider service each time the screen starts; the binder
        // arrives later through serviceConnection, and an IllegalStateException is ignored.
        if (isHyperPay) {
            try {
                Intent intent = new Intent(this, ConnectService.class);
                startService(intent);
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (IllegalStateException e) {
            }
        }

    }

    /**
     * Left empty: this screen takes Connect results from onActivityResult (request code 13) and
     * from the redirect in onNewIntent, not from these listener callbacks.
     */
    @Override
    public void transactionCompleted(Transaction transaction) {

    }

    @Override
    public void transactionFailed(Transaction transaction, PaymentError error) {

    }

    @Override
    public void brandsValidationRequestSucceeded(BrandsValidation brandsValidation) {

    }

    @Override
    public void brandsValidationRequestFailed(PaymentError error) {

    }

    @Override
    public void imagesRequestSucceeded(ImagesRequest imagesRequest) {

    }

    @Override
    public void imagesRequestFailed() {

    }

    @Override
    public void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo) {

    }

    @Override
    public void paymentConfigRequestFailed(PaymentError error) {

    }

    /**
     * Requires the service binder from onServiceConnected; registers this activity as transaction
     * listener and opens the checkout screen for the stored checkout id.
     */
    private void initHyperPay() {

        binder.addTransactionListener(this);

        // Set available payment brands for your shop
        Set<String> paymentBrands = new LinkedHashSet<String>();

        // LinkedHashSet keeps the brands in the order they are offered, VISA then MASTER.
        paymentBrands.add("VISA");
        paymentBrands.add("MASTER");

        CheckoutSettings checkoutSettings = new CheckoutSettings(CheckOutId, paymentBrands, Connect.ProviderMode.LIVE);

        // Set shopper result URL

        checkoutSettings.setLocale(GlobalConstants.UserLanguage);
        checkoutSettings.setShopperResultUrl(GlobalConstants.ShopperUrl);
        // PROMPT lets the checkout screen ask the user whether to save the card.
        checkoutSettings.setStorePaymentDetailsMode(CheckoutStorePaymentDetailsMode.PROMPT);

        Intent intent = new Intent(this, CheckoutActivity.class);
        intent.putExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_SETTINGS", checkoutSettings);

        // The outcome returns to onActivityResult with request code 13.
        startActivityForResult(intent, hyperRequestResultCode);

    }

    /**
     * Serializes the transaction type, checkout parameters and a few custom request parameters
     * into JSON text for the status report; on an exception it returns an error text instead, so
     * the report always carries some text.
     */
    private String convertTransactionToString(Transaction transaction) {

        try {

            JSONObject mainObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();

            // Type becomes "ASYNC", "SYNC", "Empty" for any other value, or "Null" when absent.
            if ( transaction.getTransactionType() != null ) {

                if (transaction.getTransactionType() == TransactionType.ASYNC) {
                    mainObject.put("TransactionType", "ASYNC");
                } else if (transaction.getTransactionType() == TransactionType.SYNC) {
                    mainObject.put("TransactionType", "SYNC");
                } else {
                    mainObject.put("TransactionType", "Empty");
                }

            } else {
                mainObject.put("TransactionType", "Null");
            }

            if( transaction.getPaymentParams() != null ) {

                mainObject.put("PaymentCheckOutId", transaction.getPaymentParams().getCheckoutId());
                mainObject.put("ShopperResultUrl", transaction.getPaymentParams().getShopperResultUrl());
                mainObject.put("PaymentBrand", transaction.getPaymentParams().getPaymentBrand());

                jsonObject.put("SHOPPER_OS", transaction.getPaymentParams().getParamsForRequest().get("customParameters[SHOPPER_OS]"));
                jsonObject.put("SHOPPER_MSDKIntegrationType", transaction.getPaymentParams().getParamsForRequest().get("customParameters[SHOPPER_MSDKIntegrationType]"));
                jsonObject.put("SHOPPER_MSDKVersion", transaction.getPaymentParams().getParamsForRequest().get("customParameters[SHOPPER_MSDKVersion]"));
                jsonObject.put("SHOPPER_device", transaction.getPaymentParams().getParamsForRequest().get("customParameters[SHOPPER_MSDKVersion]"));

            }

            // Always present; it is an empty object when the transaction has no payment
            // parameters.
            mainObject.put("CustomeParams", jsonObject);

            return mainObject.toString();

        } catch (JSONException e) {
            String myException ="ExceptionInConvert"+e.getMessage();
            return myException;
        } catch (Exception ee) {
            String myException = "Exception e2"+ee.getMessage();
            return myException;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handles the payment redirect into the app's custom scheme; its id query parameter
        // replaces CheckOutId and the payment is checked with the server.
        if ((intent.getScheme() != null) && (intent.getScheme().equals("maroufcoffee"))) {

            Uri uri = intent.getData();
            CheckOutId = uri.getQueryParameter("id");
            checkPaymentStatus(null,CheckOutId,paymentTransactionPayment);

        }

    }

    /**
     * Logs an analytics initiated-checkout event with the order value, a fixed currency code and
     * the payment-info flag sent as 1 or 0.
     */
    public void logInitiateCheckoutEvent(String content, String contentId, String contentType, int numItems, boolean paymentInfoAvailable, double value) {

        AppEventsLogger logger = AppEventsLogger.newLogger(this);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, (paymentInfoAvailable ? 1 : 0));
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "JOD");

        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, value, params);

    }


    /**
     * Loads branches that take orders one page at a time, requesting the next page while the total
     * result count exceeds what has been loaded.
     */
    private void getBranches() {

        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().getBranchesThatHasOrdering(1,branchesPages,GlobalConstants.UserLanguageValue).enqueue(new Callback<BranchesListItems>() {
            @Override
            public void onResponse(Call<BranchesListItems> call, Response<BranchesListItems> response) {

                if( response.body() != null ) {

                    if( response.body().getIsSucceeded() ) {

                        // Page 1 replaces any earlier result; later pages are appended to the
                        // first page's list.
                        if( branchesPages == 1 ) {

                            branchesItems = response.body();

                        } else {

                            branchesItems.getBranchModel().addAll(response.body().getBranchModel());

                        }

                        // With 25 results and 10 per page this requests pages 2 and 3 in turn,
                        // each call raising branchesPages first.
                        if( branchesItems.getTotalNumberofResult() > branchesItems.getBranchModel().size() ) {

                            branchesPages++ ;
                            getBranches();

                        }

                        // The spinner is rebuilt after every page, so it grows as pages arrive.
                        if( branchesItems.getBranchModel() != null && branchesItems.getBranchModel().size() > 0 ) {

                            setBranchesAdapterList();

                        }


                    } else {

                        ErrorUtils.showErrorDialog(new WeakReference<Activity>(CheckOutOrder.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());

                    }

                } else {

                    ErrorUtils.parseError(response, new WeakReference<Activity>(CheckOutOrder.this));

                }

            }

            // A network failure is ignored; noBranchesDialog starts a fresh fetch when validation
            // needs branches.
            @Override
            public void onFailure(Call<BranchesListItems> call, Throwable t) {

            }
        });

    }

    /**
     * Rebuilds the branch spinner with a placeholder first, so spinner position p maps to branch p
     * - 1.
     */
    private void setBranchesAdapterList() {

        if( branchesItems.getBranchModel() != null ) {

            if (branchesNames != null)
                branchesNames.clear();

            branchesNames.add(getResources().getString(R.string.SelectBranch_st));

            int size = branchesItems.getBranchModel().size();
            for (int i = 0; i < size; i++) {

                branchesNames.add(branchesItems.getBranchModel().get(i).getName());

            }

            branchesAdapter = setSpinner(branchesNames, branchesSpinner);

            branchesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The placeholder (0) and no selection (-1) both clear branchId, which
                    // validation then rejects.
                    if ( position == 0 || position == -1 ) {

                        branchId = "";

                    } else {

                        if (branchesItems.getBranchModel() != null ) {

                            // Position 3 picks branch index 2; the id is stored as text for the
                            // BranchId field.
                            branchId = ""+branchesItems.getBranchModel().get(position - 1).getId();

                        }


                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                    branchId = "";

                }
            });

        }

    }

    /**
     * Shown when pickup is chosen without a branch; confirming shakes the spinner and reloads
     * branches from page 1.
     */
    private void noBranchesDialog() {

        new MaterialDialog.Builder(CheckOutOrder.this)
                .title(getResources().getString(R.string.EmptyBranch_st))
                .content(getResources().getString(R.string.EmptyBranchDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        YoYo.with(Techniques.Shake).playOn(branchesSpinner);

                        branchesPages = 1;
                        getBranches();

                    }
                })
                .show();

    }

}
