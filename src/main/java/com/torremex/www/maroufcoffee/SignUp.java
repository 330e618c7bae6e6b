/*
 * Submits a phone number to the mobile-verification endpoint as the sign-up step. The user accepts
 * the terms, picks a country (onNewIntent applies a chosen country's extras) and types a number.
 * validateNumber normalises the number into userPhoneString, country code first with no plus sign.
 * showDialog posts it as JSON with device details and a notification player ID, saves the returned
 * temporary session token and opens VerifyActivity. handler and runnable give each request a
 * 15-second timeout, and mShouldFinish delays finishing until onStop when a shared-element
 * transition is running.
 */
package com.torremex.www.maroufcoffee;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.maroufcoffee.items.DataResponse;
import com.torremex.www.maroufcoffee.items.Errors;
import com.torremex.www.maroufcoffee.restful.ErrorUtils;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.onesignal.OneSignal;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUp extends AppCompatActivity {

    private Handler handler;
    private Runnable runnable;
    /**
     * Cached OneSignal player ID, read from and written to preferences under the key playerId.
     */
    private String playerId = "";
    private Button button;
    private EditText PhoneEdit, CodeEdit, CountryEdit;
    /**
     * Set only by validateNumber: digits with the calling code and no plus, such as 962123456789.
     * setMobileEntity adds the plus back.
     */
    private String userPhoneString;
    private TextView Desc, termsText, PrivacyPolicy;
    private ImageView logo;
    private LinearLayout NumberLayout;
    private MaterialDialog loading;
    private DataResponse dataResponse;
    private String LanguageId;
    private AppCompatCheckBox termsCheck;
    private String DeviceName, DeviceID, DeviceEmail, DevicePlatform;
    private TextView skipTV;
    /**
     * Empty means no country is chosen, which validateNumber rejects; onCreate sets a default.
     */
    private String CountryId = "";
    private String CallingCode;
    private String CountryName;
    /**
     * Set when VerifyActivity is started with a scene transition, so that onStop finishes this
     * activity afterwards.
     */
    private boolean mShouldFinish = false;

    public SignUp() {
        handler = new Handler();
        // Fires if no response arrives within 15 seconds. It closes the loading dialog and shows
        // an error toast, or finishes the activity when no dialog exists. The request itself is
        // not cancelled.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.dismiss();
                    UtilityHelper.showToast(SignUp.this,
                            getResources().getString(R.string.SomeWrong_st));
                } else {
                    finish();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The terms must be accepted first. Connectivity is checked here and again inside
                // showDialog. Only a number that passes validateNumber reaches the request, and
                // userPhoneString is set by that call.
                if (!termsCheck.isChecked()) {
                    // Unchecked terms only shake the checkbox; the number is not validated and
                    // nothing is sent.
                    YoYo.with(Techniques.Shake).playOn(termsCheck);
                } else if (validateNumber() && Dialogs.isConnectedDialog(SignUp.this, false)) {
                    showDialog();
                }
            }
        });
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Terms and privacy policy both open SignUpRecourse, told apart by the IsTerms
                // extra.
                Intent signUpRecourse = new Intent(SignUp.this, SignUpRecourse.class);
                signUpRecourse.putExtra("IsTerms", true);
                startActivity(signUpRecourse);
            }
        });
        PrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signUpRecourse = new Intent(SignUp.this, SignUpRecourse.class);
                signUpRecourse.putExtra("IsTerms", false);
                startActivity(signUpRecourse);
            }
        });
        skipTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping sign-up goes straight to Master. CLEAR_TOP reuses a Master already in
                // the task and removes what is above it, and finish drops this screen.
                Intent intent = new Intent(SignUp.this, Master.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Tapping either the country name or the calling code opens the country list.
        View.OnClickListener pickCountry = v -> startActivity(new Intent(SignUp.this, CountriesActivity.class));
        CountryEdit.setOnClickListener(pickCountry);
        CodeEdit.setOnClickListener(pickCountry);
        PhoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for IME actions, so both the Enter key and the Done action submit.
                // Returning false lets the default handling of the action still run.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    button.performClick();
                }
                return false;
            }
        });
        getRecourses();
        // Both languages default to the same country id and calling code; only the displayed
        // country name differs.
        if (GlobalConstants.UserLanguage.equals("ar")) {
            CountryEdit.setText("الاردن");
            CodeEdit.setText("+962");
            CountryId = "113";
        } else {
            CountryEdit.setText("Jordan");
            CodeEdit.setText("+962");
            CountryId = "113";
        }
    }

    private void showDialog() {
        // Connectivity is checked again right before the dialog and the request.
        if (Dialogs.isConnectedDialog(this, false)) {
            loading = Dialogs.initLoadingDialog(this);
            loading.show();
            // The timeout is armed after loading is assigned, so runnable takes its
            // dismiss-and-toast branch.
            handler.postDelayed(runnable, 15000);
            playerId = UtilityHelper.getPref("playerId", this);
            // A stored ID is reused. Otherwise OneSignal's current user ID is read and stored for
            // next time.
            if (playerId == null) {
                playerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
                UtilityHelper.putPref("playerId", playerId, this);
            }
            RequestBody mobileModel;
            // Must run after validateNumber has set userPhoneString.
            mobileModel = setMobileEntity(playerId);
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().
                    postVerifyMobileNumber(mobileModel, GlobalConstants.UserLanguageValue).
                    enqueue(new Callback<DataResponse>() {
                        @Override
                        public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                            // Cancels the timeout first so it cannot dismiss the dialog or show a
                            // toast after this response.
                            handler.removeCallbacks(runnable);
                            if (loading != null) {
                                loading.dismiss();
                            }
                            if (response.body() != null) {
                                dataResponse = response.body();
                                if (dataResponse.getIsSucceeded()) {
                                    // On success, the data field carries the temporary session
                                    // token, which is kept both in GlobalConstants and in
                                    // preferences.
                                    GlobalConstants.TempSessionToken = dataResponse.getData();
                                    UtilityHelper.putPref("TempSessionToken",
                                            GlobalConstants.TempSessionToken, SignUp.this);
                                    Intent verifyActivityIntent = new Intent(SignUp.this,
                                            VerifyActivity.class);
                                    verifyActivityIntent.putExtra("userPhone",
                                            userPhoneString);
                                    // setFlags must come before addFlags, because it overwrites
                                    // every flag set earlier.
                                    verifyActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    verifyActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        // The logo and button are shared with VerifyActivity under
                                        // the transition names image and button. Finishing is
                                        // deferred to onStop rather than done here, so the
                                        // transition can run from this screen.
                                        Pair<View, String> p1 = Pair.create(logo, "image");
                                        Pair<View, String> p2 = Pair.create(button, "button");
                                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation
                                                (SignUp.this, p1, p2);
                                        startActivity(verifyActivityIntent, options.toBundle());
                                        mShouldFinish = true;
                                    } else {
                                        // Older versions get no scene transition, so the activity
                                        // finishes at once.
                                        startActivity(verifyActivityIntent);
                                        finish();
                                    }
                                } else {
                                    if (dataResponse.getErrors() != null
                                            && dataResponse.getErrors().size() > 0) {
                                        // Error code 8 shows the wait message on the phone field,
                                        // and any other code shows the generic number message.
                                        // Only the first error is used, both here and in the
                                        // dialog.
                                        if (dataResponse.getErrors().get(0).getErrorCode() == 8) {
                                            YoYo.with(Techniques.Shake).playOn(PhoneEdit);
                                            PhoneEdit.setError(getResources().getString(R.string.NeedToWait_st));
                                        } else {
                                            PhoneEdit.setError(getResources()
                                                    .getString(R.string.PleaseMobileNumber_st));
                                        }
                                        ErrorUtils.showErrorDialog(new WeakReference<>(SignUp.this),
                                                response.body().getErrors().get(0).getErrorCode(),
                                                response.body().getErrors().get(0).getErrorMessage());
                                    } else {
                                        // No error details returned
                                        ErrorUtils.showErrorDialog(new WeakReference<>(SignUp.this), 9001, null);
                                    }
                                }
                            } else {
                                // A null body, for example on an HTTP error status, is handed to
                                // ErrorUtils.parseError.
                                ErrorUtils.parseError(response, new WeakReference<>(SignUp.this));
                            }
                        }

                        @Override
                        public void onFailure(Call<DataResponse> call, Throwable t) {
                            Log.e("onFailure", t.getMessage() + " !");
                            handler.removeCallbacks(runnable);
                            if (loading != null) {
                                loading.dismiss();
                            }
                            // Retrofit reports network problems as IOException, so those show the
                            // not-connected dialog; any other failure shows a toast.
                            if (t instanceof IOException) {
                                Dialogs.notConnectedDialog(SignUp.this);
                            } else {
                                UtilityHelper.showToast(SignUp.this, getResources().getString(R.string.SomeWrong_st));
                            }
                        }
                    });
        }
    }


    /**
     * Builds the JSON body for the verification request from the fields set by getRecourses and
     * validateNumber. A JSONException yields null, which is then passed on as the request body.
     */
    private RequestBody setMobileEntity(String notificationPlayerId) {
        RequestBody body;
        try {
            JSONObject postData = new JSONObject();
            // userPhoneString carries no plus, so one is added here: 962123456789 becomes
            // +962123456789.
            postData.put("MobileNumber", "+" + userPhoneString);
            postData.put("DeviceId", DeviceID);
            postData.put("DevicePlatform", DevicePlatform);
            postData.put("DeviceName", DeviceName);
            postData.put("DeviceEmail", DeviceEmail);
            postData.put("Language", LanguageId);
            postData.put("NotificationToken", notificationPlayerId);
            postData.put("CountryId", CountryId);

            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    postData.toString());
        } catch (JSONException e) {
            body = null;
        }
        return body;
    }

    /**
     * Normalises PhoneEdit into userPhoneString and reports whether it is usable. A leading 0, a
     * leading 00 and plus signs are stripped. What is left must parse as a long and be 9 or 10
     * characters long. The calling code is then prefixed and its plus removed. Example: 0123456789
     * loses its 0, leaving 9 digits, and with +962 becomes 962123456789. Typing +962123456789
     * gives 962123456789, which is 12 digits and is rejected as too long.
     */
    private boolean validateNumber() {
        userPhoneString = "";
        PhoneEdit.setError(null);
        CountryEdit.setError(null);
        userPhoneString = PhoneEdit.getText().toString().trim();
        // matches("") is true only for the empty string, that is, when no country is chosen.
        if (CountryId.matches("")) {
            YoYo.with(Techniques.Shake).playOn(CountryEdit);
            CountryEdit.setError(getResources().getString(R.string.PleaseselectCountry_st));
            return false;
        } else {
            if (userPhoneString.length() > 1 &&
                    userPhoneString.startsWith("0")) {
                // replaceFirst removes a single leading 0, so the 00 check below sees the already
                // shortened string.
                userPhoneString = userPhoneString.replaceFirst("0", "");
            }
            if (userPhoneString.length() > 2 &&
                    userPhoneString.startsWith("00")) {
                userPhoneString = userPhoneString.replaceFirst("00", "");
            }
            if (userPhoneString.length() > 1 &&
                    userPhoneString.startsWith("+")) {
                // replace removes every plus sign, not only the leading one.
                userPhoneString = userPhoneString.replace("+", "");
            }
            if (userPhoneString.matches("")) {
                YoYo.with(Techniques.Shake).playOn(PhoneEdit);
                return false;
            }
            // Any non-digit left between digits, such as a space or dash, makes Long.parseLong
            // fail.
            if (!isLong(userPhoneString)) {
                PhoneEdit.setError(getResources().getString(R.string.WrongNumbercontainscharacter_st));
                return false;
            }
            if (userPhoneString.length() > 10) {
                YoYo.with(Techniques.Shake).playOn(PhoneEdit);
                PhoneEdit.setError(getResources().getString(R.string.WrongNumberTooLong_st));
                return false;
            }
            if (userPhoneString.length() < 9) {
                YoYo.with(Techniques.Shake).playOn(PhoneEdit);
                PhoneEdit.setError(getResources().getString(R.string.WrongNumberTooShort_st));
                return false;
            } else {
                // CodeEdit holds the calling code with its plus, as set in onCreate or
                // onNewIntent.
                userPhoneString = CodeEdit.getText().toString() + userPhoneString;
                if (userPhoneString.length() > 1 &&
                        userPhoneString.startsWith("+")) {
                    userPhoneString = userPhoneString.replace("+", "");
                }
                return true;
            }
        }
    }

    private void initUI() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Installs a process-wide handler for uncaught exceptions on every thread, replacing any
        // handler set by another screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(),
                SignUp.class,
                "SignUp"));
        setContentView(R.layout.sign_up);
        initControls();
        animateControl();
    }

    private void animateControl() {
        // Both views start invisible and fade in together after 500 ms.
        NumberLayout.setVisibility(View.INVISIBLE);
        Desc.setVisibility(View.INVISIBLE);
        NumberLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                NumberLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(NumberLayout);
            }
        }, 500);
        Desc.postDelayed(new Runnable() {
            @Override
            public void run() {
                Desc.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(Desc);
            }
        }, 500);
    }

    private void initControls() {
        logo = (ImageView) findViewById(R.id.logo);
        PhoneEdit = (EditText) findViewById(R.id.PhoneEdit);
        CodeEdit = (EditText) findViewById(R.id.CodeEdit);
        CountryEdit = (EditText) findViewById(R.id.CountryEdit);
        button = (Button) findViewById(R.id.button);
        Desc = (TextView) findViewById(R.id.Desc);
        NumberLayout = (LinearLayout) findViewById(R.id.NumberLayout);
        termsText = (TextView) findViewById(R.id.termsText);
        termsCheck = (AppCompatCheckBox) findViewById(R.id.termsCheck);
        PrivacyPolicy = (TextView) findViewById(R.id.PrivacyPolicy);
        skipTV = (TextView) findViewById(R.id.skipTV);
    }

    /**
     * Used as a digits check: it is true only when Long.parseLong accepts the text, so letters, or
     * values beyond the long range, return false.
     */
    public static boolean isLong(String input) {
        try {
            Long.parseLong(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void getRecourses() {
        DeviceName = UtilityHelper.getDeviceName();
        // ANDROID_ID is sent as the request's DeviceId.
        DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        DeviceEmail = "DeviceEmail";
        DevicePlatform = "2";
        // The request language comes from the device locale, 1 for Arabic and 2 for anything else.
        // The default country name in onCreate follows GlobalConstants.UserLanguage instead.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            LanguageId = "1";
        } else {
            LanguageId = "2";
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CountryEdit.setError(null);
        // Expects the extras CountryId, CallingCode and CountryName. The calling code is shown
        // with a plus, and the PhoneEdit cursor moves to the end of the typed number.
        CountryId = intent.getExtras().getString("CountryId");
        CallingCode = intent.getExtras().getString("CallingCode");
        CountryName = intent.getExtras().getString("CountryName");
        CountryEdit.setText(CountryName);
        CodeEdit.setText("+" + CallingCode);
        PhoneEdit.setSelection(PhoneEdit.getText().toString().length());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies a slide-left transition to the finishing screen after the normal back handling.
        Bungee.slideLeft(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishes only once VerifyActivity has been started with its transition, as flagged in
        // the success branch.
        if (mShouldFinish) {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so that views inflated by this activity pass through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

}
