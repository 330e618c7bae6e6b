/*
 * Shows the user's loyalty points: a list header with balance, cash value, redeemed and expired
 * counts and conversion rates, above a paged list of balance history. getMyPointsData sends two
 * independent requests, one for the loyalty summary (handled inline) and one for history page 1
 * (handled by GetResolver), so their callbacks can arrive in either order. loadMore fetches
 * further pages through GetLoadMoreResolver, which appends rows into the shared items list;
 * currentPage and relatedLoading together allow only one page request at a time. An overlay opened
 * from the header button leads to RewardWallet, and its result reloads everything and, on
 * RESULT_OK, then opens RewardsListActivity.
 */
package com.torremex.www.maroufcoffee;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.maroufcoffee.adapters.MyPointsAdapter;
import com.torremex.www.maroufcoffee.items.MyPointsItems;
import com.torremex.www.maroufcoffee.items.UserLoyaltyItems;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.Connectivity;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPoints extends AppCompatActivity {

    private Toolbar toolbar;
    private MaterialMenuDrawable materialMenu;
    private ImageView notification;
    /**
     * Found in the list header view rather than the activity layout, like MyBalanceNumber,
     * RedeemedText, ExpiredText, rewardsGalleryButton and logo.
     */
    private TextView MyPointsNumber;
    private Button rewardsGalleryButton;
    private ProgressBar progressBar;
    private UserLoyaltyItems userLoyaltyItems;
    private TextView pointPrice;
    private TextView pointPriceEarn;
    private TextView RedeemPrice;
    private TextView RedeemPriceEarn;
    private TextView MyBalanceNumber;
    /**
     * Balance from the last successful loyalty response, 0 until one arrives; it is sent to
     * RewardWallet as the "CurrentPoints" extra.
     */
    public int userPoints;
    private TextView RedeemedText;
    private TextView ExpiredText;
    private RelativeLayout bigRelative;
    private ImageView bigBackground;
    /**
     * A single callback instance that is enqueued again on every reload, so it holds no
     * per-request state.
     */
    private GetResolver getResolver = new GetResolver();
    /**
     * Holds the first page's response; later pages are appended into its history list, and
     * GetLoadMoreResolver relies on it being set by then.
     */
    private MyPointsItems items;
    private ListView listview;
    private MyPointsAdapter adapter;
    /**
     * 1-based number of the last requested history page; getMyPointsData resets it to 1.
     */
    private int currentPage = 1;
    private MyPointsItems newleyItems;
    /**
     * True while a further-page request is in flight, and also after a page comes back empty;
     * either way loadMore returns at once.
     */
    private boolean relatedLoading;
    private GetLoadMoreResolver getLoadMoreResolver = new GetLoadMoreResolver();
    private ImageView logo;
    /**
     * Set by onActivityResult just before a reload; GetResolver reads it once and clears it on
     * every outcome.
     */
    boolean FromGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize tokens
        UtilityHelper.getTokens(this);

        // initUI has to run before getMyPointsData, since the request shows progressBar and its
        // callbacks write into the views looked up in initControls.
        initUI();
        getMyPointsData();
    }

    private void getMyPointsData(){
        // Nothing is requested when isConnectedDialog returns false, so the header and list keep
        // whatever they already show.
        if(Dialogs.isConnectedDialog(this,true)) {
            progressBar.setVisibility(View.VISIBLE);

            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                    .getUserLoyaltyData(GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(
                    new Callback<UserLoyaltyItems>() {
                        @Override
                        public void onResponse(Call<UserLoyaltyItems> call, Response<UserLoyaltyItems> response) {
                            // A null body, a false IsSucceeded, or a failure (onFailure is empty)
                            // all leave the header text unchanged.
                            if(response.body() != null){
                                userLoyaltyItems = response.body();
                                if( userLoyaltyItems.getIsSucceeded() ) {
                                    userPoints = userLoyaltyItems.getBalance();
                                    String MyPointsNumberString =getResources().getString(R.string.MyPoints2_st)+ "  "+userPoints;
                                    // Cash value of one point when redeeming; casting to float
                                    // before dividing keeps the fraction, e.g. 5 cash for 100
                                    // points gives 0.05, so 340 points show as 17.0 before
                                    // rounding to two places. A zero point count yields Infinity
                                    // or NaN instead of throwing.
                                    float redeemCoefficient = (float)userLoyaltyItems.getRedeemConvertionData().getEquivalentCashAmountPerUnit()/userLoyaltyItems.getRedeemConvertionData().getNumberOfPoints();
                                    String MyBalanceNumberString =getResources().getString(R.string.MyBalance_st)+ "  "+UtilityHelper.round(userPoints * redeemCoefficient, 2)+" " + userLoyaltyItems.getCurrencyDisplayName();
                                    MyPointsNumber.setText(MyPointsNumberString);
                                    MyBalanceNumber.setText(MyBalanceNumberString);
                                    RedeemedText.setText(String.valueOf(userLoyaltyItems.getRedeemedPoints()));
                                    ExpiredText.setText(String.valueOf(userLoyaltyItems.getExpiredPoints()));
                                    pointPrice.setText(userLoyaltyItems.getAddConvertionData().getEquivalentCashAmountPerUnit() + " " + userLoyaltyItems.getCurrencyDisplayName());
                                    pointPriceEarn.setText(userLoyaltyItems.getAddConvertionData().getNumberOfPoints()+ " "+getResources().getString(R.string.Points2_st));
                                    RedeemPrice.setText(userLoyaltyItems.getRedeemConvertionData().getEquivalentCashAmountPerUnit() + " " + userLoyaltyItems.getCurrencyDisplayName());
                                    RedeemPriceEarn.setText(userLoyaltyItems.getRedeemConvertionData().getNumberOfPoints()+ " "+getResources().getString(R.string.Points2_st));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<UserLoyaltyItems> call, Throwable t) {
                        }
                    });
            // Resetting both values restarts paging for every reload, including one after the
            // wallet returns, and unlocks loadMore even if an earlier empty page had locked it.
            currentPage = 1;
            relatedLoading = false;
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                    .getUserBalanceHistory(currentPage,GlobalConstants.AccessToken,GlobalConstants.UserLanguageValue).enqueue(
                    getResolver);
        }
    }

    private void initUI(){

        // Each time this screen is created, the process-wide default handler is replaced, so it
        // covers uncaught exceptions on every thread, not just this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, MyPoints.class,"MyPoints"));
        // Must come before initControls, because findViewById only finds views once this layout is
        // inflated.
        setContentView(R.layout.activity_my_points);

        initControls();

        // Material menu
        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorAccent, MaterialMenuDrawable.Stroke.THIN);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(materialMenu);
        // The toolbar arrow finishes directly, skipping the overlay check and slide transition
        // that back() applies.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.MyPoints_st));
        }

        // Only "ar" and "en" change the icon direction; any other value keeps the drawable's
        // default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }

        notification.setVisibility(View.GONE);
    }

    private void initControls(){
        toolbar    = (Toolbar)  findViewById(R.id.toolbar);
        notification = (ImageView) findViewById(R.id.notification);
        listview =  (ListView) findViewById(R.id.listview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // MULTIPLY tints the spinner's indeterminate drawable with the accent colour.
        progressBar.getIndeterminateDrawable().setColorFilter(UiConstants.Colors.colorAccent, PorterDuff.Mode.MULTIPLY);
        pointPrice = (TextView) findViewById(R.id.pointPrice);
        pointPriceEarn = (TextView) findViewById(R.id.pointPriceEarn);
        RedeemPrice = (TextView) findViewById(R.id.RedeemPrice);
        RedeemPriceEarn = (TextView) findViewById(R.id.RedeemPriceEarn);
        bigRelative = (RelativeLayout) findViewById(R.id.bigRelative);
        bigBackground = (ImageView) findViewById(R.id.bigBackground);

        // Tapping anywhere on the overlay just hides it; only its picture, handled below, goes on
        // to the wallet.
        bigRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bigRelative.setVisibility(View.GONE);
            }
        });
        // Tapping the overlay's picture hides it and opens the rewards gallery.
        bigBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bigRelative.setVisibility(View.GONE);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(new Intent(MyPoints.this, RewardWallet.class).putExtra("CurrentPoints", userPoints), 1);
            }
        });
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with no parent and added before setAdapterList sets any adapter,
        // so it becomes the list's first row.
        View detailView = inflater.inflate(R.layout.my_points_header, null, false);
        listview.addHeaderView(detailView);

        MyPointsNumber = (TextView) detailView.findViewById(R.id.MyPointsNumber);
        MyBalanceNumber = (TextView) detailView.findViewById(R.id.MyBalanceNumber);

        RedeemedText = (TextView) detailView.findViewById(R.id.RedeemedText);
        ExpiredText = (TextView) detailView.findViewById(R.id.ExpiredText);
        rewardsGalleryButton = (Button) detailView.findViewById(R.id.rewardsGalleryButton);
        logo = (ImageView) detailView.findViewById(R.id.logo);
        // Arabic gets the popup_ar image; any other language gets the default popup image.
        if(GlobalConstants.UserLanguage.equals("ar")){
            Picasso.get().load(R.drawable.popup_ar).into(bigBackground);
            bigRelative.requestLayout();
        }else{
            Picasso.get().load(R.drawable.popup).into(bigBackground);
            bigRelative.requestLayout();
        }
        rewardsGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only reveals the overlay; the wallet opens from the overlay's
                // picture.
                bigRelative.setVisibility(View.VISIBLE);

            }
        });
    }


    /**
     * RESULT_OK reloads and flags that RewardsListActivity should open once history arrives;
     * RESULT_FIRST_USER reloads without that; any other result, such as a cancel, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                FromGallery = true;
                getMyPointsData();

            } else if (resultCode == RESULT_FIRST_USER) {

                FromGallery = false;
                getMyPointsData();

            }
        }
    }

    /**
     * Rewrites each history entry's CreationDate in place and returns the same object. The server
     * string is read as local time, then the device's current offset, in whole hours, is added: at
     * +3:00 the offset is 10,800,000 ms / 3,600,000 = 3 hours, while at +5:30 integer division
     * gives 5 and the half hour is dropped. The same offset, taken now, is used for every entry.
     */
    private MyPointsItems setCorrectTimeZone(MyPointsItems items) {

        // The date is stored without a time zone, so the device's current
        // offset (in whole hours) is added to the returned date

        // current time zone of the device
        TimeZone timezone = TimeZone.getDefault();

        // "kk" is the 1–24 hour field; the 'T' separator is swapped for a space so the text
        // matches, and parse(String) ignores trailing text such as fractional seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
        Date date = new Date();

        if (items.getUserBalanceHistoryModel()!= null && items.getUserBalanceHistoryModel().size() > 0) {
            for (int i = 0; i < items.getUserBalanceHistoryModel().size(); i++) {

                String stringDate = items.getUserBalanceHistoryModel().get(i).getCreationDate();
                stringDate = stringDate.replace("T", " ");
                long milis;
                try {
                    milis = dateFormat.parse(stringDate.trim()).getTime();
                    // The offset is read for the current moment, not for the entry's own time.
                    long hours = TimeUnit.HOURS.toMillis( (timezone.getOffset(date.getTime()) / (60 * 60 *1000) ) );
                    milis += hours;

                } catch (ParseException e) {
                    // An entry that cannot be parsed is shown with the current time.
                    milis = System.currentTimeMillis();
                }
                // The adjusted epoch milliseconds go to convertDate as a decimal string, together
                // with a 12-hour output pattern with an AM/PM marker.
                String dateString = String.valueOf(milis);
                dateString = UtilityHelper.convertDate(dateString, "yyyy-MM-dd hh:mm aa");
                items.getUserBalanceHistoryModel().get(i).setCreationDate(dateString);

            }
        }
        return items;
    }
    /**
     * Same conversion as setCorrectTimeZone, applied to ActivationDate; entries whose value is
     * null are skipped and stay null.
     */
    private MyPointsItems setCorrectActivatedTimeZone(MyPointsItems items) {

        // The date is stored without a time zone, so the device's current
        // offset (in whole hours) is added to the returned date

        // current time zone of the device
        TimeZone timezone = TimeZone.getDefault();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
        Date date = new Date();

        if (items.getUserBalanceHistoryModel()!= null && items.getUserBalanceHistoryModel().size() > 0) {
            for (int i = 0; i < items.getUserBalanceHistoryModel().size(); i++) {
                if(items.getUserBalanceHistoryModel().get(i).getActivationDate() != null) {
                    String stringDate = items.getUserBalanceHistoryModel().get(i).getActivationDate();
                    stringDate = stringDate.replace("T", " ");
                    long milis;
                    try {
                        milis = dateFormat.parse(stringDate.trim()).getTime();
                        long hours = TimeUnit.HOURS.toMillis( (timezone.getOffset(date.getTime()) / (60 * 60 *1000) ) );
                        milis += hours;

                    } catch (ParseException e) {
                        milis = System.currentTimeMillis();
                    }
                    String dateString = String.valueOf(milis);
                    dateString = UtilityHelper.convertDate(dateString, "yyyy-MM-dd hh:mm aa");
                    items.getUserBalanceHistoryModel().get(i).setActivationDate(dateString);

                }
            }
        }
        return items;
    }
    /**
     * Same conversion again, for ExpiryDate, also skipping null values.
     */
    private MyPointsItems setCorrectExpiredTimeZone(MyPointsItems items) {

        // The date is stored without a time zone, so the device's current
        // offset (in whole hours) is added to the returned date

        // current time zone of the device
        TimeZone timezone = TimeZone.getDefault();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
        Date date = new Date();

        if (items.getUserBalanceHistoryModel()!= null && items.getUserBalanceHistoryModel().size() > 0) {
            for (int i = 0; i < items.getUserBalanceHistoryModel().size(); i++) {
                if(items.getUserBalanceHistoryModel().get(i).getExpiryDate() != null) {
                    String stringDate = items.getUserBalanceHistoryModel().get(i).getExpiryDate();
                    stringDate = stringDate.replace("T", " ");
                    long milis;
                    try {
                        milis = dateFormat.parse(stringDate.trim()).getTime();
                        long hours = TimeUnit.HOURS.toMillis((timezone.getOffset(date.getTime()) / (60 * 60 *1000)));
                        milis += hours;

                    } catch (ParseException e) {
                        milis = System.currentTimeMillis();
                    }
                    String dateString = String.valueOf(milis);
                    dateString = UtilityHelper.convertDate(dateString, "yyyy-MM-dd hh:mm aa");
                    items.getUserBalanceHistoryModel().get(i).setExpiryDate(dateString);
                }
            }
        }
        return items;
    }

    /**
     * Each of the four header views is made visible after 500 ms with its own fade, so they appear
     * only once the first history response has been handled.
     */
    private void animateHeader(){
        logo.postDelayed(new Runnable() {
            @Override
            public void run() {
                logo.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(logo);
            }
        }, 500);
        MyPointsNumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyPointsNumber.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown).playOn(MyPointsNumber);
            }
        }, 500);
        MyBalanceNumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyBalanceNumber.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).playOn(MyBalanceNumber);
            }
        }, 500);
        rewardsGalleryButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardsGalleryButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(rewardsGalleryButton);
            }
        }, 500);
    }

    /**
     * The first call creates the adapter over the items list and plays the header animation; later
     * calls hand the current list to restart, so reloads and appended pages reuse the same
     * adapter.
     */
    private void setAdapterList(){
        if(adapter == null) {
            adapter = new MyPointsAdapter(this, R.layout.my_points_history_items, items.getUserBalanceHistoryModel(), this);
            listview.setAdapter(adapter);
            animateHeader();
        }else{
            adapter.restart(items.getUserBalanceHistoryModel());
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Public entry point for fetching the next history page; the guard keeps at most one page
     * request in flight.
     */
    public void loadMore() {
        if (relatedLoading)
            return;
        relatedLoading = true;
        // The page counter advances before the request; offline or on a failed request it steps
        // back, so the page is asked for again.
        currentPage+=1;
        if (Connectivity.isConnected(MyPoints.this)) {
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().getUserBalanceHistory(currentPage,GlobalConstants.AccessToken,GlobalConstants.UserLanguageValue).enqueue(getLoadMoreResolver);
        } else {
            currentPage-=1;
            relatedLoading = false;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * While the overlay is showing, Back only hides it; otherwise the activity closes and then the
     * slide-left transition is applied.
     */
    private void back() {
        if (bigRelative.getVisibility() == View.VISIBLE)
        {
            bigRelative.setVisibility(View.GONE);
        } else {
            super.onBackPressed();

            Bungee.slideLeft(this);
        }
    }
    /**
     * Handles history page 1 and replaces items completely. A non-empty list has all three date
     * fields converted, fills or restarts the adapter, and opens RewardsListActivity when
     * FromGallery is set. An empty or missing list clears the list's adapter and still animates
     * the header.
     */
    private class GetResolver implements Callback<MyPointsItems> {

        @Override
        public void onResponse(Call<MyPointsItems> call, Response<MyPointsItems> response) {
            if (response.body() != null) {
                items = response.body();
                if (items != null) {
                    if(items.getUserBalanceHistoryModel()!=null && items.getUserBalanceHistoryModel().size()>0){
                        items = setCorrectTimeZone(items);
                        items = setCorrectExpiredTimeZone(items);
                        items = setCorrectActivatedTimeZone(items);
                        setAdapterList();
                        if(FromGallery){
                            Intent intent = new Intent(MyPoints.this, RewardsListActivity.class);
                            // REORDER_TO_FRONT brings an existing RewardsListActivity in this task
                            // forward instead of stacking a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }
                    }else{
                        listview.setAdapter(null);
                        animateHeader();
                        }
                }
            }
            // Runs for every response, including a null body, so the spinner never stays up after
            // a reply.
            progressBar.setVisibility(View.GONE);
            // Clearing the flag here makes sure a later reload does not reopen the rewards list.
            FromGallery = false;
        }

        @Override
        public void onFailure(Call<MyPointsItems> call, Throwable t) {
            FromGallery = false;
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Handles pages after the first: a null body or a failure moves currentPage back and unlocks,
     * so the same page is requested again, while an empty page keeps the lock.
     */
    private class GetLoadMoreResolver implements Callback<MyPointsItems> {

        @Override
        public void onResponse(Call<MyPointsItems> call, Response<MyPointsItems> response) {
            if (response.body() != null) {
                 newleyItems = response.body();
                if (newleyItems != null) {
                    if (newleyItems.getUserBalanceHistoryModel() != null && newleyItems.getUserBalanceHistoryModel().size() >= 1) {
                        // Loading is unlocked when a page returns rows; an empty page leaves
                        // relatedLoading true so no further pages are requested.
                        relatedLoading = false;
                        // Only the new page is converted; running the converters over the merged
                        // list would reparse rows already in the 12-hour AM/PM form, which fails
                        // the "kk:mm:ss" pattern and would replace those dates with the current
                        // time.
                        newleyItems = setCorrectTimeZone(newleyItems);
                        newleyItems = setCorrectExpiredTimeZone(newleyItems);
                        newleyItems = setCorrectActivatedTimeZone(newleyItems);
                        // Rows are appended into the existing list object, and setAdapterList
                        // passes that same list to restart.
                        items.getUserBalanceHistoryModel().addAll(newleyItems.getUserBalanceHistoryModel());
                        setAdapterList();
                    } else {
                        relatedLoading = true;
                    }
                }
            } else {
                currentPage-=1;
                relatedLoading = false;
            }
        }
        @Override
        public void onFailure(Call<MyPointsItems> call, Throwable t) {
            currentPage-=1;
            relatedLoading = false;
        }
    }

    /**
     * Wraps the base context with ViewPump so that inflating views for this activity goes through
     * its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
