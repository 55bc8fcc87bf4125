package com.gardavik.stocktrainer.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.MCrypt;

/**
 * Key-value table access with optional encryption of values through MCrypt. Like the balance
 * class, each call opens the DB, does its work, vacuums and closes.
 */
public class DataStoreImplementation {
    public SQLiteDatabase database;
    public DataStoreHelper dbHelper;
    /**
     * This is not cleared by ApplicationDbHelper.resetDbImplementationObjects, so it keeps the
     * prefix it was first built with.
     */
    public static DataStoreImplementation dbImplementationObj = null;

    /**
     * Constructor
     *
     * @param context The application context needed for accessing the DB.
     * @param dbPrefix The DB prefix based on the current selected country.
     */
    public DataStoreImplementation(@NonNull Context context, @NonNull String dbPrefix) {
        dbHelper = new DataStoreHelper(context, dbPrefix);
    }

    /**
     * Fetch the DB implementation object
     *
     * @param application The StockTrainerApplication object for needed for accessing the DB.
     * @return the DataStoreImplementation object
     */
    public static DataStoreImplementation getDbImplementationObject(StockTrainerApplication application) {
        if (dbImplementationObj == null) {
            dbImplementationObj = new DataStoreImplementation(application, application.getDbPrefix());
        }
        return dbImplementationObj;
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
            if (database.isOpen()) {
                database.execSQL("vacuum");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Database Access

    /**
     * Remove the key-value pair for a given key from the DataStore.
     *
     * @param key The key of the pair to be removed.
     */
    public void deleteKeyValuePair(@NonNull String key) {
        openDb(true);
        try {
            // Deletes every row with this key, including any duplicates left by
            // insertKeyValuePair.
            database.delete(DataStoreHelper.TABLE_DATA_STORE, DataStoreHelper.KEY + "=?", new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
        vacuumDb();
        closeDb();
    }

    /**
     * Fetch the value for a given key from the DataStore.
     *
     * @param key The key for which the value needs to fetched.
     * @return The text value for the key if it exists, or an empty string.
     */
    public String getValue(@NonNull String key) {
        openDb(true);
        String selectQuery = "SELECT * from " + DataStoreHelper.TABLE_DATA_STORE + " where " + DataStoreHelper.KEY + "=?";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{key});
        // When a key has duplicate rows, only the first row returned is read.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                String encrypted = cursor.getString(cursor.getColumnIndex(DataStoreHelper.ENCRYPTED));
                String encryptedText = cursor.getString(cursor.getColumnIndex(DataStoreHelper.VALUE));
                // Only rows flagged "true", in any letter case, are decrypted. Anything else is
                // returned exactly as stored.
                if (encrypted.equalsIgnoreCase(DataStoreHelper.ENCRYPTED_TRUE)) {
                    MCrypt mcrypt = new MCrypt(StockTrainerApplication.getApplicationInstance());
                    return mcrypt.decryptString(encryptedText);
                } else {
                    return encryptedText;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the key is missing or reading or decrypting threw, and the caller gets "".
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();
        return "";
    }

    /**
     * Store a key value pair in the DataStore.
     *
     * @param key The key to be stored.
     * @param value The value associated with the key.
     * @param encrypt True to encrypt the value
     *
     * @return The row ID of the inserted row, or -1 on failure.
     */
    public long insertKeyValuePair(@NonNull String key, @NonNull String value, boolean encrypt) {
        // There is no check for an existing key, so calling this for a stored key adds a second
        // row. upsertKeyValuePair avoids that.
        ContentValues values = new ContentValues();
        values.put(DataStoreHelper.KEY, key);
        String encryptedText;
        MCrypt mcrypt = new MCrypt(StockTrainerApplication.getApplicationInstance());
        if (encrypt) {
            values.put(DataStoreHelper.ENCRYPTED, DataStoreHelper.ENCRYPTED_TRUE);
            encryptedText = mcrypt.encryptString(value);
            values.put(DataStoreHelper.VALUE, encryptedText);
        } else {
            values.put(DataStoreHelper.ENCRYPTED, DataStoreHelper.ENCRYPTED_FALSE);
            values.put(DataStoreHelper.VALUE, value);
        }

        openDb(true);
        long retVal = database.insert(DataStoreHelper.TABLE_DATA_STORE, null, values);
        vacuumDb();
        closeDb();
        return retVal;
    }

    /**
     * Check if the given key exists in the DataStore.
     *
     * @param key The key to be checked for.
     * @return True if the key exists, false otherwise.
     */
    public boolean keyExistsInDb(@NonNull String key) {
        openDb(true);
        String selectQuery = "SELECT * from " + DataStoreHelper.TABLE_DATA_STORE + " where " + DataStoreHelper.KEY + "=?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{key});
        boolean exists = (cursor != null && cursor.getCount() > 0);
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();
        return exists;
    }

    /**
     * Update the value text for a given key in the DataStore.
     *
     * @param key The key for which the value needs to be updated.
     * @param value The value associated with the key.
     * @param encrypt True to encrypt value
     *
     * @return The number of rows affected.
     */
    public int updateKeyValuePair(@NonNull String key, @NonNull String value, @NonNull boolean encrypt) {
        // This is replaced by the update result. It becomes 0 when no row has this key, and in
        // that case nothing is inserted.
        int count = -1;
        ContentValues values = new ContentValues();
        // The key is written back unchanged while both the value and the flag are overwritten, so
        // a stored value can switch between encrypted and plain.
        values.put(DataStoreHelper.KEY, key);

        String encryptedText;
        MCrypt mcrypt = new MCrypt(StockTrainerApplication.getApplicationInstance());
        if (encrypt) {
            values.put(DataStoreHelper.ENCRYPTED, DataStoreHelper.ENCRYPTED_TRUE);
            encryptedText = mcrypt.encryptString(value);
            values.put(DataStoreHelper.VALUE, encryptedText);
        } else {
            values.put(DataStoreHelper.ENCRYPTED, DataStoreHelper.ENCRYPTED_FALSE);
            values.put(DataStoreHelper.VALUE, value);
        }

        openDb(true);
        // Every row matching the key is updated, duplicates included.
        count = database.update(DataStoreHelper.TABLE_DATA_STORE, values, DataStoreHelper.KEY + "=?", new String[]{key});
        vacuumDb();
        closeDb();
        return count;
    }

    /**
     * Insert or update the value text for a given key in the DataStore.
     *
     * @param key The key for which the value needs to be added or updated.
     * @param value The value associated with the key.
     * @param encrypt True to encrypt text in DB
     */
    public void upsertKeyValuePair(@NonNull String key, @NonNull String value, boolean encrypt) {
        // The existence check and the write use separate open and close cycles, so they do not run
        // as one transaction.
        if (keyExistsInDb(key)) {
            updateKeyValuePair(key, value, encrypt);
        } else {
            insertKeyValuePair(key, value, encrypt);
        }
    }
}
