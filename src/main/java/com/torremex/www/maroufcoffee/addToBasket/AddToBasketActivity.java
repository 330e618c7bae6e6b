/*
 * Hosts one AddItemsToBasketWithWeight fragment built from the launching Intent's Title, id,
 * UrlImage and HasOnlineOrdering extras, and refreshes the basket badge each time the screen comes
 * back to the front.
 */
package com.torremex.www.maroufcoffee.addToBasket;

import android.content.Intent;
import android.os.Bundle;

import com.torremex.www.maroufcoffee.BaseBlackActivity;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

/**
 * The add-to-basket page of the one product a home slide names.
 */
public class AddToBasketActivity extends BaseBlackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, AddToBasketActivity.class, "AddToBasketActivity"));
        setContentView(R.layout.activity_add_to_basket);
        UtilityHelper.getTokens(this);
        Intent intent = getIntent();
        initBackToolBar(intent.getStringExtra("Title"));
        // The fragment is added only on a fresh start, because after a rotation the fragment
        // manager restores the old one and adding again would stack a second copy. The id extra is
        // read as any type and parsed from its string form, so a missing id throws.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, AddItemsToBasketWithWeight.newInstance(
                    intent.getStringExtra("Title"), Integer.parseInt("" + intent.getExtras().get("id")),
                    intent.getStringExtra("UrlImage"), intent.getBooleanExtra("HasOnlineOrdering", true))).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBasketNumber(false);
    }
}
