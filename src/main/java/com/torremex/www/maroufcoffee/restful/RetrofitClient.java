/*
 * getInstance keeps a single client and compares that client's captured URL with BASE_URL on every
 * call. Assigning BASE_URL therefore takes effect at the next getInstance, while an APIWorker
 * fetched earlier keeps the old address.
 */
package com.torremex.www.maroufcoffee.restful;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client on BASE_URL (a setting; it must end in "/"), rebuilt when BASE_URL changes.
 * Callbacks run on the main thread.
 */
public class RetrofitClient {

    /**
     * Read from the maroufcoffee.baseUrl system property at class load; tests assign it to point
     * the app at their own server.
     */
    public static String BASE_URL = System.getProperty("maroufcoffee.baseUrl", "http://localhost:8080/");

    private static RetrofitClient instance;
    private final String baseUrl = BASE_URL;
    private final APIWorker apiWorker = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build().create(APIWorker.class);

    public static synchronized RetrofitClient getInstance(Context context) {
        if (instance == null || !instance.baseUrl.equals(BASE_URL)) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public APIWorker getAPIWorker() {
        return apiWorker;
    }
}
