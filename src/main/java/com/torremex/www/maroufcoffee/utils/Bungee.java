package com.torremex.www.maroufcoffee.utils;

import android.app.Activity;
import android.content.Context;

import com.torremex.www.maroufcoffee.R;

/**
 * Activity transitions; the context is the activity that just started or finished.
 */
public class Bungee {

    public static void slideLeft(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}
