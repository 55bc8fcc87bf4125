/*
 * Keeps the owned-stock portfolio in the "stocksowned" table of a SQLite database whose file is
 * chosen by a name prefix, and maps rows to and from StockDatabaseModelObject. A shared static
 * instance is built lazily from the exchange configuration, falling back to the stored country
 * preference, or is rebuilt for an explicit country. The query and write methods open the database
 * through openDb, run their SQL and close the helper under ApplicationDbHelper.dbLock, and the
 * write paths vacuum before closing. Successful inserts, updates and deletes set the
 * backup-required preference flag.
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

public class StocksDbImplementation {
	
	// Fields
	public static StocksDbImplementation dbImplementationObj = null;
	public StocksDbHelper dbHelper;
	/**
	 * Handle from the most recent openDb call; methods use it only after opening, and closeDb does
	 * not set it to null.
	 */
	public SQLiteDatabase database;
	
	
	// Constructor
	public StocksDbImplementation(Context context, String dbPrefix) {
		dbHelper = new StocksDbHelper(context, dbPrefix);
	}

	
	// Open the Connection to the DB.
	private synchronized void openDb(boolean writingToDb) throws SQLException {
		synchronized (ApplicationDbHelper.dbLock) {
			if (writingToDb) {
				database = dbHelper.getWritableDatabase();
			} else {
				database = dbHelper.getReadableDatabase();
			}
		}
	}
	

	// Close the Connection to the DB.
	private void closeDb() {
		// Closing the helper closes the handle stored in database, so callers close their cursors
		// before this step.
		synchronized (ApplicationDbHelper.dbLock) {
			dbHelper.close();
		}
	}	
	
	
	/**
	 * Rebuilds the database file to reclaim space after writes; it is skipped when the handle is
	 * closed, and failures are only printed so the caller still reaches closeDb.
	 */
	private synchronized void vacuumDb() {
		
		try {
			if (database.isOpen()) {
				database.execSQL("vacuum");
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
		
	
	/**
	 * Lazily builds the shared instance and, as a side effect, sets the application configuration
	 * when none exists yet; later calls return the same object until it is reset or replaced.
	 */
	public static StocksDbImplementation getDbImplementationObject(StockTrainerApplication stockTrainerApp) {

		if (dbImplementationObj == null) {
			
			MultiCountrySupportUtils countryUtils = new MultiCountrySupportUtils(stockTrainerApp);
			String configCountry;
			if(StockTrainerApplication.getConfiguration() == null){
				ExchangeConfigurationFactory exConfigFactory; // Exchange configuration factory.
				exConfigFactory = new ExchangeConfigurationFactory();		
				PreferenceStore preferenceStore = new PreferenceStore(stockTrainerApp);
				String countryPref = preferenceStore.getStockExchangeCountry();
				int index = -1;
				int position = 0;
				// Finds the preferred country's position in SUPPORTED_COUNTRY_LIST, ignoring case;
				// that position then selects the SUPPORTED_COUNTRY_INDEX value in the same order,
				// so a match on the third entry gives index 2.
				for(String country: ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST){
					if(country.equalsIgnoreCase(countryPref)){
						index = position;
						break;
					}
					position++;
				}
				// An unknown or unmatched preference falls back to the first supported country.
				if(index < 0)
					index = 0;			
				StockTrainerApplication.setConfiguration(exConfigFactory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.values()[index]));
				configCountry = StockTrainerApplication.getConfiguration().getCountry();
			} else {
				// Configuration was already set.
				configCountry = StockTrainerApplication.getConfiguration().getCountry();
			}
			
			
			// The default country keeps the application's own database prefix, while any other
			// country gets its own prefix and therefore a separate database file.
			if (configCountry.equalsIgnoreCase(countryUtils.getDefaultCountry())) {
				// Default Country. Use current way to name the database.
				dbImplementationObj = new StocksDbImplementation(stockTrainerApp, stockTrainerApp.getDbPrefix());
			} else {
				String prefix = countryUtils.getDbPrefixForCountry(configCountry);
				dbImplementationObj = new StocksDbImplementation(stockTrainerApp, prefix);
			}
		}
		
		return dbImplementationObj;
	}
	
	
	/**
	 * Always creates a new instance and overwrites the shared one, even if one already exists; a
	 * null or empty country uses the application's prefix.
	 */
	public static StocksDbImplementation getDbImplementationObject(StockTrainerApplication stockTrainerApp, String country) {
		
		if (country == null || country.isEmpty()) {
			dbImplementationObj = new StocksDbImplementation(stockTrainerApp, stockTrainerApp.getDbPrefix());
		} else {
			MultiCountrySupportUtils countryUtils = new MultiCountrySupportUtils(stockTrainerApp);
			String prefix = countryUtils.getDbPrefixForCountry(country);
			dbImplementationObj = new StocksDbImplementation(stockTrainerApp, prefix);
		}
		
		return dbImplementationObj;
	}
	
	
	public static void resetDbImplementationObject() {
		dbImplementationObj = null;
	}
	
	
	/**
	 * Reads columns by position 0 to 5, so it depends on the SELECT * column order being id,
	 * symbol, name, share count, price, date.
	 */
	private StockDatabaseModelObject cursorToStockDatabaseModelObject(Cursor cursor) {
		
		StockDatabaseModelObject stockDatabaseObj = new StockDatabaseModelObject();
		stockDatabaseObj.setRowId(cursor.getLong(0));
		stockDatabaseObj.setTickerSymbol(cursor.getString(1));
		stockDatabaseObj.setCompanyName(cursor.getString(2));
		stockDatabaseObj.setStocksOwned(cursor.getString(3));
		stockDatabaseObj.setBuyPrice(cursor.getString(4));
		stockDatabaseObj.setBuyDate(cursor.getString(5));
		
		return stockDatabaseObj;
	}
	
	
	
	/**
	 * Returns the last row whose symbol matches when several share a symbol, or null when none
	 * match or the query fails; the helper is closed in finally either way.
	 */
	private StockDatabaseModelObject getStocksFromDatabase(String tickerSymbol) {
		
		StockDatabaseModelObject stock = null;
		
		Cursor cursor = null;		
		openDb(false);
		
		try {
			cursor = database.rawQuery("SELECT * from stocksowned WHERE symbol = ?", 
					new String[] { tickerSymbol });
			
	        // On an empty result moveToFirst leaves the cursor after the last row, so the loop
	        // body never runs and null is returned.
	        cursor.moveToFirst();
	        StockDatabaseModelObject stockDatabaseObj;
	        if(cursor != null) {
	        	while (!cursor.isAfterLast()) {
	        		stockDatabaseObj = cursorToStockDatabaseModelObject(cursor);
	        		stock = stockDatabaseObj; 
	        		cursor.moveToNext();
	        	}
	        }
	        
	        cursor.close();
	        
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			closeDb();
		}
		
		
		return stock;
	}
	
	
	/**
	 * Returns an empty list when the table has no rows; if the query throws, the list built so far
	 * is returned. An exception from openDb is not caught here and reaches the caller.
	 */
	public ArrayList<StockDatabaseModelObject> getAllStocksFromDatabase() {
		
		ArrayList<StockDatabaseModelObject> stockDatabaseObjectList = null;
		
		Cursor cursor = null;		
		openDb(false);
		
		try {
			
			stockDatabaseObjectList = new ArrayList<StockDatabaseModelObject>();
			cursor = database.rawQuery("SELECT * from stocksowned", new String[] {});
			
	        cursor.moveToFirst();
	        
	        StockDatabaseModelObject stockDatabaseObj;
	        if(cursor != null) {
	        	while (!cursor.isAfterLast()) {
	        		stockDatabaseObj = cursorToStockDatabaseModelObject(cursor);
	        		stockDatabaseObjectList.add(stockDatabaseObj); 
	        		cursor.moveToNext();
	        	}
	        }
	        
	        cursor.close();
	        
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			closeDb();
		}
		
		
		return stockDatabaseObjectList;
	}
	
	
	/**
	 * Opens a writable handle although it only reads. Columns are looked up by name, so this does
	 * not depend on column order. Only the first matching row is used, and if a getter throws, a
	 * partly filled object is still returned.
	 */
	public StockDatabaseModelObject checkStockExists(String tickerSymbol) {
		
		StockDatabaseModelObject stockDatabaseObject = null;
		
		openDb(true);
		
		Cursor cursor = database.rawQuery("SELECT * from stocksowned where symbol=?", new String[] {tickerSymbol});
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			stockDatabaseObject = new StockDatabaseModelObject();
			
			try {
				stockDatabaseObject.setBuyPrice(cursor.getString(cursor.getColumnIndex("price")));
				stockDatabaseObject.setCompanyName(cursor.getString(cursor.getColumnIndex("name")));
				stockDatabaseObject.setStocksOwned(cursor.getString(cursor.getColumnIndex("numberstocks")));
				stockDatabaseObject.setRowId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
				stockDatabaseObject.setTickerSymbol(cursor.getString(cursor.getColumnIndex("symbol")));
				stockDatabaseObject.setBuyDate(cursor.getString(cursor.getColumnIndex("date")));
				
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	
		cursor.close();
		closeDb();
		
		return stockDatabaseObject;
	}
	

	/**
	 * A null quote returns false without touching the database; otherwise the row records today's
	 * short date and the quote's last price as the buy price.
	 */
	public boolean insertStockToDatabase(StockQuoteData stockQuoteDataObj, String noOfShares) {
		
		if (stockQuoteDataObj == null) {
			return false;
		}
		
		StockDatabaseModelObject stockDatabaseObj = new StockDatabaseModelObject();
		stockDatabaseObj.setBuyDate(DateTimeUtils.getCurrentDateShort());
		stockDatabaseObj.setBuyPrice(stockQuoteDataObj.getLastPrice());
		stockDatabaseObj.setCompanyName(stockQuoteDataObj.getCompanyName());
		stockDatabaseObj.setTickerSymbol(stockQuoteDataObj.getTickerSymbol());
		stockDatabaseObj.setStocksOwned(noOfShares);

		return insertStockToDatabase(stockDatabaseObj);		
	}
		
	
	public boolean insertStockToDatabase(StockDatabaseModelObject stockDatabaseObject) {
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("symbol", stockDatabaseObject.getTickerSymbol());
		contentValues.put("name", stockDatabaseObject.getCompanyName());
		contentValues.put("numberstocks", stockDatabaseObject.getStocksOwned());
		contentValues.put("price", stockDatabaseObject.getBuyPrice());
		contentValues.put("date", stockDatabaseObject.getBuyDate());		

		openDb(true);
		// insert returns -1 when the row could not be written, which the check below treats as
		// failure.
		long rowId = database.insert("stocksowned", null, contentValues);
		vacuumDb();
		closeDb();
		
		boolean success = false;
		 
		if (rowId < 0) {
			success = false;
		} else {
			success = true;
			
			try {
				ALog.i("PortfolioDB", "insertStockToDatabase - Setting backup required flag to true");
				PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
				preferenceStore.setBackupRequired(true);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		
		return success;
		
	}
	
		
	/**
	 * All rows are inserted on one open connection. The first failed insert returns false at once,
	 * so rows added before it stay in the table and the backup flag is not set.
	 */
	public boolean insertStockListToDatabase(ArrayList<StockDatabaseModelObject> stockDatabaseObjList) {
		
		if (stockDatabaseObjList == null || stockDatabaseObjList.isEmpty()) {
			return false;
		}
		
		openDb(true);

		for (StockDatabaseModelObject stockDatabaseObject : stockDatabaseObjList) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("symbol", stockDatabaseObject.getTickerSymbol());
			contentValues.put("name", stockDatabaseObject.getCompanyName());
			contentValues.put("numberstocks", stockDatabaseObject.getStocksOwned());
			contentValues.put("price", stockDatabaseObject.getBuyPrice());
			contentValues.put("date", stockDatabaseObject.getBuyDate());		

			long rowId = database.insert("stocksowned", null, contentValues);
			
			if (rowId < 0) {
				vacuumDb();
				closeDb();
				return false;
			}
		}

		vacuumDb();
		closeDb();
		
		try {
			ALog.i("PortfolioDB", "insertStockListToDatabase - Setting backup required flag to true");
			PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
			preferenceStore.setBackupRequired(true);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		
		return true;
	}
	
	
	/**
	 * Matches the row by its id and overwrites all five data columns; it returns false and leaves
	 * the flag alone when no row has that id.
	 */
	public boolean updateStockData(StockDatabaseModelObject stockDatabaseObject) {
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("symbol", stockDatabaseObject.getTickerSymbol());
		contentValues.put("name", stockDatabaseObject.getCompanyName());
		contentValues.put("numberstocks", stockDatabaseObject.getStocksOwned());
		contentValues.put("price", stockDatabaseObject.getBuyPrice());
		contentValues.put("date", stockDatabaseObject.getBuyDate());

		openDb(true);
		// The id is passed as a bound string argument, so an id of 42 becomes the argument "42" in
		// "_id=?".
		int rowsAffected = database.update("stocksowned", contentValues, "_id=?", new String[]{String.valueOf(stockDatabaseObject.getRowId())});
		vacuumDb();
		closeDb();
		
		if (rowsAffected > 0) {
			
			try {
				ALog.i("PortfolioDB", "updateStockData - Setting backup required flag to true");
				PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
				preferenceStore.setBackupRequired(true);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			
			return true;
		} else {
			return false;
		}
		
	}
	
	
	/**
	 * Deletes by row id; it returns true only when a row was removed, and only then is the backup
	 * flag set.
	 */
	public boolean deleteStocksObject(long rowId) {
		
		openDb(true);
		
		int rowsAffected = database.delete("stocksowned", "_id=?", new String[]{String.valueOf(rowId)});

		vacuumDb();
		closeDb();
		
		if (rowsAffected > 0) {
			
			try {
				ALog.i("PortfolioDB", "deleteStocksObject - Setting backup required flag to true");
				PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
				preferenceStore.setBackupRequired(true);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Method to delete a Stock object from database.
	 * @param tickerSymbol Ticker symbol of the object to be deleted.
	 * @return true if delete successful, else false.
	 */
	public boolean deleteStocksObject(String tickerSymbol) {
		
		// Open the DB for writing.
		openDb(true);
		
		// Removes every row carrying this symbol, so duplicates all go, and succeeds if at least
		// one was removed.
		int rowsAffected = database.delete("stocksowned", "symbol=?", new String[]{ tickerSymbol });
		vacuumDb();
		closeDb();

		boolean success = false;
		
		if (rowsAffected > 0) {
			success = true;
			try {
				ALog.i("PortfolioDB", "deleteStocksObject - Setting backup required flag to true");
				PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
				preferenceStore.setBackupRequired(true);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		return success;
	}
	
	
	/**
	 * Removes all portfolio rows and always returns 0; unlike the other writes it does not set the
	 * backup flag.
	 */
	public int clearDB() {
		
		int returnCode = 0;
		
		openDb(true);
		
		database.execSQL("DELETE FROM stocksowned;");
		
		vacuumDb();
		closeDb();
		
		return returnCode;
	}
	
	
	/**
	 * For each old-to-new pair, for example "ABC" to "XYZ", it loads the row for the old symbol
	 * and rewrites only its symbol through updateStockData. Symbols with no row are skipped, and
	 * each pair opens and closes the database twice.
	 */
	public void updateTickers(HashMap<String, String> tickerMap){
		StockDatabaseModelObject stockModel;
		String oldTicker; 
		String newTicker;
		if(tickerMap != null && tickerMap.size() > 0){
			Set<String> keys = tickerMap.keySet();
			if(keys != null && keys.size() > 0){
				for(String ticker : keys){
					oldTicker = ticker;					
					newTicker = tickerMap.get(ticker);
					stockModel = getStocksFromDatabase(oldTicker);
					if(stockModel != null){
						stockModel.setTickerSymbol(newTicker);
						updateStockData(stockModel);
					}
				}
			}
		}
	}
	
}
