/*
 * Second step of sign-up: checks the typed SMS code against the server with the temporary session
 * token, and can ask for a new SMS. On success it saves SessionToken, AccessToken and isCompleted
 * to the prefs and calls getTokens again. It then replaces the whole task with Master when the
 * profile is complete, or with CompleteProfile when it is not. A null response body goes to
 * ErrorUtils.parseError, while errors reported inside a body go to showError. Unlike the other
 * screens it extends AppCompatActivity directly, so it has no toolbar or basket.
 */
package com.torremex.www.maroufcoffee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.maroufcoffee.items.CheckValidationCode;
import com.torremex.www.maroufcoffee.items.DefaultResponse;
import com.torremex.www.maroufcoffee.items.Errors;
import com.torremex.www.maroufcoffee.restful.ErrorUtils;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the SMS code sent at sign-up with the TempSessionToken, saves the session, then opens
 * CompleteProfile or Master; can ask for the code again.
 */
public class VerifyActivity extends AppCompatActivity {

    private EditText CodeEdit;
    private TextView resendText;
    private MaterialDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, VerifyActivity.class, "VerifyActivity"));
        setContentView(R.layout.activity_verify);
        UtilityHelper.getTokens(this);
        CodeEdit = findViewById(R.id.CodeEdit);
        resendText = findViewById(R.id.resendText);
        ((TextView) findViewById(R.id.Desc)).setText(getString(R.string.VerifyDesc_st, getIntent().getStringExtra("userPhone")));
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });
    }

    private void checkCode() {
        String code = CodeEdit.getText().toString().trim();
        // An empty or whitespace-only entry shakes the field and sends nothing; for example, "  "
        // trims to "".
        if (code.isEmpty()) {
            YoYo.with(Techniques.Shake).playOn(CodeEdit);
            return;
        }
        // When the connectivity check fails, nothing is sent and no loading dialog appears.
        if (!Dialogs.isConnectedDialog(this, false))
            return;
        loading = Dialogs.initLoadingDialog(this);
        loading.show();
        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                .getValidationCode(code, GlobalConstants.TempSessionToken, GlobalConstants.UserLanguageValue)
                .enqueue(new Callback<CheckValidationCode>() {
                    @Override
                    public void onResponse(Call<CheckValidationCode> call, Response<CheckValidationCode> response) {
                        loading.dismiss();
                        CheckValidationCode result = response.body();
                        // A null body is handed to parseError together with the raw response.
                        if (result == null) {
                            ErrorUtils.parseError(response, new WeakReference<>(VerifyActivity.this));
                        } else if (!Boolean.TRUE.equals(result.getIsSucceeded())) {
                            // After a rejected code the field is cleared so the user can type
                            // again.
                            CodeEdit.setText("");
                            showError(result.getErrors());
                        } else {
                            // A null IsCompleted counts as false, which sends the user to
                            // CompleteProfile.
                            boolean completed = Boolean.TRUE.equals(result.getIsCompleted());
                            UtilityHelper.putPref("SessionToken", result.getSessionToken(), VerifyActivity.this);
                            UtilityHelper.putPref("AccessToken", result.getAccessToken(), VerifyActivity.this);
                            // Stored as the text "true" or "false".
                            UtilityHelper.putPref("isCompleted", "" + completed, VerifyActivity.this);
                            // Called only after the three prefs are written.
                            UtilityHelper.getTokens(VerifyActivity.this);
                            Intent intent = new Intent(VerifyActivity.this, completed ? Master.class : CompleteProfile.class);
                            // Master counts one app open when this extra is present, whatever its
                            // value.
                            intent.putExtra("openAppCount", "openAppCount");
                            // Clearing the task means back cannot return to verification or the
                            // sign-up steps before it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckValidationCode> call, Throwable t) {
                        loading.dismiss();
                        Dialogs.notConnectedDialog(VerifyActivity.this);
                    }
                });
    }

    private void resendCode() {
        if (!Dialogs.isConnectedDialog(this, false))
            return;
        // Disabled while the request runs, so taps can't stack several resend requests; it is
        // re-enabled on both success and failure.
        resendText.setEnabled(false);
        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                .resendSMS(GlobalConstants.TempSessionToken, GlobalConstants.UserLanguageValue)
                .enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        resendText.setEnabled(true);
                        if (response.body() == null)
                            ErrorUtils.parseError(response, new WeakReference<>(VerifyActivity.this));
                        else if (Boolean.TRUE.equals(response.body().getIsSucceeded()))
                            UtilityHelper.showToast(VerifyActivity.this, getString(R.string.CodeSent_st));
                        else
                            showError(response.body().getErrors());
                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        resendText.setEnabled(true);
                        Dialogs.notConnectedDialog(VerifyActivity.this);
                    }
                });
    }

    private void showError(List<Errors> errors) {
        // Only the first error is shown; a null or empty list falls back to code 9001 with no
        // message.
        if (errors != null && errors.size() > 0)
            ErrorUtils.showErrorDialog(new WeakReference<>(this), errors.get(0).getErrorCode(), errors.get(0).getErrorMessage());
        else
            ErrorUtils.showErrorDialog(new WeakReference<>(this), 9001, null);
    }
}
