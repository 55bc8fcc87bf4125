/*
 * Opens the app's shared SQLite file for a given prefix and hands schema creation and upgrades to
 * ApplicationDbHelper, so this helper builds the same tables as the others.
 */
package com.gardavik.stocktrainer.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BalanceDbHelper extends SQLiteOpenHelper {

    // Database table related variables
    public static final String TABLE_BALANCE = "balance";
    public static final String ROW_ID = "_id";
    public static final String BALANCE = "balance";
    public static final String USERNAME = "user";

    public BalanceDbHelper(Context context, String dbPrefix) {
        // The file name is prefix + DATABASE_NAME, so each prefix gets its own file, and onUpgrade
        // runs when that file's stored version is below DATABASE_VERSION.
        super(context, dbPrefix + ApplicationDbHelper.DATABASE_NAME, null, ApplicationDbHelper.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ApplicationDbHelper.createApplicationDatabase(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ApplicationDbHelper.upgradeApplicationDatabase(db, oldVersion, newVersion);
    }
}
