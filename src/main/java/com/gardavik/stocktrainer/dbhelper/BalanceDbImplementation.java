package com.gardavik.stocktrainer.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.MultiCountrySupportUtils;

/**
 * Access to the balance table where each method opens the DB, runs its statement, vacuums and
 * closes again.
 */
public class BalanceDbImplementation {
    public SQLiteDatabase database;
    public BalanceDbHelper dbHelper;
    /**
     * Cached instance that stays bound to the DB prefix chosen when it was built until
     * resetDbImplementationObject clears it.
     */
    public static BalanceDbImplementation dbImplementationObj = null;

    // Database table related variables
    private static final String TABLE_BALANCE = "balance";
    private static final String ROW_ID = "_id";
    private static final String BALANCE = "balance";
    private static final String USERNAME = "user";

    /**
     * Constructor
     *
     * @param context The context needed for accessing the DB.
     * @param dbPrefix The DB prefix based on the selected country.
     */
    public BalanceDbImplementation(Context context, String dbPrefix) {
        dbHelper = new BalanceDbHelper(context, dbPrefix);
    }

    /**
     * Fetch the DB implementation object
     *
     * @param application The StockTrainerApplication object needed for accessing the DB.
     * @return the BalanceDbImplementation object
     */
    public static BalanceDbImplementation getDbImplementationObject(StockTrainerApplication application) {
        String userCountry;

        if (dbImplementationObj == null) {
            MultiCountrySupportUtils mcsUtils = new MultiCountrySupportUtils(application);
            userCountry = StockTrainerApplication.getConfiguration().getCountry();
            // The default country uses the application's own prefix, and any other country gets
            // its mapped prefix.
            if (userCountry.equalsIgnoreCase(mcsUtils.getDefaultCountry())) {
                dbImplementationObj = new BalanceDbImplementation(application, application.getDbPrefix());
            } else {
                dbImplementationObj = new BalanceDbImplementation(application, mcsUtils.getDbPrefixForCountry(userCountry));
            }
        }
        return dbImplementationObj;
    }

    /**
     * Fetch the DB implementation object for the given country code
     *
     * @param application The StockTrainerApplication object needed for accessing the DB.
     * @param countryCode The country code, or null / empty for the default DB.
     * @return the BalanceDbImplementation object
     */
    public static BalanceDbImplementation getDbImplementationObject(StockTrainerApplication application, String countryCode) {
        // This always replaces the cached instance, so later single-argument calls return this
        // country's object.
        if (countryCode == null
                || countryCode.isEmpty()) {
            dbImplementationObj = new BalanceDbImplementation(application, application.getDbPrefix());
        } else {
            MultiCountrySupportUtils mcsUtils = new MultiCountrySupportUtils(application);
            dbImplementationObj = new BalanceDbImplementation(application, mcsUtils.getDbPrefixForCountry(countryCode));
        }

        return dbImplementationObj;
    }

    /**
     * Reset the static DB implementation object.
     */
    public static void resetDbImplementationObject() {
        dbImplementationObj = null;
    }

    /**
     * Open the DB to read and write to it.
     *
     * @param writableDB True to open the DB to write to it.
     *
     * @throws SQLException
     */
    private void openDb(boolean writableDB) throws SQLException {
        synchronized (ApplicationDbHelper.dbLock) {
            if (writableDB) {
                database = dbHelper.getWritableDatabase();
            } else {
                database = dbHelper.getReadableDatabase();
            }
        }
    }

    /**
     * Close the DB once all operations are complete.
     */
    private void closeDb() {
        synchronized (ApplicationDbHelper.dbLock) {
            dbHelper.close();
        }
    }

    /**
     * Vacuums the DB!
     */
    private synchronized void vacuumDb() {
        try {
            // Vacuum needs an open handle. Errors are only printed, so the caller's closeDb still
            // runs.
            if (database.isOpen()) {
                database.execSQL("vacuum");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Database Access

    public void addInitialBalance(final String balanceVal) {
        // The insert is skipped if a "default" row exists, so repeated calls never add a second
        // row.
        if (userExistsInDb("default")) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(BALANCE, balanceVal);
        values.put(USERNAME, "default");
        openDb(true);
        database.insert(TABLE_BALANCE, null, values);
        vacuumDb();
        closeDb();
    }

    public void addInitialBalanceForUser(final String balanceVal, final String username) {
        // Same duplicate guard as addInitialBalance, keyed on the given user name.
        if (userExistsInDb(username)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(BALANCE, balanceVal);
        values.put(USERNAME, username);
        openDb(true);
        database.insert(TABLE_BALANCE, null, values);
        vacuumDb();
        closeDb();
    }

    public int clearDB() {
        openDb(true);
        // This removes every user's row, not just "default". The method always returns 0.
        database.execSQL("DELETE FROM balance;");
        vacuumDb();
        closeDb();
        return 0;
    }

    public void deleteUserFromDb(final String user) {
        openDb(true);
        database.delete(TABLE_BALANCE, USERNAME + "=?", new String[]{user});
        vacuumDb();
        closeDb();
    }

    /**
     * Reads the balance column of the first row, whichever user it belongs to, and returns "" when
     * the table has no rows.
     */
    public String getBalance() {
        String balance = "";
        int colIndex;
        openDb(false);
        String selectQuery = "SELECT * from balance";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{});
        cursor.moveToFirst();

        if (cursor != null && cursor.getCount() > 0) {
            colIndex = cursor.getColumnIndex(BALANCE);

            if (colIndex >= 0) {
                balance = cursor.getString(colIndex);
            }
        }
        cursor.close();
        closeDb();
        return balance;
    }

    public int updateBalance(String balVal) {
        int count = 0;
        ContentValues values = new ContentValues();
        values.put(BALANCE, balVal);
        // Writing the same user name back keeps the row's match column unchanged. If no "default"
        // row exists, nothing is inserted and 0 is returned.
        values.put(USERNAME, "default");
        openDb(true);
        count = database.update(TABLE_BALANCE, values, USERNAME + "=?", new String[]{"default"});
        vacuumDb();
        closeDb();
        return count;
    }

    public int updateBalanceForUser(String balVal, String username) {
        int count = 0;
        ContentValues values = new ContentValues();
        values.put(BALANCE, balVal);
        values.put(USERNAME, username);
        openDb(true);
        // Returns 0 without inserting when no row exists for this user.
        count = database.update(TABLE_BALANCE, values, USERNAME + "=?", new String[]{username});
        vacuumDb();
        closeDb();
        return count;
    }

    public boolean userExistsInDb(String name) {
        // A null user name can never be stored in the table
        if (name == null) {
            return false;
        }
        openDb(true);
        String selectQuery = "SELECT * from balance where " + USERNAME + "=?";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{name});
        boolean exists = (cursor != null && cursor.getCount() > 0);
        cursor.close();
        closeDb();
        return exists;
    }
}
