/*
 * Exercises the Material settings screen by tapping its preference rows as a user would and
 * checking the preference store after each tap. It also covers the restart paths, the older
 * settings screen and the database test screen. The @Before step fixes the United States exchange
 * configuration before building the activity, so every test starts from the same preference list.
 * tap() finds a preference's row in the list adapter and clicks it; dialogs are then read back
 * through ShadowDialog. Steps that restart the app run inside withoutExit, and scheduledStart()
 * then names the activity the scheduled restart would open.
 */
package com.gardavik.stocktrainer.settings;

import static com.gardavik.stocktrainer.login.AppStart.idle;
import static com.gardavik.stocktrainer.login.AppStart.idleUntil;
import static com.gardavik.stocktrainer.login.AppStart.screenshot;
import static com.gardavik.stocktrainer.login.AppStart.withoutExit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.rey.material.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Settings: each preference of PreferenceMaterialActivity through its row, restarts through
 * the scheduled alarm; the old SettingsActivity and the DbTestActivity open.
 */
public class SettingsTest extends AppUnderTest {

    /**
     * Rebuilt before each test by openSettings, so no dialog or tapped state carries over between
     * tests.
     */
    private PreferenceMaterialActivity settings;

    @Before
    public void openSettings() {
        // Set before the activity is built so that the country-dependent rows, such as the
        // India-only language row, come out the same in every test.
        StockTrainerApplication.setConfiguration(new ExchangeConfigurationFactory()
                .createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES));
        settings = Robolectric.buildActivity(PreferenceMaterialActivity.class).setup().get();
    }

    /** Taps the row of the preference with the given key */
    private Preference tap(int keyRes) {
        // If the key has no preference on this screen, findPreference gives null, no row equals
        // it, and the loop below runs past the adapter's end and throws. A hidden preference
        // therefore cannot be tapped by mistake.
        Preference preference = settings.findPreference(settings.getString(keyRes));
        ListView list = settings.getListView();
        ListAdapter rows = list.getAdapter();
        int i = 0;
        // Compared by identity: the adapter's items are the Preference objects themselves, so i
        // ends as the row position even when category rows come before it.
        while (rows.getItem(i) != preference) {
            i++;
        }
        // Clicking through the ListView runs the same path as a real tap, opening the preference's
        // dialog or toggling its value, and idle() lets the resulting change listeners run.
        list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
        idle();
        return preference;
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void preferencesWriteTheStore() throws Exception {
        screenshot(settings, "settings");
        EditTextPreference interval = (EditTextPreference) tap(R.string.auto_update_timer_key);
        // The field holds seconds and the store reports milliseconds, so 45 becomes 45000.
        interval.getEditText().setText("45");
        ((AlertDialog) interval.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(45000, store.getAutoUpdateTimeIntervalMilliseconds());

        // Read before tapping so the check holds whatever the starting value is: a single tap must
        // flip it.
        boolean timings = store.getMarketTimingsEnforced();
        tap(R.string.enforce_market_timings_key);
        assertEquals(!timings, store.getMarketTimingsEnforced());

        tap(R.string.use_legacy_ui_key);
        // The default of false in the read means the tap must have written true.
        assertTrue(store.getBooleanKey(settings.getString(R.string.use_legacy_ui_key), false));

        // hidden: flavor, cards, cloud sync (locked), magazine language (India only)
        for (int key : new int[]{R.string.pref_flavor_key, R.string.material_card_key, R.string.cloud_support_key,
                R.string.magazine_india_language_key}) {
            // Each of these keys must be absent from the screen, not just disabled.
            assertNull(settings.findPreference(settings.getString(key)));
        }
    }

    @Test
    public void pageTransformationRestartsTheApp() {
        ListPreference transformation = (ListPreference) tap(R.string.view_pager_key);
        // The default transformation is "0"; choosing row 1, Zoom Out, must store 1 and restart
        // the app.
        assertEquals("0", transformation.getValue());
        ListView choices = ((AlertDialog) transformation.getDialog()).getListView();
        assertEquals("Zoom Out", choices.getAdapter().getItem(1));
        // Choosing a transformation restarts the app, so the click runs inside withoutExit. The
        // scheduled start and the finishing activity then show that the restart happened.
        withoutExit(() -> {
            choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
            idle();
        });
        assertEquals(1, store.getSelectedPagerTransformationID());
        assertEquals(ApplicationFlavorSelectorActivity.class.getName(), scheduledStart());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void themeChooserStoresThemeAndRestarts() throws Exception {
        tap(R.string.support_themes_key);
        MaterialDialog chooser = latestDialog();
        GridView themes = chooser.getCustomView().findViewById(R.id.gridViewThemes);
        // Grid position 3 is the Amber theme; the label changes on the click itself, before
        // anything is confirmed.
        themes.performItemClick(themes.getAdapter().getView(3, null, themes), 3, 3);
        assertEquals("Selected Theme:\tAmber",
                ((TextView) chooser.getCustomView().findViewById(R.id.selectedThemeText)).getText().toString());
        withoutExit(() -> chooser.getActionButton(DialogAction.POSITIVE).performClick());
        // Confirming turns theme support on and stores the Amber - Teal theme, then schedules the
        // same restart as the page transformation.
        assertTrue(store.getThemesSupported());
        assertEquals("Amber - Teal", store.getTheme().name);
        assertEquals(ApplicationFlavorSelectorActivity.class.getName(), scheduledStart());
    }

    @Test
    public void clearCacheFixBalanceAndReloadCertificate() throws Exception {
        // Clearing the cache must remove the .dex file and keep the text file.
        File dex = new File(settings.getFilesDir(), "old.dex");
        File kept = new File(settings.getFilesDir(), "notes.txt");
        assertTrue(dex.createNewFile() && kept.createNewFile());
        tap(R.string.clear_app_cache_key);
        // The clearing finishes asynchronously, so the test waits until the file is gone before
        // checking that the other file is kept.
        idleUntil(() -> !dex.exists());
        assertTrue(kept.exists());

        BalanceDbImplementation balance = BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.theApp);
        balance.addInitialBalance("20000");
        // Moves the balance away from the initial 20000; fix balance must bring it back to the
        // initial value, which reads as "20000.0".
        balance.updateBalance("150");
        tap(R.string.fix_balance_key);
        // The fix also finishes asynchronously; the success title on the latest dialog marks the
        // point where the balance can be read.
        idleUntil(() -> latestDialog().getTitleView().getText().toString()
                .equals(settings.getString(R.string.fix_balance_task_complete_title_success)));
        assertEquals("20000.0", balance.getBalance());

        // A session crumb is stored first so the reload can be seen to clear it.
        store.setStringKey("session-crumb", "crumb");
        tap(R.string.reload_certificate_key);
        assertEquals(settings.getString(R.string.reload_certificate_title_success), latestDialog().getTitleView().getText().toString());
        assertEquals("", store.getStringKey("session-crumb", ""));
        // The dialog's positive button restarts the app, so it runs inside withoutExit, and the
        // settings activity finishes.
        withoutExit(() -> latestDialog().getActionButton(DialogAction.POSITIVE).performClick());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void oldSettingsAndDbTestScreensOpen() throws Exception {
        SettingsActivity old = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screenshot(old, "settings_old");
        assertEquals("Zoom Out", old.spinnerViewPagerTransformations.getAdapter().getItem(1));
        // Cancel closes the old screen without writing anything.
        old.buttonCancelChanges.performClick();
        assertTrue(old.isFinishing());
        // the stored flavor shows, so going back to Material is a change
        store.setApplicationFlavor(ApplicationFlavor.FlavorType.RETRO);
        SettingsActivity retro = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(retro.radioRetroFlavor.isChecked());
        retro.radioMaterialFlavor.setChecked(true);
        // Submitting with Material checked stores the new flavor and restarts the app, hence
        // withoutExit.
        withoutExit(() -> retro.buttonSubmitChanges.performClick());
        assertEquals(ApplicationFlavor.FlavorType.MATERIAL, store.getApplicationFlavor());

        DbTestActivity db = Robolectric.buildActivity(DbTestActivity.class).setup().get();
        // Checking the default user and then updating the balance leaves it at 20000, and the
        // screen stays open afterwards.
        db.checkDefaultUserButton.performClick();
        db.updateBalanceButton.performClick();
        assertEquals("20000", BalanceDbImplementation.getDbImplementationObject(StockTrainerApplication.theApp).getBalance());
        assertFalse(db.isFinishing());
    }
}
