/*
 * Names app, cache, id and val, held as public static strings that are not final.
 */
package com.torremex.www.maroufcoffee.database;

public class DatabaseConstants {
    public static String App = "app";

    public static String Cache = "cache";

    public static String Id = "id";

    public static String Val = "val";
}
