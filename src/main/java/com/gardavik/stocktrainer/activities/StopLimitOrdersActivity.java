/*
 * Hosts a StopLimitOrdersFragment in the layout's container, under the library toolbar with a
 * white back arrow. onCreate sets the application theme before the base class is created, then
 * recolors the toolbar in the night theme. onCreateComplete sets up the support action bar and
 * adds the fragment under a fixed tag, but only if a fragment with that tag is not already
 * present. That check means a fragment the manager restores is reused and not added a second time.
 */
package com.gardavik.stocktrainer.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.fragments.StopLimitOrdersFragment;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.handlers.ActionBarSearchHandler;
import com.cylarex.materialdesignlibrary.listeners.OnSearchListener;

public class StopLimitOrdersActivity extends com.cylarex.materialdesignlibrary.activities.Activity {

    public FrameLayout fragmentContainer;

    @Override
    public ActionBarHandler getActionBarHandler() {
        boolean isNightTheme = StockTrainerApplication.isNightTheme();
        // The search handler is built with the current night-theme flag so the toolbar matches the
        // theme.
        return new ActionBarSearchHandler(this, new OnSearchListener() {
            @Override
            public void onSearched(String text) {

            }
        }, isNightTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate inflates the views.
        if(StockTrainerApplication.theme != null){
            setTheme(StockTrainerApplication.theme.style);
        }

        super.onCreate(savedInstanceState);

        if(StockTrainerApplication.isNightTheme()) {
            // In the night theme the toolbar takes the rhactionbar color; other themes keep the
            // default color.
            setToolbarColor(getResources().getColor(R.color.rhactionbar));
        }
    }

    @Override
    public void onCreateComplete() {


        // The action bar is set up only on Honeycomb or later and only when the base class
        // supplies a toolbar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && getToolbar() != null){
            setSupportActionBar(getToolbar().getToolbar());
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.md_nav_back);

                // SRC_ATOP tints every visible pixel of the arrow white while keeping its shape.
                backArrow.setColorFilter(android.graphics.Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                getSupportActionBar().setHomeAsUpIndicator(backArrow);
            }
        }

        fragmentContainer = findViewById(R.id.container);

        FragmentManager stockNewsFragMgr = getSupportFragmentManager();
        // Begin the transaction
        FragmentTransaction ft = stockNewsFragMgr.beginTransaction();
        // Add the fragment
        if (stockNewsFragMgr.findFragmentByTag("StopLimitOrdersFragment") == null) {
            ft.add(R.id.container, new StopLimitOrdersFragment(), "StopLimitOrdersFragment");
        }

        // The transaction is committed even when nothing was added, and an empty commit changes
        // nothing.
        ft.commit();
    }

    @Override
    public boolean startWithSearchInToolbar(){
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.stop_limit_orders_activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen the same way the back button does and consumes the
            // event.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
