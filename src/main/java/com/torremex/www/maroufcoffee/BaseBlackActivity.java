/*
 * Builds the toolbar for subclass screens. initDrawableMenu must run before initToolBar, because
 * initToolBar installs materialMenu as the navigation icon. initBackToolBar runs that sequence
 * with the arrow icon and makes the navigation button finish the screen. When the layout has a
 * basket view, it sends guests to the sign-up dialog and signed-in users to checkout.
 * setBasketNumber reads the stored "Basket" JSON through the database helper and redraws the badge
 * with the count of BasketItems.
 */
package com.torremex.www.maroufcoffee;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.maroufcoffee.database.ApiHelper;
import com.torremex.www.maroufcoffee.database.DataBaseAble;
import com.torremex.www.maroufcoffee.ordering.CheckOutOrder;
import com.torremex.www.maroufcoffee.utils.BadgeView;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Toolbar base of the screens without the drawer: the menu icon, the title and the basket badge.
 */
public class BaseBlackActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected MaterialMenuDrawable materialMenu;
    protected ImageView basket;
    /**
     * The last badge drawn, kept so the next count can hide it before drawing a new one.
     */
    private BadgeView badgeView;

    protected void initDrawableMenu() {
        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorAccent, MaterialMenuDrawable.Stroke.THIN);
        // The icon is mirrored when the user language is "ar".
        materialMenu.setRTLEnabled("ar".equals(GlobalConstants.UserLanguage));
    }

    protected void initToolBar(Resources res, int titleRes, String title) {
        setSupportActionBar(toolbar);
        // A titleRes of 0 means the title string is used; any other value makes the resource win,
        // and title is ignored.
        getSupportActionBar().setTitle(titleRes == 0 ? title : res.getString(titleRes));
        toolbar.setNavigationIcon(materialMenu);
    }

    /**
     * Toolbar with the back arrow and the title, and the basket that opens checkout where the
     * layout has one.
     */
    protected void initBackToolBar(String title) {
        toolbar = findViewById(R.id.toolbar);
        basket = findViewById(R.id.basket);
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), 0, title);
        // Set after initToolBar, so for a BaseActivity subclass this back listener replaces the
        // drawer listener that its initToolBar installs.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (basket != null) basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null SessionToken marks a guest.
                if (GlobalConstants.SessionToken == null)
                    Dialogs.signUpDialog(new WeakReference<Activity>(BaseBlackActivity.this));
                else
                    startActivity(new Intent(BaseBlackActivity.this, CheckOutOrder.class));
            }
        });
    }

    /**
     * Shows the number of basket lines on the basket icon, none when the basket is empty.
     */
    public void setBasketNumber(final boolean animate) {
        // Screens whose layout has no basket view skip the database read entirely.
        if (basket == null)
            return;
        ApiHelper apiHelper = new ApiHelper(getApplicationContext());
        GlobalConstants.db.GetApp("Basket", 0, new DataBaseAble() {
            @Override
            public void GetApp_db(String id, String result, int type) {
                int number = 0;
                try {
                    // The badge number is the length of the BasketItems array; a result that
                    // doesn't parse or lacks the array leaves number at 0.
                    number = new JSONObject(result).getJSONArray("BasketItems").length();
                } catch (Exception e) {
                }
                // The old badge is hidden first, so a basket that goes from 3 lines to 0 hides the
                // "3" and draws nothing new.
                if (badgeView != null)
                    badgeView.hide(false);
                if (number > 0) {
                    badgeView = new BadgeView(BaseBlackActivity.this, basket);
                    badgeView.setText("" + number);
                    badgeView.show(animate);
                }
            }

            @Override
            public void GetCache_db(String id, String result, int type) {
            }

            @Override
            public void SetApp_db(String id, int type) {
            }

            @Override
            public void SetCache_db(String id, int type) {
            }
        }, apiHelper.App, apiHelper.Cache);
    }
}
