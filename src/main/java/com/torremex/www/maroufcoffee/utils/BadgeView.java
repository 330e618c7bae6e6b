/*
 * The constructor styles a red TextView with rounded ends. It then moves the target into a
 * FrameLayout that takes the target's old index and layout params, so the surrounding layout keeps
 * its shape. The badge draws on top because it is added after the target.
 */
package com.torremex.www.maroufcoffee.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over the top end corner of a target view. The target is wrapped in a
 * FrameLayout once; later badges on the same target share it. Hidden until show().
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        // Four density-independent pixels in px, e.g. 8 at density 2. That gives a 32 px minimum
        // width and corner radius, so the ends are fully rounded.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setMinWidth(4 * pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(11);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * pad);
        background.setColor(Color.RED);
        setBackground(background);
        setVisibility(GONE);

        // The target must already sit in a ViewGroup; otherwise getTag below throws a
        // NullPointerException.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout box;
        // The Class object tag marks a wrapper built here, so a second badge reuses that wrapper
        // instead of nesting another box.
        if (parent.getTag() == BadgeView.class) {
            box = (FrameLayout) parent;
        } else {
            box = new FrameLayout(context);
            box.setTag(BadgeView.class);
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            box.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            parent.addView(box, index, params);
        }
        box.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void show(boolean animate) {
        setVisibility(VISIBLE);
    }

    public void hide(boolean animate) {
        setVisibility(GONE);
    }
}
