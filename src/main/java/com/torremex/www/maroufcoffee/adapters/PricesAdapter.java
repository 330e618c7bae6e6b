/*
 * Lays out a horizontal strip of price options, each cell showing a size and a price with the
 * currency name, plus "/" and the KG string when the product is sold by weight. Each cell's width
 * is set when it is created to the screen width divided by 2.5, so about two and a half cells are
 * visible at once. On each bind the cell's background reflects whether that price is marked as
 * selected: green when selected, orange otherwise. The list and its selection flags are read from
 * the model objects, and the adapter never changes them itself.
 */
package com.torremex.www.maroufcoffee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.AddToBasketNetworkItems;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import java.util.List;

public class PricesAdapter extends RecyclerView.Adapter<PricesAdapter.MyViewHolder> {

    private List<AddToBasketNetworkItems.ProductItemPriceModel> items;
    private Context context;
    private boolean isByWeight;
    /**
     * The constructor always sets this to 2.5, so the initial 1.0 never reaches
     * onCreateViewHolder.
     */
    private double NUMBERS_OF_ITEM_TO_DISPLAY = 1.0;

    public PricesAdapter(List<AddToBasketNetworkItems.ProductItemPriceModel> items, Context context, boolean isByWeight) {
        this.items = items;
        this.context = context;
        this.isByWeight = isByWeight;
        NUMBERS_OF_ITEM_TO_DISPLAY = 2.5;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //inflate item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prices_recycler_item, parent, false);

        // Not null here, because inflating with a parent and attachToRoot false gives the root
        // view the parent's layout params.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // If getScreenWidth returns 1080, the cell width is (int)(1080 / 2.5) = 432; the cast cuts
        // off any fraction.
        layoutParams.width = (int) (UtilityHelper.getScreenWidth() / NUMBERS_OF_ITEM_TO_DISPLAY);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        AddToBasketNetworkItems.ProductItemPriceModel model = items.get(position);

        holder.priceText.setText(model.getSize());

        // The isByWeight flag is fixed for the adapter's lifetime, so every cell uses the same
        // price format.
        if (isByWeight)
            holder.priceValueText.setText(model.getPrice() + " " + model.getCurrancyDisplayName() + "/" + context.getString(R.string.KG_st));
        else
            holder.priceValueText.setText(model.getPrice() + " " + model.getCurrancyDisplayName());


        // Both states set a background, so recycled cells always match the current selection;
        // toggling a model's flag shows only after the adapter is notified of the change.
        if (model.isPriceSelected()) {
            holder.LayoutHolder.setBackgroundResource(R.drawable.stroke_green);
        } else {
            holder.LayoutHolder.setBackgroundResource(R.drawable.stroke_orange);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView priceValueText, priceText;
        private LinearLayout LayoutHolder;

        private MyViewHolder(View view) {
            super(view);

            priceValueText = view.findViewById(R.id.priceValueText);
            priceText = view.findViewById(R.id.priceText);
            LayoutHolder = view.findViewById(R.id.LayoutHolder);

        }
    }
}
