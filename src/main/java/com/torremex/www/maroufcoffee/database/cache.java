package com.torremex.www.maroufcoffee.database;

import android.content.Context;

/**
 * Key-value store on the table DatabaseConstants.Cache (columns Id, Val).
 */
public class cache extends app {

    public cache(Context context) {
        super(context, DatabaseConstants.Cache);
    }
}
