/*
 * Shows a news feed as a portrait list under a toolbar with a white back arrow. onCreate applies
 * the application theme before the base class is created. onCreateComplete then sets up the
 * toolbar, binds the ListView to a StockNewsAdapter and installs the click handler. A tap on a row
 * reads that position from the adapter's data and opens the item's link in a browser through
 * NewsFeedUtils. The layout comes from getContentView, and the views looked up in onCreateComplete
 * must exist in that layout.
 */
package com.gardavik.stocktrainer.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.adapters.StockNewsAdapter;
import com.gardavik.stocktrainer.data.Item;
import com.gardavik.stocktrainer.utils.NewsFeedUtils;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.handlers.ActionBarSearchHandler;
import com.cylarex.materialdesignlibrary.listeners.OnSearchListener;

// StockNewsMaterialActivity - shows the stock news feed in a list
public class StockNewsMaterialActivity extends com.cylarex.materialdesignlibrary.activities.Activity {

    /**
     * These fields stay null until onCreateComplete assigns them, so code that runs earlier must
     * check them first.
     */
    public ListView stockNewsFeedList = null;
    public StockNewsAdapter stockNewsFeedAdapter = null;
    public TextView tvNoNewsFeed = null;

    private StockNewsAdapter getViewAdapter() {
        // Each row uses the stock_news_material_item layout, and the activity is passed both as
        // the context and as the third argument.
        return new StockNewsAdapter(this, R.layout.stock_news_material_item, this);
    }

    @Override
    public ActionBarHandler getActionBarHandler() {
        // The theme flag is read each time a handler is built, so the action bar follows the theme
        // that is current when this runs.
        boolean isNightTheme = StockTrainerApplication.isNightTheme();
        return new ActionBarSearchHandler(this , new OnSearchListener() {
            @Override
            public void onSearched(String text) {

            }
        }, isNightTheme);
    }

    private void setupListItemClickHandler() {
        stockNewsFeedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is ignored unless the adapter and its data exist and the position is
                // inside the list; with 3 items, position 3 fails the size check and nothing
                // opens.
                if(getStockNewsFeedAdapter() != null
                        && getStockNewsFeedAdapter().getData() != null
                        && position < getStockNewsFeedAdapter().getData().size()){
                    Item newsItem = getStockNewsFeedAdapter().getData().get(position);
                    // Items with a null or empty link are skipped, so only rows that have a real
                    // URL open the browser.
                    if(newsItem != null && newsItem.getLink() != null && !newsItem.getLink().isEmpty()){
                        //Open the news link
                        NewsFeedUtils.showNewsInBrowser(StockNewsMaterialActivity.this, newsItem.getLink());
                    }
                }
            }
        });
    }

    private void showErrorTextView() {
        if(tvNoNewsFeed != null){
            tvNoNewsFeed.setVisibility(View.VISIBLE);
        }
        if(stockNewsFeedList != null){
            stockNewsFeedList.setVisibility(View.GONE);
        }
    }

    private void showListView() {
        if(tvNoNewsFeed != null){
            tvNoNewsFeed.setVisibility(View.GONE);
        }
        if(stockNewsFeedList != null){
            stockNewsFeedList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ActivityInfoValue getOrientationLock() {
        // The screen is locked to portrait.
        return ActivityInfoValue.PORTRAIT;
    }

    @Override
    public boolean startWithSearchInToolbar(){
        // The toolbar starts without its search field open.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate inflates any views, or it would not apply to
        // this screen.
        if(StockTrainerApplication.theme != null){
            setTheme(StockTrainerApplication.theme.style);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateComplete() {
        // The support action bar is set up only on Honeycomb or later, and only when the base
        // class provides a toolbar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && getToolbar() != null){
            setSupportActionBar(getToolbar().getToolbar());
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.md_nav_back);

                // SRC_ATOP keeps the arrow's shape but paints every visible pixel white.
                backArrow.setColorFilter(android.graphics.Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                getSupportActionBar().setHomeAsUpIndicator(backArrow);
            }

        }

        //Setup the listview to show the stock news items
        stockNewsFeedList = ((ListView)findViewById(R.id.stockNewsListView));
        //Create the adapter for the list view
        stockNewsFeedAdapter = getViewAdapter();
        // stockNewsFeedList must be assigned before setupListItemClickHandler runs, because that
        // method calls setOnItemClickListener on it directly.
        stockNewsFeedList.setAdapter(stockNewsFeedAdapter);
        //Handle clicks on news items
        setupListItemClickHandler();

        // The empty-state text view is looked up last, so it is null while the list and handler
        // are being set up.
        tvNoNewsFeed = (TextView)findViewById(R.id.textNoStockNews);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button and consumes the event; any other item falls
        // through to the base class.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getContentView() {
        return R.layout.stock_news_layout;
    }

    //No-op
    @Deprecated
    public void requestNewsFeed(){
    }

    /**
     * The click handler reads the adapter through this getter at tap time, so it always sees the
     * current field value.
     */
    private StockNewsAdapter getStockNewsFeedAdapter() {
        return stockNewsFeedAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestNewsFeed();
    }
}
