/*
 * Lists the branches found within range as plain text rows, one home_branches_items view per
 * branch showing its name. getView reuses a recycled view when it is given one and reads the title
 * TextView from the holder stored in the view's tag. restart replaces the list the adapter reads
 * from and triggers a redraw. getCount and getItem read that list rather than ArrayAdapter's
 * stored copy.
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

public class CheckInAdapter  extends ArrayAdapter<BranchesLocation.WithinTheRangeBranch> {

    private Context context;
    /**
     * Replaced by restart; the list given to the constructor stays with the ArrayAdapter
     * superclass.
     */
    private List<BranchesLocation.WithinTheRangeBranch> items;

    public CheckInAdapter(Context context, int textViewResourceId, List<BranchesLocation.WithinTheRangeBranch> objects){
        super(context, textViewResourceId, objects);
        this.context=context;
        this.items=objects;
    }

    /**
     * No copy is made, so later changes to the passed list show up on the next redraw.
     */
    public void restart(List<BranchesLocation.WithinTheRangeBranch> items){
        this.items=items;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public BranchesLocation.WithinTheRangeBranch getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position serves as the id, so it is stable only while the list is unchanged.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is local, unlike in the brand and city adapters, so no state carries over
        // between calls.
        CheckInAdapter.viewHolder holder = null;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_branches_items, parent, false);
            holder = new CheckInAdapter.viewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);

        } else {
            holder=(CheckInAdapter.viewHolder) convertView.getTag();
        }
        // The name is reset on every bind, which keeps a recycled row from showing an earlier
        // branch.
        holder.title.setText(this.items.get(position).getName());
        return  convertView;
    }

    public class viewHolder {
        TextView title;
    }
}
