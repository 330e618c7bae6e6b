/*
 * Shows notifications as rows of subject, message and creation time, styled by read state: read
 * entries are gray and normal weight, unread ones black and bold. getView reuses recycled views
 * through a tagged holder and restyles all three fields on every bind. When a row within two of
 * the end is drawn, it calls loadMore on the Notifications screen passed to the constructor.
 * restart swaps the list and notifies observers so the rows redraw.
 */
package com.torremex.www.maroufcoffee.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torremex.www.maroufcoffee.Notifications;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.NotificationItems;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<NotificationItems.NotificationList> {
    private Context context;
    /**
     * Must be non-null, because getView calls loadMore on it near the end of the list.
     */
    private Notifications notification;
    private List<NotificationItems.NotificationList> items;

    public NotificationAdapter(Context context, int textViewResourceId, List<NotificationItems.NotificationList> objects, Notifications notification){
        super(context, textViewResourceId, objects);
        this.context=context;
        this.items=objects;
        this.notification=notification;
    }

    /**
     * Keeps the given list by reference; the superclass still holds the list passed to the
     * constructor.
     */
    public void restart(List<NotificationItems.NotificationList> items){
        this.items=items;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public NotificationItems.NotificationList getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationAdapter.viewHolder holder = null;
        if (convertView == null) {
            // Because it is inflated with a null parent, the root layout's own layout_ width,
            // height and margin attributes are dropped and the AdapterView applies default layout
            // params instead.
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.notification_item, null);
            holder = new NotificationAdapter.viewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.msgBody = (TextView) convertView.findViewById(R.id.body);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);

        } else {
            holder=(NotificationAdapter.viewHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position).getSubject());
        holder.msgBody.setText(items.get(position).getMessage());
        holder.time.setText(items.get(position).getCreationDate());
        // Both branches set the colour and typeface of all three fields, so a recycled row that
        // was unread does not stay bold once it shows a read entry, and the reverse.
        if (items.get(position).getIsReaded()) {
            holder.title.setTextColor(context.getResources().getColor(R.color.gray));
            holder.msgBody.setTextColor(context.getResources().getColor(R.color.gray));
            holder.time.setTextColor(context.getResources().getColor(R.color.gray));

            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.msgBody.setTypeface(null, Typeface.NORMAL);
            holder.time.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.black));
            holder.msgBody.setTextColor(context.getResources().getColor(R.color.black));
            holder.time.setTextColor(context.getResources().getColor(R.color.black));
            holder.title.setTypeface(null, Typeface.BOLD);
            holder.msgBody.setTypeface(null, Typeface.BOLD);
            holder.time.setTypeface(null, Typeface.BOLD);
        }
        // With 15 notifications, drawing position 13 or 14 requests more. Because rows near the
        // end may be drawn repeatedly, loadMore can be called several times before the list grows.
        if (position + 2 >= getCount())
            notification.loadMore();
        return  convertView;
    }

    public class viewHolder {
        TextView title, msgBody, time;
    }
}
