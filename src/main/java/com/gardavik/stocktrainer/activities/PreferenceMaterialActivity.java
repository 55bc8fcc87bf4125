/*
 * Settings screen built from R.xml.stocktrainer_settings. It applies the application theme before
 * creation and gives the toolbar a white title and a back icon, with the night colour in the night
 * theme. Wiring of the preferences is left to ApplicationSettingsManager, and touches on the
 * toolbar are routed to CloudSyncOptionsUtils.
 */
package com.gardavik.stocktrainer.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.ApplicationSettingsManager;
import com.gardavik.stocktrainer.utils.CloudSyncOptionsUtils;
import com.gardavik.stocktrainer.utils.ThemeEngine;
import com.lb.material_preferences_library.PreferenceActivity;

public class PreferenceMaterialActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeEngine.Theme theme = StockTrainerApplication.theme;
        if ( theme != null ) {
            setTheme(theme.style);
        }
        super.onCreate(savedInstanceState);
        boolean isNightTheme = StockTrainerApplication.isNightTheme();

        if ( this.getToolbar() != null ) {
            // The colour is masked to its RGB bits so the hex string carries no alpha; for
            // example, 0xFFFFFFFF becomes "#ffffff".
            String white = "#" + Integer.toHexString((getResources().getColor(R.color.white)) & 0xffffff);
            String title = "<font color='" + white + "'>" + getResources().getString(R.string.settings_title) + " </font>";
            this.getToolbar().setTitle(Html.fromHtml(title));
            this.getToolbar().setNavigationIcon(R.drawable.md_nav_back);

            if (isNightTheme)
                getToolbar().setBackgroundColor(getResources().getColor(R.color.rhactionbar));
        }

        // Runs after super.onCreate, once the toolbar and the preference screen exist.
        new ApplicationSettingsManager(this,this).setup();

        final CloudSyncOptionsUtils cloudSyncOptionsUtils = new CloudSyncOptionsUtils(this, 7, 4000L);

        if(this.getToolbar() != null) {
            // Every toolbar touch is passed to the helper, and its return value decides whether
            // the event is consumed.
            this.getToolbar().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return cloudSyncOptionsUtils.handleTouchEvent(view, motionEvent);
                }
            });
        }
    }

    @Override
    public int getPreferencesXmlId(){
        return R.xml.stocktrainer_settings;
    }

}
