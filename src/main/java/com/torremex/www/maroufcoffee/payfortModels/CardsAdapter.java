/*
 * Shows saved payment cards as fixed-width items in a RecyclerView, each with its card number and
 * an image loaded by Picasso from the card's URL. Taps on the title or image report a card choice,
 * and taps on the delete icon report a delete request. Both go through the cardsCallback set with
 * setListener, with the item's adapter position. The adapter reads the list it was given at
 * construction, so its owner changes that same list and then notifies the adapter.
 */
package com.torremex.www.maroufcoffee.payfortModels;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torremex.www.maroufcoffee.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.MyViewHolder> {

    /**
     * Receives card and delete taps; it stays null until setListener is called, and taps are
     * ignored while it is null.
     */
    private cardsCallback listener;
    private List<CustomerPaymentCardInfo> items;
    private Context context;
    private int width;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView cardTitle;
        private ImageView cardImage, deleteIcon;

        private MyViewHolder(View view) {
            super(view);

            cardTitle = (TextView) view.findViewById(R.id.cardTitle);
            cardImage = (ImageView) view.findViewById(R.id.cardImage);
            deleteIcon = (ImageView) view.findViewById(R.id.deleteIcon);
        }
    }

    // Setting Callback ----------------------------------------------------------------------------
    public void setListener(cardsCallback listener) {
        this.listener = listener;
    }

    public CardsAdapter(List<CustomerPaymentCardInfo> items, Context context, int screenWidth) {
        this.items = items;
        this.context = context;
        // Keeps 100 pixels off the screen width; onCreateViewHolder then gives each item this
        // value divided by 2.5.
        this.width = screenWidth - 100;
    }

    // Methods -------------------------------------------------------------------------------------
    @Override
    public CardsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_items, parent, false);
        // Fixes the item width so about two and a half cards fit across, with the height taken
        // from the content. With a 1080-pixel screen, width is 980 and each item is (int)(980 /
        // 2.5) = 392 pixels wide.
        itemView.setLayoutParams(new RecyclerView.LayoutParams((int) (width / 2.5), ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CardsAdapter.MyViewHolder holder, int position) {
        CustomerPaymentCardInfo item = items.get(position);
        holder.cardTitle.setText(item.getCardNumber());
        Log.e("ImageURL", item.getImageUrl() + " !");
        Picasso.get().load(item.getImageUrl()).fit().into(holder.cardImage);

        // Listeners are set anew on each bind, replacing those left from the holder's previous
        // item. The position is read at click time with getAdapterPosition, so it follows the item
        // if others were removed after binding.
        holder.cardTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickCard(holder.getAdapterPosition());
                }
            }
        });

        holder.cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickCard(holder.getAdapterPosition());
                }
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickDeleteCard(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Interface -----------------------------------------------------------------------------------
    public interface cardsCallback {
        void onClickCard(int position);
        void onClickDeleteCard(int position);
    }
}
