package com.torremex.www.maroufcoffee.database;

import android.os.Handler;
import android.os.Looper;

/**
 * Reads and writes the app and cache stores at once, then hands the result to the DataBaseAble
 * callback on the main thread, after the caller's call has returned, with the request code echoed.
 */
public class DataBaseAdapter {

    public void GetApp(String key, int requestCode, DataBaseAble callback, app App, cache Cache) {
        String value = App.get(key);
        post(() -> callback.GetApp_db(key, value, requestCode));
    }

    public void SetApp(String key, String value, int requestCode, DataBaseAble callback, app App, cache Cache) {
        App.set(key, value);
        post(() -> callback.SetApp_db(key, requestCode));
    }

    public void GetCache(String key, int requestCode, DataBaseAble callback, app App, cache Cache) {
        String value = Cache.get(key);
        post(() -> callback.GetCache_db(key, value, requestCode));
    }

    public void SetCache(String key, String value, int requestCode, DataBaseAble callback, app App, cache Cache) {
        Cache.set(key, value);
        if (callback != null) {
            post(() -> callback.SetCache_db(key, requestCode));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
