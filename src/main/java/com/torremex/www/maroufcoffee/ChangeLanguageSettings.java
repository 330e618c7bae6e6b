/*
 * Lets the user choose English or Arabic. changeLanguage simply closes the screen when the choice
 * is already active and restarts at once for a guest. For a signed-in user it first asks the
 * server to update the language and restarts only on a succeeded response. restart writes the
 * choice to GlobalConstants and the prefs, then launches Splash in a cleared task. The loading
 * field holds the dialog shown while the update request runs.
 */
package com.torremex.www.maroufcoffee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torremex.www.maroufcoffee.items.DefaultResponse;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Switches between English and Arabic: tells the server (Profile/UpdateLanguage) when signed in,
 * saves UserLanguage and restarts the app through Splash, which applies it.
 */
public class ChangeLanguageSettings extends BaseBlackActivity {

    private MaterialDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, ChangeLanguageSettings.class, "ChangeLanguageSettings"));
        setContentView(R.layout.activity_change_language);
        UtilityHelper.getTokens(this);
        initBackToolBar(getString(R.string.Language_st));
        findViewById(R.id.englishButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage("en");
            }
        });
        findViewById(R.id.arabicButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage("ar");
            }
        });
    }

    private void changeLanguage(final String language) {
        // The same language needs no change, so no request is sent.
        if (language.equals(GlobalConstants.UserLanguage)) {
            finish();
        } else if (GlobalConstants.SessionToken == null) {
            restart(language);
        } else if (Dialogs.isConnectedDialog(this, false)) {
            loading = Dialogs.initLoadingDialog(this);
            loading.show();
            // The server takes a code: "ar" is sent as "1" and any other language as "2", so "en"
            // becomes "2".
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                    .updateLanguage(language.equals("ar") ? "1" : "2", GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue)
                    .enqueue(new Callback<DefaultResponse>() {
                        @Override
                        public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                            loading.dismiss();
                            // A null body, or an IsSucceeded that is false or null, keeps the old
                            // language and shows an error toast.
                            if (response.body() != null && Boolean.TRUE.equals(response.body().getIsSucceeded()))
                                restart(language);
                            else
                                UtilityHelper.showToast(ChangeLanguageSettings.this, getString(R.string.SomeWrong_st));
                        }

                        @Override
                        public void onFailure(Call<DefaultResponse> call, Throwable t) {
                            loading.dismiss();
                            Dialogs.notConnectedDialog(ChangeLanguageSettings.this);
                        }
                    });
        }
    }

    private void restart(String language) {
        // Held both in memory and in the prefs, so the choice is kept in the running process and
        // saved for later launches.
        GlobalConstants.UserLanguage = language;
        UtilityHelper.putPref("UserLanguage", language, this);
        Intent intent = new Intent(this, Splash.class);
        // NEW_TASK with CLEAR_TASK removes every screen in the task, so none stays built with the
        // old language's text.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
