/*
 * Tests cloud sync end to end: CloudSyncApp turns the sync preference on before the app starts,
 * the quote screen's buy and watch buttons change the local tables, and the updaters replicate
 * documents to CouchDB routes on the local server, where waitForDocument reads them. reinstall
 * wipes datastores, tables and caches to act as a new install on the same account, and revoking
 * the API key makes the server refuse replication. tearDown clears the updater and manager
 * singletons and the sync flag, so each test builds its own replication state. Every wait goes
 * through AppStart.idleUntil, which fails after 15 seconds.
 */
package com.gardavik.stocktrainer.couchdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.StockQuoteNewsMaterialActivity;
import com.gardavik.stocktrainer.data.PortfolioDocumentCouchDb;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.dbhelper.ApplicationDbHelper;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.login.AppStart;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.google.gson.JsonObject;
import com.rey.material.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import standin.CouchRoutes;
import standin.StandInServer;

/**
 * Cloud sync: with the cloud-sync preference set, the quote screen's trades and watchlist
 * adds are pushed to the Cloudant account (the stand-in CouchDB server), a fresh install pulls them
 * back into its SQLite tables, and a failed replication takes the app's error path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudSyncTest.CloudSyncApp.class, qualifiers = "w411dp-h1400dp")
public class CloudSyncTest {

    static final String EMAIL = "trader@example.com";
    static final String DOC_ID = EMAIL + "_us";

    /** The app as installed by a user who turned cloud sync on (the setting is behind a password). */
    public static class CloudSyncApp extends StockTrainerApplication {
        /**
         * Credentials and the sync flag are stored before super.onCreate so the app reads them as
         * it starts.
         */
        @Override
        public void onCreate() {
            PreferenceStore preferences = new PreferenceStore(this);
            preferences.setCredentials(EMAIL, "secret", true, "United States");
            preferences.setCloudSyncEnabled(true);
            super.onCreate();
        }
    }

    /**
     * Shared with AppStart, which starts it once per JVM.
     */
    static StandInServer server;
    /**
     * Registered afresh in setUp for each test.
     */
    static CouchRoutes couch;

    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.startServer();
        server = AppStart.server;
        // For each of the three databases, sets system properties for the Cloudant user name, API
        // key and secret, with the values CouchRoutes.register receives below.
        for (String db : new String[] {"Portfolio", "Transactions", "Watchlist"}) {
            System.setProperty("nativeGetCloudantUserNameFor" + db, "stocktrainer");
            System.setProperty("nativeGetCloudantAPIKeyFor" + db, "st-key");
            System.setProperty("nativeGetCloudantAPISecretFor" + db, "st-secret");
        }
    }

    @Before
    public void setUp() throws Exception {
        // The replicator's HttpsURLConnection takes its TLS from the providers of the sandbox
        // (Conscrypt first under Robolectric, as on a device): make its default factory now.
        server.useAsProxy();
        // The initial balance the tests check against is read from this configuration.
        StockTrainerApplication.setConfiguration(new ExchangeConfigurationFactory()
                .createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES));
        // Same user, key and secret as the system properties, for the lowercase databases
        // portfolio, transactions and watchlist.
        couch = CouchRoutes.register(server, "stocktrainer", "st-key", "st-secret",
                "portfolio", "transactions", "watchlist");
    }

    /** The next test starts like a new process: no open datastores, cloud sync off by default. */
    @After
    public void afterEach() {
        // After the shared reset, the BoxStore is closed so the next test's app can open it again.
        tearDown();
        StockTrainerApplication.theApp.getBoxStore().close();
    }

    static void tearDown() {
        // Nulled singletons make the next getInstance build new updaters and a new document
        // manager; the sync flag goes off and the Db helpers are reset. reinstall uses this too.
        PortfolioUpdater.instance = null;
        TransactionsUpdater.instance = null;
        WatchlistUpdater.instance = null;
        CouchDBDocumentManager.instance = null;
        Constants.ENABLE_CLOUD_DATA_SYNC = false;
        ApplicationDbHelper.resetDbImplementationObjects();
    }

    @Test
    public void tradeIsPushedToTheServer() {
        // Ten shares at 178.40 cost 10 × 178.40 = 1784, so the pushed balance is the initial
        // balance less 1784.
        buyTenAapl();

        JsonObject portfolio = waitForDocument("portfolio");
        assertEquals("AAPL", portfolio.getAsJsonArray("stocks").get(0).getAsJsonObject().get("ticker").getAsString());
        assertEquals(initialBalance() - 1784, portfolio.get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void watchlistAddIsPushedToTheServer() {
        addAaplToWatchlist();

        JsonObject watchlist = waitForDocument("watchlist");
        assertEquals("AAPL", watchlist.getAsJsonArray("watchlist").get(0).getAsJsonObject().get("ticker").getAsString());
    }

    @Test
    public void freshInstallPullsPortfolioAndWatchlistBack() {
        buyTenAapl();
        // Each push is awaited so the server holds both documents before the local copy is wiped.
        waitForDocument("portfolio");
        addAaplToWatchlist();
        waitForDocument("watchlist");

        reinstall();
        // Any trade or watchlist add first brings the cloud documents into the local database.
        button(R.id.watchStockButton).performClick();
        // Both the pulled portfolio and the watchlist must be in the tables before the checks.
        AppStart.idleUntil(() -> !stocks().isEmpty() && !watchlist().getAllStocksFromDatabase().isEmpty());

        assertEquals("AAPL", stocks().get(0).getTickerSymbol());
        assertEquals("10", stocks().get(0).getStocksOwned());
        assertEquals(initialBalance() - 1784, Double.parseDouble(balance().getBalance()), 0.001);
        assertEquals("AAPL", watchlist().getAllStocksFromDatabase().get(0).getTickerSymbol());
    }

    @Test
    public void replicationErrorStartsAFreshDocument() {
        buyTenAapl();
        waitForDocument("portfolio");

        reinstall();
        // From here the server refuses the app's replication with this key.
        couch.revoke("st-key");
        addAaplToWatchlist();
        AppStart.idleUntil(() -> !watchlist().getAllStocksFromDatabase().isEmpty());

        // The pull was refused (401), so the app went on with a new, empty portfolio document ...
        PortfolioDocumentCouchDb local = CouchDBDocumentManager.getInstance().getPortfolioDocument();
        assertEquals(initialBalance(), local.getCashBalance(), 0.001);
        assertTrue(stocks().isEmpty());
        // ... and its pushes were refused too: the server keeps what it had.
        AppStart.idleUntil(() -> server.requests().stream().filter(r -> r.path.equals("/watchlist")).count() > 0);
        // The watchlist document never reached the server, and the portfolio still holds its
        // single AAPL entry from before.
        assertNull(couch.document("watchlist", DOC_ID));
        assertEquals(1, couch.document("portfolio", DOC_ID).getAsJsonArray("stocks").size());
    }

    @Test
    public void replicationErrorKeepsTheLocalDocuments() {
        buyTenAapl();
        waitForDocument("portfolio");

        // The next watchlist add pulls again and is refused (401): the stored portfolio and balance stay.
        couch.revoke("st-key");
        // No reinstall here, so the tables still hold the earlier trade when the refused pull
        // happens.
        addAaplToWatchlist();

        assertEquals("10", stocks().get(0).getStocksOwned());
        assertEquals(initialBalance() - 1784, Double.parseDouble(balance().getBalance()), 0.001);
    }

    /**
     * Opens a new quote screen, enters 10 in the buy dialog and confirms; the idle lets the trade
     * and its push start.
     */
    static void buyTenAapl() {
        button(R.id.buyStockButton).performClick();
        // Waits for the dialog that holds the share-count field, not just any dialog.
        MaterialDialog dialog = waitForDialog(R.id.numSharesValue);
        ((EditText) dialog.findViewById(R.id.numSharesValue)).setText("10");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppStart.idle();
    }

    static void addAaplToWatchlist() {
        button(R.id.watchStockButton).performClick();
        // Returns once the local watchlist has a row; the push to the server may still be running.
        AppStart.idleUntil(() -> !watchlist().getAllStocksFromDatabase().isEmpty());
    }

    /** A new install on the same account: no local datastores, empty tables. */
    static void reinstall() {
        // tearDown turns the sync flag off, so it is set back on after it; the reverse order would
        // leave sync disabled.
        tearDown();
        Constants.ENABLE_CLOUD_DATA_SYNC = true;
        // Deleting the portfolio datastore directory and clearing tables and caches leaves the
        // data only on the server.
        deleteTree(StockTrainerApplication.getApplicationInstance().getDir(PortfolioUpdater.PORTFOLIO_DATASTORE_DIR, 0));
        StocksDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance()).clearDB();
        balance().clearDB();
        watchlist().clearDB();
        TransactionDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance()).clearDB();
        StockDataCache.getCache().clearCache();
        WatchListCache.getCache().clearCache();
    }

    static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // Children go first because File.delete fails on a directory that is not empty.
        file.delete();
    }

    static List<StockDatabaseModelObject> stocks() {
        return StocksDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance())
                .getAllStocksFromDatabase();
    }

    static BalanceDbImplementation balance() {
        return BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance());
    }

    static WatchListDbImplementation watchlist() {
        return WatchListDbImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance());
    }

    /**
     * Initial balance of the current exchange configuration, parsed from its string.
     */
    static double initialBalance() {
        return Double.parseDouble(StockTrainerApplication.getConfiguration().getInitialBalance());
    }

    /** A button of the quote screen's list, once the quote has loaded. */
    static View button(int id) {
        // Each call opens a new quote screen and waits until its list holds the view.
        StockQuoteNewsMaterialActivity quote = openQuote();
        AppStart.idleUntil(() -> quote.listView.findViewById(id) != null);
        return quote.listView.findViewById(id);
    }

    static StockQuoteNewsMaterialActivity openQuote() {
        // The quote screen reads its stock from the "stockdata" extra: AAPL at 178.40, marked
        // market open.
        StockQuoteData stock = new StockQuoteData();
        stock.setTickerSymbol("AAPL");
        stock.setCompanyName("Apple Inc.");
        stock.setLastPrice("178.40");
        stock.setMarketOpen(true);
        Intent intent = new Intent(StockTrainerApplication.getApplicationInstance(), StockQuoteNewsMaterialActivity.class);
        intent.putExtra("stockdata", stock);
        StockQuoteNewsMaterialActivity activity = Robolectric.buildActivity(StockQuoteNewsMaterialActivity.class, intent)
                .setup().get();
        AppStart.idle();
        return activity;
    }

    /** The showing dialog that holds the view id. */
    static MaterialDialog waitForDialog(int viewId) {
        // The latest dialog must be showing and contain the view, so an earlier dialog is not
        // returned.
        AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static JsonObject waitForDocument(String db) {
        // Polls until the server holds the user's document in that database, then reads it again
        // to return it.
        AppStart.idleUntil(() -> couch.document(db, DOC_ID) != null);
        return couch.document(db, DOC_ID);
    }
}
