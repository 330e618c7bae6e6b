/*
 * Shows a sub-fragment for an id passed in the launch intent, under a toolbar titled from the same
 * intent. onCreate reads the extras first, since both the toolbar title and the fragment id come
 * from them, then builds the layout and adds the fragment. The toolbar arrow and the back key both
 * close the screen, and the basket button opens checkout or a sign-up dialog depending on whether
 * a session token is set.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.maroufcoffee.BaseBlackActivity;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.products.SubFragment;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;

public class SubCatigory extends BaseBlackActivity {

    private ImageView notification, basket;

    private String Title;

    private String id, HeaderImage, HeaderText, HasDailyDish;

    private Intent myIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initUI, which puts Title in the toolbar, and before the fragment is
        // added. Integer.parseInt below throws NumberFormatException if the id extra is null or
        // not numeric.
        getIntentData();
        UtilityHelper.getTokens(this);
        initUI();
        // The fragment is added only on first creation, because after a recreation the fragment
        // manager restores it and replacing it again would build a second instance. commitNow
        // applies the change at once, so the container is filled before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SubFragment.newInstance(Integer.parseInt(id), "MaroufCoffee", "1")).commitNow();
        }
    }

    private void initUI() {
        // The default uncaught-exception handler is process-wide, so this replaces whichever
        // handler was set before, each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), SubCatigory.class, "SubCatigory"));
        // setContentView must come before initControls, whose findViewById calls need the inflated
        // layout.
        setContentView(R.layout.sub_dining);
        initControls();
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), 0, Title);
        // The arrow calls finish directly and skips the Bungee.slideLeft animation that
        // onBackPressed plays.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubCatigory.this.finish();
            }
        });
        notification.setVisibility(View.GONE);

        // This overrides the VISIBLE set in initControls, so the basket starts hidden, and the
        // listener below can fire only if something makes the basket visible again.
        basket.setVisibility(View.GONE);
        basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no session token the user gets the sign-up dialog. The activity is passed
                // in a WeakReference so the dialog helper does not hold a strong reference to it.
                if (GlobalConstants.SessionToken == null) {
                    Dialogs.signUpDialog(new WeakReference<>(SubCatigory.this));
                } else {
                    Intent intent = new Intent(SubCatigory.this, CheckOutOrder.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        notification = findViewById(R.id.notification);
        basket = findViewById(R.id.basket);
        basket.setVisibility(View.VISIBLE);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // getExtras returns null when the intent carries no extras, which would throw here, and
        // each getString returns null for a missing key.
        Title = intent.getExtras().getString("Title");
        id = intent.getExtras().getString("id");
        HeaderImage = intent.getExtras().getString("HeaderImage");
        HeaderText = intent.getExtras().getString("HeaderText");
        HasDailyDish = intent.getExtras().getString("HasDailyDish");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied after super.onBackPressed has started closing the screen.
        Bungee.slideLeft(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump routes this activity's layout inflation through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
