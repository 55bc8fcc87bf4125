/*
 * Reads and writes trading records in the transactionsdb table and returns them as
 * TransactionDatabaseModelObject values. Every data method opens the database through
 * TransactionDbHelper, runs its query or write, vacuums after writes and closes the helper again,
 * so no connection is held between calls. Open and close are serialized on the shared
 * ApplicationDbHelper.dbLock, and the data methods are synchronized on the instance. A static
 * instance is built lazily for the exchange country taken from the application configuration or,
 * failing that, from stored preferences, and each country selects its own database prefix.
 */
package com.gardavik.stocktrainer.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.MultiCountrySupportUtils;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TransactionDbImplementation {
	
	public TransactionDbHelper dbHelper;
	/**
	 * Replaced by every openDb call and only valid until the matching closeDb.
	 */
	public SQLiteDatabase database;
	/**
	 * Shared instance handed out by getDbImplementationObject; resetDbImplementationObject clears
	 * it so the next lookup resolves the country again.
	 */
	public static TransactionDbImplementation dbImplementationObj;
	
	public TransactionDbImplementation(Context applicationContext, String dbPrefix) {
		
		dbHelper = new TransactionDbHelper(applicationContext, dbPrefix);
	}

	
	/**
	 * Writable when addDataToDb is true, readable otherwise; the watch-list store locks on the
	 * same object, so opens and closes in the two classes never interleave.
	 */
	private void openDb(boolean addDataToDb) throws SQLException {
		
		synchronized (ApplicationDbHelper.dbLock) {
			
			if(addDataToDb) {
				database = dbHelper.getWritableDatabase();
			} else {
				database = dbHelper.getReadableDatabase();
			}
		}
	}
	
	
	/**
	 * Closing the helper closes the database it opened, so callers do this only after their cursor
	 * and vacuum work is done.
	 */
	private void closeDb() {
		
		synchronized (ApplicationDbHelper.dbLock) {
			
			dbHelper.close();
		}
	}
	
	
	/**
	 * 
	 * @return ArrayList of all the Transactions that have been created till date
	 */
	public synchronized ArrayList<TransactionDatabaseModelObject> getAllTransactionsFromDatabase() {
		
    	openDb(false);
    	ArrayList<TransactionDatabaseModelObject> allTransactions = new ArrayList<TransactionDatabaseModelObject>();
    	Cursor cursor = null;
    	
    	// A failing query is logged and leaves cursor null, which the next check turns into an
    	// empty list instead of an exception.
    	try {
        	cursor = database.rawQuery("SELECT * from transactionsdb", new String[] {});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	if(cursor == null)  {
    		closeDb();
    		return allTransactions;
    	}

    	// On an empty result isAfterLast is already true, so the loop is skipped and an empty list
    	// is returned.
    	cursor.moveToFirst();
    	
    	if(cursor != null) {
    		
        	while(!cursor.isAfterLast()) {
        		
        		// A row that fails to map comes back null and is still added, so callers can
        		// receive null entries.
        		TransactionDatabaseModelObject element = cursorToTransactionDatabaseModelObject(cursor);
        		allTransactions.add(element);
        		cursor.moveToNext();
        	}
    	}
    	cursor.close();
    	closeDb();
    	return allTransactions;
	}
	
	
	/**
	 * Returns rows whose isgain is exactly "gain", of any type, with the same open, walk and close
	 * sequence as getAllTransactionsFromDatabase.
	 */
	public synchronized List<TransactionDatabaseModelObject> getAllTransactionsWithGain() {
		
    	openDb(false);
    	List<TransactionDatabaseModelObject> allTransactionsWithGain = new ArrayList<TransactionDatabaseModelObject>();
    	Cursor cursor = null;
    	
    	try {
        	cursor = database.rawQuery("SELECT * from transactionsdb WHERE isgain = ?", new String[] {"gain"});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	if(cursor == null)  {
    		closeDb();
    		return allTransactionsWithGain;
    	}

    	cursor.moveToFirst();
    	
		while(!cursor.isAfterLast()) {
		
			TransactionDatabaseModelObject element = cursorToTransactionDatabaseModelObject(cursor);
			allTransactionsWithGain.add(element);
			cursor.moveToNext();
		}
    	cursor.close();
    	closeDb();
    	return allTransactionsWithGain;
	}
	
	
	/**
	 * Unlike the gain query, this one also requires type "Sell", so only sell records marked
	 * "loss" are returned.
	 */
	public synchronized List<TransactionDatabaseModelObject> getAllTransactionsWithLoss() {
		
    	openDb(false);
    	List<TransactionDatabaseModelObject> allTransactionsWithLoss = new ArrayList<TransactionDatabaseModelObject>();
    	Cursor cursor = null;
    	
    	try {
        	cursor = database.rawQuery("SELECT * from transactionsdb WHERE isgain = ? AND type = ?", new String[] {"loss", "Sell"});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	if(cursor == null)  {
    		closeDb();
    		return allTransactionsWithLoss;
    	}

    	cursor.moveToFirst();
    	
    	while(!cursor.isAfterLast()) {
    		
    		TransactionDatabaseModelObject element = cursorToTransactionDatabaseModelObject(cursor);
    		allTransactionsWithLoss.add(element);
    		cursor.moveToNext();
    	}
    	cursor.close();
    	closeDb();
    	return allTransactionsWithLoss;
	}
	
	
	/**
	 * 
	 * @return ArrayList of all the Transactions corresponding to a particular Stock
	 */
	public synchronized ArrayList<TransactionDatabaseModelObject> getTransactionsFromDatabase(String tickerSymbol) {
		
    	openDb(false);
    	ArrayList<TransactionDatabaseModelObject> allTransactions = new ArrayList<TransactionDatabaseModelObject>();
    	Cursor cursor = null;
    	
    	try {
        	// Exact, parameter-bound match on the ticker; updateTickers uses this lookup to
        	// collect the rows it renames.
        	cursor = database.rawQuery("SELECT * from transactionsdb WHERE ticker = ?", new String[] { tickerSymbol });
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	if(cursor == null)  {
    		closeDb();
    		return allTransactions;
    	}

    	cursor.moveToFirst();
    	
		if(cursor != null) {
			
	    	while(!cursor.isAfterLast()) {
		
	    		TransactionDatabaseModelObject element = cursorToTransactionDatabaseModelObject(cursor);
	    		allTransactions.add(element);
    			cursor.moveToNext();
    		}
		}
    	cursor.close();
    	closeDb();
    	return allTransactions;
	}
	
	
	/**
	 * 
	 * @param object contains the Transaction details
	 * 
	 * @return true if Transaction has been successfully added to the Db, false otherwise
	 */
	public synchronized boolean insertTransactionInDatabase(TransactionDatabaseModelObject object) {

		// Becomes false only when insert returns -1, its failure value.
		boolean successfullyInserted = true;
		
        ContentValues values = new ContentValues();
        
        values.put("company", object.getCompany());
        values.put("date", object.getDate());
        // Numeric fields arrive as strings and are parsed first; a null or non-numeric value
        // throws here, before the database is opened, so nothing is written. For example "12.50"
        // reaches adjustForPennyStocks as 12.5.
        values.put("gainorloss", NumberFormatter.adjustForPennyStocks(Double.parseDouble(object.getGainOrLossValue())));
        String isGain;
        
        // The flag is stored as the word "loss" or "gain", which the gain and loss queries match
        // exactly.
        if(!object.getGainFlag()) {
        	isGain = "loss";
        } else {
        	isGain = "gain";
        }
        
        values.put("isgain", isGain);
        values.put("pricepershare", NumberFormatter.adjustForPennyStocks(Double.parseDouble(object.getPricePerShare())));
        values.put("buyprice", NumberFormatter.adjustForPennyStocks(Double.parseDouble(object.getBuyPrice())));
        values.put("quantity", object.getQuantity());
        values.put("ticker", object.getTicker());
        values.put("total", NumberFormatter.adjustForPennyStocks(Double.parseDouble(object.getTransactionTotal())));
        values.put("type", object.getType());
        
    	openDb(true);
	   	long insertFlag = database.insert("transactionsdb", null, values );

	   	// Vacuum has to run before closeDb, because vacuumDb does nothing once the database is
	   	// closed.
	   	vacuumDb();
	   	closeDb();
	   	
		if(insertFlag < 0) {
        	successfullyInserted = false;
	   	}
		
		return successfullyInserted;
	}
	
	
	public synchronized void insertTransactionListInDatabase(ArrayList<TransactionDatabaseModelObject> transactionList) {
		
		if(transactionList == null || transactionList.isEmpty()) {
			return;
		}
		
    	// One open, one vacuum and one close cover the whole list; per-row insert results are
    	// ignored, and a parse failure partway through propagates after the earlier rows are
    	// already written.
    	openDb(true);
		for(TransactionDatabaseModelObject object: transactionList) {
			
	        ContentValues values = new ContentValues();
	        values.put("company", object.getCompany());
	        values.put("date", object.getDate());
	        values.put("gainorloss", NumberFormatter.adjustForPennyStocks(Double.parseDouble(object.getGainOrLossValue())));
	        String isGain;
	        
	        if(!object.getGainFlag()) {
	        	isGain = "loss";
	        } else {
	        	isGain = "gain";
	        }
	        
	        values.put("isgain", isGain);
	        values.put("pricepershare", NumberFormatter.adjustForPennyStocks(Double.parseDouble(object.getPricePerShare())));
	        values.put("buyprice", NumberFormatter.adjustForPennyStocks(Double.parseDouble(object.getBuyPrice())));
	        values.put("quantity", object.getQuantity());
	        values.put("ticker", object.getTicker());
	        values.put("total", NumberFormatter.adjustForPennyStocks(Double.parseDouble(object.getTransactionTotal())));
	        values.put("type", object.getType());
	        
		   	database.insert("transactionsdb", null, values );
		}
		vacuumDb();
	   	closeDb();
	}
	
	
	/**
	 * 
	 * @param object contains the new Transaction details
	 * 
	 * @return true if Transaction has been successfully updated in the Db, false otherwise
	 */
	public synchronized boolean updateStockData(TransactionDatabaseModelObject object) {
		
		boolean successfullyUpdated = true;
		
    	ContentValues values = new ContentValues();
    	values.put("company", object.getCompany());
    	values.put("date", object.getDate());
        // Unlike the inserts, values are stored as the object holds them, with no parsing or
        // penny-stock adjustment.
        values.put("gainorloss", object.getGainOrLossValue());
        String isGain;
        
        if(!object.getGainFlag()) {
        	isGain = "loss";
        } else {
        	isGain = "gain";
        }
        values.put("isgain", isGain);
        values.put("pricepershare", object.getPricePerShare());
        values.put("quantity", object.getQuantity());
        values.put("ticker", object.getTicker());
        values.put("buyprice", object.getBuyPrice());
        values.put("total", object.getTransactionTotal());
        values.put("type", object.getType());
        
    	openDb(true);

		// Matches on _id from getRowId; a row id that matches nothing updates zero rows, and the
		// method returns false.
		int updateFlag = database.update("transactionsdb", values, "_id=?", new String[] { String.valueOf(object.getRowId()) } );

		vacuumDb();
	   	closeDb();
	   	
		if(updateFlag > 0) {
        	successfullyUpdated = true;
        } else {
        	successfullyUpdated = false;
		}
		
		return successfullyUpdated;
	}
	
	
	/**
	 * 
	 * @param cursor through which the Transaction details are retrieved from the Db
	 * 
	 * @return Transaction details as a TransactionDatabaseModelObject
	 */
	private TransactionDatabaseModelObject cursorToTransactionDatabaseModelObject(Cursor cursor) {

		// Any exception while reading discards the partly filled object and returns null.
		TransactionDatabaseModelObject stockObject = new TransactionDatabaseModelObject();
		
		try {
			// Positions follow the table's column order: _id, date, type, ticker, company,
			// quantity, pricepershare, buyprice, total, gainorloss, isgain.
			stockObject.setRowId(cursor.getLong(0));
			stockObject.setDate(cursor.getString(1));
			stockObject.setType(cursor.getString(2));
			stockObject.setTicker(cursor.getString(3));
			stockObject.setCompany(cursor.getString(4));
			stockObject.setQuantity(cursor.getString(5));
			stockObject.setPricePerShare(cursor.getString(6));
			stockObject.setBuyPrice(cursor.getString(7));
			stockObject.setTransactionTotal(cursor.getString(8));
			stockObject.setGainOrLossValue(cursor.getString(9));
			String isGain = cursor.getString(10);
			
			// Case is ignored, and any other value, such as "loss", clears the flag.
			if(isGain.equalsIgnoreCase("gain")) {
				stockObject.setGainFlag(true);
			} else {
				stockObject.setGainFlag(false);
			}
		} catch (Exception ex) {
			stockObject = null;
		}
		
		return stockObject;
	}
	
	
	/**
	 * Rebuilds the open database file to reclaim space freed by writes; errors are only logged, so
	 * the calling write still reports its own result.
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
	 * Removes every row but keeps the table; the return value is always 0, not a row count.
	 */
	public synchronized int clearDB() {

    	openDb(true);
		database.execSQL("DELETE FROM transactionsdb;");
	   	vacuumDb();
	   	closeDb();
		return 0;
	}
	
	
	public static void resetDbImplementationObject() {
		
		dbImplementationObj = null;
	}
	
	
	/**
	 * Builds the shared instance only when none exists; later calls return it unchanged until
	 * resetDbImplementationObject or the two-argument overload replaces it.
	 */
	public static TransactionDbImplementation getDbImplementationObject(StockTrainerApplication applicationInstance) {
		
		if(dbImplementationObj == null) {

			MultiCountrySupportUtils supportUtils = new MultiCountrySupportUtils(applicationInstance);
			String countryFromConfig = null;

			// With no configuration yet, the stored country picks a position in
			// SUPPORTED_COUNTRY_LIST, and that same position indexes SUPPORTED_COUNTRY_INDEX to
			// build and install the configuration.
			if (StockTrainerApplication.getConfiguration() == null) {

				// The app is being launched when the country is not set yet in the config
				PreferenceStore prefs = new PreferenceStore(applicationInstance);
				String country = prefs.getStockExchangeCountry();
				boolean isSupportedCountry = false;
				int matchedIndex = 0;
				
				// With a list A, B, C and a stored country of "b", matchedIndex is 1 at the break;
				// with no match it ends at the list length, which is why an unsupported country
				// falls back to 0.
				for (String supportedCountry : ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST) {
					if (supportedCountry.equalsIgnoreCase(country)) {
						isSupportedCountry = true;
						break;
					}
					matchedIndex++;
				}
	
				// If the country is not supported choose the default
				// as the initial application country
				int countryIndex = isSupportedCountry ? matchedIndex : 0;
				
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
			
			// The default country uses the application's own prefix; every other country gets its
			// prefix from MultiCountrySupportUtils.
			if(countryFromConfig.equalsIgnoreCase(supportUtils.getDefaultCountry())) {
				dbImplementationObj = new TransactionDbImplementation(applicationInstance, applicationInstance.getDbPrefix());
			} else {
				dbImplementationObj = new TransactionDbImplementation(applicationInstance, supportUtils.getDbPrefixForCountry(countryFromConfig));
			}
		}
		
		return dbImplementationObj;
	}
	
	
	/**
	 * Always replaces the shared instance; a null or empty country uses the application prefix,
	 * and any other value is passed on without a supported-list check.
	 */
	public static TransactionDbImplementation getDbImplementationObject(StockTrainerApplication applicationInstance, String country) {
		
		if(country == null || country.isEmpty()) {
			dbImplementationObj = new TransactionDbImplementation(applicationInstance, applicationInstance.getDbPrefix());
		} else {
			MultiCountrySupportUtils supportUtils = new MultiCountrySupportUtils(applicationInstance);
			dbImplementationObj = new TransactionDbImplementation(applicationInstance, supportUtils.getDbPrefixForCountry(country));
		}
		
		return dbImplementationObj;
	}


	/**
	 * Each key of tickerMap is an old symbol and its value the new one. Every matching row is read
	 * and then rewritten through separate synchronized calls, each opening and closing the
	 * database, so 2 tickers with 3 rows each take 2 reads and 6 updates.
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
			
			// This will give all the transactions for a given ticker
			ArrayList<TransactionDatabaseModelObject> transactions = getTransactionsFromDatabase(oldTicker);
			
			if(transactions == null || transactions.size() <= 0) {
				continue;
			}
			
			String newTicker = tickerMap.get(oldTicker);
			
			for(TransactionDatabaseModelObject transaction : transactions) {
				
				// The row keeps its _id, so the update rewrites the same record with only the
				// ticker changed; the update result is ignored.
				transaction.setTicker(newTicker);
				updateStockData(transaction);
			}
		}
		
	}
}
