/*
 * Handles a change to the application-flavor list preference. It logs an analytics event, maps the
 * chosen string to a flavor type, saves that flavor through PreferenceStore and then restarts the
 * app through the settings manager it was built with.
 */
package com.gardavik.stocktrainer.utils;

import android.preference.Preference;

public class ApplicationFlavorChangeListener implements Preference.OnPreferenceChangeListener {

    private final ApplicationSettingsManager manager;

    public ApplicationFlavorChangeListener(ApplicationSettingsManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newApplicationFlavorSetting) {
        AnalyticsTracker.sendEventToAnalytics(ApplicationSettingsManager.getPrefActivity(manager), "menu_event", "menu_option_appflavor", "AppFlavorChange", null);
        try {
            String applicationFlavorSetting = (String) newApplicationFlavorSetting;
            // MATERIAL is the fallback, so only "retro" in any case (for example "Retro", as
            // written by the manager's updateDefaultValueForApplicationFlavor) becomes RETRO, and
            // every other string becomes MATERIAL.
            ApplicationFlavor.FlavorType flavor = ApplicationFlavor.FlavorType.MATERIAL;
            if (applicationFlavorSetting.equalsIgnoreCase("retro")) {
                flavor = ApplicationFlavor.FlavorType.RETRO;
            }
            PreferenceStore preferenceStore = new PreferenceStore(ApplicationSettingsManager.getPrefActivity(manager));
            preferenceStore.setApplicationFlavor(flavor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The restart runs even when the cast or the save threw, and returning true lets the
        // preference framework keep the new value.
        ApplicationSettingsManager.restartApplicationStatic(manager);
        return true;
    }
}
