/*
 * Fills a RecyclerView with product rows, each showing the product's name, its first listed price
 * with the currency name, and an image with rounded corners that Picasso loads from the product's
 * URL. onCreateViewHolder inflates one recycler_item row, and MyViewHolder looks up its three
 * views once. onBindViewHolder then refills those cached views for each position. The list is kept
 * by reference, so the item count always follows what the caller's list holds at that moment.
 */
package com.torremex.www.maroufcoffee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.ProductsItems;
import com.torremex.www.maroufcoffee.utils.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AddMoreAdapter extends RecyclerView.Adapter<AddMoreAdapter.MyViewHolder> {

    /**
     * Must be non-null, because getItemCount and onBindViewHolder read it directly. Changes to
     * this list become visible only after the owner notifies the adapter.
     */
    private List<ProductsItems.ProductItems> items;
    private Context context;

    public AddMoreAdapter(List<ProductsItems.ProductItems> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //inflate item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // This local holds a single entry and hides the list field of the same name, so the list
        // is reached here only through this.items.
        ProductsItems.ProductItems items = this.items.get(position);

        holder.productTitle.setText(items.getName());

        // Only the first price entry is shown; with a null or empty price list the price text is
        // cleared, so a recycled holder shows no previous row's price.
        if (items.getProductItemPrices() != null && items.getProductItemPrices().size() > 0)
            holder.priceHeaderTxt.setText(items.getProductItemPrices().get(0).getCurrancyDisplayName() + " " + items.getProductItemPrices().get(0).getPrice());
        else
            holder.priceHeaderTxt.setText("");


        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled holder
        // does not end up showing the previous row's image. fit() scales the image to the view's
        // measured bounds before the corner transformation runs.
        Picasso.get().load(items.getUrl()).fit().transform(new RoundedCornersTransformation(25, 0)).into(holder.productImage);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views so that binding never repeats the findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView productTitle, priceHeaderTxt;
        private ImageView productImage;

        private MyViewHolder(View view) {
            super(view);

            productTitle = view.findViewById(R.id.productTitle);
            productImage = view.findViewById(R.id.productImage);
            priceHeaderTxt = view.findViewById(R.id.priceHeaderTxt);

        }
    }
}
