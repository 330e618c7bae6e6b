/*
 * Renders a user's points-balance history as list rows. For each entry, getView picks a sign, a
 * colour and a source label from the trigger type, shows the expiry and activation dates when they
 * apply, and splits the creation timestamp into date and time. It also drives paging: drawing a
 * row within two of the end calls loadMore on the MyPoints screen passed to the constructor.
 * restart replaces the list and triggers a redraw. Views are recycled through a holder cached in
 * each row's tag.
 */
package com.torremex.www.maroufcoffee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torremex.www.maroufcoffee.MyPoints;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.MyPointsItems;

import java.util.List;

public class MyPointsAdapter  extends ArrayAdapter<MyPointsItems.UserBalanceHistoryModel> {
    private Context context;
    /**
     * Must be non-null, because getView calls loadMore on it near the end of the list without any
     * check.
     */
    private MyPoints myPoints;
    private List<MyPointsItems.UserBalanceHistoryModel> items;

    public MyPointsAdapter(Context context, int textViewResourceId, List<MyPointsItems.UserBalanceHistoryModel> objects, MyPoints myPoints){
        super(context, textViewResourceId, objects);
        this.context=context;
        this.items=objects;
        this.myPoints=myPoints;
    }

    /**
     * Takes the list by reference; the ArrayAdapter superclass keeps the constructor's original
     * list.
     */
    public void restart(List<MyPointsItems.UserBalanceHistoryModel> items){
        this.items=items;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public MyPointsItems.UserBalanceHistoryModel getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Local to this call and set in both branches below, so every row binds through its own
        // holder.
        MyPointsAdapter.viewHolder holder = null;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_points_history_items, parent, false);
            holder = new MyPointsAdapter.viewHolder();
            holder.PointsNumber = (TextView) convertView.findViewById(R.id.PointsNumber);
            holder.PointsDescription = (TextView) convertView.findViewById(R.id.PointsDescription);
            holder.SourceName = (TextView) convertView.findViewById(R.id.SourceName);
            holder.Time = (TextView) convertView.findViewById(R.id.Time);
            holder.Date = (TextView) convertView.findViewById(R.id.Date);
            holder.DateExpierd = (TextView) convertView.findViewById(R.id.DateExpierd);
            holder.ExpierdLayout = (LinearLayout) convertView.findViewById(R.id.ExpierdLayout);
            holder.DateActive = (TextView) convertView.findViewById(R.id.DateActive);
            holder.ActiveLayout = (LinearLayout) convertView.findViewById(R.id.ActiveLayout);
            convertView.setTag(holder);

        } else {
            holder=(MyPointsAdapter.viewHolder) convertView.getTag();
        }

        // Trigger types 1 and 3 to 7 show a "+" credit in colorPrimaryDark with the entry's
        // source. Types 2, 11, 14 and 15 show a "-" debit in gray. Type 8 shows a credit labelled
        // with the sender's name, and type 9 a debit labelled with the receiver's mobile number.
        // Any other value falls back to the credit style. Every branch sets the same five text and
        // colour values, so a recycled row never keeps the previous row's sign or colour.
        switch (items.get(position).getTriggerType()){
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                holder.SourceName.setText(items.get(position).getSource() + " ");
                holder.PointsDescription.setText(" " + context.getResources().getString(R.string.Points2_st));
                holder.PointsNumber.setText("+ " + items.get(position).getNumberOfPoints());
                holder.PointsNumber.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                holder.PointsDescription.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                break;
            case 2:
            case 11:
            case 14:
            case 15:
                holder.SourceName.setText(items.get(position).getSource() + " ");
                holder.PointsDescription.setText(" " + context.getResources().getString(R.string.Points2_st));
                holder.PointsNumber.setText("- " + items.get(position).getNumberOfPoints());
                holder.PointsNumber.setTextColor(context.getResources().getColor(R.color.gray));
                holder.PointsDescription.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            case 8:
                holder.SourceName.setText(context.getResources().getString(R.string.ReceivedFrom_st) + " " + items.get(position).getSenderName());
                holder.PointsDescription.setText(" " + context.getResources().getString(R.string.Points2_st));
                holder.PointsNumber.setText("+ " + items.get(position).getNumberOfPoints());
                holder.PointsNumber.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                holder.PointsDescription.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                break;
            case 9:
                holder.SourceName.setText(context.getResources().getString(R.string.TransferredTo_st) + " " + items.get(position).getReceiverMobileNumber());
                holder.PointsDescription.setText(" " + context.getResources().getString(R.string.Points2_st));
                holder.PointsNumber.setText("- " + items.get(position).getNumberOfPoints());
                holder.PointsNumber.setTextColor(context.getResources().getColor(R.color.gray));
                holder.PointsDescription.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            default:
                holder.SourceName.setText(items.get(position).getSource() + " ");
                holder.PointsDescription.setText(" " + context.getResources().getString(R.string.Points2_st));
                holder.PointsNumber.setText("+ " + items.get(position).getNumberOfPoints());
                holder.PointsNumber.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                holder.PointsDescription.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                break;

        }

        // Only the first whitespace-separated token is shown, so a value "d1 t1 PM" displays "d1".
        // Visibility is set in both branches, so a recycled row never shows an earlier entry's
        // expiry.
        if (items.get(position).getExpiryDate() != null) {
            holder.ExpierdLayout.setVisibility(View.VISIBLE);
            String[] separated = items.get(position).getExpiryDate().split("\\s+");
            holder.DateExpierd.setText(separated[0]);
        } else {
            holder.ExpierdLayout.setVisibility(View.GONE);
        }

        // The activation row is shown only when the status is 1 and an activation date exists; in
        // every other case it is hidden, which also clears any state left by recycling.
        if (items.get(position).getCurrentStatus() == 1) {
            if (items.get(position).getActivationDate() != null) {
                holder.ActiveLayout.setVisibility(View.VISIBLE);
                String[] separated = items.get(position).getActivationDate().split("\\s+");
                holder.DateActive.setText(separated[0]);
            } else {
                holder.ActiveLayout.setVisibility(View.GONE);
            }
        } else {
            holder.ActiveLayout.setVisibility(View.GONE);
        }

        // The creation date must hold at least three whitespace-separated tokens: "d1 t1 PM" gives
        // the date "d1" and the time "t1 PM". With fewer tokens, index 1 or 2 throws
        // ArrayIndexOutOfBoundsException, and a null value throws NullPointerException.
        String[] separated = items.get(position).getCreationDate().split("\\s+");
        holder.Time.setText(separated[1] + " " + separated[2]);
        holder.Date.setText(separated[0]);

        // With 20 entries, drawing position 18 or 19 calls loadMore; with only one or two entries,
        // position 0 already triggers it. Rows near the end can be drawn again, for example while
        // scrolling back and forth, so loadMore can be called more than once for the same end.
        if (position + 2 >= getCount())
            myPoints.loadMore();
        return  convertView;
    }

    public class viewHolder {
        TextView PointsNumber, PointsDescription, SourceName, Time, Date, DateExpierd, DateActive;
        LinearLayout ActiveLayout, ExpierdLayout;
    }
}
