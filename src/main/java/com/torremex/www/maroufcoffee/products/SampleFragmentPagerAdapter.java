/*
 * Supplies a view pager with one page per category in a CategoriesItems list, titled with the
 * category's name. A category with subcategories gets a SubFragment and any other category gets a
 * ProductsFragment; both receive the selected brand's name and id. Pages are built on demand from
 * their position, so the category list must be non-null.
 */
package com.torremex.www.maroufcoffee.products;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torremex.www.maroufcoffee.items.CategoriesItems;

public class SampleFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private CategoriesItems items;
    private Context context;
    private String selectedBrandName,selectedBrandId;

    public SampleFragmentPagerAdapter(FragmentManager fm, Context c, CategoriesItems items, String selectedBrandName,String selectedBrandId) {
        super(fm);
        context = c;
        this.items = items;
        this.selectedBrandName = selectedBrandName;
        this.selectedBrandId = selectedBrandId;
    }

    @Override
    public int getCount() {
        return items.getCategoryModel().size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only categories without subcategories pass on their name and most-popular flag.
        if (items.getCategoryModel().get(position).getHasSubCategory())
            return SubFragment.newInstance(items.getCategoryModel().get(position).getId(), selectedBrandName,selectedBrandId);
        else
            return ProductsFragment.newInstance(items.getCategoryModel().get(position).getId(), items.getCategoryModel().get(position).getName(), items.getCategoryModel().get(position).getIsMostPopular(), selectedBrandName,selectedBrandId);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.getCategoryModel().get(position).getName();
    }
    /**
     * POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, rather
     * than keep fragments whose category may have moved.
     */
    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }
}
