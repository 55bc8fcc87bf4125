/*
 * Lets a developer switch ad display, two monetization options and premium status, then restarts
 * the app through ApplicationManager. onCreateComplete binds the four switches and the save button
 * and sets each switch from PreferenceStore, except premium, which comes from
 * InAppPurchasesManager. Pressing save writes every switch back to PreferenceStore, copies the
 * premium choice into the key-value data store, asks for a restart and finishes the activity.
 */
package com.gardavik.stocktrainer.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.DataStoreImplementation;
import com.gardavik.stocktrainer.inapp.InAppPurchasesManager;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.handlers.ActionBarSearchHandler;
import com.cylarex.materialdesignlibrary.listeners.OnSearchListener;

public class DeveloperModeActivity extends com.cylarex.materialdesignlibrary.activities.Activity implements View.OnClickListener {

    /**
     * Bound in onCreateComplete and null until then; onClick is safe to read them only because the
     * button listener is attached after all five views are found.
     */
    public Switch switchShowAds;
    public Switch switchTradeLimit;
    public Switch switchMoreMoney;
    public Switch switchPremium;
    public AppCompatButton saveButton;

    @Override
    public ActionBarHandler getActionBarHandler() {
        boolean isDarkTheme = StockTrainerApplication.isNightTheme();
        // Search-capable action bar whose listener ignores every query; startWithSearchInToolbar
        // returns false for this screen.
        return new ActionBarSearchHandler(this, new OnSearchListener() {

            @Override
            public void onSearched(String query) {
            }
        }, isDarkTheme);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_developer_mode;
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            PreferenceStore ps = new PreferenceStore(StockTrainerApplication.getApplicationInstance());

            // The ad network is stored as 1 or -1, and onCreateComplete treats any value above 0
            // as ads on, so 1 reads back as checked and -1 as unchecked.
            if (switchShowAds.isChecked()) {
                ps.setAdNetwork(1);
            } else {
                ps.setAdNetwork(-1);
            }

            ps.setEnableTradeMonetization(switchTradeLimit.isChecked());
            ps.setEnableMoreMoneyMonetization(switchMoreMoney.isChecked());

            DataStoreImplementation dataStoreImplementation =
                    DataStoreImplementation.getDbImplementationObject(StockTrainerApplication.getApplicationInstance());

            // Enabling premium sets both the always-premium and premium flags and writes a
            // "premium" row keyed with the store's db prefix.
            if (switchPremium.isChecked()) {
                ps.alwaysPremium(true);
                ps.setPremium(true);
                dataStoreImplementation.upsertKeyValuePair("premium", ps.getDbPrefix(), true);
            } else {
                // Disabling writes the row with an empty prefix, not the db prefix used when
                // enabling.
                ps.alwaysPremium(false);
                ps.setPremium(false);
                // Need to clear the premium setting in database on disable
                dataStoreImplementation.upsertKeyValuePair("premium", "", false);

            }

            // The restart is requested with this activity as context while it is still alive, and
            // only then does the activity close.
            ApplicationManager.restartApp(DeveloperModeActivity.this, 2000);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate inflates the views or it has no effect; with
        // no theme set the activity keeps its default.
        if (StockTrainerApplication.theme != null) {
            setTheme(StockTrainerApplication.theme.style);
        }
        super.onCreate(savedInstanceState);
        if (StockTrainerApplication.isNightTheme()) {
            setToolbarColor(getResources().getColor(R.color.rhactionbar));
        }
    }

    @Override
    public void onCreateComplete() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (getToolbar() != null) {
                setSupportActionBar(getToolbar().getToolbar());
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.md_nav_back);
                    // SRC_ATOP keeps the arrow's shape and replaces its colour with white.
                    upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    getSupportActionBar().setHomeAsUpIndicator(upArrow);
                }
            }
        }


        switchShowAds = (Switch) findViewById(R.id.switchShowAds);
        switchTradeLimit = (Switch) findViewById(R.id.switchTradeLimit);
        switchMoreMoney = (Switch) findViewById(R.id.switchMoreMoney);
        switchPremium = (Switch) findViewById(R.id.switchPremium);

        saveButton = (AppCompatButton) findViewById(R.id.saveButton);
        if (StockTrainerApplication.theme != null) {
            saveButton.setBackgroundColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
        }


        // Each switch starts from the stored value, so saving without changes writes the same
        // values back.
        PreferenceStore ps = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
        if (ps.getEnableTradeMonetization()) {
            switchTradeLimit.setChecked(true);
        } else {
            switchTradeLimit.setChecked(false);
        }

        if (ps.getAdNetwork() > 0) {
            switchShowAds.setChecked(true);
        } else {
            switchShowAds.setChecked(false);
        }

        if(ps.getEnableMoreMoneyMonetization()){
            switchMoreMoney.setChecked(true);
        } else {
            switchMoreMoney.setChecked(false);
        }

        // Premium is read from InAppPurchasesManager rather than from PreferenceStore.
        if (InAppPurchasesManager.isPremium()) {
            switchPremium.setChecked(true);
        } else {
            switchPremium.setChecked(false);
        }

        // Attached last, once every switch is bound, since onClick reads all of them.
        saveButton.setOnClickListener(this);
    }

    @Override
    public boolean startWithSearchInToolbar() {
        return false;
    }
}
