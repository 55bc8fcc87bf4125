package com.gardavik.stocktrainer.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table creation and migration are delegated to ApplicationDbHelper.
 */
public class StocksDbHelper extends SQLiteOpenHelper {

    // Database version
    private static final int DATABASE_VERSION = 4;

    // Columns for the row
    public static final String ROW_ID = "_id";
    public static final String BUY_DATE = "date";
    public static final String  COMPANY_NAME = "name";
    public static final String  TICKER_SYMBOL = "symbol";
    public static final String  BUY_PRICE = "price";
    public static final String  STOCKS_OWNED = "numberstocks";

    // Table name
    public static final String TABLE_STOCKS_OWNED = "stocksowned";

    public StocksDbHelper(Context ctx, String databaseNamePrefix) {
        // The file name is the prefix followed by stocktrainerapp.db, so the prefix "demo_" gives
        // demo_stocktrainerapp.db. Raising DATABASE_VERSION makes SQLiteOpenHelper call
        // onUpgrade on an existing database.
        super(ctx, databaseNamePrefix + "stocktrainerapp" + ".db", null, DATABASE_VERSION);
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
