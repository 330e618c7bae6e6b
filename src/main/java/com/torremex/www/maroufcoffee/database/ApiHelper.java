/*
 * The constructor builds an app and a cache object from one Context and keeps all three in public
 * fields.
 */
package com.torremex.www.maroufcoffee.database;

import android.content.Context;

public class ApiHelper {

    public app App;
    public cache Cache;
    public Context Context;
    public ApiHelper(Context context){
        this.Context = context;
        App = new app(Context);
        Cache = new cache(Context);
    }

}
