/*
 * Wires the controls of a preference screen to the app's stored settings. setup() is the entry
 * point: each setup method looks up one preference by its string-resource key, copies the current
 * value from PreferenceStore into the widget, and attaches a change listener. That listener writes
 * the new value back to PreferenceStore, usually logs an analytics event, and sometimes starts a
 * task, opens a dialog or restarts the app. Some controls are removed from their category instead
 * of wired: flavor and material cards always, magazine language by country, and cloud sync by a
 * stored flag. The theme chooser dialog and applyThemesPreference share selectedThemeName.
 */
package com.gardavik.stocktrainer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.adapters.ThemesAdapter;
import com.gardavik.stocktrainer.pagertransformations.PagerTransformationManager;
import com.gardavik.stocktrainer.tasks.ClearAppCacheTask;
import com.gardavik.stocktrainer.tasks.FixBalanceTask;
import com.google.android.material.snackbar.Snackbar;
import com.lb.material_preferences_library.PreferenceActivity;
import com.lb.material_preferences_library.custom_preferences.CheckBoxPreference;
import com.lb.material_preferences_library.custom_preferences.ListPreference;
import com.lb.material_preferences_library.custom_preferences.NumberEditTextPreference;
import com.lb.material_preferences_library.custom_preferences.SwitchPreference;
import com.rey.material.widget.TextView;

import java.util.ArrayList;

public class ApplicationSettingsManager {

    /**
     * Host activity used for preference lookups, resources, dialogs, analytics and restarts;
     * almost every method dereferences it.
     */
    public PreferenceActivity prefActivity;
    /**
     * Used only by the legacy-UI code, which reads and writes PreferenceStore through this context
     * rather than through prefActivity.
     */
    public Context context;
    /**
     * Set when a theme is tapped in the chooser grid and read by applyThemesPreference when either
     * dialog button is pressed, so it holds the most recent tap.
     */
    public String selectedThemeName;

    public ApplicationSettingsManager(PreferenceActivity prefActivity, Context context) {
        this.prefActivity = prefActivity;
        this.context = context;
    }

    /**
     * Static accessor that lets the listener classes reach the host activity for analytics and
     * PreferenceStore.
     */
    public static PreferenceActivity getPrefActivity(ApplicationSettingsManager manager) {
        return manager.prefActivity;
    }

    /**
     * Static bridge that lets the listener classes trigger the private restartApplication.
     */
    public static void restartApplicationStatic(ApplicationSettingsManager manager) {
        manager.restartApplication();
    }

    /**
     * Prefers the country of the currently loaded exchange configuration and falls back to
     * MultiCountrySupportUtils' default when none is loaded.
     */
    private String getCountry() {
        ExchangeConfiguration config = StockTrainerApplication.getConfiguration();
        if(config == null) {
            MultiCountrySupportUtils utils = new MultiCountrySupportUtils(prefActivity);
            return utils.getDefaultCountry();
        }else{
            return config.getCountry();
        }
    }

    /**
     * Both dialog buttons enable theme support and save the selected name; only the positive
     * button also restarts, passing 500 rather than the 10 used by restartApplication.
     */
    private void applyThemesPreference(boolean isRestartRequired) {
        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
        preferenceStore.setThemesSupported(true);
        preferenceStore.setTheme(selectedThemeName);
        if (isRestartRequired) {
            ApplicationManager.restartApp(prefActivity, 500);
        }
    }

    /**
     * Tries to drop the preference from the UI category. If the category lookup, the cast or the
     * removal throws, it falls back to disabling the control, so the user still cannot change it.
     */
    private void hideApplicationFlavorSetting(ListPreference materialCardsSettingsPref) {
        try {
            PreferenceCategory category = (PreferenceCategory) prefActivity.findPreference(prefActivity.getString(R.string.ui_preferences_key));
            category.removePreference(materialCardsSettingsPref);
        } catch (Exception e) {
            if(materialCardsSettingsPref != null) {
                materialCardsSettingsPref.setEnabled(false);
            }
        }
    }

    /**
     * Same remove-or-disable pattern, applied to the magazine language list.
     */
    private void hideMagazineLanguagePreference(ListPreference magazineLanguagePref) {
        try {
            PreferenceCategory category = (PreferenceCategory) prefActivity.findPreference(prefActivity.getString(R.string.ui_preferences_key));
            category.removePreference(magazineLanguagePref);
        } catch (Exception e) {
            if(magazineLanguagePref != null) {
                magazineLanguagePref.setEnabled(false);
            }
        }
    }

    /**
     * Same remove-or-disable pattern, applied to the material cards list.
     */
    private void hideMaterialCardsSetting(ListPreference materialCardsSettingsPref) {
        try {
            PreferenceCategory category = (PreferenceCategory) prefActivity.findPreference(prefActivity.getString(R.string.ui_preferences_key));
            category.removePreference(materialCardsSettingsPref);
        } catch (Exception e) {
            if(materialCardsSettingsPref != null) {
                materialCardsSettingsPref.setEnabled(false);
            }
        }
    }

    /**
     * Shared by the view-pager listener and, through restartApplicationStatic, by the flavor and
     * material-cards listeners.
     */
    private void restartApplication() {
        ApplicationManager.restartApp(prefActivity, 10);
    }

    /**
     * The flavor list is always hidden here, whatever flavor is stored.
     */
    private void setupApplicationFlavorPreference() {
        ListPreference pref = (ListPreference) prefActivity.findPreference(prefActivity.getString(R.string.pref_flavor_key));
        hideApplicationFlavorSetting(pref);
    }

    /**
     * Shows the interval in seconds, while PreferenceStore keeps it in milliseconds.
     */
    private void setupAutoUpdateTimerPreference() {
        NumberEditTextPreference pref = (NumberEditTextPreference) prefActivity.findPreference(prefActivity.getString(R.string.auto_update_timer_key));
        if (pref != null) {
            updateDefaultValueForAutoUpdateTimer(pref);
            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newAutoUpdateTimerSetting) {
                    AnalyticsTracker.sendEventToAnalytics(prefActivity, "menu_event", "menu_option_autoupdate_timer", "AutoUpdateTimerChange", null);
                    try {
                        // A value such as "30" is stored as 30 * 1000 = 30000 ms. Non-numeric text
                        // throws, is caught, and the method returns false, so the framework
                        // rejects the edit and keeps the old value.
                        int newAutoUpdateTimerInSeconds = Integer.parseInt((String) newAutoUpdateTimerSetting);
                        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
                        preferenceStore.setAutoUpdateTimeIntervalMilliseconds(1000 * newAutoUpdateTimerInSeconds);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Works as a one-shot trigger: the switch is forced off each time setup runs, and switching it
     * on starts a cache-clearing task.
     */
    private void setupClearAppCachePreference() {
        SwitchPreference switchPreference = (SwitchPreference) prefActivity.findPreference(prefActivity.getString(R.string.clear_app_cache_key));
        switchPreference.setDefaultValue(false);
        switchPreference.setChecked(false);
        if (switchPreference != null) {
            switchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object doClearAppCache) {
                    try {
                        boolean shouldClearAppCache = (boolean) doClearAppCache;
                        if (shouldClearAppCache) {
                            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                            // instead of queuing behind them on the default serial executor.
                            new ClearAppCacheTask(prefActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } catch (Exception e) {
                    }
                    // Returns true whether or not the task started, so the switch stays on until
                    // the screen is set up again.
                    return true;
                }
            });

        }
    }

    /**
     * When showCloudSyncSettingToUser removes or disables the checkbox, it gets no seeded value
     * and no listener.
     */
    private void setupCloudSupport() {
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) prefActivity.findPreference(prefActivity.getString(R.string.cloud_support_key));
        boolean showCloudSyncSetting = showCloudSyncSettingToUser(checkBoxPreference);

        if (!showCloudSyncSetting) {
            return;
        }

        if (checkBoxPreference != null) {
            updateDefaultValueForCloudSync(checkBoxPreference);
            checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newCloudSyncSetting) {
                    AnalyticsTracker.sendEventToAnalytics(prefActivity, "menu_event", "menu_option_cloud_sync", "CloudSync", null);
                    try {
                        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
                        preferenceStore.setCloudSyncEnabled((boolean) newCloudSyncSetting);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The checkbox mirrors PreferenceStore's enforced-market-timings flag, and each toggle writes
     * the new boolean straight back.
     */
    private void setupEnforceMarketTimingsPreference() {
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) prefActivity.findPreference(prefActivity.getString(R.string.enforce_market_timings_key));
        if (checkBoxPreference != null) {
            updateDefaultValueForEnforceMarketTimings(checkBoxPreference);
            checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newMarketTimingsSetting) {
                    AnalyticsTracker.sendEventToAnalytics(prefActivity, "menu_event", "menu_option_enforce_market", "EnforceMarketTimings", null);
                    try {
                        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
                        preferenceStore.setMarketTimingsEnforced((boolean) newMarketTimingsSetting);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Another one-shot switch. Turning it on runs FixBalanceTask off the UI thread, and its
     * callback picks the success or failure dialog from the boolean result.
     */
    private void setupFixBalancePreference() {
        SwitchPreference switchPreference = (SwitchPreference) prefActivity.findPreference(prefActivity.getString(R.string.fix_balance_key));
        switchPreference.setDefaultValue(false);
        switchPreference.setChecked(false);
        switchPreference.setOnPreferenceChangeListener((preference, shouldFixBalance) -> {
            try {
                boolean pleaseFix = (boolean) shouldFixBalance;
                if (pleaseFix) {
                    new FixBalanceTask(prefActivity, fixedSuccessfully -> {
                        if (fixedSuccessfully) {
                            showSuccessDialogForBalanceFix();
                        } else {
                            showErrorDialogForBalanceFix();
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Exception e) {
            }
            return true;
        });
    }

    /**
     * Shown and wired only for the country matched in shouldHideMagazineLanguagePreference; for
     * any other country the list is removed or disabled.
     */
    private void setupMagazineLanguagePreference() {
        ListPreference pref = (ListPreference) prefActivity.findPreference(prefActivity.getString(R.string.magazine_india_language_key));
        if (shouldHideMagazineLanguagePreference()) {
            hideMagazineLanguagePreference(pref);
        }else if (pref != null) {
            updateDefaultValueForMagazineLanguage(pref);
            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newLanguage) {
                    try {
                        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
                        // Saves under the literal key string rather than the resource value used
                        // for the lookup above.
                        preferenceStore.setStringKey("magazine_india_language_key", (String) newLanguage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * The material cards list is always hidden here, whatever card type is stored.
     */
    private void setupMaterialCardPreference() {
        ListPreference pref = (ListPreference) prefActivity.findPreference(prefActivity.getString(R.string.material_card_key));
        hideMaterialCardsSetting(pref);
    }

    /**
     * Turning the switch on clears the session cookies and crumb at once. The success dialog then
     * shuts the app down when its button is pressed.
     */
    private void setupReloadCertificatePreference() {
        SwitchPreference switchPreference = (SwitchPreference) prefActivity.findPreference(prefActivity.getString(R.string.reload_certificate_key));
        switchPreference.setDefaultValue(false);
        switchPreference.setChecked(false);
        switchPreference.setOnPreferenceChangeListener((preference, shouldReloadCertificate) -> {
            try {
                boolean pleaseReload = (boolean) shouldReloadCertificate;
                if (pleaseReload) {
                    SessionUtils.clearSessionCookiesAndCrumb();
                    showSuccessDialogForReloadCertificate();
                }
            } catch (Exception e) {
            }
            return true;
        });
    }

    /**
     * Turning support on opens a theme chooser, and nothing is stored until one of its buttons is
     * pressed. Turning it off stores false at once.
     */
    private void setupThemeSupportPreference() {
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) prefActivity.findPreference(prefActivity.getString(R.string.support_themes_key));

        if (checkBoxPreference != null) {
            updateDefaultValueForThemeSupport(checkBoxPreference);
            checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference changedPref, Object newThemeSupportSetting) {

                    // Analytics runs in its own try block, so a failure there does not stop the
                    // theme change. The label appends whichever name selectedThemeName holds at
                    // that moment.
                    try {
                        String label = "SupportThemes_" + selectedThemeName;
                        AnalyticsTracker.sendEventToAnalytics(prefActivity, "menu_event", "menu_support_themes", label, null);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        boolean shouldSupportThemes = (boolean) newThemeSupportSetting;
                        if (shouldSupportThemes) {
                            // The adapter and the click handler both index this same list, so a
                            // grid position maps straight to its theme.
                            ArrayList<ThemeEngine.Theme> themes = ThemeEngine.getUniqueAndSortedThemeList();
                            MaterialDialog themeChooserDialog = new MaterialDialog.Builder(prefActivity)
                                    .title(R.string.select_theme_title)
                                    .positiveText(R.string.apply_and_restart)
                                    .negativeText(R.string.apply_at_next_launch)
                                    .customView(R.layout.theme_selector_grid_layout, false)
                                    .callback(new MaterialDialog.ButtonCallback() {

                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            applyThemesPreference(true);
                                        }

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            applyThemesPreference(false);
                                        }

                                    })
                                    .build();

                            // customView wraps the layout in a scroll view only when the second
                            // argument is true; false keeps the grid as the direct content.
                            final TextView selectedThemeText = (TextView) themeChooserDialog
                                    .getCustomView().findViewById(R.id.selectedThemeText);
                            GridView gridView = (GridView) themeChooserDialog.getCustomView()
                                    .findViewById(R.id.gridViewThemes);
                            ThemesAdapter themesAdapter = new ThemesAdapter(prefActivity, themes);
                            gridView.setAdapter(themesAdapter);

                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // Only records the pick and updates the label; saving waits
                                    // for a dialog button.
                                    selectedThemeName = themes.get(position).name;
                                    String displayName = themes.get(position).displayName;
                                    selectedThemeText.setText("Selected Theme:\t" + displayName);
                                    // Tints the label with the dark primary color of the active
                                    // theme, and only when a theme is already active.
                                    if (StockTrainerApplication.theme != null) {
                                        Resources resources = prefActivity.getResources();
                                        int color = resources.getColor(StockTrainerApplication.theme.primaryColorDark);
                                        selectedThemeText.setTextColor(color);
                                    }
                                }

                            });

                            themeChooserDialog.show();
                        } else {
                            PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
                            // Reached only when the new value is false, so this stores false.
                            preferenceStore.setThemesSupported((boolean) newThemeSupportSetting);
                        }

                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false, after a cast or dialog failure, rejects the toggle.
                    return false;
                }
            });
        }
    }

    private void setupUseLegacyUiPreference() {
        // Skips all wiring once the activity is finishing or the context is missing.
        if (prefActivity != null && !prefActivity.isFinishing() && context != null) {
            try {
                final String settingPreferenceKey = prefActivity.getString(R.string.use_legacy_ui_key);
                final SwitchPreference switchPreference = (SwitchPreference) prefActivity.findPreference(settingPreferenceKey);
                // The switch shows the value stored under its own key, with false when nothing is
                // stored, and setup re-seeds it each time it runs.
                final boolean defaultUseLegacyUiForSurge = new PreferenceStore(context).getBooleanKey(settingPreferenceKey, false);
                switchPreference.setDefaultValue(defaultUseLegacyUiForSurge);
                switchPreference.setChecked(defaultUseLegacyUiForSurge);
                switchPreference.setOnPreferenceChangeListener((preference, updatedSettingObject) -> {
                    // Always accepts the change; useLegacySettingChanged does the saving and the
                    // notice.
                    useLegacySettingChanged((Boolean) updatedSettingObject);
                    return true;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list's entry values are transformation ids as strings, and a chosen id is applied
     * through PagerTransformationManager.
     */
    private void setupViewPagerTransformationPreference() {
        ListPreference pref = (ListPreference) prefActivity.findPreference(prefActivity.getString(R.string.view_pager_key));
        if (pref != null) {
            updateDefaultValueForViewPagerTransformation(pref);

            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newTransformation) {
                    AnalyticsTracker.sendEventToAnalytics(prefActivity, "menu_event", "menu_option_vp_transformation", "VPTransformationChange", null);
                    try {
                        final int newTransformationId = Integer
                                .parseInt((String) newTransformation);
                        PagerTransformationManager
                                .getTransformationManager().setPagerTransformation(
                                newTransformationId, prefActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Restarts even when parsing failed, so every accepted change relaunches the
                    // app.
                    restartApplication();
                    return true;
                }
            });
        }
    }

    private boolean shouldHideMagazineLanguagePreference() {
        // Compares the current country, ignoring case, with the second entry of
        // SUPPORTED_COUNTRY_LIST; every other country hides the list.
        boolean shouldHide = !getCountry().equalsIgnoreCase(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[1]);
        return shouldHide;
    }

    /**
     * Returns true when the stored flag allows the setting. If not, it returns false after
     * removing the checkbox, or after disabling it when removal throws. If removal throws and the
     * checkbox is null, control falls through to true, and setupCloudSupport's null check then
     * skips it.
     */
    private boolean showCloudSyncSettingToUser(CheckBoxPreference checkBoxPreference) {
        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
        boolean showCloudSyncSetting = preferenceStore.showCloudSyncSetting();
        if (!showCloudSyncSetting) {
            try {
                PreferenceCategory category = (PreferenceCategory) prefActivity.findPreference(prefActivity.getString(R.string.functional_preferences_key));
                category.removePreference(checkBoxPreference);
                return false;
            } catch (Exception e) {
                if (checkBoxPreference != null) {
                    checkBoxPreference.setEnabled(false);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The positive callback is empty, so the button only dismisses the dialog.
     */
    private void showErrorDialogForBalanceFix() {
        new MaterialDialog.Builder(prefActivity)
                .title(R.string.fix_balance_task_complete_title_fail)
                .content(R.string.fix_balance_task_complete_message_fail)
                .positiveText((R.string.close))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * Closing this dialog shuts the app down after a successful balance fix.
     */
    private void showSuccessDialogForBalanceFix() {
        new MaterialDialog.Builder(prefActivity)
                .title(R.string.fix_balance_task_complete_title_success)
                .content(R.string.fix_balance_task_complete_message_success)
                .positiveText((R.string.close))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ApplicationManager.shutdownApp(prefActivity);
                    }
                })
                .show();
    }

    /**
     * Closing this dialog shuts the app down after the session data has been cleared.
     */
    private void showSuccessDialogForReloadCertificate() {
        new MaterialDialog.Builder(prefActivity)
                .title(R.string.reload_certificate_title_success)
                .content(R.string.reload_certificate_message_success)
                .positiveText((R.string.close))
                .onPositive((dialog, which) -> ApplicationManager.shutdownApp(prefActivity))
                .show();
    }

    /**
     * Maps RETRO to "Retro" and every other flavor to "Material", matching the strings the flavor
     * listener parses. It writes the value to both the widget and SharedPreferences and returns
     * the result of the synchronous commit.
     */
    private boolean updateDefaultValueForApplicationFlavor(ListPreference appFlavorPref) {
        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
        ApplicationFlavor.FlavorType currentFlavorType = preferenceStore.getApplicationFlavor();
        String selectedFlavor = null;
        if (currentFlavorType == ApplicationFlavor.FlavorType.RETRO) {
            selectedFlavor = "Retro";
        } else {
            selectedFlavor = "Material";
        }
        appFlavorPref.setDefaultValue(selectedFlavor);
        appFlavorPref.setValue(selectedFlavor);
        return appFlavorPref.getPreferenceManager().getSharedPreferences().edit()
                .putString(prefActivity.getString(R.string.pref_flavor_key), selectedFlavor).commit();
    }

    /**
     * Integer division truncates, so 45000 ms shows as "45" and 1500 ms as "1". The text is also
     * committed under the widget's key, so the framework's stored copy agrees with
     * PreferenceStore.
     */
    private boolean updateDefaultValueForAutoUpdateTimer(NumberEditTextPreference pref) {
        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
        int currentTimeInterval = preferenceStore.getAutoUpdateTimeIntervalMilliseconds();
        String timeInSeconds = String.valueOf(currentTimeInterval / 1000);
        pref.setDefaultValue(timeInSeconds);
        pref.setText(timeInSeconds);
        return pref.getPreferenceManager().getSharedPreferences().edit()
                .putString(prefActivity.getString(R.string.auto_update_timer_key), timeInSeconds).commit();
    }

    /**
     * Copies the stored cloud-sync flag into the checkbox and into SharedPreferences under the
     * checkbox key, and returns whether the commit succeeded.
     */
    private boolean updateDefaultValueForCloudSync(CheckBoxPreference checkBoxPreference) {
        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
        boolean isCloudSyncEnabled = preferenceStore.getCloudSyncEnabled();
        checkBoxPreference.setDefaultValue(isCloudSyncEnabled);
        checkBoxPreference.setChecked(isCloudSyncEnabled);
        return checkBoxPreference.getPreferenceManager().getSharedPreferences().edit()
                .putBoolean(prefActivity.getString(R.string.cloud_support_key), isCloudSyncEnabled).commit();
    }

    /**
     * Copies the stored market-timings flag into the checkbox and SharedPreferences, so the
     * checkbox opens showing PreferenceStore's value.
     */
    private boolean updateDefaultValueForEnforceMarketTimings(CheckBoxPreference checkBoxPref) {
        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
        boolean marketTimings = preferenceStore.getMarketTimingsEnforced();
        checkBoxPref.setDefaultValue(marketTimings);
        checkBoxPref.setChecked(marketTimings);
        return checkBoxPref.getPreferenceManager().getSharedPreferences().edit()
                .putBoolean(prefActivity.getString(R.string.enforce_market_timings_key), marketTimings).commit();
    }

    /**
     * Uses "hi" when no language is stored. Unlike the other seeders it sets only the widget and
     * commits nothing to SharedPreferences.
     */
    private void updateDefaultValueForMagazineLanguage(ListPreference magazineLanguagePref) {
        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
        String currentLanguage = preferenceStore.getStringKey("magazine_india_language_key", "hi");
        magazineLanguagePref.setDefaultValue(currentLanguage);
        magazineLanguagePref.setValue(currentLanguage);
    }

    /**
     * EXTENSIVE and MINIMALIST map to their labels and anything else to "No Cards". These labels
     * must match the strings MaterialCardsChangeListener parses back.
     */
    private boolean updateDefaultValueForMaterialCards(ListPreference pref) {
        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
        MaterialCardsSettings.MaterialCardType materialCardPref = preferenceStore.getMaterialCardsSetting();
        String defaultValue = null;
        if (materialCardPref == MaterialCardsSettings.MaterialCardType.EXTENSIVE) {
            defaultValue = "Extensive Cards";
        } else if (materialCardPref == MaterialCardsSettings.MaterialCardType.MINIMALIST) {
            defaultValue = "Minimalist Cards";
        } else {
            defaultValue = "No Cards";
        }

        pref.setDefaultValue(defaultValue);
        pref.setValue(defaultValue);
        return pref.getPreferenceManager().getSharedPreferences().edit()
                .putString(prefActivity.getString(R.string.material_card_key), defaultValue).commit();
    }

    /**
     * Seeds the checkbox from PreferenceStore's themes-supported flag, so a previous choice
     * survives reopening the screen.
     */
    private boolean updateDefaultValueForThemeSupport(CheckBoxPreference checkBox) {
        PreferenceStore preferenceStore = new PreferenceStore(prefActivity);
        boolean areThemesSupported = preferenceStore.getThemesSupported();
        checkBox.setDefaultValue(areThemesSupported);
        checkBox.setChecked(areThemesSupported);
        return checkBox.getPreferenceManager().getSharedPreferences().edit()
                .putBoolean(prefActivity.getString(R.string.support_themes_key), areThemesSupported).commit();
    }

    /**
     * The stored id becomes the list value as a string, for example id 3 becomes "3", so it must
     * match one of the list's entry values to show as selected.
     */
    private boolean updateDefaultValueForViewPagerTransformation(ListPreference viewPagerPref) {
        final PagerTransformationManager pagerTransformationManager = PagerTransformationManager
                .getTransformationManager();
        final int viewPagerId = pagerTransformationManager.getPagerTransformationId(prefActivity);
        String entryValue = String.valueOf(viewPagerId);
        viewPagerPref.setDefaultValue(entryValue);
        viewPagerPref.setValue(entryValue);
        return viewPagerPref.getPreferenceManager().getSharedPreferences().edit()
                .putString(prefActivity.getString(R.string.view_pager_key), entryValue).commit();
    }

    private void useLegacySettingChanged(boolean updatedValue) {
        // Uses the same liveness guard as setupUseLegacyUiPreference, because the listener can
        // fire after setup.
        if(prefActivity != null && !prefActivity.isFinishing() && context != null) {
            try {
                final String settingPreferenceKey = prefActivity.getString(R.string.use_legacy_ui_key);
                // The new value is saved before the user is told about it, so it is stored even if
                // the notice fails.
                new PreferenceStore(context).setBooleanKey(settingPreferenceKey, updatedValue);

                //Find a view to anchor the Snackbar; fall back to a Toast if none is available
                View view = prefActivity.getCurrentFocus();
                if(view == null) {
                    view = prefActivity.getListView();
                }
                if(view == null) {
                    view = prefActivity.getToolbar();
                }

                if(view != null) {
                    Snackbar.make(view, R.string.use_legacy_ui_setting_changed, Snackbar.LENGTH_LONG).show();
                }else{
                    Toast.makeText(prefActivity, prefActivity.getString(R.string.use_legacy_ui_setting_changed), Toast.LENGTH_LONG).show();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Call after the activity has loaded its preference hierarchy, because every step calls
     * findPreference. Calling it again replaces each listener, since a preference keeps only one
     * change listener.
     */
    public void setup() {
        setupAutoUpdateTimerPreference();
        setupEnforceMarketTimingsPreference();
        setupClearAppCachePreference();
        setupFixBalancePreference();
        setupReloadCertificatePreference();
        setupThemeSupportPreference();
        setupViewPagerTransformationPreference();
        setupApplicationFlavorPreference();
        setupMaterialCardPreference();
        setupMagazineLanguagePreference();
        setupCloudSupport();
        setupUseLegacyUiPreference();
    }
}
