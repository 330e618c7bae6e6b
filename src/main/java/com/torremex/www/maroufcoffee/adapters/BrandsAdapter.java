/*
 * Supplies brand image tiles to an AdapterView using the convertView-and-tag holder pattern. A
 * brands_items view is inflated only when no recycled view is passed in, and its ImageView is
 * cached in a holder stored as the view's tag. Each call then loads the brand's image URL into
 * that ImageView with Picasso. restart swaps in a new list and notifies observers so the view
 * redraws from it. Count, item and id all come from this class's own list field.
 */
package com.torremex.www.maroufcoffee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.BrandsItems;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandsAdapter extends ArrayAdapter<BrandsItems.BrandModel> {
    private Context context;
    /**
     * Shared across calls and overwritten on every getView, so it is only meaningful within a
     * single call.
     */
    private viewHolder holder = null;
    private List<BrandsItems.BrandModel> items;

    public BrandsAdapter(Context context, int textViewResourceId, List<BrandsItems.BrandModel> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items=objects;

    }

    /**
     * Inherited ArrayAdapter operations that are not overridden here, such as add or remove, still
     * act on the list given to the constructor, while count and items come from this new list.
     */
    public void restart(List<BrandsItems.BrandModel> items){
        this.items=items;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public BrandsItems.BrandModel getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids shift whenever restart changes the list's order or
        // length.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.brands_items, parent, false);
            this.holder = new viewHolder();
            this.holder.background = (ImageView) convertView.findViewById(R.id.background);
            convertView.setTag(this.holder);

        } else {
            this.holder=(viewHolder) convertView.getTag();
        }
        // The image is loaded on every bind, including for recycled views, so each tile shows only
        // its own brand.
        Picasso.get().load(items.get(position).getImageUrl()).fit().into(holder.background);
        return  convertView;
    }

    private class viewHolder {
        ImageView background;
    }
}
