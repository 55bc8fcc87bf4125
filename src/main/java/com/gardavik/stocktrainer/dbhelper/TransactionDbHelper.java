package com.gardavik.stocktrainer.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the shared application database file. Table creation and upgrades go through
 * ApplicationDbHelper, so this helper and the other helpers see the same schema.
 */
public class TransactionDbHelper extends SQLiteOpenHelper {

	/** Database table names. */
	public static final String TABLE_TRANSACTION = "transactionsdb";

	/** Transactation table unique identifier column */
	public static final String ROW_ID = "_id";

	/** Transactation table ticker column */
	public static final String TRANSACTION_TICKER = "ticker";

	/** Transactation table company name column */
	public static final String TRANSACTION_COMPANY = "company";

	/** Transactation table transaction type column */
	public static final String TRANSACTION_TYPE = "type";

	/** Transactation table number of shares column */
	public static final String TRANSACTION_QUANTITY = "quantity";

	/** Transactation table transaction price per share column */
	public static final String TRANSACTION_PRICE_PER_SHARE = "pricepershare";

	/** Transactation table total amount column */
	public static final String TRANSACTION_TOTAL = "total";

	/** Transactation buy price per share column */
	public static final String TRANSACTION_BUY_PRICE_PER_SHARE ="buyprice";

	/** Transactation table transaction date column */
	public static final String TRANSACTION_DATE = "date";

	/** Transactation table transaction gain or loss column */
	public static final String TRANSACTION_GAIN_LOSS = "gainorloss";

	/** Transactation table transaction is gain column. */
	public static final String TRANSACTION_IS_GAIN = "isgain";


	public TransactionDbHelper(Context context, String dbPrefix) {
		// The file name is the prefix plus stocktrainerapp.db, for example a prefix "xx_" opens
		// "xx_stocktrainerapp.db". Raising the version above 4 makes onUpgrade run on existing
		// files.
		super(context, dbPrefix + "stocktrainerapp.db",
				null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file does not exist yet, and creates every application table, not
		// just the transaction table.
		ApplicationDbHelper.createApplicationDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ApplicationDbHelper.upgradeApplicationDatabase(db, oldVersion, newVersion);
	}
	
}
