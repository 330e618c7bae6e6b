package com.torremex.www.maroufcoffee.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Remembers the last focused view inside its first child and gives focus back to it after every
 * layout pass.
 */
public class RitalinLayout extends FrameLayout{

    View sticky;
    ViewTreeObserver.OnGlobalFocusChangeListener focusListener;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public RitalinLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalFocusChangeListener(focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Focus leaving the window reports a null new focus; the remembered view is kept
                // in that case.
                if (newFocus == null) return;

                // Only the first child is treated as the container; views in any other child never
                // become sticky.
                View container = getChildAt(0); // assuming we have only one (the real layout)

                if (newFocus == container) {
                    // the layout itself got the focus. Ignore.
                } else {
                    ViewParent p = newFocus.getParent();

                    while (p != null) {
                        // The loop also stops at a parent that returns itself, so the walk cannot
                        // loop forever.
                        if (p == p.getParent()) break; // reached the top of the hierarchy (last parent is parent of itself)

                        if (p == container) {
                            sticky = newFocus;
                            return; // we are within the container
                        }

                        p = p.getParent();
                    }

                    // newFocus isn't a child of this layout, ignore it
                }
            }
        });

        // give the focus back to the remembered view after each layout pass
        vto.addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout, so once a view is remembered, focus is pulled back
                // to it even after the user moves focus outside the container.
                if (sticky != null) {
                    sticky.requestFocus();
                }
            }
        });
    }

    // The listeners join the window's observer at the first attach; each later attach adds them
    // again, and a detach takes them off the window, which may outlive this layout.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver vto = getViewTreeObserver();
        vto.removeOnGlobalFocusChangeListener(focusListener);
        vto.addOnGlobalFocusChangeListener(focusListener);
        vto.removeOnGlobalLayoutListener(layoutListener);
        vto.addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
