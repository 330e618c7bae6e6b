/*
 * Shows one of two static HTML pages from the API base URL in a WebView: the terms page when the
 * launching intent carries IsTerms as true, otherwise the privacy policy page. onCreate reads the
 * flag before initUI, because initUI picks the toolbar title from it. initUI then binds the views,
 * sets the menu icon to an arrow, makes the navigation button finish the screen, and hides the
 * notification and basket icons.
 */
package com.torremex.www.maroufcoffee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SignUpRecourse extends BaseActivity {

    private WebView webView;
    private ImageView notification, basket;
    /**
     * Stays false unless the intent supplies IsTerms, so a missing extra shows the privacy policy
     * page and its title.
     */
    boolean isTerms = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("IsTerms"))
            isTerms = intent.getBooleanExtra("IsTerms", false);
        initUI();
        if (isTerms)
            webView.loadUrl(RetrofitClient.BASE_URL + "terms.html");
        else webView.loadUrl(RetrofitClient.BASE_URL + "Privacy_policy.html");
    }


    @SuppressWarnings("deprecation")
    private void initUI() {
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, SignUpRecourse.class, "SignUpRecourse"));
        setContentView(R.layout.activity_sign_up_recourse);
        // Views are bound first because toolbar, notification and basket are used further down in
        // initUI and would still be null otherwise.
        initControls();
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        if (isTerms)
            initToolBar(getResources(), R.string.Terms_st, null);
        else initToolBar(getResources(), R.string.PrivacyPolicy_st, null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        notification.setVisibility(View.GONE);
        basket.setVisibility(View.GONE);
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        notification = findViewById(R.id.notification);
        basket = findViewById(R.id.basket);
        webView = findViewById(R.id.webView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-left transition after the super call has closed this screen.
        Bungee.slideLeft(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
