/*
 * Shows the user's primary and current stock-exchange countries with their flags, and lists the
 * other supported countries so the user can choose which ones are active. getContentView and
 * onCreate pick the layout, style and toolbar colour from the application theme. onCreateComplete
 * binds the views, creates the list adapter once and hooks up the submit button. onResume reloads
 * the active countries, the primary country and the exchange configuration each time the screen
 * returns, then refreshes the labels, flags and adapter. The text and flag views are null-checked
 * and the adapter update sits inside a try block, so onResume tolerates views that are not yet
 * bound. Pressing submit saves the adapter's selection, broadcasts "active_countries_list_changed"
 * and closes the screen.
 */
package com.gardavik.stocktrainer.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.adapters.CountryListAdapterMaterial;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.MultiCountrySupportUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ThemeEngine;
import com.cylarex.materialdesignlibrary.activities.Activity;
import com.cylarex.materialdesignlibrary.handlers.ActionBarDefaultHandler;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.rey.material.widget.Button;

import java.util.ArrayList;

public class MultiCountryConfigurationMaterialActivity extends com.cylarex.materialdesignlibrary.activities.Activity implements View.OnClickListener {

    public ListView countryListView = null;
    public int layoutId;
    /**
     * Holds the active countries loaded from MultiCountrySupportUtils in onResume; submit replaces
     * it with the adapter's current selection before saving.
     */
    public ArrayList<String> alActiveCountries = null;

    public TextView tvPrimaryCountry = null;
    public TextView tvCurrentCountry = null;
    public ImageView ivPrimaryCountry = null;
    public ImageView ivCurrentCountry = null;

    public Button btnSubmitChanges = null;
    /**
     * Created once in onCreateComplete, where the null check stops a repeated call from building
     * and attaching a second adapter.
     */
    public CountryListAdapterMaterial countryListAdapter = null;


    /**
     * Also records the chosen layout in layoutId; the dark variant is used whenever the
     * application reports the night theme.
     */
    @Override
    public int getContentView() {
        if ( StockTrainerApplication.isNightTheme() )
            layoutId = R.layout.multiple_countries_configuration_material_dark;
        else
            layoutId = R.layout.multiple_countries_configuration_material;
        return layoutId;
    }

    @Override
    public ActionBarHandler getActionBarHandler() {
        return new ActionBarDefaultHandler(this);

    }

    @Override
    public boolean startWithSearchInToolbar() {
        return false;
    }

    @Override
    public Activity.ActivityInfoValue getOrientationLock() {
        return ActivityInfoValue.PORTRAIT;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the views inflated during creation pick
        // up its style.
        ThemeEngine.Theme theme = StockTrainerApplication.theme;
        if ( theme != null ) {
            setTheme(theme.style);
        }
        super.onCreate(savedInstanceState);

        // In the night theme the toolbar colour is overridden after the base class has created the
        // toolbar.
        if ( StockTrainerApplication.isNightTheme() )
            setToolbarColor(getResources().getColor(R.color.rhactionbar));
    }

    @Override
    public void onCreateComplete() {

        AnalyticsTracker.sendEventToAnalytics(this, "menu_event",
                "menu_option_selected",
                "Multi Country Config", null);

        // Turns on home-as-up with a white-tinted back arrow; each step is skipped when the
        // toolbar or its support action bar is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if ( this.getToolbar() != null ) {
                setSupportActionBar(this.getToolbar().getToolbar());
                if ( this.getSupportActionBar() != null ) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    Drawable backDrawable = ContextCompat.getDrawable(this, R.drawable.md_nav_back);
                    backDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    getSupportActionBar().setHomeAsUpIndicator(backDrawable);
                }
            }
        }

        countryListView = findViewById(R.id.multipleCountryListView);

        if(countryListAdapter == null) {
            countryListAdapter = new CountryListAdapterMaterial(this, R.layout.multiple_country_list_item,this);
            countryListView.setAdapter(countryListAdapter);
        }

        tvPrimaryCountry = findViewById(R.id.primaryCountryValue);
        ivPrimaryCountry = findViewById(R.id.primaryCountryFlagImageView);
        tvCurrentCountry = findViewById(R.id.currentCountryValue);
        ivCurrentCountry = findViewById(R.id.currentCountryFlagImageView);

        btnSubmitChanges = findViewById(R.id.submitCountryChangesButton);


        // Without a theme, the button and both country labels keep the colours from the layout.
        if ( StockTrainerApplication.theme != null ) {
            btnSubmitChanges.setBackgroundColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
            tvPrimaryCountry.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
            tvCurrentCountry.setTextColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
        }

        btnSubmitChanges.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        MultiCountrySupportUtils mcsUtils = new MultiCountrySupportUtils(this);
        String currentCountry = null;
        alActiveCountries = mcsUtils.getActiveCountries();
        String primaryCountry = mcsUtils.getDefaultCountry();
        String defaultCountry = ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[0];
        // With no configuration yet, one is built for the stored country (the first one when it is
        // not in the list), so the current country is never null.
        if ( StockTrainerApplication.getConfiguration() == null ) {
            PreferenceStore pStore = new PreferenceStore(this);
            String currentPreferenceCountry = pStore.getStockExchangeCountry();
            // Finds the stored country's position in the supported list, ignoring case; for
            // example, a match on the third entry gives 2, which selects
            // SUPPORTED_COUNTRY_INDEX.values()[2], so the enum order must follow the list order.
            int foundIndex = -1;
            int nCount = 0;
            for ( String country : ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST ) {
                if ( country.equalsIgnoreCase(currentPreferenceCountry) ) {
                    foundIndex = nCount;
                    break;
                }
                nCount++;
            }
            if( foundIndex < 0 )
                foundIndex = 0;

            StockTrainerApplication.setConfiguration(new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.values()[foundIndex]));
            currentCountry = StockTrainerApplication.getConfiguration().getCountry();
        } else
            currentCountry = StockTrainerApplication.getConfiguration().getCountry();

        if ( tvPrimaryCountry != null )
            tvPrimaryCountry.setText(primaryCountry);
        if ( tvCurrentCountry != null )
            tvCurrentCountry.setText(currentCountry);

        // Candidates for the list are every supported country except the "Make a selection"
        // placeholder and the primary country, so the primary country never appears as a
        // toggleable row.
        String[] countryArray = ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST;
        ArrayList<String> alAvailableCountries = new ArrayList<>();
        for ( String country : countryArray ) {
            if ( country.equalsIgnoreCase("Make a selection") || country.equalsIgnoreCase(primaryCountry) )
                continue;
            alAvailableCountries.add(country);
        }
        // A single pass finds the positions of the current and primary countries, and these
        // positions index the flag array; with the current country at 3 and the primary at 1, the
        // loop stops at 3, and a country that is not found keeps -1 and gets no flag.
        int primaryFlagIndex = -1;
        int currentFlagIndex = -1;
        int countCounter = -1;
        for(String country : ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST) {
            countCounter++;
            if ( country.equalsIgnoreCase(currentCountry) )
                currentFlagIndex = countCounter;
            if ( country.equalsIgnoreCase(primaryCountry) )
                primaryFlagIndex = countCounter;
            if ( primaryFlagIndex != -1 && currentFlagIndex != -1 )
                break;
        }
        try {
            // The bounds check keeps a list position that has no matching flag entry from indexing
            // past the flag array.
            int flagArrayMaxIndex = ExchangeConfigurationFactory.SUPPORTED_COUNTRY_FLAG.length - 1;
            if ( ivPrimaryCountry != null && primaryFlagIndex >= 0 && primaryFlagIndex <= flagArrayMaxIndex )
                ivPrimaryCountry.setImageResource(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_FLAG[primaryFlagIndex]);
            if ( ivCurrentCountry != null && currentFlagIndex >= 0 && currentFlagIndex <= flagArrayMaxIndex )
                ivCurrentCountry.setImageResource(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_FLAG[currentFlagIndex]);
            // Passes the candidate countries and the saved active set so the adapter can mark
            // which rows are active.
            countryListAdapter.updateData(alAvailableCountries,alActiveCountries);

        } catch (Exception e) {
            // On failure the error is only logged, so the screen can be left partly refreshed.
            Log.e("MCCMaterialActivity", "Exception in onResume" + e);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The toolbar back arrow behaves like the system back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Saving happens before finish so the broadcast goes out while this activity is still
        // running.
        if ( view == btnSubmitChanges ) {
            submitChangesToActiveCountries();
            finish();
        }
    }

    /**
     * Reads the selection back from the adapter, stores it, and only then broadcasts, so listeners
     * that reload on the broadcast see the saved list.
     */
    private void submitChangesToActiveCountries() {
        alActiveCountries = countryListAdapter.getActiveCountries();

        PreferenceStore pStore = new PreferenceStore(this);

        pStore.setActiveCountries(alActiveCountries);
        sendBroadcast(new Intent("active_countries_list_changed"));
    }
}
