/*
 * Process-wide mutable state read and written as plain static fields, with no synchronisation,
 * shared by screens such as the drawer.
 */
package com.torremex.www.maroufcoffee.utils;

import com.google.gson.Gson;
import com.torremex.www.maroufcoffee.database.DataBaseAdapter;

public class GlobalConstants {
    public static DataBaseAdapter db = new DataBaseAdapter();
    public static Gson gson = new Gson();
    public static String TempSessionToken = null;
    /**
     * The drawer treats null here as no signed-in user and shows the sign-up dialog instead.
     */
    public static String SessionToken = null;
    public static String UserLanguage = null;
    public static int UserLanguageValue = 0;
    public static String UserDevicePlatform = null;
    public static int openAppCount = 0;
    public static String AccessToken = null;
    public static boolean canOrder = false;
    public static String canOrderDesc = null;
    public static String ShopperUrl = "maroufcoffee://com.torremex.www.maroufcoffee";
}
