/*
 * Opens the watch-list SQLite database at schema version 4 under a file name of the caller's
 * prefix followed by stocktrainerapp.db, and passes creation and upgrades to ApplicationDbHelper,
 * which defines the schema.
 */
package com.gardavik.stocktrainer.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WatchListDbHelper extends SQLiteOpenHelper {
	// Application Database version
	private static final int APPLICATION_DATABASE_VERSION = 4;
	
	// Database columns
	public static final String ROW_ID = "_id";
	/**
	 * Column and table names that WatchListDbImplementation uses in its queries and ContentValues.
	 */
	public static final String TICKER_SYMBOL = "symbol";
	public static final String COMPANY_NAME = "name";
	public static final String STOCKS_OWNED = "numberstocks";
	public static final String BUY_PRICE = "price";
	public static final String BUY_DATE = "date";
	
    public static final String TABLE_WATCH_LIST = "watchlist";
    private static final String APPLICATION_DATABASE_NAME = "stocktrainerapp.db";
		
	public WatchListDbHelper(Context context, String dbPrefix) {
		
		// A prefix of "p_" opens p_stocktrainerapp.db, so each prefix gets its own file.
		super(context, dbPrefix + APPLICATION_DATABASE_NAME, null, APPLICATION_DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		
		ApplicationDbHelper.createApplicationDatabase(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
		ApplicationDbHelper.upgradeApplicationDatabase(database, oldVersion, newVersion);
	}
}
