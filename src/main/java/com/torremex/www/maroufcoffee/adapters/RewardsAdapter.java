/*
 * Binds the user's rewards to rows showing title, description, expiry date and image, and marks
 * each reward as redeemed, expired or active. Redeemed and expired rows get a parenthesized
 * suffix, built with UtilityHelper.colorized and the accent color, and gray text; redeemed rows
 * also hide the date. Active rows get back the text colors captured when the row was inflated.
 * While binding the last rows, getView calls loadMore on the owning RewardsListActivity, so
 * scrolling drives paging. restart replaces the list and redraws.
 */
package com.torremex.www.maroufcoffee.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.RewardsListActivity;
import com.torremex.www.maroufcoffee.items.RewardItems;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RewardsAdapter extends ArrayAdapter<RewardItems.RewardModel> {
    private Context context;
    private List<RewardItems.RewardModel> items;
    /**
     * Activity that receives the loadMore requests when binding reaches the end of the list.
     */
    private RewardsListActivity rewardsListActivity;

    public RewardsAdapter(@NonNull Context context, int resource, List<RewardItems.RewardModel> items, RewardsListActivity rewardsListActivity) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        this.rewardsListActivity = rewardsListActivity;
    }

    public void restart(List<RewardItems.RewardModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RewardItems.RewardModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class viewHolder {
        TextView TitleReward, RewardDescription, Date;
        ImageView RewardImage;
        /**
         * The title's original text colors, captured once at inflation, so active rows can be
         * restored after a reused row was grayed.
         */
        ColorStateList normalColors;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final viewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.rewards_items, parent, false);
            holder = new viewHolder();
            holder.TitleReward = convertView.findViewById(R.id.TitleReward);
            holder.RewardDescription = convertView.findViewById(R.id.RewardDescription);
            holder.RewardImage = convertView.findViewById(R.id.RewardImage);
            holder.Date = convertView.findViewById(R.id.Date);
            // Read here because a freshly inflated row has not been grayed yet.
            holder.normalColors = holder.TitleReward.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }


        holder.TitleReward.setText(items.get(position).getTitle());
        holder.RewardDescription.setText(items.get(position).getDescription());
        // Shown as the localized valid-until label, a space, then the expiry date as the item
        // supplies it.
        holder.Date.setText(context.getResources().getString(R.string.validUntil_st) + " " + items.get(position).getExpiryDate());
        Picasso.get().load(items.get(position).getImageUrl())
                .placeholder(R.drawable.long_place_holder).resize(0, 600)
                .into(holder.RewardImage);


        // Reset on every bind because the redeemed branch hides it and this row may be reused for
        // another reward.
        holder.Date.setVisibility(View.VISIBLE);

        // Redeemed takes priority: a reward that is both taken and expired shows only the redeemed
        // suffix and no date.
        if (items.get(position).getHasTaken()) {
            // The title plus a parenthesized label, for example "Free drink (X)" for label X; the
            // parenthesized part is passed again as the second argument, together with the accent
            // color.
            Spannable word = UtilityHelper.colorized(items.get(position).getTitle() + " (" + context.getResources().getString(R.string.Redeemed_st) + ")", "(" + context.getResources().getString(R.string.Redeemed_st) + ")", UiConstants.Colors.colorAccent);
            holder.TitleReward.setText(word, TextView.BufferType.SPANNABLE);
            holder.TitleReward.setTextColor(context.getResources().getColor(R.color.gray));
            holder.RewardDescription.setTextColor(context.getResources().getColor(R.color.gray));
            holder.Date.setTextColor(context.getResources().getColor(R.color.gray));
            holder.Date.setVisibility(View.GONE);
        } else if (items.get(position).getIsExpired()) {
            // Expired rows keep their date visible, unlike redeemed ones, but gray it.
            Spannable word = UtilityHelper.colorized(items.get(position).getTitle() + " (" + context.getResources().getString(R.string.Expired_st) + ")", "(" + context.getResources().getString(R.string.Expired_st) + ")", UiConstants.Colors.colorAccent);
            holder.TitleReward.setText(word, TextView.BufferType.SPANNABLE);
            holder.TitleReward.setTextColor(context.getResources().getColor(R.color.gray));
            holder.RewardDescription.setTextColor(context.getResources().getColor(R.color.gray));
            holder.Date.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            // A recycled row may still carry the gray of a redeemed or expired reward.
            holder.TitleReward.setTextColor(holder.normalColors);
            holder.RewardDescription.setTextColor(holder.normalColors);
            holder.Date.setTextColor(holder.normalColors);
        }


        // Request the next page when nearing the end of the list
        if ((position + 2) >= getCount()) {
            // Example: with 20 rows loaded, binding position 18 or 19 calls loadMore; each bind of
            // those rows calls it again, so it can run more than once for the same page.
            rewardsListActivity.loadMore();
        }


        return convertView;
    }


}
