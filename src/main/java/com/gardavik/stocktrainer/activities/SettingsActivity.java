/*
 * Shows the stored app flavor, view pager transformation and auto-update interval, and lets the
 * user change them. onCreateComplete reads each stored value into a current* field and into its
 * widget; on submit, fetchAndApplySettings reads the widgets back, compares them with those
 * fields, writes only the settings that differ, then restarts the app. If nothing differs, or the
 * user cancels, the screen just goes back. Each change method logs an analytics event before
 * writing its value.
 */
package com.gardavik.stocktrainer.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.pagertransformations.PagerTransformationManager;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ThemeEngine;
import com.cylarex.materialdesignlibrary.activities.Activity;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.handlers.ActionBarSearchHandler;
import com.cylarex.materialdesignlibrary.listeners.OnSearchListener;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.Spinner;

public class SettingsActivity extends Activity {

    public RadioButton radioMaterialFlavor;
    public RadioButton radioRetroFlavor;

    public Spinner spinnerViewPagerTransformations;

    public EditText editAutoUpdateTimer;
    public Button buttonSubmitChanges;
    public Button buttonCancelChanges;

    /**
     * Baselines taken when the screen loads; fetchAndApplySettings compares against these, not
     * against the stored preferences.
     */
    public int currentViewPagerId;
    public int currentAutoUpdateTimeInSeconds;
    public ApplicationFlavor.FlavorType currentFlavor;

    /**
     * Set as a side effect of getContentView.
     */
    public int layoutId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeEngine.Theme theme = StockTrainerApplication.theme;
        if (theme != null) {
            setTheme(theme.style);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateComplete() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if (getToolbar() != null) {
                this.setSupportActionBar(getToolbar().getToolbar());

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.md_nav_back);
                    backArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    getSupportActionBar().setHomeAsUpIndicator(backArrow);
                }
            }
        }

        PreferenceStore preferenceStore = new PreferenceStore(this);

        this.radioMaterialFlavor = (RadioButton) findViewById(R.id.radioMaterial);
        this.radioRetroFlavor = (RadioButton) findViewById(R.id.radioRetro);

        // The starting flavor is the stored one, and any flavor but Retro shows as Material.
        boolean retroStored = preferenceStore.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO;
        this.radioMaterialFlavor.setChecked(!retroStored);
        this.radioRetroFlavor.setChecked(retroStored);

        // Keeps the two radio buttons exclusive: the newly checked one stays checked and the other
        // is cleared, and the isChecked guard ignores the call made when the other button is
        // unchecked.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioMaterialFlavor.setChecked(radioMaterialFlavor == buttonView);
                    radioRetroFlavor.setChecked(radioRetroFlavor == buttonView);
                }
            }
        };

        this.radioMaterialFlavor.setOnCheckedChangeListener(listener);
        this.radioRetroFlavor.setOnCheckedChangeListener(listener);
        // currentFlavor uses the same Material/Retro mapping as the radios, so a stored value
        // other than Retro left unchanged on screen compares as Material and is not treated as a
        // change.
        currentFlavor = retroStored ? ApplicationFlavor.FlavorType.RETRO : ApplicationFlavor.FlavorType.MATERIAL;

        spinnerViewPagerTransformations = (Spinner) findViewById(R.id.spinnerViewPagerTransformation);
        PagerTransformationManager transformationManager = PagerTransformationManager.getTransformationManager();

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.viewpager_transformations_spinner_item, transformationManager.getPagerTransformationList());
        spinnerArrayAdapter.setDropDownViewResource(R.layout.viewpager_transformation_spinner_dropdown);
        spinnerViewPagerTransformations.setAdapter(spinnerArrayAdapter);
        // The transformation id is used directly as the spinner position, and submit reads the
        // position back as the id, so the list order must match the ids.
        currentViewPagerId = transformationManager.getPagerTransformationId(this);
        spinnerViewPagerTransformations.setSelection(currentViewPagerId);

        editAutoUpdateTimer = (EditText) findViewById(R.id.editAutoUpdateTimer);
        // Integer division drops partial seconds, e.g. a stored 15500 ms shows as 15.
        currentAutoUpdateTimeInSeconds = preferenceStore.getAutoUpdateTimeIntervalMilliseconds() / 1000;
        editAutoUpdateTimer.setText(String.valueOf(currentAutoUpdateTimeInSeconds));

        buttonSubmitChanges = (Button) findViewById(R.id.buttonSubmitChanges);
        buttonSubmitChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAndApplySettings();
            }
        });

        buttonCancelChanges = (Button) findViewById(R.id.buttonCancelChanges);
        buttonCancelChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through onBackPressed, so nothing is written.
                SettingsActivity.this.onBackPressed();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ActivityInfoValue getOrientationLock() {
        return ActivityInfoValue.PORTRAIT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ActionBarHandler getActionBarHandler() {
        // The search listener is empty, and startWithSearchInToolbar returns false.
        ActionBarSearchHandler actionBarHandler = new ActionBarSearchHandler(this,
                new OnSearchListener() {
                    @Override
                    public void onSearched(String searchQuery) {
                        // This block is left blank
                        // Do nothing
                    }
                }, StockTrainerApplication. isNightTheme()
        );

        return actionBarHandler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getContentView() {
        layoutId = R.layout.settings_activity;
        return layoutId;
    }

    @Override
    public boolean startWithSearchInToolbar() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchAndApplySettings() {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        ApplicationFlavor.FlavorType newFlavor;
        int newViewPagerId;
        int newAutoUpdateTimerValue;

        // Any state other than Material checked is saved as Retro.
        boolean isMaterialFlavorSet = this.radioMaterialFlavor.isChecked();

        if (isMaterialFlavorSet) {
            newFlavor = ApplicationFlavor.FlavorType.MATERIAL;
        } else {
            newFlavor = ApplicationFlavor.FlavorType.RETRO;
        }

        newViewPagerId = spinnerViewPagerTransformations.getSelectedItemPosition();

        String autoUpdateTimerValue = editAutoUpdateTimer.getText().toString();
        try {
            // Negative input is made positive and anything under 8 is raised to 8, e.g. "-5" gives
            // 5 and then 8, "30" stays 30. Math.abs(Integer.MIN_VALUE) stays negative, so that
            // value also becomes 8.
            newAutoUpdateTimerValue = Math.abs(Integer.parseInt(autoUpdateTimerValue));
            if (newAutoUpdateTimerValue < 8) {
                newAutoUpdateTimerValue = 8;
            }
        } catch (Exception e) {
            // Empty or non-numeric text, or a number too big for int, falls back to the stored
            // interval, which usually equals the baseline and so counts as no change.
            newAutoUpdateTimerValue = preferenceStore.getAutoUpdateTimeIntervalMilliseconds() / 1000;
        }

        boolean isApplicationFlavorChanged = (currentFlavor != newFlavor);
        boolean isViewPagerTransformationChanged = (currentViewPagerId != newViewPagerId);
        // Comparison is in whole seconds: with a stored 15500 ms the baseline is 15, so entering
        // 15 is not a change.
        boolean isAutoUpdateTimeChanged = (currentAutoUpdateTimeInSeconds != newAutoUpdateTimerValue);

        boolean restartApplication = (isApplicationFlavorChanged || isViewPagerTransformationChanged
                || isAutoUpdateTimeChanged);

        if (restartApplication) {

            if (isApplicationFlavorChanged) {
                changeApplicationFlavor(newFlavor);
            }

            if (isViewPagerTransformationChanged) {
                changeViewPagerTransformation(newViewPagerId);
            }

            if (isAutoUpdateTimeChanged) {
                changeAutoUpdateTimeInterval(newAutoUpdateTimerValue);
            }

            // The restart comes after all the writes so the new process starts with the new
            // values.
            ApplicationManager.restartApp(this, 10);

        } else {
            // With nothing changed the screen just closes and no analytics event is sent.
            onBackPressed();
        }
    }

    private void changeApplicationFlavor(ApplicationFlavor.FlavorType newValue) {
        // Fire analytics event
        AnalyticsTracker.sendEventToAnalytics(this, "menu_event",
                "menu_option_appflavor", "AppFlavorChange", null);

        PreferenceStore preferenceStore = new PreferenceStore(this);
        preferenceStore.setApplicationFlavor(newValue);
    }

    private void changeViewPagerTransformation(int newValue) {
        // Fire analytics event
        AnalyticsTracker.sendEventToAnalytics(this, "menu_event",
                "menu_option_vp_transformation", "VPTransformationChange", null);

        PagerTransformationManager transformationManager = PagerTransformationManager.getTransformationManager();
        transformationManager.setPagerTransformation(newValue, this);
    }

    private void changeAutoUpdateTimeInterval(int newValue) {
        // Fire analytics event
        AnalyticsTracker.sendEventToAnalytics(this, "menu_event",
                "menu_option_autoupdate_timer", "AutoUpdateTimerChange", null);

        PreferenceStore preferenceStore = new PreferenceStore(this);
        // The seconds value is turned into milliseconds before storing, e.g. 30 becomes 30000.
        int newTimeValueMilliseconds = newValue * 1000;
        preferenceStore.setAutoUpdateTimeIntervalMilliseconds(newTimeValueMilliseconds);
    }
}
