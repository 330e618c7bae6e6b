/*
 * Lets the user submit a referral code once, or skip straight to the Master screen. A tap on the
 * submit button, or Enter/Done in the field, strips whitespace from the code and runs
 * validateCode. It then sends the code through the shared Retrofit API worker with the stored
 * access token and language. The loading and runnable fields tie the loading dialog to a 15-second
 * Handler fallback that both callbacks cancel. A successful reply opens Master and finishes this
 * activity, while error codes 9, 10 and 11 clear the field and show a matching error. Skip, the
 * back key and back() all lead to Master with the same openAppCount extra.
 */
package com.torremex.www.maroufcoffee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.torremex.www.maroufcoffee.items.DefaultResponse;
import com.torremex.www.maroufcoffee.items.Errors;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralCode extends AppCompatActivity {

    private Button ReferralButton,SkipTxt;
    private EditText ReferralEdit;
    private TextView description;
    /**
     * Holds the first error code of the latest unsuccessful reply; it is only read inside
     * onResponse, right after being set.
     */
    private int errorValue;
    private String enteredReferral;
    private MaterialDialog loading;
    private Handler handler = new Handler();
    /**
     * Posted 15000 ms after the loading dialog is shown, so the dialog closes even if no callback
     * arrives; both callbacks remove it before handling the reply.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (loading != null)
                loading.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        UtilityHelper.getTokens(ReferralCode.this);
        ReferralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing at all happens on a tap unless this connectivity check returns true.
                if (Dialogs.isConnectedDialog(ReferralCode.this,false)){
                        // Disabled so further taps cannot send a second request while one is
                        // pending; the length failures in validateCode and both network callbacks
                        // enable it again.
                        ReferralButton.setEnabled(false);
                        // All whitespace is stripped before the length checks, so "AB C12" counts
                        // as the 5 characters "ABC12" that would be sent.
                        enteredReferral = ReferralEdit.getText().toString().replaceAll("\\s+", "");
                        // validateCode reads enteredReferral, so the field must be read and
                        // stripped just before this call.
                        if (!validateCode())
                            return;
                        else {
                            ReferralEdit.setError(null);
                // Loading
                loading=Dialogs.initLoadingDialog(ReferralCode.this);
                loading.show();
                // The fallback delay is 15000 ms; a reply that arrives later still runs its
                // callback even though the dialog is already gone.
                handler.postDelayed(runnable, 15000);
                            enteredReferral = enteredReferral.replaceAll("\\s+", "");
                            // Retrofit on Android delivers these callbacks on the main thread, so
                            // they can touch views directly.
                            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().putReferralCode(enteredReferral, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(
                                    new Callback<DefaultResponse>() {
                                        @Override
                                        public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                            Gson gsonResponse = new Gson();
                                            String myGsonResponse = gsonResponse.toJson(response.body());
                                            // Removing the runnable first keeps a pending timeout
                                            // from firing after the reply has been handled.
                                            handler.removeCallbacks(runnable);
                                            if (loading != null && loading.isShowing()) {
                                                loading.dismiss();
                                            }
                                            // Re-enabled for any HTTP reply, so the user can
                                            // correct the code and try again.
                                            ReferralButton.setEnabled(true);
                                            // Retrofit gives a null body for non-2xx replies, and
                                            // in that case the screen stays as it is with no
                                            // message.
                                            if (response.body() != null) {
                                                DefaultResponse getResponse = response.body();
                                                boolean isSucceeded = getResponse.getIsSucceeded();
                                                if (isSucceeded) {
                                                    Intent i = new Intent(ReferralCode.this, Master.class);
                                                    i.putExtra("openAppCount","openAppCount");
                                                    // The same intent and flags are used by the Skip
                                                    // button, so success and skip land on Master in the
                                                    // same way.
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    List<Errors> errors = getResponse.getErrors();
                                                    // Only the first error in the list is inspected, and
                                                    // codes other than 9, 10 and 11 produce no feedback
                                                    // at all.
                                                    errorValue = errors.get(0).getErrorCode();
                                                    // Each handled code shakes the field, empties it and
                                                    // attaches its own error text to the EditText.
                                                    if (errorValue == 9) {
                                                        YoYo.with(Techniques.Shake).playOn(ReferralEdit);
                                                        ReferralEdit.setText("");
                                                        ReferralEdit.setError(getResources().getString(R.string.Wrongreferralcode_st));
                                                        return;
                                                    }
                                                    else if (errorValue == 10){
                                                        YoYo.with(Techniques.Shake).playOn(ReferralEdit);
                                                        ReferralEdit.setText("");
                                                        ReferralEdit.setError(getResources().getString(R.string.Youalreadyappliedareferralcode_st));
                                                        return;
                                                    }
                                                    else if (errorValue == 11){
                                                        YoYo.with(Techniques.Shake).playOn(ReferralEdit);
                                                        ReferralEdit.setText("");
                                                        ReferralEdit.setError(getResources().getString(R.string.Youcantapplyyourownreferralcode_st));
                                                        return;
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                            // A transport failure re-enables the button and
                                            // removes the timeout before showing a fixed toast.
                                            ReferralButton.setEnabled(true);
                                            handler.removeCallbacks(runnable);
                                            if (loading != null) {
                                                loading.dismiss();
                                            }
                                            Toast.makeText(ReferralCode.this, "Server Internal Error Please Try Later", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                            );
                        }
                    }

            }
        });

        SkipTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ReferralCode.this, Master.class);
                i.putExtra("openAppCount","openAppCount");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });



        ReferralEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key or the keyboard's Done action acts as a tap on the submit
                // button; returning false leaves the event unconsumed, so default editor handling
                // still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    ReferralButton.performClick();
                }
                return false;
            }
        });



    }

    /**
     * Returns true only for a code of at least six characters that also forms a valid URL together
     * with the base address. An empty code only shakes the field with no message, while 1 to 5
     * characters also show a toast. For example, "ABC12" has length 5 and is rejected with the
     * minimum-length toast.
     */
    private boolean validateCode() {
        if (enteredReferral.length()<1){
            YoYo.with(Techniques.Shake).playOn(ReferralEdit);
            ReferralButton.setEnabled(true);
            return false;
        }
        else if (enteredReferral.length()<6){
            YoYo.with(Techniques.Shake).playOn(ReferralEdit);
            UtilityHelper.showToast(ReferralCode.this, getResources().getString(R.string.minumumCharReferral_st));
            ReferralButton.setEnabled(true);
            return false;
        }
        // The code must form a valid request URL
        try {
            new URL(RetrofitClient.BASE_URL + "Profile/AddReferralCode?referralId=" + enteredReferral);
            return true;
        } catch (MalformedURLException e) {
            ReferralEdit.setText("");
            ReferralEdit.setError(getResources().getString(R.string.Wrongreferralcode_st));
            YoYo.with(Techniques.Shake).playOn(ReferralEdit);
            return false;
        }

    }

    /**
     * Initialize the UI
     */
    private void initUI()
    {
        // Installed before the layout is inflated, so a crash inside setContentView also goes to
        // this handler; the default handler applies to every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(ReferralCode.this, ReferralCode.class, "ReferralCode"));
        // Set Layout
        setContentView(R.layout.activity_referral_code);
        // Keeps the soft keyboard hidden when the screen opens, until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initControls();
        // AllCaps upper-cases typed letters, and LengthFilter(6) stops input at six characters,
        // counting any spaces.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.AllCaps();
        filterArray[1] = new InputFilter.LengthFilter(6);
        ReferralEdit.setFilters(filterArray);

    }

    /**
     * Initialize the UI Controls
     */
    private void initControls(){
        description = (TextView)this.findViewById(R.id.description);
        SkipTxt = (Button) this.findViewById(R.id.SkipTxt);
        ReferralButton = (Button) this.findViewById(R.id.ReferralButton);
        ReferralEdit = (EditText) this.findViewById(R.id.ReferralEdit);

    }

    /**
     * The back key goes through back(), so Master is started instead of simply returning to the
     * previous screen.
     */
    public void onBackPressed() {
        back();
    }

    public void back(){
        Intent intent = new Intent(this,Master.class);
        intent.putExtra("openAppCount","openAppCount");
        // Only CLEAR_TOP is set here, unlike the NEW_TASK | CLEAR_TOP used by the skip and success
        // paths.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Called after startActivity so that the slide-left transition applies to this switch of
        // screens.
        Bungee.slideLeft(this);
        this.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated for this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
