// Stand-in for duolingo's RtlViewPager: in a right-to-left layout the pager is mirrored (pages un-mirrored), so page 0 sits on the right.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        setScaleX(layoutDirection == View.LAYOUT_DIRECTION_RTL ? -1 : 1);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setScaleX(getScaleX());
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        child.setScaleX(getScaleX());
        super.addView(child, index, params);
    }
}
