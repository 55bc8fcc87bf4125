/*
 * Exercises the Top Movers tab in its modern and legacy forms. A US account gets gainers, losers
 * and most active from a POST to the market-data screener, and a UK account gets them from a web
 * page loaded in the tab's web view. For the web page, loadPageAndRunScript loads the page into
 * the view, runs its script, and returns the URL it loaded. The rows then reach the adapter, or in
 * the legacy case the list or the "no movers" text.
 */
package com.gardavik.stocktrainer.tabs;

import static com.gardavik.stocktrainer.login.AppStart.idle;
import static com.gardavik.stocktrainer.login.AppStart.idleUntil;
import static com.gardavik.stocktrainer.login.AppStart.screenshot;
import static com.gardavik.stocktrainer.login.AppStart.server;
import static com.gardavik.stocktrainer.tabs.MainScreenTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.data.TopMoversCache;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.topmovers.TopMoversFragmentV2;
import com.gardavik.stocktrainer.topmovers.TopMoversUiV2;
import com.gardavik.stocktrainer.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Top Movers tab, through the market-data SDK (US) and the web page (UK), modern and legacy. */
@RunWith(RobolectricTestRunner.class)
public class TopMoversTabTest {

    @BeforeClass
    public static void start() throws Exception {
        // Starts the shared server once for the class; all three tests read its request log and
        // pages.
        startServer();
    }

    /**
     * Keeps the adapter's order, so callers can compare order exactly with equals or ignore it
     * with containsAll.
     */
    private static List<String> tickers(List<TopMovingStock> stocks) {
        List<String> tickers = new ArrayList<>();
        for (TopMovingStock stock : stocks) {
            tickers.add(stock.getTicker());
        }
        return tickers;
    }

    @Test
    public void gainersLosersAndMostActiveComeFromTheSdk() throws Exception {
        StockTrainerMaterialActivity activity = openMainScreen("United States");
        TopMoversFragmentV2 fragment = openTab(activity, R.string.topmovers);
        TopMoversUiV2 ui = (TopMoversUiV2) fragment.topMoversUi;

        // Each button press replaces the adapter's data, and the following waits tell the lists
        // apart only by their content.
        ui.topGainersButton.performClick();
        idleUntil(() -> ui.topMoversAdapter.getItemCount() > 0);
        TopMovingStock top = ui.topMoversAdapter.getData().get(0);
        assertEquals("MSFT", top.getTicker());
        // The full URL appears in the log, which shows that the SDK call went through the local
        // server.
        assertTrue(server.requests().toString().contains("POST https://query1.finance.yahoo.com/v1/finance/screener"));
        screenshot(activity, "top_movers_gainers");

        ui.topLosersButton.performClick();
        // The losers list has replaced the gainers once its top row shows a negative percentage
        // change.
        idleUntil(() -> ui.topMoversAdapter.getData().get(0).getChangeInPercent().startsWith("-"));
        ui.topVolumeButton.performClick();
        // Most active is detected only by its first row no longer being negative, which assumes
        // the top volume stock is not a loser in the served data.
        idleUntil(() -> !ui.topMoversAdapter.getData().get(0).getChangeInPercent().startsWith("-"));
    }

    @Test
    public void ukLosersComeFromTheWebPage() throws Exception {
        StockTrainerMaterialActivity activity = openMainScreen("United Kingdom");
        TopMoversFragmentV2 fragment = openTab(activity, R.string.topmovers);
        TopMoversUiV2 ui = (TopMoversUiV2) fragment.topMoversUi;

        ui.topLosersButton.performClick();
        // Lets the click start the page load before the web view is driven.
        idle();
        // The returned URL shows which page the losers button loaded for the UK market, including
        // the count of 150 rows.
        assertEquals("https://uk.finance.yahoo.com/losers?count=150", loadPageAndRunScript(ui.topMoversWebView));
        idleUntil(() -> ui.topMoversAdapter.getItemCount() == 2);
        // containsAll ignores order here; the legacy test below checks the exact order.
        assertTrue(tickers(ui.topMoversAdapter.getData()).containsAll(List.of("VOD.L", "HSBA.L")));

        // a refresh parses the reloaded page again
        activity.findViewById(R.id.mdl_toolbar_refresh).performClick();
        // The refresh reloads the page, so its script has to run again before anything can be
        // parsed.
        loadPageAndRunScript(ui.topMoversWebView);
        // The shared cache gets an entry for the losers type only after the reloaded page has been
        // parsed.
        idleUntil(() -> TopMoversCache.getInstance().getCache(Constants.MOVER_TYPE.TOP_LOSERS) != null);
    }

    @Test
    public void legacyScreenShowsWebPageMoversAndAnEmptyResult() throws Exception {
        // The legacy fragment has the same simple name in the fragments package, which is why it
        // is written fully qualified below.
        Constants.USE_MODERN_UI = false;
        try {
            StockTrainerMaterialActivity activity = openMainScreen("United Kingdom");
            com.gardavik.stocktrainer.fragments.TopMoversFragmentV2 fragment = openTab(activity, R.string.topmovers);

            fragment.topLosersButton.performClick();
            idle();
            loadPageAndRunScript(fragment.topMoversWebView);
            idleUntil(() -> shown(fragment.topMoversListView));
            // The legacy list keeps the page order: VOD.L first, then HSBA.L.
            assertEquals(List.of("VOD.L", "HSBA.L"), tickers(fragment.topMoversAdapter.getData()));

            // a single gainer is below the two rows the legacy screen needs
            fragment.topGainersButton.performClick();
            idle();
            loadPageAndRunScript(fragment.topMoversWebView);
            // A result that is too short ends with the "no movers" text shown instead of the list.
            idleUntil(() -> shown(fragment.textNoMovers));
            assertEquals(activity.getString(R.string.stringNoMoversResults), fragment.textNoMovers.getText().toString());
        } finally {
            Constants.USE_MODERN_UI = true;
        }
    }
}
