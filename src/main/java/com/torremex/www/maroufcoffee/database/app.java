/*
 * Keeps string values under string keys in one two-column SQLite table, with one database file per
 * table name. Each get and set opens the database, runs one query or upsert, and closes it again.
 * The package-private constructor lets a subclass reuse the same logic on another table.
 */
package com.torremex.www.maroufcoffee.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key-value store on the table DatabaseConstants.App (columns Id, Val).
 */
public class app extends SQLiteOpenHelper {

    private final String table;

    public app(Context context) {
        this(context, DatabaseConstants.App);
    }

    app(Context context, String table) {
        // The file is named after the table, so each table lives in its own database file at
        // version 1.
        super(context, table + ".db", null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Id as the TEXT PRIMARY KEY allows only one row per key, which the REPLACE upsert in set
        // relies on.
        db.execSQL("CREATE TABLE " + table + " (" + DatabaseConstants.Id + " TEXT PRIMARY KEY, " + DatabaseConstants.Val + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    String get(String key) {
        // The try-with-resources closes the cursor, and the finally closes the helper, so every
        // read reopens the database.
        try (Cursor c = getReadableDatabase().query(table, new String[]{DatabaseConstants.Val}, DatabaseConstants.Id + "=?", new String[]{key}, null, null, null)) {
            // Returns null when no row has the key.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            close();
        }
    }

    void set(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(DatabaseConstants.Id, key);
        values.put(DatabaseConstants.Val, value);
        // With CONFLICT_REPLACE, writing an existing key replaces its row, so the last value
        // written wins.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }
}
