/*
 * Turns a ProductsItems list into swipeable pages, one AddItemsToBasketWithWeight fragment per
 * product item, each titled by the item's name. Each page is built from that item's name, id, URL
 * and online-ordering flag.
 */
package com.torremex.www.maroufcoffee.addToBasket;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torremex.www.maroufcoffee.items.ProductsItems;

public class AddPagerAdapter extends FragmentStatePagerAdapter {

    private ProductsItems items;
    private String selectedBrandName, selectedBrandId;

    public AddPagerAdapter(FragmentManager fragmentManager, Context context, ProductsItems items, String selectedBrandName, String BrandId) {
        super(fragmentManager);
        this.items = items;
        this.selectedBrandName = selectedBrandName;
        this.selectedBrandId = BrandId;
    }

    @Override
    public int getCount() {
        return items.getProductItems().size();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built each time the pager asks; FragmentStatePagerAdapter may
        // destroy pages and recreate them later from saved state.
        return AddItemsToBasketWithWeight.newInstance(items.getProductItems().get(position).getName(), items.getProductItems().get(position).getId(), items.getProductItems().get(position).getUrl(), items.getProductItems().get(position).getHasOnlineOrdering());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.getProductItems().get(position).getName();
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale on notifyDataSetChanged, so all pages
        // are rebuilt from items.
        return POSITION_NONE;
    }
}
