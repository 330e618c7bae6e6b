/*
 * Launch screen that fades in the logo and then decides where the user goes next. onCreate posts
 * any crash report carried by the intent, loads the tokens and language, applies the locale and
 * starts the logo animation. When the animation ends, a connected device asks the server for the
 * latest version; without a connection, pathToGo runs at once. The version reply can open an
 * update dialog or a stop-orders dialog, and either one may later call pathToGo. pathToGo posts
 * one of three runnables on the shared handler, and each runnable starts the next screen and
 * finishes the splash.
 */
package com.torremex.www.maroufcoffee;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.maroufcoffee.items.ApplicationVersion;
import com.torremex.www.maroufcoffee.items.DefaultResponse;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.storyboard.StoryBoardActivty;
import com.torremex.www.maroufcoffee.utils.Connectivity;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Splash extends AppCompatActivity {
    private ImageView logo;
    /**
     * Shared handler for the delayed navigation runnables; the version callback removes pending
     * posts from it before choosing a path, so an earlier post does not fire alongside the new
     * one.
     */
    private final Handler handler = new Handler();
    /**
     * isCompleted holds the saved profile flag as a string and is compared against "true";
     * StackTrace and ClassName are read from the launching intent.
     */
    private String isCompleted = null, StackTrace, ClassName;
    /**
     * Stays 0 if the package lookup fails, so any positive server version then counts as newer.
     */
    private int versionCode = 0;
    /**
     * isUpdate lets the version request run only until a non-null body arrives; firstTime is true
     * when no language had been saved before this launch.
     */
    private boolean isUpdate = true, firstTime;
    private ApplicationVersion versionItems;

    private Runnable masterRunnable = new Runnable() {
        @Override
        public void run() {
            // Waits another 1000 ms on a new Handler, so with pathToGo's 500 ms Master opens about
            // 1.5 s after the post; this inner post is not on the shared handler, so
            // removeCallbacks there cannot cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent newActivity = new Intent(Splash.this, Master.class);
                    // Adds the openAppCount extra, with the same string as key and value, when
                    // opening Master.
                    newActivity.putExtra("openAppCount", "openAppCount");
                    newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newActivity);
                    finish();
                }
            }, 1000);

        }
    };
    private Runnable signUpRunnable = new Runnable() {
        @Override
        public void run() {
            // firstTime was computed in onCreate before setLanguage saved a language, so a first
            // launch goes to the storyboard and later launches without a session go to SignUp.
            final Intent newActivity = new Intent(Splash.this, firstTime ? StoryBoardActivty.class : SignUp.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Shares the logo with the next screen under the transition name image;
                    // finishing is deferred to onStop through mShouldFinish, so the splash stays
                    // alive until the next screen covers it.
                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(Splash.this, logo, "image");
                    startActivity(newActivity, options.toBundle());
                    mShouldFinish = true;
                } catch (Exception ex) {
                    // If the animated start throws, falls back to a plain start that clears the
                    // top and finishes at once.
                    newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newActivity);
                    finish();
                }

            } else {
                // Older platforms have no scene transitions, so the next screen is started plainly
                // and the splash finishes immediately.
                newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newActivity);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the language is resolved further down, so the report uses whatever
        // UserLanguageValue GlobalConstants already holds.
        sendStackTrace(getIntent());
        UtilityHelper.getTokens(this);
        GlobalConstants.UserLanguage = UtilityHelper.getPref("UserLanguage", this);
        // Checked before setLanguage, which always stores a language, so only a launch with
        // nothing saved yet counts as the first one.
        firstTime = GlobalConstants.UserLanguage == null;
        isCompleted = UtilityHelper.getPref("isCompleted", this);
        GlobalConstants.UserDevicePlatform = "2";
        setLanguage();
        setUI();
        // setLanguage has made UserLanguage non-null by this point; ar maps to 1 and any other
        // language maps to 2.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar"))
                GlobalConstants.UserLanguageValue = 1;
            else GlobalConstants.UserLanguageValue = 2;
        }
    }

    /**
     * Reports only when the intent carries both ClassName and StackTrace; the callbacks are empty,
     * so neither a result nor a failure changes the splash flow.
     */
    private void sendStackTrace(Intent intent) {
        ClassName = intent.getStringExtra("ClassName");
        StackTrace = intent.getStringExtra("StackTrace");
        if (ClassName != null && StackTrace != null) {
            RequestBody body = setErrorEntity();
            RetrofitClient.getInstance(getApplicationContext())
                    .getAPIWorker()
                    .postException(body, GlobalConstants.UserLanguageValue)
                    .enqueue(new Callback<DefaultResponse>() {
                        @Override
                        public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        }

                        @Override
                        public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        }
                    });
        }
    }

    /**
     * Builds the JSON error body. Each text value gets a trailing space, and the platform and
     * version fields are fixed strings. Returns null if a JSONException is thrown.
     */
    private RequestBody setErrorEntity() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ClassName", ClassName + " ");
            jsonObject.put("StackTrace", StackTrace + " ");
            jsonObject.put("Platform", "2");
            jsonObject.put("ApplicationVersion", "1.0.8");

            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
        }
        return null;
    }


    /**
     * Guarded by isUpdate, so repeated calls do nothing once a body has been received.
     */
    private void getAppVersion() {
        if (isUpdate) {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // Reads the installed build number for comparison with the server's VersionNumber.
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            RetrofitClient.getInstance(getApplicationContext())
                    .getAPIWorker()
                    .getApplicationVersion("1", versionCode + "", GlobalConstants.UserLanguageValue)
                    .enqueue(new Callback<ApplicationVersion>() {
                        @Override
                        public void onResponse(Call<ApplicationVersion> call, Response<ApplicationVersion> response) {
                            if (response.body() != null) {
                                versionItems = response.body();
                                if (versionItems != null) {
                                    // A body arrived, so any navigation already posted on the
                                    // handler is removed and this response alone decides the next
                                    // step.
                                    handler.removeCallbacks(masterRunnable);
                                    handler.removeCallbacks(completeProfileRunnable);
                                    handler.removeCallbacks(signUpRunnable);
                                    isUpdate = false;
                                    if (versionItems.getVersionNumber() != null) {
                                        // Example: an installed build of 7 against a server value
                                        // of 9 gives 7 < 9, so forceUpdate runs; against 7 the app
                                        // continues only if the server says orders can be
                                        // received.
                                        if (versionCode < Integer.parseInt(versionItems.getVersionNumber()))
                                            forceUpdate();
                                        else {
                                            if (versionItems.getCanRecieveOrder())
                                                pathToGo();
                                            else notReceivingOrders(versionItems.getReasonForStoppingOrder());
                                        }
                                    } else pathToGo();
                                }
                            } else pathToGo();
                        }

                        @Override
                        public void onFailure(Call<ApplicationVersion> call, Throwable t) {
                            pathToGo();
                        }
                    });
        }
    }

    /**
     * Shows the server's reason in a dialog that cannot be dismissed by other means; OK then
     * continues the normal path, so stopped orders do not block entry to the app.
     */
    private void notReceivingOrders(String reasonForStoppingOrder) {
        new MaterialDialog.Builder(Splash.this)
                .title(R.string.app_name)
                .content(reasonForStoppingOrder)
                .contentColorRes(R.color.black)
                .titleColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        pathToGo();
                    }
                })
                .cancelable(false)
                .show();
    }


    /**
     * Same start-and-finish pattern as signUpRunnable, but it always opens CompleteProfile.
     */
    private Runnable completeProfileRunnable = new Runnable() {
        @Override
        public void run() {
            final Intent newActivity = new Intent(Splash.this, CompleteProfile.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(Splash.this, logo, "image");
                    startActivity(newActivity, options.toBundle());
                    mShouldFinish = true;
                } catch (Exception ex) {
                    newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newActivity);
                    finish();
                }

            } else {
                newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newActivity);
                finish();
            }
        }
    };

    /**
     * Back is ignored, so the splash cannot be left before navigation happens.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The logo starts invisible, appears after 400 ms and fades up over 1500 ms. The version check
     * or navigation starts only when that animation ends, roughly 1.9 s after setUI.
     */
    private void setUI() {
        setContentView(R.layout.splash);
        logo = findViewById(R.id.logo);
        logo.setVisibility(View.INVISIBLE);
        logo.postDelayed(new Runnable() {
            @Override
            public void run() {
                logo.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp)
                        .duration(1500)
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                // Without a connection the version check is skipped entirely and
                                // the user is routed from local state.
                                if (Connectivity.isConnected(getApplicationContext()))
                                    getAppVersion();
                                else pathToGo();
                            }
                        })
                        .playOn(logo);
            }
        }, 400);
    }

    /**
     * With no saved language, an Arabic device locale gives ar and any other gives en; for
     * example, a French device gets en. A saved language is applied as it is. The result goes to
     * the default Locale, the resource configuration and the preferences on every launch.
     */
    private void setLanguage() {
        if (GlobalConstants.UserLanguage == null) {
            if (Locale.getDefault().getLanguage().equals("ar")) {
                GlobalConstants.UserLanguage = "ar";
                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                this.getResources().updateConfiguration(config, null);
            } else {
                GlobalConstants.UserLanguage = "en";
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                this.getResources().updateConfiguration(config, null);
            }
        } else {
            Locale locale = new Locale(GlobalConstants.UserLanguage);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            this.getResources().updateConfiguration(config, null);
        }
        UtilityHelper.putPref("UserLanguage", GlobalConstants.UserLanguage, this);
    }

    /**
     * Set only after a scene-transition start succeeds; onStop then finishes the splash once the
     * next screen covers it.
     */
    private boolean mShouldFinish = false;

    @Override
    public void onStop() {
        super.onStop();
        if (mShouldFinish) {
            finish();
        }
    }

    /**
     * A session token with isCompleted equal to "true" opens Master, and a token with any other
     * value opens CompleteProfile. No token opens the storyboard or SignUp. Each choice is posted
     * 500 ms later on the shared handler.
     */
    private void pathToGo() {
        if (GlobalConstants.SessionToken != null) {
            if (isCompleted != null && isCompleted.equals("true"))
                handler.postDelayed(masterRunnable, 500);
            else
                handler.postDelayed(completeProfileRunnable, 500);
        } else handler.postDelayed(signUpRunnable, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reached only when the installed build is older than the server's. With a forced update and a
     * future deadline, cancel lets the user continue. With a forced update that has a passed
     * deadline or no deadline, cancel closes the splash. With an optional update, cancel continues
     * with pathToGo.
     */
    private void forceUpdate() {
        if (versionItems.getForceUpdate()) {
            if (versionItems.getLastDateToUpdate() != null) {//there is a deadline to update
                // The server time separates the date and time with a T; replacing it with a space
                // lets both patterns parse the string.
                String dateStr2 = versionItems.getLastDateToUpdate().replace("T", " ");
                final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                // If either parse fails, the ParseException is swallowed: no dialog appears and
                // pathToGo is not called, so the splash stays on screen.
                try {
                    // date keeps the time for the deadline comparison; date1 takes only the
                    // leading date part, which is shown in the device's date format.
                    Date date = mSimpleDateFormat.parse(dateStr2);
                    Date date1 = sdf.parse(dateStr2);
                    DateFormat dateFormat1 = android.text.format.DateFormat.getDateFormat(this);
                    final String date3 = getResources().getString(R.string.ForceUpdateDesc_st) + " " + dateFormat1.format(date1);
                    if (System.currentTimeMillis() > date.getTime()) {//deadline has passed
                        new MaterialDialog.Builder(Splash.this)
                                .title(R.string.ForceUpdateTitle_st)
                                .content(R.string.ForceUpdateDesc2_st)
                                .contentColor(UiConstants.Colors.colorBlack)
                                .titleColor(UiConstants.Colors.colorBlack)
                                .positiveColor(UiConstants.Colors.colorBlack)
                                .negativeColor(UiConstants.Colors.colorBlack)
                                .positiveText(R.string.Update_st)
                                .negativeText(R.string.cancel_st)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        dialog.dismiss();
                                        final String appPackageName = getPackageName();
                                        try {
                                            // Tries the store app first; if no activity handles
                                            // market links, it opens the store web page instead,
                                            // then finishes the splash either way.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                        // Past the deadline, cancelling closes the splash without
                                        // navigating anywhere.
                                        finish();
                                    }
                                })
                                .cancelable(false)
                                .show();
                    } else {
                        // Before the deadline, the message adds the formatted date, and cancelling
                        // lets the user continue into the app.
                        new MaterialDialog.Builder(Splash.this)
                                .title(R.string.ForceUpdateTitle_st)
                                .content(date3)
                                .contentColor(UiConstants.Colors.colorBlack)
                                .titleColor(UiConstants.Colors.colorBlack)
                                .positiveColor(UiConstants.Colors.colorBlack)
                                .negativeColor(UiConstants.Colors.colorBlack)
                                .positiveText(R.string.Update_st)
                                .negativeText(R.string.cancel_st)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        dialog.dismiss();
                                        final String appPackageName = getPackageName();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                        pathToGo();
                                    }
                                })
                                .cancelable(false)
                                .show();
                    }
                } catch (ParseException ignored) {
                }
            } else {
                // A forced update with no deadline: cancelling also closes the splash.
                new MaterialDialog.Builder(Splash.this)
                        .title(R.string.ForceUpdateTitle_st)
                        .content(R.string.ForceUpdateDesc2_st)
                        .contentColor(UiConstants.Colors.colorBlack)
                        .titleColor(UiConstants.Colors.colorBlack)
                        .positiveColor(UiConstants.Colors.colorBlack)
                        .negativeColor(UiConstants.Colors.colorBlack)
                        .positiveText(R.string.Update_st)
                        .negativeText(R.string.cancel_st)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                final String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                finish();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        } else {//update is optional
            // An optional update: cancelling dismisses the dialog and continues with pathToGo.
            new MaterialDialog.Builder(Splash.this)
                    .title(R.string.ForceUpdateTitle_st)
                    .content(R.string.ForceUpdateDesc2_st)
                    .contentColor(UiConstants.Colors.colorBlack)
                    .titleColor(UiConstants.Colors.colorBlack)
                    .positiveColor(UiConstants.Colors.colorBlack)
                    .negativeColor(UiConstants.Colors.colorBlack)
                    .positiveText(R.string.Update_st)
                    .negativeText(R.string.cancel_st)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            final String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            finish();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                            pathToGo();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }
}
