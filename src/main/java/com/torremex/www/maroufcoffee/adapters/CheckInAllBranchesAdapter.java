/*
 * Shows every branch, not only those in range, as name-only rows, using the same
 * home_branches_items layout as the in-range list. A recycled view keeps its title TextView in a
 * tagged holder, so getView inflates and looks up views only for new rows. restart points the
 * adapter at another list and calls notifyDataSetChanged so the AdapterView refreshes. Count, item
 * and id lookups are all served from that list field.
 */
package com.torremex.www.maroufcoffee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.BranchesLocation;

import java.util.List;

public class CheckInAllBranchesAdapter  extends ArrayAdapter<BranchesLocation.AllBranches> {
    private Context context;
    /**
     * Must be non-null, since getCount reads its size on every layout pass.
     */
    private List<BranchesLocation.AllBranches> items;

    public CheckInAllBranchesAdapter(Context context, int textViewResourceId, List<BranchesLocation.AllBranches> objects){
        super(context, textViewResourceId, objects);
        this.context=context;
        this.items=objects;
    }
    /**
     * Later calls to inherited ArrayAdapter methods such as add still work on the constructor's
     * list, not on this one.
     */
    public void restart(List<BranchesLocation.AllBranches> items){
        this.items=items;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public BranchesLocation.AllBranches getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id equals the index, so ids are not tied to a particular branch.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts as null and is assigned in both branches below, so it is never null when the
        // title is set.
        CheckInAllBranchesAdapter.viewHolder holder = null;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_branches_items, parent, false);
            holder = new CheckInAllBranchesAdapter.viewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);

        } else {
            holder=(CheckInAllBranchesAdapter.viewHolder) convertView.getTag();
        }
        // Setting the text on every call overwrites whatever name the recycled view was showing.
        holder.title.setText(this.items.get(position).getName());
        return  convertView;
    }

    public class viewHolder {
        TextView title;
    }
}
