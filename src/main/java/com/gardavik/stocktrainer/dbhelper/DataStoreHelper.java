/*
 * Opens the same prefixed database file as the other helpers and defers to ApplicationDbHelper for
 * creation and upgrades, so the datastore table exists together with the balance, stock,
 * transaction and watch list tables.
 */
package com.gardavik.stocktrainer.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

public class DataStoreHelper extends SQLiteOpenHelper {
    // Database tables
    public static final String TABLE_DATA_STORE = "datastore";

    // Columns
    public static final String ROW_ID = "_id";
    public static final String KEY = "key";
    public static final String VALUE = "value";

    /**
     * Holds text, not a boolean; DataStoreImplementation compares it case-insensitively with
     * ENCRYPTED_TRUE to decide whether to decrypt the value.
     */
    public static final String ENCRYPTED = "encrypted";
    // TODO - Change to BOOLEAN data type if it doesn't affect application logic!
    public static final String ENCRYPTED_TRUE = "true";
    public static final String ENCRYPTED_FALSE = "false";

    public DataStoreHelper(@NonNull Context context, @NonNull String dbPrefix) {
        // With the same prefix this names the same file as BalanceDbHelper, so whichever helper
        // opens it first makes onCreate build all five tables.
        super(context, dbPrefix + ApplicationDbHelper.DATABASE_NAME, null, ApplicationDbHelper.DATABASE_VERSION);
    }

    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        ApplicationDbHelper.createApplicationDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ApplicationDbHelper.upgradeApplicationDatabase(db, oldVersion, newVersion);
    }
}
