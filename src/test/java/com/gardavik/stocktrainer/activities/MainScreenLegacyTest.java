/*
 * Runs the main screen in two setups: the legacy list tabs, and the extensive material card
 * setting. Each test starts from MainScreen.signIn and buys and watches stocks through the trade
 * engine before launching. useLegacyUi writes the preference and recomputes the static
 * Constants.USE_MODERN_UI flag, and @After sets the flag back to true so later tests see the
 * modern UI. Lists fill asynchronously, so each check waits with idleUntil for the expected row
 * count.
 */
package com.gardavik.stocktrainer.activities;

import static com.gardavik.stocktrainer.login.AppStart.idle;
import static com.gardavik.stocktrainer.login.AppStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.login.AppStart;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.fragments.WatchlistFragment;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.MaterialCardsSettings;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MarketData;

/**
 * The legacy tabs (setting use_legacy_ui) and the card variants of the portfolio and watchlist.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLegacyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // MainScreen.startServer adds the geolocation routes to AppStart's server; its null check
        // keeps them registered only once.
        MainScreen.startServer();
    }

    @After
    public void modernUiAgain() {
        // The flag is static and outlives the test, so without this reset the legacy UI would
        // carry into later tests.
        Constants.USE_MODERN_UI = true;
    }

    /** The legacy setting, read as StockTrainerApplication.onCreate reads it. */
    private static void useLegacyUi(StockTrainerApplication app) {
        new PreferenceStore(app).setBooleanKey(app.getString(R.string.use_legacy_ui_key), true);
        // The application was already created, so the flag is recomputed here from the key with
        // the same false default; the key alone would not change the running tabs.
        Constants.USE_MODERN_UI = !new PreferenceStore(app).getBooleanKey(app.getString(R.string.use_legacy_ui_key), false);
    }

    @Test
    public void legacyPortfolioAndWatchlistRemoveThroughQuickAction() throws Exception {
        StockTrainerApplication app = MainScreen.signIn();
        useLegacyUi(app);
        MainScreen.buy("AAPL", "Apple Inc.", "10", "150.00");
        MainScreen.watch("MSFT", "Microsoft Corporation");
        StockTrainerMaterialActivity activity = MainScreen.launch();

        ListView portfolio = activity.findViewById(R.id.myStocksListView);
        idleUntil(() -> portfolio.getChildCount() == 1);
        String price = String.format("%.2f", MarketData.load().find("AAPL").price());
        String shown = ((TextView) portfolio.getChildAt(0).findViewById(R.id.currentPrice)).getText().toString();
        assertEquals(price, shown.replace("$", ""));
        AppStart.screenshot(activity, "legacy_portfolio");

        MainScreen.openTab(activity, R.string.watchlist);
        ListView watchlist = activity.findViewById(R.id.myWatchListView);
        idleUntil(() -> watchlist.getChildCount() == 1);
        watchlist.performItemClick(watchlist.getChildAt(0), 0, 0);
        idle();
        // Key 1 of fragmentMap is the watchlist page, the same index the drawer order gives it.
        WatchlistFragment fragment = (WatchlistFragment) activity.fragmentMap.get(1);
        // The item click opened the quick-action bar; the first button in its track is the one
        // whose effect the next assertion expects, removing MSFT.
        fragment.quickActionListView.track.getChildAt(0).performClick();
        idle();
        assertNull(WatchListDbImplementation.getDbImplementationObject(app).checkStockExists("MSFT"));
    }

    @Test
    public void cardVariantsOpenWithTheHoldings() {
        StockTrainerApplication app = MainScreen.signIn();
        // The card setting is stored before launch so the portfolio and watchlist open as card
        // lists in RecyclerViews.
        new PreferenceStore(app).setMaterialCardsSetting(MaterialCardsSettings.MaterialCardType.EXTENSIVE);
        MainScreen.buy("AAPL", "Apple Inc.", "10", "150.00");
        MainScreen.watch("MSFT", "Microsoft Corporation");
        StockTrainerMaterialActivity activity = MainScreen.launch();

        RecyclerView portfolio = activity.findViewById(R.id.portfolioRecyclerView);
        idleUntil(() -> portfolio.getChildCount() == 1);
        MainScreen.openTab(activity, R.string.watchlist);
        // The watchlist list is looked up inside its own fragment's view rather than through the
        // activity.
        RecyclerView watchlist = (RecyclerView) activity.fragmentMap.get(1).getView().findViewById(R.id.watchlistRecyclerView);
        // The test has no assertion beyond these waits: it passes when both card lists show their
        // single row.
        idleUntil(() -> watchlist.getChildCount() == 1);
    }
}
