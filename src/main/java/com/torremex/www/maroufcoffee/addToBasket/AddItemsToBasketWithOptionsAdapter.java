/*
 * Drives an expandable list of product options for the add-to-basket screen: each group is a
 * ProductItemOptions and its children are that group's OptionItems. A child row shows the option
 * name, its price times the current quantity, and a check box or a radio button chosen by the
 * group's option type, checked from the item's selected flag. restart sets the quantity and
 * redraws, so every shown price follows it. Selection lives on the model items and rows only show
 * it; their buttons are made unfocusable so row clicks still reach the list.
 */
package com.torremex.www.maroufcoffee.addToBasket;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.AddToBasketNetworkItems;

import java.text.NumberFormat;
import java.util.List;

public class AddItemsToBasketWithOptionsAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<AddToBasketNetworkItems.ProductItemOptions> _listDataHeader;
    private List<AddToBasketNetworkItems.OptionItems> _listDataChild;
    /**
     * Multiplier for shown option prices; it starts at 1, so prices appear unscaled until restart
     * is called.
     */
    private int totalQuantity = 1;

    public AddItemsToBasketWithOptionsAdapter(Context context, List<AddToBasketNetworkItems.ProductItemOptions> _listDataHeader, List<AddToBasketNetworkItems.OptionItems> _listDataChild) {
        this.context = context;
        this._listDataHeader = _listDataHeader;
        this._listDataChild = _listDataChild;

    }

    public void restart(int totalQuantity) {
        this.totalQuantity = totalQuantity;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Children come from the group's own option list, so both indexes must be in range of the
        // header list and of that group's options.
        return this._listDataHeader.get(groupPosition).getOptionItems().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions and hasStableIds returns false, so ids carry no identity across data
        // changes.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return this._listDataHeader.get(groupPosition).getOptionItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Replaces the stored child list and redraws; getChild and getChildrenCount read each group's
     * options, not this field.
     */
    public void set_listDataChild(List<AddToBasketNetworkItems.OptionItems> _listDataChild) {
        this._listDataChild = _listDataChild;
        notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final AddToBasketNetworkItems.OptionItems childText = (AddToBasketNetworkItems.OptionItems) getChild(groupPosition, childPosition);
        final AddToBasketNetworkItems.ProductItemOptions groupText = (AddToBasketNetworkItems.ProductItemOptions) getGroup(groupPosition);

        final ChildViewHolder holder;
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.checkbox_layout, parent, false);
            holder = new ChildViewHolder();

            holder.checkTitle = convertView.findViewById(R.id.checkTitle);
            holder.checkPrice = convertView.findViewById(R.id.checkPrice);
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            holder.radioButton = convertView.findViewById(R.id.radioButton);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }


        holder.checkTitle.setText(childText.getName());


        // A zero price hides the price with INVISIBLE rather than GONE, so the view keeps its
        // space in the row.
        if (childText.getPrice() == 0) {
            holder.checkPrice.setVisibility(View.INVISIBLE);
        } else {
            holder.checkPrice.setVisibility(View.VISIBLE);

            // Option price scaled by the selected quantity
            NumberFormat formatter = NumberFormat.getInstance();
            // Exactly two decimals in the device locale's format: a price of 2 with quantity 3
            // shows as 6.00, or 6,00 where the locale uses a decimal comma.
            formatter.setMaximumFractionDigits(2);
            formatter.setMinimumFractionDigits(2);
            String priceString = formatter.format(childText.getPrice() * totalQuantity);
            holder.checkPrice.setText("" + priceString);
        }


        // Focusable buttons inside list rows would take the touch away from the row, so clicks on
        // the row still reach the list.
        holder.checkBox.setFocusable(false);
        holder.radioButton.setFocusable(false);

        // Option type 1 uses check boxes, type 2 uses radio buttons
        if (groupText.getOptionType() == 1) {

            // Both widgets are set on every bind because the row may be reused from a group of the
            // other type.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.GONE);


            // The checked state is set both ways because a reused row may still carry the previous
            // item's state.
            if (childText.getIsSelected()) {

                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

        } else if (groupText.getOptionType() == 2) {
            // This adapter does not enforce one selection per group; each radio button only shows
            // its own item's flag.
            holder.checkBox.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.VISIBLE);


            if (childText.getIsSelected()) {

                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }


        }

        // For an option type other than 1 or 2, neither branch runs, so the row keeps the button
        // visibility and state it was inflated or last bound with.
        return convertView;

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final AddToBasketNetworkItems.ProductItemOptions headerTitle = (AddToBasketNetworkItems.ProductItemOptions) getGroup(groupPosition);


        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout attributes on list_group's root are not
            // applied; group rows use no holder, and the header view is looked up on each bind.
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }


        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.textView2);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle.getOptionLable());


        return convertView;
    }

    private class ChildViewHolder {

        TextView checkTitle, checkPrice;
        AppCompatCheckBox checkBox;
        AppCompatRadioButton radioButton;

    }
}
