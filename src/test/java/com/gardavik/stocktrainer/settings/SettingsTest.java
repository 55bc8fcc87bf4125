package com.gardavik.stocktrainer.settings;

import static com.gardavik.stocktrainer.settings.AppUnderTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.ApplicationFlavorSelectorActivity;
import com.gardavik.stocktrainer.activities.PreferenceMaterialActivity;
import com.gardavik.stocktrainer.activities.SettingsActivity;
import com.gardavik.stocktrainer.dbhelper.BalanceDbImplementation;
import com.gardavik.stocktrainer.test.DbTestActivity;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.rey.material.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * U36 settings: each preference of PreferenceMaterialActivity through its row, restarts through
 * the scheduled alarm; the old SettingsActivity and the DbTestActivity open.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private PreferenceStore store;
    private PreferenceMaterialActivity settings;

    @BeforeClass
    public static void startServer() throws Exception {
        AppUnderTest.startServer();
    }

    @Before
    public void setUp() {
        store = AppUnderTest.loggedInUser();
        StockTrainerApplication.setConfiguration(new ExchangeConfigurationFactory()
                .createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES));
        settings = Robolectric.buildActivity(PreferenceMaterialActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppUnderTest.reset();
    }

    /** Taps the row of the preference with the given key */
    private Preference tap(int keyRes) {
        Preference preference = settings.findPreference(settings.getString(keyRes));
        ListView list = settings.getListView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == preference) {
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
                idle();
                return preference;
            }
        }
        fail("no row " + settings.getString(keyRes));
        return null;
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void preferencesWriteTheStore() throws Exception {
        AppUnderTest.screenshot(settings, "settings");
        EditTextPreference interval = (EditTextPreference) tap(R.string.auto_update_timer_key);
        interval.getEditText().setText("45");
        ((AlertDialog) interval.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(45000, store.getAutoUpdateTimeIntervalMilliseconds());

        boolean timings = store.getMarketTimingsEnforced();
        tap(R.string.enforce_market_timings_key);
        assertEquals(!timings, store.getMarketTimingsEnforced());

        tap(R.string.use_legacy_ui_key);
        assertTrue(store.getBooleanKey(settings.getString(R.string.use_legacy_ui_key), false));

        // hidden: flavor, cards, cloud sync (locked), magazine language (India only)
        assertNull(settings.findPreference(settings.getString(R.string.pref_flavor_key)));
        assertNull(settings.findPreference(settings.getString(R.string.material_card_key)));
        assertNull(settings.findPreference(settings.getString(R.string.cloud_support_key)));
        assertNull(settings.findPreference(settings.getString(R.string.magazine_india_language_key)));
    }

    @Test
    public void pageTransformationRestartsTheApp() {
        ListPreference transformation = (ListPreference) tap(R.string.view_pager_key);
        assertEquals("0", transformation.getValue());
        ListView choices = ((AlertDialog) transformation.getDialog()).getListView();
        assertEquals("Zoom Out", choices.getAdapter().getItem(1));
        AppUnderTest.withExitRefused(() -> {
            choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
            idle();
        });
        assertEquals(1, store.getSelectedPagerTransformationID());
        assertEquals(ApplicationFlavorSelectorActivity.class.getName(), AppUnderTest.scheduledStart());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void themeChooserStoresThemeAndRestarts() throws Exception {
        tap(R.string.support_themes_key);
        MaterialDialog chooser = latestDialog();
        AppUnderTest.screenshot(settings, "settings_theme_chooser");
        GridView themes = chooser.getCustomView().findViewById(R.id.gridViewThemes);
        themes.performItemClick(themes.getAdapter().getView(3, null, themes), 3, 3);
        assertEquals("Selected Theme:\tAmber",
                ((TextView) chooser.getCustomView().findViewById(R.id.selectedThemeText)).getText().toString());
        AppUnderTest.withExitRefused(() -> chooser.getActionButton(DialogAction.POSITIVE).performClick());
        assertTrue(store.getThemesSupported());
        assertEquals("Amber - Teal", store.getTheme().name);
        assertEquals(ApplicationFlavorSelectorActivity.class.getName(), AppUnderTest.scheduledStart());
    }

    @Test
    public void fixBalanceAndReloadCertificateReportBeforeShutdown() {
        BalanceDbImplementation balance = BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.theApp);
        balance.addInitialBalance("20000");
        balance.updateBalance("150");
        tap(R.string.fix_balance_key);
        AppUnderTest.idleUntil(() -> latestDialog().getTitleView().getText().toString()
                .equals(settings.getString(R.string.fix_balance_task_complete_title_success)));
        assertEquals("20000.0", balance.getBalance());

        store.setStringKey("session-crumb", "crumb");
        tap(R.string.reload_certificate_key);
        assertEquals(settings.getString(R.string.reload_certificate_title_success), latestDialog().getTitleView().getText().toString());
        assertEquals("", store.getStringKey("session-crumb", ""));
        AppUnderTest.withExitRefused(() -> latestDialog().getActionButton(DialogAction.POSITIVE).performClick());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void oldSettingsAndDbTestScreensOpen() throws Exception {
        SettingsActivity old = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppUnderTest.screenshot(old, "settings_old");
        assertEquals("Zoom Out", old.spinnerViewPagerTransformations.getAdapter().getItem(1));
        old.buttonCancelChanges.performClick();
        assertTrue(old.isFinishing());

        DbTestActivity db = Robolectric.buildActivity(DbTestActivity.class).setup().get();
        db.checkDefaultUserButton.performClick();
        db.updateBalanceButton.performClick();
        assertEquals("20000", BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.theApp).getBalance());
        assertFalse(db.isFinishing());
    }
}
