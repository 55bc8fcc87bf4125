/*
 * Drives the watchlist screen through a lazily created shared presenter that a view binds to.
 * start() reads the auto-update interval from preferences, zeroes the request counter, asks the
 * shared WatchListCache for fresh data and schedules a handler runnable that keeps re-requesting
 * it without a progress bar. stockDataReceived decrements the counter and chooses between the
 * no-internet, empty-watchlist and data views, so refreshes are skipped while more than three are
 * outstanding. Two long presses on the same ticker within four seconds open an update dialog.
 * Deletes go through TransactionEngine, then clear and reload the cache. stop() zeroes the counter
 * and removes the timer.
 */
package com.gardavik.stocktrainer.watchlist;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.couchdb.CloudManager;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.StockDataUpdater;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class WatchlistPresenterImpl implements WatchlistPresenter {
    public static final String TAG = WatchlistPresenterImpl.class.getSimpleName();
    /**
     * Created on the first getPresenter call and reused after that, so requestCount,
     * initialRequestComplete and the long-press fields carry over when a new view binds.
     */
    public static WatchlistPresenter presenter; // singleton object

    public WatchlistView view;
    /**
     * Set only when a non-empty list reaches stockDataReceived and never cleared here, so the
     * auto-update runnable does nothing until the first real data has arrived.
     */
    public boolean initialRequestComplete = false;
    public Handler handler;
    public Runnable stockUpdater;
    /**
     * Used until start() replaces it with the value from PreferenceStore, and read again on every
     * re-post of the runnable.
     */
    public int autoUpdateTimeIntervalInMilliseconds = Constants.AUTO_UPDATE_TIME_INTERVAL;

    public WatchlistDataReceiver dataReceiver;

    /**
     * Counts outstanding refreshWatchlist requests: incremented after each cache refresh is
     * issued, decremented in stockDataReceived, and zeroed by start() and stop(); the refresh
     * issued after a delete does not change it.
     */
    public AtomicInteger requestCount = new AtomicInteger(0);

    // variables for auto update dialog
    public String lastLongPressedTicker = null;
    /**
     * With lastLongPressedTicker null and numberOfLongPresses -1, this null value marks "no long
     * press recorded", which is the state showStockUpdateDialog restores.
     */
    public Date lastLongPressedTime = null;
    public int numberOfLongPresses = -1;

    /**
     * Lazily creates the shared instance with no locking, so callers are expected to use it from
     * one thread.
     */
    public static WatchlistPresenter getPresenter() {
        if (presenter == null) {
            presenter = new WatchlistPresenterImpl();
        }
        return presenter;
    }

    @Override
    public void bindView(WatchlistView view) {
        // Each bind replaces the handler, runnable and data receiver, and Handler() attaches to
        // the calling thread's Looper, so binding must happen on a Looper thread such as the UI
        // thread before start().
        this.view = view;
        this.handler = new Handler();
        this.stockUpdater = getStockUpdateRunnable();
        this.dataReceiver = new WatchlistDataReceiver(this);
        loadViewFromState();
    }

    /**
     * Only reports and logs the count; the decision to drop a refresh above three is made in
     * refreshWatchlist.
     */
    private int getRequestSize() {
        int currentCount = requestCount.get();
        Log.i(TAG, "Request Queue Size.  Request Count: " +currentCount);

        // warn when more than 3 requests are queued
        if (currentCount > 3) {
            Log.w(TAG, "Request count > 3 - do not queue up more requests");
        }
        return currentCount;
    }

    private void addRequest() {
        int currentCount = requestCount.incrementAndGet();
        Log.i(TAG, "Added Request.  Request Count: " +currentCount);
    }

    private void removeRequest() {
        // Decrements only while positive, so a delivery arriving after start() or stop() zeroed
        // the counter leaves it at 0. For example: two refreshes raise it to 2, stop() resets it
        // to 0, and a late delivery keeps it at 0 instead of making it -1.
        if (getRequestSize() > 0) {
            int currentCount = requestCount.decrementAndGet();
            Log.i(TAG, "Removed Request.  Request Count: " +currentCount);
        }
    }

    private void resetRequest() {
        Log.i(TAG, "Reset request count");
        requestCount.set(0);
    }

    @Override
    public void refreshWatchlist(boolean isProgressBarVisible) {
        if (view == null) {
            Log.i(TAG, "refreshWatchlist - View is null");
            return;
        }

        // Counts 0 to 3 still allow one more request, so at most four refreshes are outstanding; a
        // request at count 4 is dropped silently.
        if (getRequestSize() > 3) {
            return;
        }

        // The counter is raised only after the cache call returns, and only on this path.
        WatchListCache.getCache().refreshWatchListData(
                view.getViewContext(), getApp(), dataReceiver, true, isProgressBarVisible);

        // add request
        addRequest();
    }

    @Override
    public void start() {
        Log.i(TAG, "start");
        if (view == null) {
            Log.i(TAG, "start - View is null");
            return;
        }

        // The interval is loaded before onStartAutoUpdate posts the runnable, so the first delay
        // already uses the stored preference.
        final PreferenceStore store = new PreferenceStore(view.getViewContext());
        this.autoUpdateTimeIntervalInMilliseconds = store.getAutoUpdateTimeIntervalMilliseconds();

        view.updateMarginForAds();

        try {
            // Without a database prefix nothing is refreshed or scheduled. Otherwise the counter
            // is zeroed, a refresh with progress bar is issued, the timer starts, and the
            // market-status banner is shown when marketOpen is false. An exception here is logged
            // and the analytics event below still fires.
            if (!TextUtils.isEmpty(getApp().getDbPrefix())) {
                this.resetRequest();
                this.refreshWatchlist(true); // show progress bar

                Log.i(TAG, "start - Starting auto update timer");
                this.onStartAutoUpdate();

                // check for market status
                view.showMarketStatus(!getApp().marketOpen.get());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        AnalyticsTracker.sendEventToAnalytics(view.getViewActivity(),
                                              "ui_event",
                                              "button_press",
                                              "Watchlist", null);
    }

    @Override
    public void stop() {
        Log.i(TAG, "stop");
        // The counter is zeroed before the timer stops; onStopAutoUpdate also nulls the handler,
        // so a runnable already executing will not post itself again.
        this.resetRequest();

        try {
            this.onStopAutoUpdate();
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void stockDataReceived(ArrayList<MyStocksData> data) {

        // remove a request
        removeRequest();

        // The counter is decremented before this check, so a delivery still balances its request
        // when the view has been unbound.
        if (view == null) {
            Log.i(TAG, "stockDataReceived - View is null");
            return;
        }

        // Connectivity is checked before the data, so when the device is offline the no-internet
        // message is shown even if a list arrived.
        if (!NetworkUtils.isOnline(view.getViewContext())) {
            view.updateViewWithNoInternetMessage(getStringRes(R.string.noInternetConnection)); // no internet
            return; // no internet
        }


        // A null or empty list shows the empty-watchlist message and leaves initialRequestComplete
        // unchanged, so auto-update stays idle.
        if (data == null || data.size() == 0) {
            view.updateViewWithEmptyWatchlistMessage(getStringRes(R.string.stringNoStocksWatched));
            return;
        }

        this.initialRequestComplete = true;
        view.updateViewWithStockData(data);
    }

    @Override
    public void onStockClicked(MyStocksData data) {

        // A row needs both a ticker and a company name before the quote and news lookup is
        // launched for it.
        if (view != null && !TextUtils.isEmpty(data.getTicker())
                && ! TextUtils.isEmpty(data.getCompanyName())) {
            final String tickerSymbolStr = data.getTicker();
            final String companyTickerStr = data.getCompanyName();

            final Activity viewActivity = view.getViewActivity();

            // null check activity
            if (viewActivity == null) {
                Log.w(TAG, "onStockClicked - Return because activity is null");
                return;
            }

            // show quick dialog
            StockQuoteAndNewsRetriever quoteAndNewsRetriever =
                    new StockQuoteAndNewsRetriever(
                            viewActivity);

            quoteAndNewsRetriever.retrieveQuotesAndNews(
                    tickerSymbolStr,
                    companyTickerStr);
        }
    }

    @Override
    public void onStockLongClicked(MyStocksData data) {
        // do not even do any of this auto update goodness - if no view
        if (view == null || view.getViewActivity() == null
                || TextUtils.isEmpty(data.getTicker())
                || TextUtils.isEmpty(data.getCompanyName())) {
            return;
        }

        boolean showDialog = false;
        final String tickerLongPressed = data.getTicker();

        // first time we are showing this dialog - just start recording and set values
        if ((this.lastLongPressedTicker == null || this.lastLongPressedTicker.isEmpty())
                && this.lastLongPressedTime == null
                && this.numberOfLongPresses == -1) {
            // First long press ever, or the first one after a dialog reset: record the ticker and
            // time and set the count to 1, with no dialog.
            this.lastLongPressedTicker = tickerLongPressed;
            this.lastLongPressedTime = new Date();
            this.numberOfLongPresses = 1;
        }
        else {
            // check if last time they long pressed same ticker, if so then increment number of presses

            boolean success = false;
            // The same ticker matches regardless of case, and the gap is measured from the
            // previous long press because lastLongPressedTime is updated on every match.
            // numberOfLongPresses is incremented but does not affect whether the dialog shows.
            if (this.lastLongPressedTicker != null
                    && this.lastLongPressedTicker.equalsIgnoreCase(tickerLongPressed)) {
                // increment long presses
                ++this.numberOfLongPresses;

                // show the dialog if the same ticker was long pressed again within 4 seconds
                Date currentTime = new Date();
                long diffInMs = currentTime.getTime() - this.lastLongPressedTime.getTime();
                this.lastLongPressedTime = currentTime;
                // toSeconds truncates, so the window is effectively under five seconds. For
                // example: a gap of 4900 ms gives 4 and the dialog shows, while 5000 ms gives 5
                // and it does not.
                long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

                if (diffInSec <= 4) {
                    showDialog = true;
                }

                success = true;
            }

            // A different ticker restarts tracking at count 1 with the current time.
            if (!success) {
                // ticker is different or this is the first time
                this.lastLongPressedTicker = tickerLongPressed;
                this.lastLongPressedTime = new Date();
                this.numberOfLongPresses = 1;
            }
        }

        // showStockUpdateDialog clears the tracking fields, so a third quick press on the same
        // ticker starts over instead of reopening the dialog.
        if (showDialog && this.view != null && this.view.getViewActivity() != null) {
            // show the auto update dialog
            this.showStockUpdateDialog(data);
        }
    }

    @Override
    public void onStockItemDeleteClicked(MyStocksData data) {

        // A null item or an empty ticker is ignored before any removal work starts.
        if (data == null || TextUtils.isEmpty(data.getTicker())) {
            return;
        }

        final String ticker = data.getTicker();
        this.removeStockFromWatchlist(ticker);
    }

    private void showStockUpdateDialog(@NonNull MyStocksData data) {
        // reset all variables
        lastLongPressedTicker = null;
        lastLongPressedTime = null;
        numberOfLongPresses = -1;

        StockDataUpdater stockDataUpdater =
                new StockDataUpdater(
                        this.view.getViewActivity(),
                        data.getCompanyName(),
                        data.getTicker()
                );

        stockDataUpdater.showStockUpdateDialog();
    }

    private void removeStockFromWatchlist(@NonNull String ticker) {
        final Activity viewActivity = view.getViewActivity();

        if (viewActivity == null) {
            return;
        }

        // With cloud sync enabled, an offline device gets the network error and nothing is removed
        // locally.
        if (Constants.ENABLE_CLOUD_DATA_SYNC
                && ! NetworkUtils.isOnline(viewActivity)) {
            NetworkUtils.showNoNetworkError(viewActivity, viewActivity);
            return; // do not continue - not connected to network
        }

        if (!TextUtils.isEmpty(ticker)) {
            // send this to engine to remove from the watchlist
            TransactionEngine engine =
                    new TransactionEngine(
                            getApp());
            // Only a true result from the engine leads to the cache reload and cloud write; false
            // shows the "unable to remove" dialog.
            boolean result = engine.removeFromWatchList(ticker);
            if (result) {

                // clear the cache and reload the watchlist data
                WatchListCache.getCache().clearCache();
                // The cache is cleared first so that the reload does not return the removed stock.
                // This refresh bypasses refreshWatchlist, so requestCount is not incremented for
                // it, although its delivery may still decrement the counter.
                WatchListCache.getCache().refreshWatchListData(viewActivity, getApp(),
                        this.dataReceiver, true);

                final PreferenceStore store = new PreferenceStore(viewActivity);
                final String email = store.getEmail();
                // All whitespace is stripped from the country name, so "United States" becomes
                // "UnitedStates" before it is passed to the cloud call.
                final String country = store.getStockExchangeCountry().replaceAll("\\s", "");

                

                // if cloud datasync is enabled then store it to the cloud
                if (Constants.ENABLE_CLOUD_DATA_SYNC) {
                    CloudManager.recordWatchlistInCloud(email, country, viewActivity, getApp());
                }
            } else {
                // inform user - unable to remove from watchlist
                new MaterialDialog.Builder(viewActivity)
                        .title(getStringRes(R.string.removeWatchlistTitle))
                        .content(getStringRes(R.string.removeWatchlistMessage))
                        .positiveText(getStringRes(R.string.sorryButton))
                        .show();
            }
        }
    }
    // --------------------------------------------------
    // private helper methods
    // --------------------------------------------------
    private String getStringRes(@StringRes int id) {
        // Returned as-is when the view or activity is missing or the lookup throws.
        String result = "Oops! An error occurred when processing the request.";
        try {
            result = this.view.getViewActivity().getString(id);
        }
        catch (Exception e) {
            // do nothing
        }
        return result;
    }

    /**
     * Show the empty watchlist view when there is no database prefix or no stocks are stored
     */
    private void loadViewFromState() {
        // Queries the database on every bind. With a prefix and at least one stored stock, the
        // view is left as it is until data arrives.
        if (!TextUtils.isEmpty(getApp().getDbPrefix())) {
            if (WatchListDbImplementation.getDbImplementationObject(getApp()).getAllStocksFromDatabase().size() == 0) {
                // show no stocks in watchlist mode
                view.showEmptyWatchlistView();
            }
        } else {
            view.showEmptyWatchlistView(); // show no stocks in watchlist
        }
    }

    private Runnable getStockUpdateRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Updating stocks via auto update");

                // update stocks through the runnable
                if (view != null && NetworkUtils.isOnline(view.getViewContext())) {
                    try {
                        if (!TextUtils.isEmpty(getApp().getDbPrefix()) && initialRequestComplete) {
                            Log.i(TAG, "Requesting stocks auto update");
                            refreshWatchlist(false); // do not show progress bar - auto update
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error in auto update runnable" +e.getMessage());
                    }
                }

                // post back to myself if handler is not null
                if (handler != null) {
                    Log.i(TAG, "Posting a new auto update");
                    handler.postDelayed(this, autoUpdateTimeIntervalInMilliseconds);
                }
            }
        };
    }

    private StockTrainerApplication getApp() {
        return StockTrainerApplication.getApplicationInstance();
    }

    /**
     * Function to start the automatic update
     */
    private void onStartAutoUpdate() {
        Log.i(TAG, "onStartAutoUpdate Called");
        // start the auto update
        try {
            // After stop() the handler is null, so a restart creates a new one here.
            if (handler == null) {
                Log.i(TAG, "Creating auto update handler");
                handler = new Handler();
            }
            // if for some reason there are things running already trying to remove them
            try {
                // Existing posts are removed first so that repeated start() calls do not leave two
                // update chains running.
                handler.removeCallbacks(stockUpdater);
            } catch (Exception e) {
                // unable to remove callbacks - do nothing
            }
            // The first auto update runs one interval later, not immediately, because start() has
            // just issued its own refresh.
            handler.postDelayed(stockUpdater, autoUpdateTimeIntervalInMilliseconds);
        }
        catch (Exception e) {
            Log.e(TAG, "onStartAutoUpdate" +e.getMessage());
        }
    }

    /**
     * Function to stop the automatic update
     */
    private void onStopAutoUpdate() {
        Log.i(TAG, "onStopAutoUpdate Called");
        // stop the auto update if it is not null
        try {
            if (handler != null) {
                Log.i(TAG, "Removing handler Callbacks");
                handler.removeCallbacks(stockUpdater);

                // Nulling the handler also serves as the runnable's stop signal, and it forces
                // onStartAutoUpdate to create a new handler on the next start.
                handler = null;
            }
        }
        catch (Exception e) {
            Log.e(TAG, "onStopAutoUpdate" +e.getMessage());
        }
    }

}
