/*
 * Feeds a list of redeemable rewards into a list view, one row per reward showing its title,
 * description, point cost and image. Each row's redeem button gets a gray or a normal rounded
 * background, depending on whether the reward costs more than the point balance given at
 * construction. Taps on the button or the image are passed by position to the OnCustomListClicked
 * set through setListener, so the host decides what a redeem does. restart swaps in a new list and
 * redraws; the point balance stays as first given.
 */
package com.torremex.www.maroufcoffee.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.RedemptionRewardsModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RedemptionRewardAdapter extends ArrayAdapter<RedemptionRewardsModel.Datum> {
    private Context context;
    private List<RedemptionRewardsModel.Datum> items;
    /**
     * Point balance fixed at construction and compared against each reward's cost in getView.
     */
    private int CurrentPoints;
    private OnCustomListClicked listener;

    public RedemptionRewardAdapter(@NonNull Context context, int resource, List<RedemptionRewardsModel.Datum> items, int currentPoints) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        CurrentPoints = currentPoints;
    }

    /**
     * Replaces the list that getCount, getItem and getView read, then notifies observers so the
     * visible rows are rebuilt from it.
     */
    public void restart(List<RedemptionRewardsModel.Datum> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnCustomListClicked listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Read from the list held here, so it follows whatever restart last supplied.
        return items.size();
    }

    @Override
    public RedemptionRewardsModel.Datum getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids carry no identity across list changes.
        return position;
    }

    /**
     * Holds the row's child views on the row itself through setTag, so a reused row skips the
     * findViewById lookups.
     */
    public class viewHolder {
        TextView TitleReward, RewardDescription, PointsNumber;
        ImageView RewardImage;
        Button rewardRedeemButton;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final viewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated; otherwise the
        // holder cached in its tag is read back.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.reward_wallet_items, parent, false);
            holder = new viewHolder();
            holder.TitleReward = convertView.findViewById(R.id.TitleReward);
            holder.RewardDescription = convertView.findViewById(R.id.RewardDescription);
            holder.RewardImage = convertView.findViewById(R.id.RewardImage);
            holder.PointsNumber = convertView.findViewById(R.id.PointsNumber);
            holder.rewardRedeemButton = convertView.findViewById(R.id.rewardRedeemButton);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }


        holder.TitleReward.setText(items.get(position).getTitle());
        holder.RewardDescription.setText(items.get(position).getDescription());
        // Example: a reward costing 150 points shows "150 " followed by the localized points
        // label.
        holder.PointsNumber.setText(items.get(position).getNumberOfPoints() + " " + context.getResources().getString(R.string.Points2_st));
        // resize(0, 600) makes Picasso scale the image to 600 pixels high, with the zero width
        // following the aspect ratio; the placeholder shows while it loads.
        Picasso.get().load(items.get(position).getImageUrl())
                .placeholder(R.drawable.long_place_holder).resize(0, 600)
                .into(holder.RewardImage);


        // Gray out the redeem button when the user lacks enough points
        if (items.get(position).getNumberOfPoints() > CurrentPoints) {
            holder.rewardRedeemButton.setBackgroundResource(R.drawable.rounded_gray);
        } else {
            // An equal cost and balance, such as 300 against 300, lands here, so the whole balance
            // can be spent.
            holder.rewardRedeemButton.setBackgroundResource(R.drawable.rounded_button);
        }

        // Listeners are set again on every bind, so a reused row reports the position it now
        // shows; the grayed button still sends taps, and the host decides what to do with them.
        holder.rewardRedeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickRedeem(position);
            }
        });

        holder.RewardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClickImage(v, position);
                }
            }
        });

        return convertView;
    }


    /**
     * Callback the host implements; each position indexes the adapter's current list.
     */
    public interface OnCustomListClicked {
        void OnClickImage(View itemView, int position);

        void OnClickRedeem(int position);
    }
}
