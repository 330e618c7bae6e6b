/*
 * Fetches the user's referral code and shows it. The share button sends the code, with a store
 * address for the app, through the system chooser. userCode is set by the response callback and
 * read by the click listener, so sharing does nothing until a succeeded response has arrived.
 * Failures only show a toast and leave the code unset.
 */
package com.torremex.www.maroufcoffee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torremex.www.maroufcoffee.items.DataResponse;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the user's own referral code (Profile/GetUserCode) and shares it with a link to the app.
 */
public class InviteFriends extends BaseBlackActivity {

    private TextView codeText;
    /**
     * Stays null until a succeeded response arrives, and also when the server's data value is
     * null.
     */
    private String userCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, InviteFriends.class, "InviteFriends"));
        setContentView(R.layout.activity_invite_friends);
        UtilityHelper.getTokens(this);
        initBackToolBar(getString(R.string.InviteFriends_st));
        codeText = findViewById(R.id.codeText);
        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the code has loaded, or after a failed load, is ignored.
                if (userCode == null)
                    return;
                // The message string has the code formatted into it, and the store address is
                // built from this app's package name, so it follows whichever build is installed.
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.InviteMessage_st, userCode) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                // createChooser shows the share-target picker on every tap instead of sending to a
                // default app.
                startActivity(Intent.createChooser(intent, getString(R.string.InviteFriends_st)));
            }
        });
        if (Dialogs.isConnectedDialog(this, true))
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                    .getUserCode(GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue)
                    .enqueue(new Callback<DataResponse>() {
                        @Override
                        public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                            if (response.body() != null && Boolean.TRUE.equals(response.body().getIsSucceeded())) {
                                userCode = response.body().getData();
                                codeText.setText(userCode);
                            } else
                                UtilityHelper.showToast(InviteFriends.this, getString(R.string.SomeWrong_st));
                        }

                        @Override
                        public void onFailure(Call<DataResponse> call, Throwable t) {
                            UtilityHelper.showToast(InviteFriends.this, getString(R.string.SomeWrong_st));
                        }
                    });
    }
}
