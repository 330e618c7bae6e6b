/*
 * Shows the items of one placed order as read-only rows from the order_details_items layout: name,
 * quantity, image, price, instructions, options and weight. The currency for every row comes from
 * the shared OrderDetailItems object, which restart replaces together with the list so that the
 * two stay paired. There is no click handling.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.OrderDetailItems;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderDetailsAdapter extends ArrayAdapter<OrderDetailItems.OrderItems> {

    private List<OrderDetailItems.OrderItems> items;
    private Context context;
    private String options = "";
    /**
     * Scratch value that each getView call overwrites before use; it carries nothing from one row
     * to the next.
     */
    private double totalPrice;
    /**
     * Supplies the currency abbreviation for every row, so it must be non-null before any row is
     * bound.
     */
    private OrderDetailItems orderDetailItems;


    public OrderDetailsAdapter(Context context, int resource, List<OrderDetailItems.OrderItems> objects, OrderDetailItems orderDetailItems) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        this.orderDetailItems = orderDetailItems;
    }


    public void restart(List<OrderDetailItems.OrderItems> objects, OrderDetailItems orderDetailItems) {
        this.items = objects;
        this.orderDetailItems = orderDetailItems;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OrderDetailItems.OrderItems getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class viewHolder {
        TextView title, price;
        ImageView image;
        TextView quantityPlay;
        TextView addOnes;
        View separatorView;
        TextView specialInstructions;
        TextView weight;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        viewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.order_details_items, parent, false);
            holder = new viewHolder();

            holder.title = convertView.findViewById(R.id.title);
            holder.quantityPlay = convertView.findViewById(R.id.quantityPlay);
            holder.price = convertView.findViewById(R.id.price);
            holder.image = convertView.findViewById(R.id.image);
            holder.addOnes = convertView.findViewById(R.id.addOnes);
            holder.separatorView = convertView.findViewById(R.id.separatorView);
            holder.specialInstructions = convertView.findViewById(R.id.specialInstructions);
            holder.weight = convertView.findViewById(R.id.weight);


            convertView.setTag(holder);
        } else
            holder = (viewHolder) convertView.getTag();

        holder.title.setText(items.get(position).getName());

        //get total price
        totalPrice = items.get(position).getTotalPriceWithOptionItemsPrices();
        // Concatenating a double uses Java's default formatting, so a rounded 12.5 shows as
        // "12.5", not "12.50".
        totalPrice = UtilityHelper.round(totalPrice, 2);
        holder.price.setText(orderDetailItems.getCurrencyAbbreviation()+" " + totalPrice);

        holder.quantityPlay.setText(items.get(position).getQuantity()+"");
        // Same 300x300 resize as the basket rows, but the image is not made circular.
        Picasso.get().load(items.get(position).getUrl()).resize(300, 300).into(holder.image);

        // Here null is checked before matches(""), so both null and empty text hide the view.
        if (items.get(position).getSpecialInstructions() != null && !items.get(position).getSpecialInstructions().matches("")) {

            holder.specialInstructions.setText(context.getResources().getString(R.string.orderSpecialInstructions_st, items.get(position).getSpecialInstructions()));
            holder.specialInstructions.setVisibility(View.VISIBLE);

        } else {
            holder.specialInstructions.setVisibility(View.GONE);
        }

        // The size check means the list has at least one name, so the text is at least three
        // characters long and the two-character cut below cannot fail.
        if (items.get(position).getOrderItemOptions().size() > 0) {

            options = "";
            for (int i = 0; i < items.get(position).getOrderItemOptions().size(); i++) {
                options = options + items.get(position)
                        .getOrderItemOptions().get(i).getName() + " , ";
            }


            // Drops the final ", ", so "Milk , Sugar , " becomes "Milk , Sugar ".
            options = options.substring(0, options.length() - 2);
            holder.addOnes.setText(options);
            holder.addOnes.setVisibility(View.VISIBLE);
            holder.separatorView.setVisibility(View.VISIBLE);


        } else {
            holder.addOnes.setVisibility(View.GONE);
            holder.separatorView.setVisibility(View.GONE);
        }


        //product Price Types: 2 is sold by weight
        if(items.get(position).getPricingTypes() == 2){
            // Only weight-priced items show this view, and a null weight hides it again.
            holder.weight.setVisibility(View.VISIBLE);
            if(items.get(position).getWeight() != null){
                // A weight of exactly 1 is shown as returned with the KG string. Any other weight
                // is multiplied by 1000 and cast to int, which truncates, and shown with the Gram
                // string: 0.25 gives 250 and 1.5 gives 1500.
                if(items.get(position).getWeight() == 1)
                    holder.weight.setText((items.get(position).getWeight())+"/"+context.getString(R.string.KG_st));
                else
                    holder.weight.setText(((int)(items.get(position).getWeight()* 1000))+"/"+context.getString(R.string.Gram_st));
            }else{
                holder.weight.setVisibility(View.GONE);
            }

        }else{
            holder.weight.setVisibility(View.GONE);
        }

        return convertView;
    }
}
