/*
 * Supplies pages for a ViewPager image slider, one inflated slider_item per entry, with its image
 * loaded by Picasso and fitted to the view. Tapping an image whose entry has a product opens
 * AddToBasketActivity with the product's name, id, image URL and an online-ordering flag; entries
 * without a product ignore the tap. The inflated view itself is the page key, which
 * isViewFromObject and destroyItem rely on.
 */
package com.torremex.www.maroufcoffee.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.addToBasket.AddToBasketActivity;
import com.torremex.www.maroufcoffee.items.SliderItems;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SliderAdapter extends PagerAdapter {
    /**
     * Obtained once in the constructor and reused for every page.
     */
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<SliderItems.Datum> items;

    public SliderAdapter(Context mContext, List<SliderItems.Datum> items) {
        this.mContext = mContext;
        this.items = items;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their own root view, as returned from instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.slider_item, container, false);
        ImageView sliderImage = itemView.findViewById(R.id.sliderImage);
        // fit() waits for the ImageView's measured size and scales the image to it.
        Picasso.get().load(items.get(position).getImageUrl()).fit()
                .into(sliderImage);
        sliderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position).getHasProduct()) {
                    Intent intent = new Intent(mContext, AddToBasketActivity.class);
                    intent.putExtra("Title", items.get(position).getProductName());
                    intent.putExtra("id", items.get(position).getProductItemId());
                    intent.putExtra("UrlImage", items.get(position).getImageUrl());
                    // Sent as true for every product opened from the slider.
                    intent.putExtra("HasOnlineOrdering", true);
                    mContext.startActivity(intent);

                }

            }
        });

        // The pager needs instantiateItem to add the page to the container itself.
        container.addView(itemView);

        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added; the cast requires slider_item's root
        // to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
