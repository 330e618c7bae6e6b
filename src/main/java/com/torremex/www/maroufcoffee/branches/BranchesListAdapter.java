/*
 * Binds the fragment's branch list to ListView rows showing each branch's name and image. As rows
 * near the end are drawn, it calls loadMore on the Branches fragment so the next page is fetched.
 * restart points the adapter at a new list and redraws.
 */
package com.torremex.www.maroufcoffee.branches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torremex.www.maroufcoffee.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BranchesListAdapter extends ArrayAdapter<BranchesListItems.BranchModel> {
    /**
     * The count, item and row methods all read this field rather than ArrayAdapter's own storage,
     * which is why restart only needs to reassign it.
     */
    private List<BranchesListItems.BranchModel> items;
    private Context context;
    private Branches branches;
    public BranchesListAdapter(Context context, int resource, List<BranchesListItems.BranchModel> objects,Branches branches) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        this.branches = branches;
    }
    public void restart(List<BranchesListItems.BranchModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BranchesListItems.BranchModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // Reuses recycled rows and caches their child views in a holder, so findViewById runs only
        // when a row is first inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.branches_items, parent, false);
            holder = new viewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.branchImage = (ImageView) convertView.findViewById(R.id.branchImage);

            convertView.setTag(holder);
        } else holder = (viewHolder) convertView.getTag();
        holder.title.setText(items.get(position).getName());
        // fit() scales the image to the ImageView's measured bounds.
        Picasso.get().load(items.get(position).getImageUrl()).placeholder(R.drawable.long_place_holder).fit().into(holder.branchImage);
        // Near the end of the list, ask the fragment for the next page
        if (position + 2 >= getCount()) {
            // With 10 rows, positions 8 and 9 both trigger this, so loadMore is called repeatedly
            // and relies on its own guard.
            branches.loadMore();
        }
        return convertView;
    }

    public class viewHolder {
        TextView title;
        ImageView branchImage;

    }
}
