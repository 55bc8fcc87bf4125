/*
 * Checks local backup and restore of the balance, portfolio and watchlist databases. A test fills
 * the tables through the Db implementation singletons, runs DatabaseBackup to write a zip on
 * external storage, changes or drops data, then runs DatabaseRestore and reads the values back.
 * setUp builds the application by hand and publishes it as StockTrainerApplication.theApp with
 * stored credentials; tearDown resets the singletons so each test opens its databases afresh.
 * Balances are kept per country, the default (null) one belonging to the stored country.
 */
package com.gardavik.stocktrainer.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Local backup to a zip file on external storage and restore from it, through DatabaseBackup and
 * DatabaseRestore on the app's SQLite databases.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseBackupRestoreTest {

    /**
     * Built in setUp, as Robolectric runs the plain Application class for this test.
     */
    private StockTrainerApplication app;
    private Activity activity;

    @Before
    public void setUp() {
        // attachBaseContext gives the hand-built app the Robolectric context; theApp is set so
        // code reaching the app statically finds this instance.
        app = new StockTrainerApplication();
        app.attachBaseContext(RuntimeEnvironment.getApplication());
        StockTrainerApplication.theApp = app;
        // The stored country decides which country's balance lives in the default (null) database.
        new PreferenceStore(app).setCredentials("trader@example.com", "secret", true, "United States");
        // The backup zip is written to external storage, which must report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Backup and restore take an Activity besides the app; a plain one is built and resumed.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The Db singletons hold open databases; resetting them lets the next test's app open its
        // own.
        StocksDbImplementation.resetDbImplementationObject();
        BalanceDbImplementation.resetDbImplementationObject();
        WatchListDbImplementation.resetDbImplementationObject();
        StockTrainerApplication.theApp = null;
    }

    private static StockQuoteData quote(String ticker, String name, String price) {
        StockQuoteData quote = new StockQuoteData();
        quote.setTickerSymbol(ticker);
        quote.setCompanyName(name);
        quote.setLastPrice(price);
        return quote;
    }

    @Test
    public void restoreBringsBackWhatWasBackedUp() {
        BalanceDbImplementation balance = BalanceDbImplementation.getDbImplementationObject(app, null);
        balance.addInitialBalance("1000");
        balance.updateBalance("750.5");
        StocksDbImplementation.getDbImplementationObject(app, null).insertStockToDatabase(quote("ACME", "Acme Corp", "12.5"), "20");
        WatchListDbImplementation.getDbImplementationObject(app, null).insertStockToDatabase(quote("WTCH", "Watched Inc", "3"), "0");

        // The backup must succeed, leave the zip, and remove the plain-text intermediate file.
        assertTrue(new DatabaseBackup(app, activity).backup());
        File zip = new File(BackupRestoreUtils.getDestinationZipFile(app));
        assertTrue(zip.exists());
        assertFalse(new File(BackupRestoreUtils.getPlainTextBackupFile(app)).exists());

        // Change the data after the backup.
        BalanceDbImplementation.getDbImplementationObject(app, null).updateBalance("1");
        // The balance is changed and ACME deleted so the restore has to bring back 750.5 and 20
        // shares.
        StocksDbImplementation.getDbImplementationObject(app, null).deleteStocksObject("ACME");
        assertNull(StocksDbImplementation.getDbImplementationObject(app, null).checkStockExists("ACME"));

        assertTrue(new DatabaseRestore(app, activity).restore());

        assertEquals("750.5", BalanceDbImplementation.getDbImplementationObject(app, null).getBalance());
        assertEquals("20", StocksDbImplementation.getDbImplementationObject(app, null).checkStockExists("ACME").getStocksOwned());
        assertEquals("Watched Inc", WatchListDbImplementation.getDbImplementationObject(app, null).checkStockExists("WTCH").getCompanyName());
        // A successful restore also removes the zip.
        assertFalse(zip.exists());
    }

    @Test
    public void restoreAfterTheCountryChangedKeepsEachCountrysBalance() {
        // Two balances: 750.5 in the default files for the United States, 200 in India's files.
        BalanceDbImplementation.getDbImplementationObject(app, null).addInitialBalance("750.5");
        BalanceDbImplementation.getDbImplementationObject(app, "India").addInitialBalance("200");
        assertTrue(new DatabaseBackup(app, activity).backup());

        // The user's country is now India: its balance goes to the default files, the United States' to its own.
        new PreferenceStore(app).setCredentials("trader@example.com", "secret", true, "India");
        assertTrue(new DatabaseRestore(app, activity).restore());

        assertEquals("200", BalanceDbImplementation.getDbImplementationObject(app, null).getBalance());
        assertEquals("750.5", BalanceDbImplementation.getDbImplementationObject(app, "United States").getBalance());
    }

    @Test
    public void restoreWithoutBackupFails() {
        // No backup is made first, so the restore reports false.
        assertFalse(new DatabaseRestore(app, activity).restore());
    }
}
