/*
 * Drives the main screen's portfolio, watchlist, account and history tabs under Robolectric
 * against the local quote server, checking both the shown rows and the app's database. Each test
 * seeds data through MainScreen.buy or MainScreen.watch, launches the screen, switches tab when
 * needed, and waits through rows or idleUntil for background loads to post their results to the
 * main looper. Dialogs are read through ShadowDialog's latest dialog, so a click that opens one is
 * followed by idle() before dialog() is called. Flows that can end in System.exit run inside
 * AppStart.withoutExit.
 */
package com.gardavik.stocktrainer.activities;

import static com.gardavik.stocktrainer.login.AppStart.idle;
import static com.gardavik.stocktrainer.login.AppStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.login.AppStart;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.FirebaseCountryTopic;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.MarketData;

/**
 * Jobs of the main screen's tabs on the app's database, with prices from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTabsTest {

    /**
     * Application handed back by the sign-in in setUp; the tests open their database helpers on
     * it.
     */
    private StockTrainerApplication app;

    /**
     * Runs once for the class, before any sign-in creates the application.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        MainScreen.startServer();
    }

    /**
     * Each test signs in again and works on the app that MainScreen.signIn returns.
     */
    @Before
    public void setUp() {
        app = MainScreen.signIn();
    }

    /**
     * Expected price label for a ticker: the server's price with two decimals after a dollar sign,
     * so 178.4 becomes "$178.40".
     */
    private static String price(String ticker) throws Exception {
        return String.format("$%.2f", MarketData.load().find(ticker).price());
    }

    /**
     * Text of the TextView with the given id inside one list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Latest created dialog cast to MaterialDialog; it is only the wanted one when read right
     * after the click that opened it.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Waits until the list has exactly count child views, so callers can index rows 0 to count-1;
     * idleUntil fails the test after 15 seconds otherwise.
     */
    private static RecyclerView rows(StockTrainerMaterialActivity activity, int listId, int count) {
        RecyclerView list = activity.findViewById(listId);
        idleUntil(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void portfolioShowsHoldingsAtServerPricesAndRefreshes() throws Exception {
        MainScreen.buy("AAPL", "Apple Inc.", "10", "150.00");
        StockTrainerMaterialActivity activity = MainScreen.launch();

        RecyclerView list = rows(activity, R.id.portfolioRecyclerView, 1);
        assertEquals(price("AAPL"), text(list.getChildAt(0), R.id.priceValue));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.marketStatus).getVisibility());
        AppStart.screenshot(activity, "portfolio");

        // The count is taken before the click, so quote requests made at launch cannot satisfy the
        // wait.
        int quotes = quoteRequests();
        activity.findViewById(R.id.mdl_toolbar_refresh).performClick();
        idleUntil(() -> quoteRequests() > quotes);
    }

    /**
     * Counts every logged request whose path starts with /v7/finance/quote, over the server's
     * whole log.
     */
    private static int quoteRequests() {
        return (int) MainScreen.server.requests().stream().filter(r -> r.path.startsWith("/v7/finance/quote")).count();
    }

    /** Renames the only holding of the portfolio: two long presses, then the correct-holding dialog. */
    private static void renameHolding(StockTrainerMaterialActivity activity, String name, String ticker) {
        View row = rows(activity, R.id.portfolioRecyclerView, 1).getChildAt(0);
        row.performLongClick();
        row.performLongClick();
        idle();
        // The positive button of the dialog that the presses open leads to the rename dialog; the
        // split test takes its negative button instead.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        // After the idle above, the rename dialog has replaced the first one as the latest dialog.
        MaterialDialog rename = dialog();
        ((com.rey.material.widget.EditText) rename.getCustomView().findViewById(R.id.newCompanyName)).setText(name);
        ((com.rey.material.widget.EditText) rename.getCustomView().findViewById(R.id.newCompanyTicker)).setText(ticker);
        // Confirming can end in the app's exit path; withoutExit refuses System.exit so the test
        // JVM keeps running.
        AppStart.withoutExit(() -> rename.getActionButton(DialogAction.POSITIVE).performClick());
    }

    @Test
    public void holdingIsRenamedAfterTwoLongPresses() {
        MainScreen.buy("AAPL", "Apple Inc.", "10", "150.00");
        StockTrainerMaterialActivity activity = MainScreen.launch();
        renameHolding(activity, "Apple Computer", "APC");

        // The holding is looked up by its new ticker, and the first transaction must carry that
        // ticker too.
        StockDatabaseModelObject holding = StocksDbImplementation.getDbImplementationObject(app).checkStockExists("APC");
        assertEquals("Apple Computer", holding.getCompanyName());
        assertEquals("APC", TransactionDbImplementation.getDbImplementationObject(app)
                .getAllTransactionsFromDatabase().get(0).getTicker());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renamedIndianHoldingKeepsItsExchangeSuffix() {
        // With the India configuration, the stored ticker keeps its ".NS" suffix through the
        // rename: "TCSL" is stored as "TCSL.NS".
        StockTrainerApplication.setConfiguration(new ExchangeConfigurationFactory()
                .createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.INDIA));
        MainScreen.buy("TCS.NS", "TATA CONSULTANCY SERV LT", "5", "3400.00");
        renameHolding(MainScreen.launch(), "TCS Ltd", "TCSL");

        assertEquals("TCSL.NS", StocksDbImplementation.getDbImplementationObject(app)
                .getAllStocksFromDatabase().get(0).getTickerSymbol());
    }

    @Test
    public void stockSplitDoublesSharesAndHalvesBuyPrice() throws Exception {
        // two buys make the position; each transaction keeps its own share count
        MainScreen.buy("AAPL", "Apple Inc.", "4", "150.00");
        // Worked numbers: 4 + 6 = 10 shares at 150.00; a split factor of 2 gives 20 shares at
        // 75.00, and transactions of 8 and 12 shares, each at 75.00.
        MainScreen.buy("AAPL", "Apple Inc.", "6", "150.00");
        StockTrainerMaterialActivity activity = MainScreen.launch();
        View row = rows(activity, R.id.portfolioRecyclerView, 1).getChildAt(0);
        // a lone long press that timed out does not keep the dialog shut
        row.performLongClick();
        // The five-second sleep lets the first press lapse on its own before the pair that
        // follows.
        Thread.sleep(5000);
        row.performLongClick();
        row.performLongClick();
        idle();
        // The negative button of the same dialog leads to the split dialog rather than the rename
        // one.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        idle();

        MaterialDialog split = dialog();
        ((EditText) split.getCustomView().findViewById(R.id.splitFactorEdit)).setText("2");
        // As with the rename, the split's confirm runs with System.exit refused.
        AppStart.withoutExit(() -> split.getActionButton(DialogAction.POSITIVE).performClick());

        StockDatabaseModelObject holding = StocksDbImplementation.getDbImplementationObject(app).checkStockExists("AAPL");
        assertEquals("20", holding.getStocksOwned());
        assertEquals(75.0, Double.parseDouble(holding.getBuyPrice()), 1e-9);
        for (TransactionDatabaseModelObject buy : TransactionDbImplementation.getDbImplementationObject(app).getAllTransactionsFromDatabase()) {
            assertEquals(75.0, Double.parseDouble(buy.getBuyPrice()), 1e-9);
            // Either buy may be listed first, so each quantity may be 8 or 12; the message shows
            // the quantity found.
            assertTrue(buy.getQuantity(), buy.getQuantity().equals("8") || buy.getQuantity().equals("12"));
        }
    }

    @Test
    public void watchlistShowsPricesAndRemovesAStock() throws Exception {
        // Two watched stocks, so the delete can be seen as the list dropping to one row.
        MainScreen.watch("MSFT", "Microsoft Corporation");
        MainScreen.watch("IBM", "International Business Machines");
        StockTrainerMaterialActivity activity = MainScreen.launch();
        MainScreen.openTab(activity, R.string.watchlist);

        RecyclerView list = rows(activity, R.id.watchlistRecyclerView, 2);
        // Row order is not fixed, so the MSFT row is picked by its ticker text.
        View msft = text(list.getChildAt(0), R.id.assetTickerTextView).equals("MSFT") ? list.getChildAt(0) : list.getChildAt(1);
        assertEquals(price("MSFT"), text(msft, R.id.assetPriceTextView));
        AppStart.screenshot(activity, "watchlist");

        // The delete icon opens a confirmation dialog; its positive button removes the stock.
        msft.findViewById(R.id.deleteIcon).performClick();
        idle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Waits for the list to shrink to one row before checking the database.
        rows(activity, R.id.watchlistRecyclerView, 1);
        assertNull(WatchListDbImplementation.getDbImplementationObject(app).checkStockExists("MSFT"));
    }

    @Test
    public void accountShowsCashValueAndPieChart() throws Exception {
        MainScreen.buy("AAPL", "Apple Inc.", "10", "150.00");
        StockTrainerMaterialActivity activity = MainScreen.launch();
        // The portfolio row is awaited so the account tab opens after the holding has been shown.
        rows(activity, R.id.portfolioRecyclerView, 1);
        MainScreen.openTab(activity, R.string.myaccount);

        PieChart pie = activity.findViewById(R.id.pieChart);
        // The pie chart holds data only once the account tab has loaded.
        idleUntil(() -> pie.getData() != null);
        double initial = Double.parseDouble(StockTrainerApplication.getConfiguration().getInitialBalance());
        // Cash shown is the configured initial balance less 10 × 150.00 = 1500; for example, an
        // initial balance of 10000 gives "$8500.00".
        assertEquals(String.format("$%.2f", initial - 1500), ((TextView) activity.findViewById(R.id.availableCashValue)).getText().toString());
        assertEquals(2, pie.getData().getDataSet().getEntryCount());
        AppStart.screenshot(activity, "account");
    }

    @Test
    public void historyListsExecutedTrades() throws Exception {
        MainScreen.buy("AAPL", "Apple Inc.", "10", "150.00");
        MainScreen.buy("IBM", "International Business Machines", "5", "280.00");
        StockTrainerMaterialActivity activity = MainScreen.launch();
        MainScreen.openTab(activity, R.string.transaction_history);

        RecyclerView list = rows(activity, R.id.executedTransactionsRecyclerView, 2);
        // The two rows' names are joined so the check holds in either order; the joined text also
        // serves as the failure message.
        assertTrue(text(list.getChildAt(0), R.id.assetNameTextView) + text(list.getChildAt(1), R.id.assetNameTextView),
                (text(list.getChildAt(0), R.id.assetNameTextView) + text(list.getChildAt(1), R.id.assetNameTextView)).contains("IBM"));
        AppStart.screenshot(activity, "history");
    }

    @Test
    public void countryTopicFollowsGeolocationAndUnservedHostsFail() {
        // Geolocation is set to India before launch, so the topic is chosen from it at start.
        MainScreen.geolocation.setCountry("IN", "India");
        try {
            StockTrainerMaterialActivity activity = MainScreen.launch();
            idleUntil(() -> "in_users".equals(FirebaseCountryTopic.getCountryTopic()));
            // the banner metadata host has no route: the stand-in refuses it and the screen stays
            assertTrue(MainScreen.server.requests().toString().contains("CONNECT ads.example"));
            assertFalse(activity.isFinishing());
        } finally {
            // Geolocation and topic live on past this test in the JVM, so they go back to the
            // United States whatever the outcome.
            MainScreen.geolocation.setCountry("US", "United States");
            FirebaseCountryTopic.setCountryCode("us");
        }
    }
}
