/*
 * Shows the rewards the user can buy with points and redeems one on request. onCreate reads the
 * point balance from the launch intent, shows it and fetches the reward list. setAdapterList binds
 * that list to the ListView through RedemptionRewardAdapter, which calls back into OnClickImage
 * and OnClickRedeem. A redeem tap is checked against the balance, confirmed in a dialog and sent
 * by redeemReward. On success a dialog appears whose buttons set a result and close the screen.
 * Both requests share one progress bar and one 15-second Handler fallback that hides it.
 */
package com.torremex.www.maroufcoffee;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import androidx.core.app.ActivityOptionsCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.maroufcoffee.adapters.RedemptionRewardAdapter;
import com.torremex.www.maroufcoffee.items.DefaultResponse;
import com.torremex.www.maroufcoffee.items.RedemptionRewardsModel;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardWallet extends AppCompatActivity implements RedemptionRewardAdapter.OnCustomListClicked {

    private Toolbar toolbar;
    private MaterialMenuDrawable materialMenu;
    private ImageView notification;
    private ListView listview;
    private ProgressBar progressBar;
    private LinearLayout emptyLinearLayout;
    private TextView emptyTextView,MyPointsNumber;
    /**
     * The balance passed in by the launching screen. It is used for the label, the adapter and the
     * redeem check, and is not changed here after a redemption.
     */
    private int CurrentPoints;
    /**
     * The last list reply. The click callbacks index into its data by adapter position, so they
     * rely on it being the same list the adapter shows.
     */
    private RedemptionRewardsModel items;
    private RedemptionRewardAdapter adapter;
    private Handler handler = new Handler();
    /**
     * Posted 15000 ms after a request starts so the progress bar is hidden even with no callback;
     * each callback removes it.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (progressBar!=null)
                progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    // getExtras() must not be null, so the launch intent has to carry extras; getInt returns 0
    // when the CurrentPoints key is absent.
    CurrentPoints=getIntent().getExtras().getInt("CurrentPoints");
    // The views must be bound before the request, because the callbacks and the balance label use
    // them.
    initUI();
    UtilityHelper.getTokens(RewardWallet.this);
        // The list is fetched only if the connectivity check passes; the balance label is set
        // either way.
        if (Dialogs.isConnectedDialog(this, true)) {
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 15000);

        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().getRedemptionRewards(GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<RedemptionRewardsModel>() {
            @Override
            public void onResponse(Call<RedemptionRewardsModel> call, Response<RedemptionRewardsModel> response) {
                handler.removeCallbacks(runnable);
                if (response.body() != null) {
                    items = response.body();
                    if (items != null) {
                        // A non-empty list goes to the adapter; a null or empty list shows the
                        // empty-state background and text instead.
                        if ((items.getData() != null) && (items.getData().size() > 0)) {
                            emptyLinearLayout.setVisibility(View.GONE);
                            setAdapterList();
                        } else {
                            emptyLinearLayout.setBackgroundResource(R.drawable.empti_reward);
                            emptyTextView.setText(getResources().getString(R.string.RewardsEmpty_st));
                            emptyLinearLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null body, which Retrofit gives for non-2xx replies, hides the progress
                    // bar and shows a generic toast.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RewardWallet.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<RedemptionRewardsModel> call, Throwable t) {
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(RewardWallet.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
            }
        });
    }
        // The label is the resource text, two spaces and the balance; for example, a balance of
        // 250 gives "<label>  250".
        MyPointsNumber.setText(getResources().getString(R.string.MyPoints2_st)+"  "+CurrentPoints);

}

    private void initUI() {
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(RewardWallet.this, RewardWallet.class,"RewardWallet"));
        setContentView(R.layout.activity_reward_wallet);
        initControls();
        // The drawable is fixed in its arrow state, so the toolbar icon acts as a back button.
        materialMenu = new MaterialMenuDrawable(RewardWallet.this, UiConstants.Colors.colorAccent, MaterialMenuDrawable.Stroke.THIN);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow closes the screen without the slide transition that
                // onBackPressed adds.
                finish();
            }
        });

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getResources().getString(R.string.RewardsGallery_st));
        // "ar" mirrors the arrow for right-to-left layout and "en" keeps it left-to-right; any
        // other value leaves the drawable's default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }
        notification.setVisibility(View.GONE);

    }

    private void initControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        notification = (ImageView) findViewById(R.id.notification);
        listview=(ListView)findViewById(R.id.listview);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        emptyLinearLayout = (LinearLayout) findViewById(R.id.backgroundEmpty);
        emptyTextView = (TextView) findViewById(R.id.textEmpty);
        MyPointsNumber=(TextView)findViewById(R.id.MyPointsNumber);

    }

    /**
     * The adapter is created on the first call with the balance, and any later call only swaps in
     * the new data through restart. The listener is set again each time so item taps reach this
     * activity.
     */
    private void setAdapterList(){
        progressBar.setVisibility(View.GONE);
        if (adapter == null) {
            // Create adapter
            adapter = new RedemptionRewardAdapter(RewardWallet.this,R.layout.reward_wallet_items, items.getData(),CurrentPoints);
            listview.setAdapter(adapter);
        } else {
            adapter.restart(items.getData());
        }
        adapter.setListener(RewardWallet.this);

    }

    @Override
    public void OnClickImage(View v, int position) {
        // The title and image address come from the tapped item, and FromCheckOut is false to mark
        // that the image screen was opened from here.
        Intent intent = new Intent(RewardWallet.this,ImageActivity.class);
        intent.putExtra("Title",items.getData().get(position).getTitle());
        intent.putExtra("ImageURL",items.getData().get(position).getImageUrl());
        intent.putExtra("FromCheckOut",false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the tapped view becomes a shared element named "image"; the
            // target screen's view needs the same transition name for the animation to match.
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(RewardWallet.this,
                            v,   // Starting view
                            "image"
                    );
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void OnClickRedeem(int position) {

        // The check is strictly greater than, so equal cost is allowed; for example, a cost of 100
        // with 100 points opens the confirmation, while a cost of 101 shows the not-enough-points
        // toast.
        if (items.getData().get(position).getNumberOfPoints()>CurrentPoints){
            Toast.makeText(this, getResources().getString(R.string.NotEnoghPoints_st),Toast.LENGTH_SHORT).show();
        }
        else
        {

            // The dialog is not cancelable, so only OK or Cancel closes it, and only OK leads to a
            // redemption.
            new MaterialDialog.Builder(this)
                    .content(R.string.SureRedeem_st)
                    .contentColor(UiConstants.Colors.colorBlack)
                    .titleColor(UiConstants.Colors.colorBlack)
                    .positiveColor(UiConstants.Colors.colorBlack)
                    .positiveText(R.string.oK_st)
                    .negativeText(R.string.cancel_st)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // The captured position is resolved against items at the moment OK is
                            // tapped.
                            redeemReward(items.getData().get(position).getId());
                        }
                    })
                    .cancelable(false)
                    .show();

        }

    }

    /**
     * Sends one redemption request for the reward id and reports the outcome. Success opens a
     * dialog whose two buttons both finish the activity. Error code 23 or 21 shows its own toast,
     * and any other code shows a generic one.
     */
    private void redeemReward(int ID){

        if (Dialogs.isConnectedDialog(this, true)) {
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 15000);
            // The id is sent as its decimal text; for example, 42 becomes "42".
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().redeemReward(ID+"", GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<DefaultResponse>() {
                @Override
                public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                    handler.removeCallbacks(runnable);
                    // The progress bar is hidden for any HTTP reply before the body is examined.
                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null) {
                        if (response.body().getIsSucceeded()) {
                            // Both buttons of this dialog end the activity, so the stale balance
                            // held in CurrentPoints is never shown again.
                            new FancyGifDialog.Builder(RewardWallet.this)
                                    .setTitle(getResources().getString(R.string.Congratulations_st))
                                    .setMessage(getResources().getString(R.string.EnjoyGift_st))
                                    .setNegativeBtnText(getResources().getString(R.string.cancel_st))
                                    .setPositiveBtnBackground("#cf0a2c")
                                    .setPositiveBtnText(getResources().getString(R.string.CheckYourRewards_st))
                                    .setNegativeBtnBackground("#585555")
                                    .setGifResource(R.drawable.order_complete)
                                    .isCancellable(true)
                                    .OnPositiveClicked(new FancyGifDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            // RESULT_OK means the user chose to view rewards;
                                            // RESULT_FIRST_USER means the dialog was dismissed
                                            // with cancel. Both close this screen.
                                            setResult(RESULT_OK);
                                            finish();

                                        }
                                    })
                                    .OnNegativeClicked(new FancyGifDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            setResult(RESULT_FIRST_USER);
                                            finish();

                                        }
                                    })
                                    .build();
                        } else {

                            // When the reply fails but carries no errors list, or an empty one, no
                            // toast is shown.
                            if (response.body().getErrors() != null && response.body().getErrors().size()>0){
                                if (response.body().getErrors().get(0).getErrorCode()==23){
                                    Toast.makeText(RewardWallet.this, getResources().getString(R.string.AlreadyTaken_st), Toast.LENGTH_SHORT).show();
                                    handler.removeCallbacks(runnable);
                                }
                                else if (response.body().getErrors().get(0).getErrorCode()==21){
                                    Toast.makeText(RewardWallet.this, getResources().getString(R.string.OutOfStock_st), Toast.LENGTH_SHORT).show();
                                    handler.removeCallbacks(runnable);
                                }
                                else {
                                    Toast.makeText(RewardWallet.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                                    handler.removeCallbacks(runnable);
                                }
                            }

                        }
                    } else {
                        Toast.makeText(RewardWallet.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                        handler.removeCallbacks(runnable);
                    }
                }

                @Override
                public void onFailure(Call<DefaultResponse> call, Throwable t) {
                    // A transport failure hides the progress bar, shows the generic toast and
                    // removes the timeout.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RewardWallet.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                    handler.removeCallbacks(runnable);
                }
            });
        }

    }


    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first, then the slide-left transition is
        // applied to that exit.
        super.onBackPressed();
        Bungee.slideLeft(this);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated for this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
