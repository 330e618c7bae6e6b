/*
 * Rebuilds the product list from the JSON in the launching Intent and shows one page per product
 * in a ViewPager with a SmartTabLayout tab strip. The pager starts on the position the Intent
 * names, and the basket badge is refreshed on every resume.
 */
package com.torremex.www.maroufcoffee.addToBasket;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.torremex.www.maroufcoffee.BaseBlackActivity;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.ProductsItems;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

/**
 * One add-to-basket page per product of the list ProductsFragment sends, opened at the tapped one.
 */
public class AddToBasketPager extends BaseBlackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, AddToBasketPager.class, "AddToBasketPager"));
        setContentView(R.layout.activity_add_to_basket_pager);
        UtilityHelper.getTokens(this);
        Intent intent = getIntent();
        initBackToolBar(intent.getStringExtra("CategoryName"));
        // The list arrives as one JSON string in the itemsObject extra, so it is parsed with the
        // shared gson rather than read as parcelable data.
        ProductsItems items = GlobalConstants.gson.fromJson(intent.getStringExtra("itemsObject"), ProductsItems.class);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // The brand name and id extras are handed to every page through the adapter, not read by
        // each fragment.
        viewPager.setAdapter(new AddPagerAdapter(getSupportFragmentManager(), this, items,
                intent.getStringExtra("selectedBrandName"), intent.getStringExtra("selectedBrandId")));
        ((SmartTabLayout) findViewById(R.id.sliding_tabs)).setViewPager(viewPager);
        // This runs after both the adapter and the tab strip are wired, so the pages and the tabs
        // move together to the tapped product. Without a position extra, the first product shows.
        viewPager.setCurrentItem(intent.getIntExtra("position", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBasketNumber(false);
    }
}
