/*
 * Shows the signed-in user's notifications as a paged list fetched over Retrofit, and opens a
 * related screen when one is tapped. onCreate builds the views, then getData requests page 1 into
 * items; setCorrectTimeZone rewrites each creation date to device time, and setAdapterList binds
 * or refreshes the adapter. loadMore asks for the following pages and appends them to the same
 * list, using page and relatedLoading so that it has only one request in flight. A tap marks the
 * row read locally and on the server, then starts MyPoints, RewardsListActivity or OrderDetails
 * according to the trigger type.
 */
package com.torremex.www.maroufcoffee;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.maroufcoffee.adapters.NotificationAdapter;
import com.torremex.www.maroufcoffee.items.DefaultResponse;
import com.torremex.www.maroufcoffee.items.NotificationItems;
import com.torremex.www.maroufcoffee.ordering.OrderDetails;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notifications extends BaseBlackActivity implements AdapterView.OnItemClickListener {

    private ImageView notification;
    private ListView listView;
    /**
     * Holds the whole list behind the adapter: getData replaces it, loadMore appends to its list,
     * and onItemClick and sendReadNotification index into that list by row position.
     */
    private NotificationItems items;
    private NotificationAdapter adapter;
    private ProgressBar progressBar;
    /**
     * NetworkLayout, circle, NetworkImage, stateText and stateDescText make up the panel that
     * setUpEmptyItemsLayout fills when the first page has no entries.
     */
    private View NetworkLayout;
    private RelativeLayout circle;
    private ImageView NetworkImage;
    private TextView stateText, stateDescText;
    private Button sendButton;
    private Intent myIntent;

    //paging
    private int page = 1;
    /**
     * page starts at 1 to match getData's first request. relatedLoading is true while a loadMore
     * request is pending, and it also stays true once a page comes back empty, which stops any
     * further paging.
     */
    private boolean relatedLoading;
    /**
     * Holds the latest page returned by loadMore; only its list is kept, by appending it to items.
     */
    private NotificationItems newleyItems;
    private Type listType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initUI must run first because it sets the content view and finds listView, which the
        // next lines use.
        initUI();

        //Tokens
        UtilityHelper.getTokens(Notifications.this);

        //list view item click listener
        listView.setOnItemClickListener(this);

        //get data and display them
        getData();
    }

    private void getData() {

        // Nothing is requested and no progress bar is shown unless a session token exists and the
        // connectivity check passes; the request itself sends AccessToken and page, which is still
        // 1 here.
        if (GlobalConstants.SessionToken != null
                && Dialogs.isConnectedDialog(Notifications.this, false)) {

            progressBar.setVisibility(View.VISIBLE);
            Call<NotificationItems> call = RetrofitClient.getInstance(getApplicationContext())
                    .getAPIWorker().getUserNotifications(page, GlobalConstants.AccessToken,
                    GlobalConstants.UserLanguageValue);
            call.enqueue(new Callback<NotificationItems>() {
                @Override
                public void onResponse(@NonNull Call<NotificationItems> call, @NonNull Response<NotificationItems> response) {

                    // A null body stops the progress bar and shows a toast; a failed call shows
                    // the not-connected dialog.
                    if (response.body() != null) {
                        items = response.body();

                        if (items.getNotificationList() != null
                                && items.getNotificationList().size() > 0) {

                            // Dates are converted before the adapter is built, so the rows are
                            // first drawn with device-local times.
                            setCorrectTimeZone();
                            setAdapterList();
                            progressBar.setVisibility(View.GONE);

                        } else {
                            progressBar.setVisibility(View.GONE);
                            // A missing or empty list shows the empty-state panel instead of the
                            // list.
                            setUpEmptyItemsLayout();
                        }

                    } else {
                        // Retrofit leaves the body null for non-2xx responses, so a server error
                        // status also ends in this branch.
                        progressBar.setVisibility(View.GONE);
                        UtilityHelper.showToast(Notifications.this, getString(R.string.SomeWrong_st));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<NotificationItems> call, @NonNull Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Dialogs.notConnectedDialog(Notifications.this);
                }
            });
        }

    }

    private void setAdapterList() {

        // The first call creates the adapter over items' list and slides the list in. Later calls,
        // such as after loadMore appends a page, hand the list to restart instead of rebuilding
        // the adapter.
        if (adapter == null) {
            adapter = new NotificationAdapter(Notifications.this,
                    R.layout.notification_item, items.getNotificationList(), Notifications.this);
            listView.setAdapter(adapter);

            YoYo.with(Techniques.SlideInUp).playOn(listView);
        } else
            adapter.restart(items.getNotificationList());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        //mark this notification as read.
        sendReadNotification(position);

            // Cases with no body fall through: types 1 and 2 open MyPoints, 3 to 5 open
            // RewardsListActivity, and 12, 13 and 16 open OrderDetails with the trigger id as a
            // String extra "Id". Any other type is only marked read.
            switch (items.getNotificationList().get(position).getTriggerTypeId()) {
                case 1:

                case 2:
                    //open points
                    myIntent = new Intent(this, MyPoints.class);
                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of stacking a new one.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(myIntent);
                    break;
                case 3:

                case 4:

                case 5:
                    //open rewards
                    myIntent = new Intent(this, RewardsListActivity.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(myIntent);
                    break;

                case 12:

                case 13:

                case 16:
                    //open order details
                    myIntent = new Intent(this, OrderDetails.class);
                    myIntent.putExtra("Id", items.getNotificationList().get(position).getTriggerId() + "");
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(myIntent);
                    break;
            }

    }

    //initialize ui controls and necessary functions
    private void initUI() {

        //handling error
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler
                (getApplicationContext(), Notifications.class, "Notifications"));

        // The layout must be set before initControls, because findViewById only finds views in the
        // current content view.
        setContentView(R.layout.activity_notifications);

        initControls();
        initDrawableMenu();
        // toolbar and materialMenu are not declared in this class, so they come from
        // BaseBlackActivity. The arrow icon is set after initDrawableMenu, and the toolbar is set
        // up only after initControls has found it.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        initToolBar(getResources(), R.string.Notifications_st, null);

        // The navigation button only finishes the activity, without the slide transition that
        // onBackPressed adds.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notifications.this.finish();
            }
        });

        // The notification icon is hidden on this screen.
        notification.setVisibility(View.GONE);

        //Progress bar
        progressBar.getIndeterminateDrawable().setColorFilter(UiConstants.Colors.colorAccent, PorterDuff.Mode.MULTIPLY);
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        notification = findViewById(R.id.notification);
        listView = findViewById(R.id.notificationlistview);
        progressBar = findViewById(R.id.progressBar);

        //network layout
        NetworkLayout = findViewById(R.id.NetworkLayout);
        circle = findViewById(R.id.circle);
        NetworkImage = findViewById(R.id.NetworkImage);
        stateText = findViewById(R.id.stateText);
        stateDescText = findViewById(R.id.stateDescText);
        sendButton = findViewById(R.id.sendButton);
    }

    /**
     * Fetches the next page and appends it to items. The page counter is raised before the call
     * and lowered again on a failed or null response, which also clears relatedLoading, so the
     * same page is asked for on the next load.
     */
    public void loadMore() {

        // Returns at once while a request is pending or after an empty page, so repeated calls
        // neither overlap nor skip pages.
        if (relatedLoading)
            return;

        relatedLoading = true;
        page++;

        progressBar.setVisibility(View.VISIBLE);

        Call<NotificationItems> call = RetrofitClient.getInstance(getApplicationContext())
                .getAPIWorker().getUserNotifications(page, GlobalConstants.AccessToken,
                GlobalConstants.UserLanguageValue);
        call.enqueue(new Callback<NotificationItems>() {
            @Override
            public void onResponse(@NonNull Call<NotificationItems> call, @NonNull Response<NotificationItems> response) {

                if (response.body() != null) {
                    newleyItems = response.body();

                    if (newleyItems != null) {

                        // Example: with pages 1 and 2 loaded, page becomes 3 for this call. A
                        // non-empty page 3 is appended and relatedLoading is cleared. An empty
                        // page 3 leaves relatedLoading true and page at 3, so no later call
                        // fetches again.
                        if (newleyItems.getNotificationList() != null
                                && newleyItems.getNotificationList().size() >= 1) {
                            relatedLoading = false;
                            items.getNotificationList().addAll(newleyItems.getNotificationList());

                            // The whole list goes through setCorrectTimeZone again. Entries whose
                            // date has no "T" are skipped, so dates from earlier pages are not
                            // shifted a second time, as long as their rewritten form holds no "T".
                            setCorrectTimeZone();
                            setAdapterList();
                        } else
                            relatedLoading = true;

                        progressBar.setVisibility(View.GONE);
                    }

                } else {
                    relatedLoading = false;
                    page--;
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(@NonNull Call<NotificationItems> call, @NonNull Throwable t) {
                relatedLoading = false;
                page--;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    //marking notification as read
    private void sendReadNotification(int position) {

        // The row is flagged read before the request, and both callbacks are empty, so the flag
        // stays set whatever the server replies. The notification's id is sent as a string.
        items.getNotificationList().get(position).setIsReaded(true);

        Call<DefaultResponse> call = RetrofitClient.getInstance(getApplicationContext())
                .getAPIWorker().updateNotificationStatus(items.getNotificationList().get(position).getId() + "",
                GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue);
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(@NonNull Call<DefaultResponse> call, @NonNull Response<DefaultResponse> response) {

            }

            @Override
            public void onFailure(@NonNull Call<DefaultResponse> call, @NonNull Throwable t) {

            }
        });

        // restart runs without waiting for the server, so the tapped row redraws as read at once;
        // position must index items' list, which is the list the adapter was given.
        adapter.restart(items.getNotificationList());
    }

    //convert the time zone of each notification message according to current device time zone
    private void setCorrectTimeZone() {

        // kk gives hours 1 to 24. The formatter reads text in the device's default zone, so the
        // server value is first taken as local time and then moved forward by the device's current
        // offset.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
        TimeZone timeZone = TimeZone.getDefault();
        Date date = new Date();
        long time = 0;

        if (items.getNotificationList() != null
                && items.getNotificationList().size() > 0) {

            for (int i = 0; i < items.getNotificationList().size(); i++) {
                // Only dates with a "T" between date and time are rewritten; all others are left
                // as they are.
                if (!items.getNotificationList().get(i).getCreationDate().contains("T")) continue;
                String creationDate = items.getNotificationList().get(i).getCreationDate().replace("T", " ");

                try {
                    Date mDate = dateFormat.parse(creationDate.trim());
                    time = mDate.getTime();

                    // The current offset is added in whole minutes, so +05:30 adds 330 minutes.
                    int UTC = timeZone.getOffset(date.getTime()) / (60 * 1000);
                    time += TimeUnit.MINUTES.toMillis(UTC);

                } catch (ParseException e) {
                    // An unparseable date is replaced by the current time.
                    time = System.currentTimeMillis();
                }

                // convertDate receives the epoch milliseconds as a decimal string, together with
                // the output pattern.
                creationDate = UtilityHelper.convertDate(String.valueOf(time), "yyyy-MM-dd kk:mm:ss");
                items.getNotificationList().get(i).setCreationDate(creationDate);
            }
        }

    }

    //setup empty items layout
    private void setUpEmptyItemsLayout() {

        //network layout
        NetworkLayout.setVisibility(View.VISIBLE);
        // The panel becomes visible at once with the empty-state image and texts. The circle,
        // image and two texts are then revealed and animated after 250, 750, 1000 and 1000 ms, so
        // they appear in that staggered order.
        NetworkImage.setBackgroundResource(R.drawable.no_notifications);
        stateText.setText(getResources().getString(R.string.Notifications_st));
        stateDescText.setText(getResources().getString(R.string.NotificationEmpty_st));

        //Animations
        circle.postDelayed(() -> {
            circle.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).playOn(circle);
        }, 250);
        NetworkImage.postDelayed(() -> {
            NetworkImage.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp).playOn(NetworkImage);
        }, 750);
        stateText.postDelayed(() -> {
            stateText.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp).playOn(stateText);
        }, 1000);
        stateDescText.postDelayed(() -> {
            stateDescText.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp).playOn(stateDescText);
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-left transition is applied after super.onBackPressed has started finishing the
        // activity.
        Bungee.slideLeft(Notifications.this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context with ViewPump routes view inflation in this activity through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
