package com.gardavik.stocktrainer.activities;

import static org.junit.Assert.fail;

import android.view.ViewGroup;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.dbhelper.ApplicationDbHelper;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.login.AppStart;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import standin.MainRoutes;
import standin.StandInServer;

/**
 * Setup of the main-screen tests on top of AppStart: the geolocation routes, a signed-in user with
 * holdings and watchlist entries made by the app's trade engine, tab opening from the drawer.
 */
public final class MainScreen {

    public static StandInServer server;
    public static MainRoutes geolocation;

    private MainScreen() {
    }

    /** The stand-in server of AppStart, with the geolocation routes; call in @BeforeClass. */
    public static synchronized void startServer() throws Exception {
        AppStart.startServer();
        server = AppStart.server;
        if (geolocation == null) {
            geolocation = MainRoutes.register(server);
        }
    }

    /**
     * A signed-in US user with a fresh database, as the splash screen leaves it (setupDB): the
     * prefix of the user, the database helpers and caches reset, the initial balance.
     */
    public static StockTrainerApplication signIn() {
        StockTrainerApplication app = (StockTrainerApplication) RuntimeEnvironment.getApplication();
        PreferenceStore store = new PreferenceStore(app);
        store.setCredentials("trader@example.com", "secret", true, "United States");
        app.setDbPrefix(store.getDbPrefix());
        ApplicationDbHelper.resetDbImplementationObjects();
        StockDataCache.getCache().clearCache();
        WatchListCache.getCache().clearCache();
        StockTrainerApplication.setConfiguration(new ExchangeConfigurationFactory()
                .createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES));
        BalanceDbImplementation.getDbImplementationObject(app)
                .addInitialBalance(StockTrainerApplication.getConfiguration().getInitialBalance());
        return app;
    }

    /** Buys shares through the app's trade engine (holding, balance and history). */
    public static void buy(String ticker, String name, String quantity, String price) {
        StockQuoteData quote = new StockQuoteData();
        quote.setTickerSymbol(ticker);
        quote.setCompanyName(name);
        quote.setLastPrice(price);
        new TransactionEngine(StockTrainerApplication.getApplicationInstance())
                .buyStocks(quote, quantity, TransactionEngine.ORDER_MARKET);
    }

    /** Adds a stock to the watchlist through the app's trade engine. */
    public static void watch(String ticker, String name) {
        StockQuoteData quote = new StockQuoteData();
        quote.setTickerSymbol(ticker);
        quote.setCompanyName(name);
        quote.setLastPrice("0.00");
        new TransactionEngine(StockTrainerApplication.getApplicationInstance()).addToWatchlist(quote);
    }

    /** Creates, starts and resumes the main screen. */
    public static StockTrainerMaterialActivity launch() {
        StockTrainerMaterialActivity activity =
                Robolectric.buildActivity(StockTrainerMaterialActivity.class).setup().get();
        AppStart.idle();
        return activity;
    }

    /** Opens a tab by its drawer item, as the user does. */
    public static void openTab(StockTrainerMaterialActivity activity, int titleRes) {
        ViewGroup list = activity.findViewById(R.id.mdl_drawer_top_items);
        String title = activity.getString(titleRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.mdl_drawer_item_title);
            if (title.contentEquals(titleView.getText())) {
                list.getChildAt(i).performClick();
                AppStart.idle();
                return;
            }
        }
        fail("No drawer item " + title);
    }

}
