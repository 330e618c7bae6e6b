/*
 * Shows the user's past orders as rows of the order_history_items layout: order number, creation
 * date, a delivery date for scheduled orders, and a status icon and label chosen by the status id.
 * The View, Rate and Reorder controls pass the row position to the registered listener. The
 * adapter also drives paging: binding any of the last two rows asks the OrderHistory to load more,
 * and restart then swaps in a new list reference.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.OrderHistoryItems;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderHistoryAdapter extends ArrayAdapter<OrderHistoryItems.UserOrderModel> {

    private List<OrderHistoryItems.UserOrderModel> items;
    private Context context;
    private OnCustomListClicked listener;
    /**
     * Used only to ask for the next page when rows near the end are bound.
     */
    private OrderHistory orderHistory;

    public OrderHistoryAdapter(Context context, int resource, List<OrderHistoryItems.UserOrderModel> objects, OrderHistory orderHistory) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        this.orderHistory = orderHistory;

    }


    public void restart(List<OrderHistoryItems.UserOrderModel> objects) {
        this.items = objects;
        notifyDataSetChanged();
    }


    public void setListener(OnCustomListClicked target) {
        this.listener = target;
    }

    /**
     * Each callback receives the position captured when the row was bound. If no listener is set,
     * taps do nothing.
     */
    public interface OnCustomListClicked {
        void OnClickViewOrder(int position);

        void OnClickRateOrder(int position);

        void onClickReorder(int position);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OrderHistoryItems.UserOrderModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached child views, stored as the row's tag so recycled rows skip findViewById.
     */
    public class viewHolder {
        TextView OrderIdTxt, DateTxt, DeliveryDateTxt;
        TextView orderStatusTxt;
        ImageView image;
        LinearLayout ViewOrderLayout, RateOrderLayout, ReOrderLayout;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.order_history_items, parent, false);
            holder = new viewHolder();

            holder.OrderIdTxt = convertView.findViewById(R.id.OrderIdTxt);
            holder.DateTxt = convertView.findViewById(R.id.DateTxt);
            holder.DeliveryDateTxt = convertView.findViewById(R.id.DeliveryDateTxt);
            holder.orderStatusTxt = convertView.findViewById(R.id.orderStatusTxt);
            holder.image = convertView.findViewById(R.id.image);
            holder.ViewOrderLayout = convertView.findViewById(R.id.ViewOrderLayout);
            holder.RateOrderLayout = convertView.findViewById(R.id.RateOrderLayout);
            holder.ReOrderLayout = convertView.findViewById(R.id.ReOrderLayout);



            convertView.setTag(holder);
        } else
            holder = (viewHolder) convertView.getTag();


        // The order number is a label string followed by a space and the order id.
        holder.OrderIdTxt.setText(context.getResources().getString(R.string.OrderNumber_st) + " " + items.get(position).getId());
        holder.DateTxt.setText(context.getResources().getString(R.string.CreationDate_st, items.get(position).getCreationDate()));


        // Only scheduled orders show a delivery date; otherwise the view is hidden so a recycled
        // row does not keep an old date.
        if(items.get(position).getIsScheduled()){

            holder.DeliveryDateTxt.setText(context.getResources().getString(R.string.DeliveryDate_st,items.get(position).getDeliveryDate()));
            holder.DeliveryDateTxt.setVisibility(View.VISIBLE);

        }else{

            holder.DeliveryDateTxt.setVisibility(View.GONE);
        }

        //*****set order Status***********
        holder.RateOrderLayout.setVisibility(View.GONE);
        // Both optional buttons are hidden first so that only statuses 5 and 6 turn them back on.
        // Without this, a recycled row would keep buttons from its previous order.
        holder.ReOrderLayout.setVisibility(View.GONE);
        // Status ids 1 to 6 each set an icon and a label. Any other id changes neither, so the row
        // keeps what it showed before or the layout's defaults.
        switch (items.get(position).getStatusID()) {

            case 1:
                Picasso.get().load(R.drawable.pending_for_review).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.PendingForReview_st));
                break;

            case 2:
                Picasso.get().load(R.drawable.approved).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.Approved_st));
                break;

            case 3:
                Picasso.get().load(R.drawable.order_is_cooked).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.OrderInKitchen_st));
                break;

            case 4:

                // Delivery method 1 shows the delivery icon and the ready-for-delivery label. Any
                // other method reuses the closed icon with the ready-for-pickup label.
                if(items.get(position).getDeliveryMethodId() == 1){

                    Picasso.get().load(R.drawable.delivery_icon).into(holder.image);
                    holder.orderStatusTxt.setText(context.getResources().getString(R.string.OrderReadyForDelivery_st));

                }else{
                    Picasso.get().load(R.drawable.closed).into(holder.image);
                    holder.orderStatusTxt.setText(context.getResources().getString(R.string.ReadyForPickUp));
                }
                break;

            case 5:
                // A canceled order offers only Reorder.
                holder.ReOrderLayout.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.canceled).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.OrderIsCanceled_st));
                break;

            case 6:
                // A closed order always offers Reorder, and offers Rate only while it has not been
                // rated.
                holder.ReOrderLayout.setVisibility(View.VISIBLE);
                if(!(items.get(position).getIsRated())){
                    holder.RateOrderLayout.setVisibility(View.VISIBLE);
                }
                Picasso.get().load(R.drawable.closed).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.OrderIsClosed_st));
                break;
        }

        holder.ViewOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {

                    listener.OnClickViewOrder(position);
                }
            }
        });

        // The Rate listener is bound even when the button is hidden; a GONE view receives no taps,
        // so it only fires for closed, unrated orders.
        holder.RateOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {

                    listener.OnClickRateOrder(position);
                }
            }
        });

        holder.ReOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {

                    listener.onClickReorder(position);
                }
            }
        });


        //request the next page when nearing the end of the list
        if ((position + 2) >= getCount()) {
            // With 20 rows, binding position 18 or 19 triggers this; with one row, binding
            // position 0 does. The call is made on every such bind, so scrolling back over the
            // last rows calls it again, and nothing here stops repeated calls.
            orderHistory.loadMore();

        }

        // Returns the bound row, either newly inflated or recycled, to the list.
        return convertView;
    }
}
