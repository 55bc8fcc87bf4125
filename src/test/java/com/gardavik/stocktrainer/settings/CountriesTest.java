/*
 * Builds on AppUnderTest's logged-in United States user, whose settings and static configuration
 * are reset around each test. The main screen is built first and kept open while the configuration
 * screen saves India as active, so the test can see main react to the change. Next, the flag's
 * dialog switches the country. Configuration, balance database and database file then all reflect
 * India, and main restarts itself.
 */
package com.gardavik.stocktrainer.settings;

import static com.gardavik.stocktrainer.login.AppStart.idle;
import static com.gardavik.stocktrainer.login.AppStart.screenshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.MultiCountryConfigurationMaterialActivity;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.rey.material.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Multi-country: the configuration screen saves the active countries, the broadcast
 * shows the main screen's flag, and the flag's dialog switches to the other country's database,
 * exchange and starting balance.
 */
public class CountriesTest extends AppUnderTest {

    /** A finger down and up on the view */
    private static void tap(View view) {
        // Both events share one down time. The up event comes 50 ms later, at point (1, 1) of the
        // view.
        long now = SystemClock.uptimeMillis();
        // The events are dispatched straight to the view, so it handles them as a touch rather
        // than a performClick call.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void activeCountriesShowTheFlagWhichSwitchesTheCountry() throws Exception {
        // Main stays open so that the country change saved by the configuration screen is
        // reflected on it.
        StockTrainerMaterialActivity main = Robolectric.buildActivity(StockTrainerMaterialActivity.class).setup().get();
        idle();
        View flag = main.getToolbar().findViewById(R.id.mdl_toolbar_country_selector);
        // With only the primary country, the flag is hidden.
        assertEquals(View.GONE, flag.getVisibility());

        // switch India on and submit
        MultiCountryConfigurationMaterialActivity config =
                Robolectric.buildActivity(MultiCountryConfigurationMaterialActivity.class).setup().get();
        screenshot(config, "multi_country_configuration");
        ListView countries = config.findViewById(R.id.multipleCountryListView);
        // India's position in the adapter data selects the row view to tap.
        int india = config.countryListAdapter.getData().indexOf("India");
        View row = countries.getAdapter().getView(india, null, countries);
        assertEquals("India", ((TextView) row.findViewById(R.id.textViewCountryName)).getText().toString());
        tap(row.findViewById(R.id.switchCountrySelected));
        config.btnSubmitChanges.performClick();
        idle();
        assertEquals(Arrays.asList("India"), store.getActiveCountries());
        assertTrue(config.isFinishing());

        // the broadcast shows the flag of the current country
        assertEquals(View.VISIBLE, flag.getVisibility());
        screenshot(main, "main_with_country_flag");

        // the flag offers the active countries and the primary one; India switches over
        flag.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // Two choices: India and the primary country. The test expects India at index 0.
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        assertEquals("India", StockTrainerApplication.getConfiguration().getCountry());
        // After the switch, the balance database holds India's starting balance of "500000".
        assertEquals("500000", BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.theApp).getBalance());
        // The file name the test expects joins the e-mail with its symbols removed, the country in
        // lower case and "stocktrainerapp.db".
        assertTrue(main.getDatabasePath("traderexamplecomindiastocktrainerapp.db").exists());
        // Switching restarts main: a new StockTrainerMaterialActivity is started and the old one
        // finishes.
        assertEquals(StockTrainerMaterialActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
