/*
 * Exercises the stock picks tab on a Robolectric activity served by the shared local server, in
 * three phases on one fragment: a picks page with links that is read on the device, a page without
 * links that makes the app POST to /picks/parse, and a page URL that leads to the empty-result
 * message. The server's behaviour is switched through the static flag tabs.picksPageWithLinks,
 * which each test sets before opening the screen. Constants fields are process-wide, so each one
 * that a test changes is put back in a finally block.
 */
package com.gardavik.stocktrainer.tabs;

import static com.gardavik.stocktrainer.login.AppStart.idleUntil;
import static com.gardavik.stocktrainer.login.AppStart.screenshot;
import static com.gardavik.stocktrainer.login.AppStart.server;
import static com.gardavik.stocktrainer.tabs.MainScreenTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.fragments.CramersPicksFragment;
import com.gardavik.stocktrainer.stockpicks.StockPicksFragment;
import com.gardavik.stocktrainer.stockpicks.StockPicksItem;
import com.gardavik.stocktrainer.stockpicks.StockPicksUiV2;
import com.gardavik.stocktrainer.utils.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stock picks tab, the page read on the device or by the backend, and the legacy screen. */
@RunWith(RobolectricTestRunner.class)
public class StockPicksTabTest {

    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the class; every test then reuses the same server and its request log.
        startServer();
    }

    @Test
    public void picksAreReadFromThePageThenByTheBackendAndAFailedFetchShowsAMessage() throws Exception {
        // The flag is set before the screen opens so that the very first load already gets the
        // page with links.
        tabs.picksPageWithLinks = true;
        StockTrainerMaterialActivity activity = openMainScreen("United States");
        StockPicksFragment fragment = openTab(activity, R.string.cramerspicks);
        StockPicksUiV2 ui = (StockPicksUiV2) fragment.stockPicksUi;
        // Waits until the adapter holds the four picks from the page; row 0 is the Apple pick.
        idleUntil(() -> ui.stockPicksAdapter.getItemCount() == 4);
        StockPicksItem apple = ui.stockPicksAdapter.getData().get(0);
        assertEquals("AAPL", apple.getTicker());
        assertEquals("Apple Inc.", apple.getCompanyName());
        assertEquals("Strong Buy", apple.getRecommendation());
        // When the page carries links, the picks are parsed on the device, so the log must not yet
        // hold any call to the parse route.
        assertFalse(server.requests().toString().contains("/picks/parse"));
        screenshot(activity, "stock_picks");

        // The fragment and its UI from the first phase are reused, so the refresh reloads into the
        // same adapter.
        tabs.picksPageWithLinks = false;
        fragment.onRefreshClicked();
        // The adapter already holds four rows from the first load, so waiting on the count alone
        // would pass at once; the hidden progress wheel marks the end of the new load.
        idleUntil(() -> ui.stockPicksAdapter.getItemCount() == 4 && !shown(ui.progressWheel));
        assertTrue(server.requests().toString().contains("POST http://127.0.0.1/picks/parse"));
        assertEquals("NVIDIA Corporation", ui.stockPicksAdapter.getData().get(3).getCompanyName());
        assertEquals("Strong Sell", ui.stockPicksAdapter.getData().get(2).getRecommendation());

        // Keeps the real URL so the finally block can restore it for later tests in the same
        // process.
        String pageUrl = Constants.CRAMERS_PICKS_THE_STREET_URL;
        Constants.CRAMERS_PICKS_THE_STREET_URL = server.url("/moved-away");
        try {
            fragment.onRefreshClicked();
            // Only the empty-result text view becoming visible shows that the failed fetch was
            // handled.
            idleUntil(() -> shown(ui.noStockPicksTextView));
            assertEquals(activity.getString(R.string.no_stock_picks_found), ui.noStockPicksTextView.getText().toString());
        } finally {
            Constants.CRAMERS_PICKS_THE_STREET_URL = pageUrl;
        }
    }

    @Test
    public void legacyScreenListsThePicks() throws Exception {
        // The flag is static, so this test sets it again rather than relying on what the other
        // test left behind.
        tabs.picksPageWithLinks = true;
        // With the modern UI off, openTab yields the legacy CramersPicksFragment instead of
        // StockPicksFragment.
        Constants.USE_MODERN_UI = false;
        try {
            StockTrainerMaterialActivity activity = openMainScreen("United States");
            CramersPicksFragment fragment = openTab(activity, R.string.cramerspicks);
            // The adapter is checked for null first, because the list view may show before the
            // adapter is set, and reading it early would fail.
            idleUntil(() -> fragment.stockPickInfoAdapter != null && shown(fragment.stockPickListView));
            assertEquals("IBM", fragment.stockPickInfoAdapter.getData().get(1).getTicker());
            assertEquals("Neutral", fragment.stockPickInfoAdapter.getData().get(1).getRecommendation());
        } finally {
            // Restored even when an assert fails, since other test classes in the process expect
            // the modern UI.
            Constants.USE_MODERN_UI = true;
        }
    }
}
