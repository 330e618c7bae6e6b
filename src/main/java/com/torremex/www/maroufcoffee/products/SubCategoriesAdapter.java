/*
 * Binds category models to rows that each show the category's background image, loaded with
 * Picasso, and asks the owning SubFragment for more data as the list nears its end. Rows read the
 * items field rather than the list held by the ArrayAdapter superclass, so restart can swap in a
 * new list. Only the constructor that takes a SubFragment stores it and sets width, so with the
 * other constructors load-more never fires.
 */
package com.torremex.www.maroufcoffee.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.CategoriesItems;
import com.torremex.www.maroufcoffee.ordering.SubCatigory;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubCategoriesAdapter extends ArrayAdapter<CategoriesItems.CategoryModel> {
    private List<CategoriesItems.CategoryModel> items;
    private Context context;
    private SubFragment subFragment;
    private int width;
    private String selectedBrandName, selectedBrandId;

    @Override
    public CategoriesItems.CategoryModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable across restart.
        return position;
    }

    public class viewHolder {
        ImageView background;
    }

    public SubCategoriesAdapter(Context c, int textViewResourceId, List<CategoriesItems.CategoryModel> objects) {
        super(c, textViewResourceId, objects);
        context = c;
        items = objects;
    }

    public SubCategoriesAdapter(Context c, int textViewResourceId, List<CategoriesItems.CategoryModel> objects, SubFragment sf, String selectedBrandName, String selectedBrandId) {
        super(c, textViewResourceId, objects);
        context = c;
        items = objects;
        subFragment = sf;
        this.selectedBrandName = selectedBrandName;
        this.selectedBrandId = selectedBrandId;
        // Integer division: a screen width of 1081 gives 540.
        width = UtilityHelper.getScreenWidth();
        width /= 2;
    }

    public SubCategoriesAdapter(Context c, int textViewResourceId, List<CategoriesItems.CategoryModel> objects, SubCatigory sf, String selectedBrandName, String selectedBrandId) {
        super(c, textViewResourceId, objects);
        context = c;
        items = objects;
        this.selectedBrandName = selectedBrandName;
        this.selectedBrandId = selectedBrandId;
    }

    /**
     * Only this class's field is replaced. Because getCount and getItem are overridden to read it,
     * the new list appears after notifyDataSetChanged even though the superclass still holds the
     * old one.
     */
    public void restart(List<CategoriesItems.CategoryModel> objects) {
        items = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final viewHolder holder;
        View v = convertView;
        // A fresh row is inflated and its ImageView cached in a holder; a recycled row gets its
        // holder back from the tag.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.sub_categories_items, parent, false);
            holder = new viewHolder();
            holder.background = (ImageView) v.findViewById(R.id.background);
            v.setTag(holder);
        } else holder = (viewHolder) v.getTag();

        // fit() sizes the image to the ImageView's measured bounds and waits for layout. The
        // placeholder covers a recycled row until its new image arrives.
        Picasso.get().load(items.get(position).getBackgroundImageUrl()).placeholder(R.drawable.place_holder).fit().into(holder.background);

        // Request the next page when nearing the end of the list
        if (position + 2 >= getCount()) {
            if (subFragment != null) {
                subFragment.loadMore();
            }
        }
        return v;
    }
}
