/*
 * Binds a list of product items to list rows, each showing a square image loaded with Picasso, the
 * product name and the first price entry. A row view is inflated once and then reused through a
 * view holder kept in the view's tag. The adapter keeps its own reference to the list, and restart
 * swaps that reference and asks the list view to redraw. When the adapter is built with a
 * ProductsFragment, binding a row near the end calls back to the fragment to fetch more items.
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
import com.torremex.www.maroufcoffee.items.ProductsItems.ProductItems;
import com.torremex.www.maroufcoffee.products.ProductsFragment;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductsAdapter extends ArrayAdapter<ProductItems> {

    private List<ProductItems> items;
    private ProductsFragment productsFragment;
    private Context context;
    private int screenWidth;
    private String selectedBrandName;
    private String selectedBrandId;

    /**
     * The ItemsListActivity argument only gives the screen width; it is not stored, so
     * productsFragment stays null, and the load-more call in getView never runs for adapters built
     * this way.
     */
    public ProductsAdapter(Context context, int textViewResourceId, List<ProductItems> objects, final ItemsListActivity itemsListActivity, String selectedBrandName, String selectedBrandId) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.selectedBrandName = selectedBrandName;
        this.selectedBrandId = selectedBrandId;
        this.screenWidth = UtilityHelper.getDisplayDimensions(itemsListActivity).x;
    }


    public ProductsAdapter(Context context, int textViewResourceId, List<ProductItems> objects, final ProductsFragment productsFragment, String selectedBrandName, String selectedBrandId, int screenWidth) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.productsFragment = productsFragment;
        this.selectedBrandName = selectedBrandName;
        this.selectedBrandId = selectedBrandId;
        this.screenWidth = screenWidth;
    }

    /**
     * Only the items field is replaced, and the list handed to the ArrayAdapter super constructor
     * is left as it was. This works only because getCount and getItem below read items instead of
     * the superclass list.
     */
    public void restart(List<ProductItems> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ProductItems getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so an item's id shifts whenever restart changes the list or
     * its order.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.product_item_header, parent, false);
            holder = new viewHolder();
            initControlors(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ProductsAdapter.viewHolder) convertView.getTag();
        }
        // Each bind sets the image box to screenWidth by screenWidth, so the image is always
        // square; LayoutParams sizes are in pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        holder.productImage.setLayoutParams(layoutParams);

        // The placeholder shows until loading finishes, and loading into a reused ImageView
        // cancels that view's earlier Picasso request, so an old image cannot land in a recycled
        // row.
        Picasso.get()
                .load(items.get(position).getUrl())
                .placeholder(R.drawable.long_place_holder)
                .into(holder.productImage);
        holder.productTitle.setText(items.get(position).getName());
        // Only the first price entry is shown. A price of 0 hides the text with INVISIBLE, which
        // keeps its space in the row, but the text is still set; for example, 0 renders as "0.0"
        // followed by the currency name, hidden. When the price list is null or empty, priceTxt is
        // cleared, so a reused row shows no other product's price.
        if (items.get(position).getProductItemPrices() != null && items.get(position).getProductItemPrices().size() > 0) {
            if (items.get(position).getProductItemPrices().get(0).getPrice() == 0) {
                holder.priceTxt.setVisibility(View.INVISIBLE);
            } else {
                holder.priceTxt.setVisibility(View.VISIBLE);
            }
            holder.priceTxt.setText(items.get(position).getProductItemPrices().get(0).getPrice() + " " + items.get(position).getProductItemPrices().get(0).getCurrancyDisplayName());
        } else {
            holder.priceTxt.setText("");
        }

        // Request the next page when the list nears its end
        if (position + 2 >= getCount() && productsFragment != null) {
            // With 20 items, binding position 18 or 19 makes position + 2 at least 20 and triggers
            // the call. It fires again each time those rows are rebound.
            productsFragment.loadMore();
        }

        return convertView;
    }

    /**
     * Looks up the three views once per inflated row, so a reused row skips the findViewById
     * calls.
     */
    private void initControlors(View convertView, viewHolder holder) {

        holder.productTitle = convertView.findViewById(R.id.productTitle);
        holder.productImage = convertView.findViewById(R.id.productImage);
        holder.priceTxt = convertView.findViewById(R.id.priceTxt);

    }

    public class viewHolder {
        private TextView productTitle;
        private ImageView productImage;
        private TextView priceTxt;
    }

}
