/*
 * Shows the user's rewards as a paged list. onCreate asks the API for page 1, and the response
 * fills items. setCorrectTimeZone then rewrites the dates in that list in place, and
 * setAdapterList hands the list to the list view. loadMore requests later pages, appends them to
 * the same items list and runs both steps again. handler and runnable form a shared 15-second
 * watchdog: each request posts runnable, which only hides the progress bar, and each response or
 * failure removes it first.
 */
package com.torremex.www.maroufcoffee;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.maroufcoffee.adapters.RewardsAdapter;
import com.torremex.www.maroufcoffee.items.RewardItems;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.Connectivity;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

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

public class RewardsListActivity extends AppCompatActivity {

    /**
     * Built in the constructor; activities are constructed on the main thread, so the posted
     * runnable runs there and may touch views.
     */
    private Handler handler;
    /**
     * Hides the spinner only. It does not cancel the request, so a response arriving after 15
     * seconds is still handled normally.
     */
    private Runnable runnable;
    private MaterialMenuDrawable materialMenu;
    private Toolbar toolbar;
    private ImageView notification;
    private ProgressBar progressBar;
    private ListView listview;
    private RewardsAdapter adapter;
    /**
     * Holds the first page's response. loadMore appends later pages into its reward list, so it
     * must be set by onCreate's response before loadMore can add to it.
     */
    private RewardItems items;
    /**
     * Latest page returned to loadMore; only its reward list is used, copied into items.
     */
    private RewardItems newleyItems;
    private boolean relatedLoading;
    /**
     * Page number sent to the API. It starts at 1 for onCreate and is raised before each loadMore
     * request.
     */
    private int currentPage = 1;

    private LinearLayout emptyLinearLayout;
    private TextView emptyTextView;

    public RewardsListActivity() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        // Runs before the request is built, and that request reads GlobalConstants.AccessToken and
        // UserLanguageValue.
        UtilityHelper.getTokens(this);
        if (Dialogs.isConnectedDialog(this, true)) {
            progressBar.setVisibility(View.VISIBLE);
            // The spinner is shown first, then the watchdog is armed; after 15000 ms with no
            // answer, runnable hides it.
            handler.postDelayed(runnable, 15000);
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().
                    getRewards(currentPage, GlobalConstants.AccessToken,
                            GlobalConstants.UserLanguageValue).enqueue(new Callback<RewardItems>() {
                @Override
                public void onResponse(Call<RewardItems> call, Response<RewardItems> response) {
                    handler.removeCallbacks(runnable);
                    // A null body (for example an HTTP error status) is shown as a failure.
                    if (response.body() != null) {
                        items = response.body();
                        if (items != null) {
                            // Only a non-empty list is converted and shown. A null or empty list
                            // shows the empty-state background and message instead, and the
                            // spinner is hidden here because setAdapterList is not reached.
                            if (items.getRewardModel() != null
                                    && items.getRewardModel().size() > 0) {
                                emptyLinearLayout.setVisibility(View.GONE);
                                // Dates are rewritten before the adapter sees the list, so the
                                // rows display converted dates.
                                setCorrectTimeZone();
                                setAdapterList();
                            } else {
                                emptyLinearLayout.setBackgroundResource(R.drawable.empti_reward);
                                emptyTextView.setText(getResources()
                                        .getString(R.string.RewardsEmpty_st));
                                emptyLinearLayout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RewardsListActivity.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<RewardItems> call, Throwable t) {
                    // Network or conversion failures end here; the screen stays empty apart from
                    // the toast, and currentPage stays at 1.
                    handler.removeCallbacks(runnable);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RewardsListActivity.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initUI() {
        // Installs a process-wide handler for uncaught exceptions on every thread, replacing
        // whichever handler was set before.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(),
                RewardsListActivity.class,
                "RewardsListActivity"));
        // The layout must be set before initControls, because findViewById searches it.
        setContentView(R.layout.activity_rewards_list);
        initControls();
        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorAccent, MaterialMenuDrawable.Stroke.THIN);
        // The drawable is fixed in its back-arrow state and used as the navigation icon; tapping
        // it just finishes the activity.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.MyRewards_st));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Arabic mirrors the arrow. English turns mirroring off, and any other value, or null,
        // leaves the drawable's default direction.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }
        // The toolbar's notification icon is not used on this screen.
        notification.setVisibility(View.GONE);
    }

    private void initControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        notification = (ImageView) findViewById(R.id.notification);
        listview = (ListView) findViewById(R.id.listview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyLinearLayout = (LinearLayout) findViewById(R.id.backgroundEmpty);
        emptyTextView = (TextView) findViewById(R.id.textEmpty);
    }

    /**
     * Rewrites every reward's expiry date in place as a yyyy-MM-dd string. Each value has its T
     * replaced and is parsed by date part only, since DateFormat.parse ignores trailing text. The
     * result is local midnight, which is then shifted by the device's current UTC offset and
     * formatted back by UtilityHelper.convertDate.
     */
    private void setCorrectTimeZone() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        TimeZone timeZone = TimeZone.getDefault();
        Date date = new Date();

        if (items.getRewardModel() != null && items.getRewardModel().size() > 0) {
            for (int i = 0; i < items.getRewardModel().size(); i++) {
                // A value shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss, and only
                // the date part is read.
                String expiryDateString = items.getRewardModel().get(i).getExpiryDate()
                        .replace("T", " ");
                long offsetFromUtc = 0;
                long expiryTime;
                try {
                    expiryTime = sdf.parse(expiryDateString.trim()).getTime();
                    // Integer division keeps whole hours: an offset of 10800000 ms gives 3, which
                    // toMillis turns back into 10800000 ms, while a +5:30 zone adds 5 hours. The
                    // offset is taken at the current moment, not at the expiry date.
                    offsetFromUtc = timeZone.getOffset(date.getTime()) / (60 * 60 * 1000);
                    long hoursToMoveToEastGMT = TimeUnit.HOURS.toMillis(offsetFromUtc);
                    expiryTime = expiryTime + hoursToMoveToEastGMT;
                } catch (ParseException e) {
                    // A date that cannot be parsed falls back to the current time.
                    expiryTime = System.currentTimeMillis();
                }
                // convertDate receives the epoch milliseconds as text, plus the output pattern.
                String convertedDate = UtilityHelper.convertDate(String.valueOf(expiryTime), "yyyy-MM-dd");
                items.getRewardModel().get(i).setExpiryDate(convertedDate);
            }
        }
    }

    private void setAdapterList() {
        progressBar.setVisibility(View.GONE);
        // The first call creates the adapter over items' list. Later calls pass that same list to
        // restart, since loadMore appends into it.
        if (adapter == null) {
            adapter = new RewardsAdapter(this, R.layout.rewards_items,
                    items.getRewardModel(), this);
            listview.setAdapter(adapter);
        } else {
            adapter.restart(items.getRewardModel());
        }
    }

    /**
     * Entry point for fetching the next page, called from outside this class, presumably the
     * adapter. The relatedLoading flag blocks overlapping requests. It is cleared when a page
     * comes back with at least one item. An empty page sets it to true, which permanently stops
     * further paging. A failed call, a null body or no connection step currentPage back and clear
     * it, so the same page is asked for again the next time the last rows are drawn.
     */
    public void loadMore() {
        if (relatedLoading) {
            return;
        }
        relatedLoading = true;
        currentPage++;
        // Unlike onCreate, no dialog is shown here; an offline device only rolls back the page
        // counter.
        if (Connectivity.isConnected(this)) {
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 15000);
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().
                    getRewards(currentPage, GlobalConstants.AccessToken,
                            GlobalConstants.UserLanguageValue).enqueue(new Callback<RewardItems>() {
                @Override
                public void onResponse(Call<RewardItems> call, Response<RewardItems> response) {
                    handler.removeCallbacks(runnable);
                    if (response.body() != null) {
                        newleyItems = response.body();
                        if (newleyItems != null) {
                            if (newleyItems.getRewardModel() != null
                                    && newleyItems.getRewardModel().size() >= 1) {
                                relatedLoading = false;
                                // Appends into the list the adapter already holds.
                                // setCorrectTimeZone then walks the whole list again, not just the
                                // new entries.
                                items.getRewardModel().addAll(newleyItems.getRewardModel());
                                setCorrectTimeZone();
                                setAdapterList();
                            } else {
                                relatedLoading = true;
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        currentPage--;
                        relatedLoading = false;
                    }
                }

                @Override
                public void onFailure(Call<RewardItems> call, Throwable t) {
                    handler.removeCallbacks(runnable);
                    progressBar.setVisibility(View.GONE);
                    currentPage--;
                    relatedLoading = false;
                }
            });
        } else {
            currentPage--;
            relatedLoading = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Applies a slide-left transition to the finishing screen after the normal back handling.
        super.onBackPressed();
        Bungee.slideLeft(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so that views inflated by this activity pass through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
