/*
 * Card for grid cells whose constructors only pass through to CardView; measurement is the one
 * change.
 */
package com.torremex.www.maroufcoffee.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class GridCardView extends CardView {
    public GridCardView(Context context) {
        super(context);
    }

    public GridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    // Uses the width for both dimensions so the card stays square
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The height spec is ignored: a cell measured exactly 300 px wide is also measured 300 px
        // tall, whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
