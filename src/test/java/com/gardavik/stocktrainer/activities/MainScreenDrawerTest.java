package com.gardavik.stocktrainer.activities;

import static com.gardavik.stocktrainer.login.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.login.AppStart;
import com.gardavik.stocktrainer.utils.PreferenceStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drawer jobs of the main screen: each navigation item opens its tab, About, Disclaimer and the
 * exit prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDrawerTest {

    /**
     * Rebuilt by setUp for every test, so no page or dialog state carries over between tests.
     */
    private StockTrainerMaterialActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.startServer();
    }

    @Before
    public void setUp() {
        // Credentials are written before setup() creates, starts and resumes the activity, so the
        // screen opens with a stored user.
        new PreferenceStore(RuntimeEnvironment.getApplication())
                .setCredentials("trader@example.com", "secret", true, "United States");
        activity = Robolectric.buildActivity(StockTrainerMaterialActivity.class).setup().get();
        idle();
    }

    /** The row of the given title in a drawer list */
    private View row(int listId, String title) {
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row of the list must have a title view; a row without one ends in a
            // NullPointerException instead of being skipped.
            TextView titleView = list.getChildAt(i).findViewById(R.id.mdl_drawer_item_title);
            if (title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        fail("No drawer row " + title);
        // fail throws an AssertionError, so this return is reached only in the compiler's view.
        return null;
    }

    private View topRow(int titleRes) {
        return row(R.id.mdl_drawer_top_items, activity.getString(titleRes));
    }

    private MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachNavigationItemOpensItsTab() {
        // The array is in page order, so each title's index is the page the pager must show.
        int[] titles = {R.string.portfolio, R.string.watchlist, R.string.findstocks, R.string.topmovers,
                R.string.myaccount, R.string.transaction_history, R.string.cramerspicks, R.string.ttg_news};
        // The loop walks from the last page to the first, so every click moves off the page that
        // the previous click showed; the first click, ttg_news, must reach page 7.
        for (int page = titles.length - 1; page >= 0; page--) {
            topRow(titles[page]).performClick();
            idle();
            assertEquals(page, activity.mViewPager.getCurrentItem());
            // The clicked row is fetched again after idle and must be marked selected as well as
            // shown.
            assertTrue(topRow(titles[page]).isSelected());
        }
    }

    @Test
    public void aboutShowsDialogAndReselectsThePage() {
        topRow(R.string.aboutus).performClick();
        idle();
        MaterialDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.aboutText), dialog.getContentView().getText().toString());

        dialog.dismiss();
        idle();
        // About opens only a dialog; after it closes, the selection goes back to Portfolio, the
        // page setUp left showing.
        assertFalse(topRow(R.string.aboutus).isSelected());
        assertTrue(topRow(R.string.portfolio).isSelected());
    }

    @Test
    public void disclaimerShowsPolicyPage() {
        topRow(R.string.disclaimer).performClick();
        idle();
        MaterialDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.privacy_policy_and_disclaimer_title),
                dialog.getTitleView().getText().toString());
        WebView page = (WebView) dialog.getCustomView();
        // The dialog's custom view is a WebView, and its shadow records the bundled asset page it
        // loaded.
        assertEquals("file:///android_asset/PrivacyPolicyAndDisclaimer.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backAsksBeforeExitAndNoKeepsTheApp() {
        activity.onBackPressed();
        // Back shows the exit prompt at once, so the dialog is read without idling first.
        MaterialDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.ask_for_exit_title), dialog.getTitleView().getText().toString());

        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Choosing No must clear the prompt, leave the exitApp flag false and keep the activity
        // from finishing.
        assertFalse(activity.exitApp);
        assertFalse(activity.isFinishing());
    }
}
