package com.gardavik.stocktrainer.dbhelper;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.gardavik.alog.ALog;

/**
 * Shared schema and upgrade logic for the per-country database file. Every SQLiteOpenHelper in
 * this package delegates onCreate and onUpgrade here, so all tables live in one file.
 */
public class ApplicationDbHelper {

    // Database scheme related variables
    public static final String DATABASE_NAME = "stocktrainerapp.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files. The new schema is only
     * created if upgradeApplicationDatabase has a case matching the new value.
     */
    public static final int DATABASE_VERSION = 4;
    public static final int DATABASE_ADD_WATCH_LIST_VERSION = 2;
    public static final int ADD_DATASTORE_VERSION = 4;

    // Static fields
    public static final String TAG = ApplicationDbHelper.class.getSimpleName();
    /**
     * This flag is process-wide and is set once any upgrade branch has run. Later upgrade calls in
     * the same process skip the watch list branch's table creation.
     */
    public static boolean bUpgraded = false;

    // All the SQL string to create the tables
    public static final String DATABASE_CREATE_STOCKS = "create table stocksowned(_id integer primary key autoincrement, symbol text not null, name text not null, numberstocks text not null, price text not null, date text not null);";
    public static final String DATABASE_CREATE_BALANCE = "create table balance(_id integer primary key autoincrement, balance text not null, "
            + "user text not null);";
    public static final String DATABASE_CREATE_TRANSACTIONS = "create table transactionsdb(_id integer primary key autoincrement, date text not null, "
            + "type text not null, ticker text not null, company text not null, quantity text not null, pricepershare text, buyprice text not null, "
            + "total text, gainorloss text, isgain text);";
    public static final String DATABASE_CREATE_WATCHLIST = "create table watchlist(_id integer primary key autoincrement, symbol text not null, name text not null, numberstocks text not null, price text not null, date text not null);";
    public static final String DATABASE_CREATE_DATASTORE = "create table datastore(_id integer primary key autoincrement, key text not null, value text not null, encrypted text not null);";

    /**
     * Monitor shared by every DB implementation class around opening and closing their helpers.
     */
    public static final Object[] dbLock = new Object[0];

    /**
     * Set up the application database tables.
     *
     * This is called when the app is installed and run for the very first time.
     *
     * @param db The database to be initialized.
     */
    public static synchronized void createApplicationDatabase(@NonNull SQLiteDatabase db) {
        // Every table is created at once, so whichever helper first opens a new file leaves the
        // full schema in it, whatever table it serves.
        db.execSQL(DATABASE_CREATE_STOCKS);
        db.execSQL(DATABASE_CREATE_BALANCE);
        db.execSQL(DATABASE_CREATE_TRANSACTIONS);
        db.execSQL(DATABASE_CREATE_WATCHLIST);
        db.execSQL(DATABASE_CREATE_DATASTORE);
    }

    /**
     * Create the DataStore table for an older app version that doesn't have that table.
     *
     * This code is invoked when upgrading from an older version.
     *
     * @param db The database to be upgraded.
     */
    public static void createDataStoreTable(@NonNull SQLiteDatabase db) {
        // Failures, such as the table already existing, are logged and swallowed so the upgrade
        // does not abort.
        try {
            ALog.i(TAG, "createDataStoreTable called");
            db.execSQL(DATABASE_CREATE_DATASTORE);
        } catch (Exception e) {
            ALog.e(TAG, "Exception in createDataStoreTable - " + e);
            e.printStackTrace();
        }
    }

    /**
     * Create the Watch List table for an older app version that doesn't have that table.
     *
     * This code is invoked when upgrading from an older version.
     *
     * @param db The database to be upgraded.
     */
    public static void createWatchListTable(@NonNull SQLiteDatabase db) {
        try {
            ALog.i(TAG, "createWatchListTable called");
            db.execSQL(DATABASE_CREATE_WATCHLIST);
        } catch (Exception e) {
            ALog.e(TAG, "Exception in createWatchListTable - " + e);
            e.printStackTrace();
        }
    }

    /**
     * Reset all the DB implementation objects.
     */
    public static void resetDbImplementationObjects() {
        // Clearing the cached objects makes the next getDbImplementationObject call build a helper
        // for the current country's DB prefix.
        BalanceDbImplementation.resetDbImplementationObject();
        StocksDbImplementation.resetDbImplementationObject();
        TransactionDbImplementation.resetDbImplementationObject();
        WatchListDbImplementation.resetDbImplementationObject();
    }

    /**
     * Upgrade the application database tables to the new version.
     *
     * @param db The database to be upgraded.
     * @param oldVersion The previous database version number.
     * @param newVersion The new database version number.
     */
    public static synchronized void upgradeApplicationDatabase(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades and same-version calls do nothing.
        if (oldVersion < newVersion) {
            // Dispatch is on the target version only. With DATABASE_VERSION at 4, only the
            // DataStore branch is reached.
            switch (newVersion) {
                case DATABASE_ADD_WATCH_LIST_VERSION: {
                    if (!bUpgraded) {
                        ALog.i(TAG, "Upgrading database from version " + oldVersion + " to "
                                + newVersion + ", which will add new table for watch list");
                        createWatchListTable(db);
                        bUpgraded = true;
                    }
                    break;
                }
                case ADD_DATASTORE_VERSION: {
                    ALog.i(TAG, "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will add new table for DataStore");
                    if (oldVersion < DATABASE_ADD_WATCH_LIST_VERSION) {
                        createWatchListTable(db);
                    }
                    createDataStoreTable(db);
                    bUpgraded = true;
                    break;
                }
            }

        }
    }
}
