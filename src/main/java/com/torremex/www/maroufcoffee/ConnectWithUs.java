/*
 * Loads the "ConnectWithUs" system resource text from the server and puts it into a single
 * TextView. The request is made only when the connectivity check passes. A missing body, an
 * unsucceeded response and a network failure all show the same generic error toast. In each of
 * those cases the text stays as the layout set it.
 */
package com.torremex.www.maroufcoffee;

import android.os.Bundle;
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
 * Shows the brand's links and contacts from the server's "ConnectWithUs" resource group, each
 * link opening in its own app.
 */
public class ConnectWithUs extends BaseBlackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, ConnectWithUs.class, "ConnectWithUs"));
        setContentView(R.layout.activity_connect_with_us);
        UtilityHelper.getTokens(this);
        initBackToolBar(getString(R.string.ConnectWithUs_st));
        // Final so the response callback can write into it.
        final TextView connectText = findViewById(R.id.connectText);
        if (Dialogs.isConnectedDialog(this, true))
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                    .getSystemResource("ConnectWithUs", GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue)
                    .enqueue(new Callback<DataResponse>() {
                        @Override
                        public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                            // Boolean.TRUE.equals treats a null IsSucceeded as failure instead of
                            // unboxing it.
                            if (response.body() != null && Boolean.TRUE.equals(response.body().getIsSucceeded()))
                                connectText.setText(response.body().getData());
                            else
                                UtilityHelper.showToast(ConnectWithUs.this, getString(R.string.SomeWrong_st));
                        }

                        @Override
                        public void onFailure(Call<DataResponse> call, Throwable t) {
                            UtilityHelper.showToast(ConnectWithUs.this, getString(R.string.SomeWrong_st));
                        }
                    });
    }
}
