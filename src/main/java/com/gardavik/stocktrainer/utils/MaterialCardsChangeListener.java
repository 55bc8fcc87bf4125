/*
 * Handles a change to the material-cards list preference in the same way as the flavor listener.
 * It logs an analytics event, maps the chosen label to a card type, saves it through
 * PreferenceStore and restarts the app through the settings manager.
 */
package com.gardavik.stocktrainer.utils;

import android.preference.Preference;

public class MaterialCardsChangeListener implements Preference.OnPreferenceChangeListener {

    private final ApplicationSettingsManager applicationSettingsManager;

    public MaterialCardsChangeListener(ApplicationSettingsManager applicationSettingsManager) {
        this.applicationSettingsManager = applicationSettingsManager;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newMaterialCardsSetting) {
        AnalyticsTracker.sendEventToAnalytics(ApplicationSettingsManager.getPrefActivity(applicationSettingsManager), "menu_event", "menu_option_materialcards", "MaterialCardsChange", null);
        try {
            String materialCardsSetting = (String) newMaterialCardsSetting;
            // NONE is the fallback, so "No Cards" or any other unknown label is stored as NONE.
            // Matching ignores case, so "minimalist cards" becomes MINIMALIST.
            MaterialCardsSettings.MaterialCardType materialCardOption = MaterialCardsSettings.MaterialCardType.NONE;

            if (materialCardsSetting.equalsIgnoreCase("Minimalist Cards")) {
                materialCardOption = MaterialCardsSettings.MaterialCardType.MINIMALIST;
            } else if (materialCardsSetting.equalsIgnoreCase("Extensive Cards")) {
                materialCardOption = MaterialCardsSettings.MaterialCardType.EXTENSIVE;
            }

            PreferenceStore preferenceStore = new PreferenceStore(ApplicationSettingsManager.getPrefActivity(applicationSettingsManager));
            preferenceStore.setMaterialCardsSetting(materialCardOption);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The restart runs even if the cast or the save threw, and returning true lets the
        // framework keep the chosen label.
        ApplicationSettingsManager.restartApplicationStatic(applicationSettingsManager);
        return true;
    }
}
