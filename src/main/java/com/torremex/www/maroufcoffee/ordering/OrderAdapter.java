/*
 * Binds basket entries to rows of the order_items layout, showing name, price, image,
 * instructions, options and weight, and passes taps on the image, delete, plus and minus controls
 * to one registered listener by row position. Every override reads the adapter's own items list,
 * so restart can swap that list and trigger a redraw. The plus and minus handlers never change a
 * quantity themselves: they compute the new value, check it against the 1 to 29 range and hand it
 * to the listener. A new count therefore appears only after the items report it and the list is
 * redrawn.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.Basket;
import com.torremex.www.maroufcoffee.utils.CircleTransform;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderAdapter extends ArrayAdapter<Basket.BasketItem> {

    /**
     * Kept apart from the ArrayAdapter's own storage; restart replaces only this reference, so the
     * superclass list keeps the objects given to the constructor.
     */
    private List<Basket.BasketItem> items;
    private Context context;
    private OnCustomListClicked listener;
    /**
     * Scratch buffer shared by all getView calls; it is reset before each row's options are built,
     * so between calls it holds only the last row's text.
     */
    private String options = "";


    public OrderAdapter(Context context, int textViewResourceId, List<Basket.BasketItem> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
    }


    /**
     * Stores the new list reference and notifies observers, so the next layout pass recounts rows
     * and rebinds them from this list.
     */
    public void restart(List<Basket.BasketItem> objects) {
        this.items = objects;
        notifyDataSetChanged();
    }


    /**
     * Until a listener is set, every tap is ignored, because each click handler checks for null
     * before calling it.
     */
    public void setListener(OnCustomListClicked target) {
        this.listener = target;
    }

    /**
     * Each callback receives the position that was captured when the row was last bound.
     */
    public interface OnCustomListClicked {
        void OnClickProductImage(View anchor, int position);

        void onClickChangeQuantity(int position , int quantity);


        void OnClickDeleteFromBasket(int position);

    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Basket.BasketItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are removed or the list is replaced.
        return position;
    }

    /**
     * Caches the row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    public class viewHolder {
        TextView title, price;
        ImageView image , delete;
        TextView addOnes;
        View separatorView;
        TextView specialInstructions;
        TextView itemWeight;

        LinearLayout quantityLayout;
        TextView quantityPlay;
        TextView Plus;
        TextView Minus;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewHolder holder;

        // A null convertView means no row is available for reuse: inflate one and fill a new
        // holder; otherwise reuse the holder kept in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.order_items, parent, false);
            holder = new viewHolder();

            holder.title = convertView.findViewById(R.id.title);
            holder.price = convertView.findViewById(R.id.price);
            holder.delete = convertView.findViewById(R.id.delete);
            holder.image = convertView.findViewById(R.id.image);
            holder.addOnes = convertView.findViewById(R.id.addOnes);
            holder.separatorView = convertView.findViewById(R.id.separatorView);
            holder.specialInstructions = convertView.findViewById(R.id.specialInstructions);
            holder.itemWeight = convertView.findViewById(R.id.itemWeight);

            holder.quantityLayout = convertView.findViewById(R.id.quantityLayout);
            holder.quantityPlay = convertView.findViewById(R.id.quantityPlay);
            holder.Plus = convertView.findViewById(R.id.Plus);
            holder.Minus = convertView.findViewById(R.id.Minus);


            convertView.setTag(holder);
        } else
            holder = (viewHolder) convertView.getTag();

        holder.quantityPlay.setText(String.valueOf(items.get(position).getItemQuantity()));


        // The price text is the unit text, a space, then the item's total price passed through
        // UtilityHelper.round with 2.
        holder.price.setText(items.get(position).getItemPriceUnit() +" "+ UtilityHelper.round(items.get(position).getItemTotalPrice() , 2));

        // The image is resized to 300x300 and cropped by CircleTransform before display; Picasso
        // cancels any earlier load aimed at the same recycled ImageView.
        Picasso.get().load(items.get(position).getItemURL()).resize(300, 300).transform(new CircleTransform()).into(holder.image);

        // The delete icon is recolored on every bind, not only when the row is inflated.
        UtilityHelper.ChangeIconColor(
                holder.delete,
                context.getResources().getDrawable(R.drawable.delete_order),
                Color.parseColor("#585555")
        );


        // matches("") is true only for an empty string, so text made only of spaces is still
        // shown. Both branches set visibility because a recycled row keeps whatever state it last
        // had.
        if (!items.get(position).getItemInstructions().matches("")) {

            holder.specialInstructions.setText(context.getResources().getString(R.string.orderSpecialInstructions_st, items.get(position).getItemInstructions()));
            holder.specialInstructions.setVisibility(View.VISIBLE);

        } else {
            holder.specialInstructions.setVisibility(View.GONE);
        }


        if (items.get(position).getHasOptions()) {

            options = "";
            // Each option name is followed by " , ", for example A and B give "A , B , ".
            for (int i = 0; i < items.get(position).getItemOptions().size(); i++) {
                options = options + items.get(position)
                        .getItemOptions().get(i).getOptionName() + " , ";
            }


            // Cutting the last two characters turns "A , B , " into "A , B ". If an item reports
            // options but the list is empty, the text stays "" and the row is hidden.
            if (options.length() > 2) {
                options = options.substring(0, options.length() - 2);
                holder.addOnes.setText(options);
                holder.addOnes.setVisibility(View.VISIBLE);
                holder.separatorView.setVisibility(View.VISIBLE);
            } else {
                holder.addOnes.setVisibility(View.GONE);
                holder.separatorView.setVisibility(View.GONE);
            }

        } else {
            holder.addOnes.setVisibility(View.GONE);
            holder.separatorView.setVisibility(View.GONE);
        }


        //if the product has price name
        if(items.get(position).getItemPriceName() != null){
            // Shows the name with the price name in braces, for example "Latte {Large}".
            holder.title.setText(items.get(position).getItemName()+ " {"+items.get(position).getItemPriceName() +"}");
        }else {
            holder.title.setText(items.get(position).getItemName());
        }

        //item weight
        if(items.get(position).getItemWeight() != 0){
            // Shows the weight, a slash, then the weight name; a weight of 0 hides the view.
            holder.itemWeight.setVisibility(View.VISIBLE);
            holder.itemWeight.setText(items.get(position).getItemWeight() + "/"+items.get(position).getItemWeightName());

        }else{
            holder.itemWeight.setVisibility(View.GONE);
        }



        holder.Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ceiling check means a quantity of 29 goes no higher, since 30 returns early.
                // The lower check only trips if the current quantity is already below 0.
                int quantity = items.get(position).getItemQuantity() + 1;

                if (quantity >= 30) {
                    return;
                }

                if(quantity < 1){
                    return;
                }
                if (listener != null)
                    listener.onClickChangeQuantity(position, quantity);

            }
        });



        holder.Minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stepping down from 1 gives 0, which fails the lower check, so 1 is the smallest
                // quantity this button sends. The upper check only matters when the current
                // quantity is 31 or more.
                int quantity = items.get(position).getItemQuantity() - 1;


                if (quantity >= 30) {
                    return;
                }

                if(quantity < 1){
                    return;
                }

                if (listener != null)
                    listener.onClickChangeQuantity(position, quantity);


            }
        });

        // These listeners are replaced on every bind, so a recycled row never reports the position
        // of the item it showed before.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.OnClickProductImage(v,position);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.OnClickDeleteFromBasket(position);
            }
        });

        return convertView;
    }
}
