/*
 * Checks the Find Stocks tab of the main screen through the toolbar search, on both the modern
 * search UI and the legacy fragment, against server routes registered once for the class. Each
 * test opens the main screen for a United States user, opens the tab from the drawer and runs
 * searchInToolbar. It then waits with idleUntil for the results or messages the search posts. The
 * legacy test switches the global Constants.USE_MODERN_UI flag and restores it in a finally block,
 * because other tests read the same static field.
 */
package com.gardavik.stocktrainer.tabs;

import static com.gardavik.stocktrainer.login.AppStart.idleUntil;
import static com.gardavik.stocktrainer.login.AppStart.screenshot;
import static com.gardavik.stocktrainer.login.AppStart.server;
import static com.gardavik.stocktrainer.tabs.MainScreenTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.activities.StockQuoteNewsMaterialActivity;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.findstocks.StockSearchFragment;
import com.gardavik.stocktrainer.findstocks.StockSearchUiV2;
import com.gardavik.stocktrainer.fragments.FindStocksFragment;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Find Stocks tab with the toolbar search (modern and legacy screens), the Stock Screener promotion. */
@RunWith(RobolectricTestRunner.class)
public class FindStocksTabTest {

    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the class, before any activity is built, so the app's requests in every
        // test find the routes already in place.
        startServer();
    }

    private static void searchInToolbar(StockTrainerMaterialActivity activity, String text) {
        // The search icon must be clicked first to reveal the field; the editor action then
        // submits the text as the keyboard's search key would.
        activity.getToolbar().findViewById(R.id.mdl_toolbar_search).performClick();
        EditText field = activity.getToolbar().findViewById(R.id.mdl_toolbar_search_field);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFromToolbarListsMatchesAndOpensTheQuote() throws Exception {
        StockTrainerMaterialActivity activity = openMainScreen("United States");
        StockSearchFragment fragment = openTab(activity, R.string.findstocks);
        StockSearchUiV2 ui = (StockSearchUiV2) fragment.stockSearchUi;

        searchInToolbar(activity, "micro");
        // Waits for both conditions, results present and the progress wheel hidden, so the list is
        // final before its first item is read.
        idleUntil(() -> ui.stockSearchAdapter.getItemCount() > 0 && !shown(ui.progressWheel));
        assertEquals("MSFT", ui.stockSearchAdapter.getData().get(0).getTicker());
        // The query text becomes the last part of the request path.
        assertTrue(server.requests().toString().contains("/finance/searchassist/micro"));
        RecyclerView list = ui.stockResultsRecyclerView;
        // With no window to lay it out, the list is measured and laid out at a fixed 480 by 800 so
        // that child views exist for the screenshot and the click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        screenshot(activity, "find_stocks_results");

        list.getChildAt(0).performClick();
        // The quote screen starts from posted work, so the test peeks without taking the intent
        // until one appears, then takes it on the next line.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent quote = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockQuoteNewsMaterialActivity.class.getName(), quote.getComponent().getClassName());
    }

    @Test
    public void emptySearchAndUnknownNameShowMessages() throws Exception {
        StockTrainerMaterialActivity activity = openMainScreen("United States");
        StockSearchFragment fragment = openTab(activity, R.string.findstocks);
        StockSearchUiV2 ui = (StockSearchUiV2) fragment.stockSearchUi;

        searchInToolbar(activity, "");
        // An empty search sets the message right away, so no wait is needed before reading it.
        assertEquals(activity.getString(R.string.error_cannot_find_empty_search), ui.messageTextView.getText().toString());

        searchInToolbar(activity, "vodafone");
        idleUntil(() -> !shown(ui.progressWheel));
        // An unknown name ends with the try-another-country message and a hidden result list.
        assertEquals(activity.getString(R.string.stock_search_try_different_country), ui.messageTextView.getText().toString());
        assertFalse(shown(ui.stockResultsRecyclerView));
    }

    @Test
    public void stockScreenerPromotionStaysHiddenAndItsButtonOpensTheStorePage() throws Exception {
        StockTrainerMaterialActivity activity = openMainScreen("United States");
        StockSearchFragment fragment = openTab(activity, R.string.findstocks);
        StockSearchUiV2 ui = (StockSearchUiV2) fragment.stockSearchUi;
        // isStockScreenerInstalled() always answers true, so the banner is hidden and stays so
        assertFalse(shown(ui.installStockScreenerView));
        // Opening the tab stores the do-not-show promotion flag as true; the default of false in
        // the read means it was written.
        assertTrue(new PreferenceStore(activity).getBooleanKey("do_not_show_cross_promotion", false));

        // The button inside the hidden banner still opens the screener's store page when clicked.
        ui.installStockScreenerView.findViewById(R.id.installScButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.gardavik.stockscreener", store.getDataString());
    }

    @Test
    public void legacyScreenSearchesAndRejectsAnEmptySearch() throws Exception {
        // Set before openMainScreen so the legacy FindStocksFragment is the one the tab creates.
        Constants.USE_MODERN_UI = false;
        try {
            StockTrainerMaterialActivity activity = openMainScreen("United States");
            FindStocksFragment fragment = openTab(activity, R.string.findstocks);

            // the error dialog shows and no (empty) search runs behind it
            searchInToolbar(activity, "");
            // All shown dialogs are searched, not only the latest, and dialogs without a content
            // view are skipped before their text is compared.
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> ((MaterialDialog) dialog).getContentView() != null
                    && activity.getString(R.string.error_cannot_find_empty_search).contentEquals(((MaterialDialog) dialog).getContentView().getText())));
            // A null progress dialog shows that no search started behind the error.
            assertNull(fragment.progressDialog);

            searchInToolbar(activity, "apple");
            // Waits until the list is visible and the progress dialog has gone, so the adapter
            // holds the finished results.
            idleUntil(() -> shown(fragment.companyInfoList) && fragment.progressDialog == null);
            assertEquals("AAPL", fragment.companyInfoAdapter.getData().get(0).getTickerSymbol());
            // A null view still reaches the list's item listener for row 0.
            fragment.companyInfoList.performItemClick(null, 0, 0);
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(StockQuoteNewsMaterialActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Constants.USE_MODERN_UI = true;
        }
    }
}
