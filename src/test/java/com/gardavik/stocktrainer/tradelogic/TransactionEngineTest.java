/*
 * Checks TransactionEngine's buy and sell rules on the app's SQLite helpers. setUp replaces the
 * static dbImplementationObj of the stocks, balance and transaction helpers with instances on the
 * Robolectric context, then gives the account a starting balance of 1000. Every test trades the
 * one ticker ACME at a chosen price and then reads holdings, balance and history back through the
 * engine or the helpers. tearDown resets these static instances and theApp so that no helper
 * outlives the test.
 */
package com.gardavik.stocktrainer.tradelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.ApplicationDbHelper;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Trade rules of TransactionEngine on the app's SQLite helpers (stocksowned, balance,
 * transactionsdb), opened on the Robolectric application context. The helpers are set up before
 * the engine asks for them, so no exchange configuration is needed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransactionEngineTest {

    private TransactionEngine engine;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        StockTrainerApplication app = new StockTrainerApplication();
        // Attaching the Robolectric context gives the new application a working base context
        // before it is published as theApp.
        app.attachBaseContext(context);
        StockTrainerApplication.theApp = app;
        // All three helpers get the same name argument, so they share one account's tables.
        StocksDbImplementation.dbImplementationObj = new StocksDbImplementation(context, "traderexamplecom");
        BalanceDbImplementation.dbImplementationObj = new BalanceDbImplementation(context, "traderexamplecom");
        TransactionDbImplementation.dbImplementationObj = new TransactionDbImplementation(context, "traderexamplecom");
        // Set before the engine is built, so every test starts with 1000 and no holdings or
        // transactions.
        BalanceDbImplementation.dbImplementationObj.addInitialBalance("1000");
        engine = new TransactionEngine(app);
    }

    @After
    public void tearDown() {
        // Without these resets the next setUp, or another test class, could get helpers bound to
        // this test's context.
        StocksDbImplementation.resetDbImplementationObject();
        BalanceDbImplementation.resetDbImplementationObject();
        TransactionDbImplementation.resetDbImplementationObject();
        StockTrainerApplication.theApp = null;
    }

    /**
     * Only the price changes between calls; the ticker and company name stay the same, so all
     * trades hit one holding.
     */
    private static StockQuoteData quote(String price) {
        StockQuoteData quote = new StockQuoteData();
        quote.setTickerSymbol("ACME");
        quote.setCompanyName("Acme Corp");
        quote.setLastPrice(price);
        return quote;
    }

    @Test
    public void buyThenSellUpdatesHoldingBalanceAndHistory() {
        // A market buy of 10 at 20 costs 200, so the balance goes from 1000 to 800.
        TransactionDatabaseModelObject bought = engine.buyStocks(quote("20"), "10", TransactionEngine.ORDER_MARKET);
        assertNotNull(bought);
        assertEquals("10", engine.numberOfStocksOwned("ACME"));
        assertEquals(800.0, Double.parseDouble(engine.getBalance()), 0.001);

        // A second buy averages the buy price: (10 * 20 + 10 * 30) / 20 = 25.
        assertNotNull(engine.buyStocks(quote("30"), "10", TransactionEngine.ORDER_MARKET));
        assertEquals(25.0, Double.parseDouble(StocksDbImplementation.dbImplementationObj.checkStockExists("ACME").getBuyPrice()), 0.001);

        // A sell of 4 at 35 brings in 140 on top of the 500 left after both buys (800 − 300),
        // giving 640; the holding goes from 20 to 16.
        TransactionDatabaseModelObject sold = engine.sellStocks(quote("35"), "4", TransactionEngine.ORDER_MARKET);
        assertNotNull(sold);
        assertEquals("16", engine.numberOfStocksOwned("ACME"));
        assertEquals(500.0 + 140.0, Double.parseDouble(engine.getBalance()), 0.001);
        // The history has one row per trade: two buys and one sell.
        assertEquals(3, TransactionDbImplementation.dbImplementationObj.getAllTransactionsFromDatabase().size());

        // Selling the rest removes the holding.
        assertNotNull(engine.sellStocks(quote("35"), "16", TransactionEngine.ORDER_MARKET));
        // Once the holding is gone the engine reports "0" rather than failing.
        assertEquals("0", engine.numberOfStocksOwned("ACME"));
    }

    @Test
    public void sellingMoreSharesThanOwnedIsRefused() {
        // A buy of 5 at 20 leaves 900.
        engine.buyStocks(quote("20"), "5", TransactionEngine.ORDER_MARKET);

        // Asking to sell 6 of the 5 shares owned returns null, and none of the holding, the
        // balance or the history changes.
        assertNull(engine.sellStocks(quote("20"), "6", TransactionEngine.ORDER_MARKET));
        assertEquals("5", engine.numberOfStocksOwned("ACME"));
        assertEquals(900.0, Double.parseDouble(engine.getBalance()), 0.001);
        assertEquals(1, TransactionDbImplementation.dbImplementationObj.getAllTransactionsFromDatabase().size());
    }

    @Test
    public void databasesOpenedBeforeAnyConfigurationAreTheStoredCountrys() {
        // India, the stored country, is not the first supported one; its data is in the default files.
        StockTrainerApplication app = StockTrainerApplication.theApp;
        // The stored country is India, while no exchange configuration is set on the application.
        new PreferenceStore(app).setCredentials("trader@example.com", "secret", true, "India");
        engine.buyStocks(quote("20"), "10", TransactionEngine.ORDER_MARKET);
        // Puts ACME on the watchlist, so the addToWatchlist call further down meets a stock that
        // is already there.
        WatchListDbImplementation.getDbImplementationObject(app, null).insertStockToDatabase(quote("20"), "0");

        // Each is opened anew, with no exchange configuration set up yet.
        ApplicationDbHelper.resetDbImplementationObjects();
        // The reopened stocks helper still finds the holding of 10, so it opened the same files
        // the first helper wrote.
        assertEquals("10", engine.numberOfStocksOwned("ACME"));
        // Clearing the configuration after each step makes the next helper open again without one,
        // as the test requires.
        StockTrainerApplication.setConfiguration(null);
        assertEquals(1, TransactionDbImplementation.getDbImplementationObject(app).getAllTransactionsFromDatabase().size());
        StockTrainerApplication.setConfiguration(null);
        // With ACME already inserted above, adding it to the watchlist again is expected to give
        // -1.
        assertEquals(-1, engine.addToWatchlist(quote("20")));
        StockTrainerApplication.setConfiguration(null);
    }

    @Test
    public void limitBuyWithoutEnoughMoneyIsRefused() {
        // 60 shares at 20 cost 1200 with a balance of 1000.
        assertNull(engine.buyStocks(quote("20"), "60", TransactionEngine.ORDER_LIMIT));
        // The refused order leaves everything as it was: no holding, the full 1000, and no history
        // row.
        assertEquals("0", engine.numberOfStocksOwned("ACME"));
        assertEquals(1000.0, Double.parseDouble(engine.getBalance()), 0.001);
        assertEquals(0, TransactionDbImplementation.dbImplementationObj.getAllTransactionsFromDatabase().size());
    }
}
