/*
 * Keeps the watch list, one row per followed stock with symbol, name, shares owned, buy price and
 * buy date, in the watchlist table reached through WatchListDbHelper. Each operation opens the
 * database, does its work, vacuums after writes and closes it, with open and close serialized on
 * ApplicationDbHelper.dbLock. Unlike the transaction store, these methods are not synchronized on
 * the instance. Inserts, updates and deletes that change rows also set the backup-required flag in
 * PreferenceStore. A static shared instance is built for the country resolved from the
 * configuration or from stored preferences, and each country selects its own database prefix.
 */
package com.gardavik.stocktrainer.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.utils.DateTimeUtils;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.MultiCountrySupportUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class WatchListDbImplementation {
	
	public WatchListDbHelper dbHelper;
	/**
	 * Replaced by every openDb call and only valid until the matching closeDb.
	 */
	public SQLiteDatabase database;
	public static WatchListDbImplementation dbImplementationObj;
	
	public WatchListDbImplementation(Context applicationContext, String dbPrefix) {
		
		dbHelper = new WatchListDbHelper(applicationContext, dbPrefix);
	}

	
	private void openDb(boolean addDataToDb) throws SQLException {
		
		synchronized (ApplicationDbHelper.dbLock) {
			
			if (addDataToDb) {
				database = dbHelper.getWritableDatabase();
			} else {
				database = dbHelper.getReadableDatabase();
			}
		}
	}
	
	
	private void closeDb() {
		
		synchronized (ApplicationDbHelper.dbLock) {
			
			dbHelper.close();
		}
	}
	
	
	/**
	 * Returns the row for a symbol, or null when none matches or the query fails; with duplicate
	 * symbols the loop overwrites modelObject, so the last row wins.
	 */
	private StockDatabaseModelObject getStocksFromDatabase(String stockTickerSymbol)	{
	
		openDb(false);
		StockDatabaseModelObject modelObject = null;
		
		try {
			
			Cursor cursor = database.rawQuery("SELECT * from " + WatchListDbHelper.TABLE_WATCH_LIST + " WHERE " + WatchListDbHelper.TICKER_SYMBOL + " = ?", new String[] {stockTickerSymbol});
			cursor.moveToFirst();
			
			if (cursor != null) {
				
				while(!cursor.isAfterLast()) {
					
					modelObject = cursorToStockDatabaseModelObject(cursor);
					cursor.moveToNext();
				}
			}
			
			cursor.close();
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			
			// Runs on every path, so a failed query still closes the database.
			closeDb();
		}
		
		return modelObject;
	}
	
	
	/**
	 * The list is created before the query, so a later failure returns an empty or partly filled
	 * list rather than null.
	 */
	public ArrayList<StockDatabaseModelObject> getAllStocksFromDatabase() {
		
		openDb(false);
    	ArrayList<StockDatabaseModelObject> allStocks = null;
    	
    	try {
    		
        	allStocks = new ArrayList<StockDatabaseModelObject>();

        	Cursor cursor = database.rawQuery("SELECT * from " + WatchListDbHelper.TABLE_WATCH_LIST, new String[] {});
        	cursor.moveToFirst();
        	
        	if(cursor != null) {
        		
            	while(!cursor.isAfterLast()) {
            		
            		StockDatabaseModelObject element = cursorToStockDatabaseModelObject(cursor);
            		allStocks.add(element);
            		cursor.moveToNext();
            	}
        	}

        	cursor.close();
    	} catch (IllegalStateException e) {
    		e.printStackTrace();
    	} catch (Exception ex) {
    		ex.printStackTrace(); 
    	} finally {
    		
        	closeDb();
    	}
    	
    	return allStocks;
	}
	
	
	/**
	 * Builds a row from a fresh quote, with today's short date as buy date and the last price as
	 * buy price, then uses the model-object overload; a null quote returns false without opening
	 * the database.
	 */
	public boolean insertStockToDatabase(StockQuoteData stockQuoteData, String stocksOwned) {
		
		if(stockQuoteData == null) {
			return false;
		}
		
		StockDatabaseModelObject stockDbModelObject = new StockDatabaseModelObject();
		stockDbModelObject.setBuyDate(DateTimeUtils.getCurrentDateShort());
		stockDbModelObject.setBuyPrice(stockQuoteData.getLastPrice());
		stockDbModelObject.setCompanyName(stockQuoteData.getCompanyName());
		stockDbModelObject.setTickerSymbol(stockQuoteData.getTickerSymbol());
		stockDbModelObject.setStocksOwned(stocksOwned);
		return insertStockToDatabase(stockDbModelObject);
	}
	
	
	public void insertStockListToDatabase(ArrayList<StockDatabaseModelObject> stocksList) {
		
		if(stocksList == null || stocksList.isEmpty()) {
			return;
		}
		
		openDb(true);
		
		for(StockDatabaseModelObject stockObject: stocksList) {
			
	        ContentValues values = new ContentValues();
	        values.put(WatchListDbHelper.TICKER_SYMBOL, stockObject.getTickerSymbol());
	        values.put(WatchListDbHelper.COMPANY_NAME, stockObject.getCompanyName());
	        // Each listed stock is stored with "0" shares owned, whatever the object holds.
	        values.put(WatchListDbHelper.STOCKS_OWNED, "0");
	        values.put(WatchListDbHelper.BUY_PRICE, stockObject.getBuyPrice());
	        values.put(WatchListDbHelper.BUY_DATE, stockObject.getBuyDate());
	        database.insert(WatchListDbHelper.TABLE_WATCH_LIST, null, values );
		}
		
		// The backup flag is set once after the loop whether or not the individual inserts
		// succeeded; a failure to set it is only logged.
		try {
			// New stocks have been added, need backup to be taken
			ALog.i("WatchlistDB", "insertStockListToDatabase - Setting backup required flag to true");
			PreferenceStore store = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
			store.setBackupRequired(true);
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		vacuumDb();
		closeDb();
	}
	
	
	/**
	 * Rewrites all five columns of the row whose _id equals getRowId; it returns true and sets the
	 * backup flag only when at least one row changed.
	 */
	public boolean updateStockData(StockDatabaseModelObject stockObject){
	
		boolean successfullyUpdated = false;
        ContentValues values = new ContentValues();
        values.put(WatchListDbHelper.TICKER_SYMBOL, stockObject.getTickerSymbol());
        values.put(WatchListDbHelper.COMPANY_NAME, stockObject.getCompanyName());
        values.put(WatchListDbHelper.STOCKS_OWNED, stockObject.getStocksOwned());
        values.put(WatchListDbHelper.BUY_PRICE, stockObject.getBuyPrice());
        values.put(WatchListDbHelper.BUY_DATE, stockObject.getBuyDate());
        
        openDb(true);
        
		int noOfRowsAffected = database.update(WatchListDbHelper.TABLE_WATCH_LIST, values, WatchListDbHelper.ROW_ID + "=?", new String[] { String.valueOf(stockObject.getRowId()) } );
		
		// Vacuum must precede closeDb, since vacuumDb does nothing once the database is closed.
		vacuumDb();
        closeDb();
        
        if(noOfRowsAffected > 0) {
			try {
				// Existing stocks have been modified, need backup to be taken
				ALog.i("WatchlistDB", "updateStockData - Setting backup required flag to true");
				PreferenceStore store = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
				store.setBackupRequired(true);
				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
        	
        	successfullyUpdated = true;
        }
        
		return successfullyUpdated;
	}
	
	
	/**
	 * A key that matches nothing returns false and leaves the backup flag unset.
	 */
	public boolean deleteStocksObject(long primaryKeyId) {
		
		boolean wasItemDeleted = false;
		openDb(true);
		
		int noOfRowsAffected = database.delete(WatchListDbHelper.TABLE_WATCH_LIST, WatchListDbHelper.ROW_ID + "=?", new String[] {String.valueOf(primaryKeyId)});
		vacuumDb();
    	closeDb();
    	
    	if(noOfRowsAffected > 0) {
			try {
				// Existing stocks have been deleted, need backup to be taken
				ALog.i("WatchlistDB", "deleteStocksObject - Setting backup required flag to true");
				PreferenceStore store = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
				store.setBackupRequired(true);
				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
    		wasItemDeleted = true;
    	}
		
		return wasItemDeleted;
	}
	
	
	/**
	 * Removes every row with this symbol, so duplicate rows all go in one call.
	 */
	public boolean deleteStocksObject(String tickerSymbol) {
		
		boolean wasItemDeleted = false;
		openDb(true);
		
		int noOfRowsAffected = database.delete(WatchListDbHelper.TABLE_WATCH_LIST, WatchListDbHelper.TICKER_SYMBOL + "=?", new String[] {tickerSymbol});
		vacuumDb();
    	closeDb();
    	
    	if(noOfRowsAffected > 0) {
			try {
				// Existing stocks have been deleted, need backup to be taken
				ALog.i("WatchlistDB", "deleteStocksObject - Setting backup required flag to true");
				PreferenceStore store = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
				store.setBackupRequired(true);
				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
    		wasItemDeleted = true;
    	}
		
		return wasItemDeleted;
	}
	
	
	/**
	 * Returns the first row for a symbol, or null when there is none; columns are read by name,
	 * and the buy date is not copied.
	 */
	public StockDatabaseModelObject checkStockExists(String tickerSymbol) {
		
		StockDatabaseModelObject stockObject = null;
		
		openDb(true);
		Cursor cursor = database.rawQuery("SELECT * from " + WatchListDbHelper.TABLE_WATCH_LIST + " where " + WatchListDbHelper.TICKER_SYMBOL+"=?", new String[] {tickerSymbol});

		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			stockObject = new StockDatabaseModelObject();
			try {
				stockObject.setBuyPrice(cursor.getString(cursor.getColumnIndex(WatchListDbHelper.BUY_PRICE)));
				stockObject.setCompanyName(cursor.getString(cursor.getColumnIndex(WatchListDbHelper.COMPANY_NAME)));
				stockObject.setStocksOwned(cursor.getString(cursor.getColumnIndex(WatchListDbHelper.STOCKS_OWNED)));
				// The row id is read as text and parsed; a failure here or in any lookup is
				// logged, and the partly filled object is still returned.
				stockObject.setRowId(Long.parseLong(cursor.getString(cursor.getColumnIndex(WatchListDbHelper.ROW_ID))));
				stockObject.setTickerSymbol(cursor.getString(cursor.getColumnIndex(WatchListDbHelper.TICKER_SYMBOL)));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		cursor.close();
		closeDb();
		
		return stockObject;
	}
	
	
	public boolean insertStockToDatabase(StockDatabaseModelObject stockObject) {
		
		boolean successfullyInserted = true;
        ContentValues values = new ContentValues();
        values.put(WatchListDbHelper.TICKER_SYMBOL, stockObject.getTickerSymbol());
        values.put(WatchListDbHelper.COMPANY_NAME, stockObject.getCompanyName());
        values.put(WatchListDbHelper.STOCKS_OWNED, stockObject.getStocksOwned());
        values.put(WatchListDbHelper.BUY_PRICE, stockObject.getBuyPrice());
        values.put(WatchListDbHelper.BUY_DATE, stockObject.getBuyDate());
        
        openDb(true);
		
	   	long wasItemInsertedFlag = database.insert(WatchListDbHelper.TABLE_WATCH_LIST, null, values );
	   	
	   	vacuumDb();
	   	closeDb();
	   	
        // insert returns -1 on failure; only a real row id sets the backup flag.
        if(wasItemInsertedFlag < 0) {
        	successfullyInserted = false;
	   	} else {
			try {
				// New stock has been added, need backup to be taken
				ALog.i("WatchlistDB", "insertStockToDatabase - Setting backup required flag to true");
				PreferenceStore store = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
				store.setBackupRequired(true);
				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
	   	}

        return successfullyInserted;
	}
	
	
	/**
	 * Positions follow the order _id, symbol, name, numberstocks, price, date; exceptions go to
	 * the caller's catch block.
	 */
	private StockDatabaseModelObject cursorToStockDatabaseModelObject(Cursor cursor) {
	
		StockDatabaseModelObject stockObject = new StockDatabaseModelObject();
		stockObject.setRowId(cursor.getLong(0));
		stockObject.setTickerSymbol(cursor.getString(1));
		stockObject.setCompanyName(cursor.getString(2));
		stockObject.setStocksOwned(cursor.getString(3));
		stockObject.setBuyPrice(cursor.getString(4));
		stockObject.setBuyDate(cursor.getString(5));
		
		return stockObject;
	}
		
	
	/**
	 * Rebuilds the open file to reclaim freed space; errors are only logged.
	 */
	private synchronized void vacuumDb() {
		
		try {
			if(database.isOpen()) {
				database.execSQL("vacuum");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Removes all rows and always returns 0; unlike the other writes it does not set the backup
	 * flag.
	 */
	public int clearDB() {

    	openDb(true);
		database.execSQL("DELETE FROM " + WatchListDbHelper.TABLE_WATCH_LIST + ";");
	   	vacuumDb();
	   	closeDb();
		return 0;
	}
	
	
	public static void resetDbImplementationObject() {
		
		dbImplementationObj = null;
	}
	
	
	/**
	 * Builds the shared instance only when none exists; later calls return it unchanged until a
	 * reset or the two-argument overload replaces it.
	 */
	public static WatchListDbImplementation getDbImplementationObject(StockTrainerApplication applicationInstance) {
		
		String countryFromConfig = ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[0];
		
		if(dbImplementationObj == null) {

			MultiCountrySupportUtils supportUtils = new MultiCountrySupportUtils(applicationInstance);

			if (StockTrainerApplication.getConfiguration() == null) {

				// The app is being launched when the country is not set yet in the config
				PreferenceStore prefs = new PreferenceStore(applicationInstance);
				String country = prefs.getStockExchangeCountry();
				boolean isSupportedCountry = false;
				int supportedIndex = 0;
				
				// Same position lookup as the transaction store: with a list A, B, C and a stored
				// country of "c", supportedIndex is 2; with no match, the fallback below uses 0.
				for (String supportedCountry : ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST) {
					if (supportedCountry.equalsIgnoreCase(country)) {
						isSupportedCountry = true;
						break;
					}
					supportedIndex++;
				}
	
				// If the country is not supported choose the default
				// as the initial application country
				int countryIndex = isSupportedCountry ? supportedIndex : 0;
				
				// Create the configuration variables which determine the application behavior
				ExchangeConfigurationFactory configFactory = new ExchangeConfigurationFactory();
				
				// Set the config in the application object so that it can be
				// retrieved from anywhere within the app
				StockTrainerApplication.setConfiguration(configFactory
						.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX
								.values()[countryIndex]));
				countryFromConfig = StockTrainerApplication.getConfiguration().getCountry();			
			} else {

				countryFromConfig = StockTrainerApplication.getConfiguration().getCountry();	
			}
			
			// The default country keeps the application prefix; any other country takes its prefix
			// from MultiCountrySupportUtils.
			if(countryFromConfig.equalsIgnoreCase(supportUtils.getDefaultCountry())) {
				dbImplementationObj = new WatchListDbImplementation(applicationInstance, applicationInstance.getDbPrefix());
			} else {
				dbImplementationObj = new WatchListDbImplementation(applicationInstance, supportUtils.getDbPrefixForCountry(countryFromConfig));
			}
		}
		
		return dbImplementationObj;
	}
	
	
	/**
	 * Always replaces the shared instance; a null or empty country uses the application prefix.
	 */
	public static WatchListDbImplementation getDbImplementationObject(StockTrainerApplication applicationInstance, String country) {
		
		if(country == null || country.isEmpty()) {
			dbImplementationObj = new WatchListDbImplementation(applicationInstance, applicationInstance.getDbPrefix());
		} else {
			MultiCountrySupportUtils supportUtils = new MultiCountrySupportUtils(applicationInstance);
			dbImplementationObj = new WatchListDbImplementation(applicationInstance, supportUtils.getDbPrefixForCountry(country));
		}
		
		return dbImplementationObj;
	}


	/**
	 * Each key of tickerMap is an old symbol and its value the new one. Only the row that
	 * getStocksFromDatabase returns is renamed, which is the last match when symbols repeat. Each
	 * successful rename sets the backup flag through updateStockData.
	 */
	public void updateTickers(HashMap<String, String> tickerMap) {
		
		if(tickerMap == null || tickerMap.size() <= 0) {
			return;
		}
		
		Set<String> tickers = tickerMap.keySet();
		
		if(tickers == null || tickers.size() <= 0) {
			return;
		}
		
		for(String oldTicker : tickers) {
			
			StockDatabaseModelObject watchListEntry = getStocksFromDatabase(oldTicker);
			
			if(watchListEntry == null) {
				continue;
			}
			
			String newTicker = tickerMap.get(oldTicker);
			watchListEntry.setTickerSymbol(newTicker);
			updateStockData(watchListEntry);
		}
	}
}
