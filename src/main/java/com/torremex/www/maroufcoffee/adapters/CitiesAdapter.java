/*
 * Supplies city names to an AdapterView as upper-cased text rows inflated from cities_items. New
 * views get a holder caching their title TextView in the view's tag, and recycled views reuse that
 * holder. restart swaps the backing list and notifies observers so the list redraws. Count and
 * item lookups read this class's own list field rather than the superclass's copy.
 */
package com.torremex.www.maroufcoffee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.CityItems;

import java.util.List;

public class CitiesAdapter extends ArrayAdapter<CityItems.CitiesList> {
    private Context context;
    /**
     * This field is reused by every getView call and only holds the current row's holder for the
     * duration of that call.
     */
    private viewHolder holder = null;
    private List<CityItems.CitiesList> items;

    public CitiesAdapter(Context context, int textViewResourceId, List<CityItems.CitiesList> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items=objects;

    }

    /**
     * After this call, inherited ArrayAdapter operations still work on the original list, not on
     * this one.
     */
    public void restart(List<CityItems.CitiesList> items){
        this.items=items;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public CityItems.CitiesList getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so an id does not follow a city when the list changes.
        return i;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cities_items, parent, false);
            this.holder = new viewHolder();
            this.holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(this.holder);

        } else {
            this.holder=(viewHolder) convertView.getTag();
        }
        // toUpperCase() uses the device's default locale, so the casing follows that locale's
        // rules; a city with a null name throws NullPointerException here.
        holder.title.setText(this.items.get(position).getName().toUpperCase());
        return  convertView;
    }

    private class viewHolder {
        TextView title;
    }
}
