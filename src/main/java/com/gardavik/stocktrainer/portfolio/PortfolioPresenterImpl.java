/*
 * Drives the portfolio screen as one shared presenter. bindView stores the view and builds the
 * handler, the auto-update runnable and the data receiver. start reads the refresh interval, fires
 * a forced refresh and schedules the timer, and stop clears the request count and cancels the
 * timer. Refreshes go through the shared stock data cache with this presenter's receiver, and
 * stockDataReceived picks which message or list the view shows. An atomic counter caps how many
 * refreshes can be outstanding, and long presses are tracked per ticker so only a quick repeat
 * opens the edit dialog.
 */
package com.gardavik.stocktrainer.portfolio;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.StockDataUpdater;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;
import com.gardavik.stocktrainer.utils.StockSplitUpdater;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class PortfolioPresenterImpl implements PortfolioPresenter
{
    public static final String TAG = PortfolioPresenterImpl.class.getSimpleName();

    /**
     * Set on the first getPresenter call and returned by later calls, so the bound view and timer
     * state persist across binds.
     */
    public static PortfolioPresenter presenter;
    public PortfolioView view;

    /**
     * Set to true only when a response arrives while online with at least one stock. Until then
     * the auto-update runnable skips refreshing but keeps rescheduling itself.
     */
    public boolean initialRequestComplete = false;
    /**
     * Delay between auto-update runs. start replaces it with the stored preference before the
     * timer is scheduled.
     */
    public int autoUpdateTimeIntervalInMilliseconds = Constants.AUTO_UPDATE_TIME_INTERVAL;

    /**
     * Both are created in bindView. onStopAutoUpdate sets handler to null, and that is what stops
     * the runnable from reposting itself.
     */
    public Handler handler;
    public Runnable stockUpdater;

    /**
     * Created in bindView with this presenter and handed to the stock data cache on each refresh.
     */
    public PortfolioDataReceiver dataReceiver;

    // Number of portfolio refresh requests currently in progress
    public AtomicInteger requestCount = new AtomicInteger(0);

    // Tracks repeated long presses on the same stock
    public String lastLongPressedTicker = null;
    public Date lastLongPressedTime = null;
    /**
     * Long-press tracking starts at null, null and -1. onStockLongClicked treats exactly that
     * combination as no press recorded yet, and showStockUpdateDialog restores it.
     */
    public int numberOfLongPresses = -1;

    public static String getLogTag()
    {
        return TAG;
    }

    /**
     * These static accessors read this presenter's fields from inside the anonymous Runnable built
     * in getStockUpdateRunnable.
     */
    public static PortfolioView getViewFrom(PortfolioPresenterImpl presenter)
    {
        return presenter.view;
    }

    public static StockTrainerApplication getAppFrom(PortfolioPresenterImpl presenter)
    {
        return presenter.getApp();
    }

    public static boolean isInitialRequestCompleteFrom(PortfolioPresenterImpl presenter)
    {
        return presenter.initialRequestComplete;
    }

    public static Handler getHandlerFrom(PortfolioPresenterImpl presenter)
    {
        return presenter.handler;
    }

    public static int getAutoUpdateIntervalFrom(PortfolioPresenterImpl presenter)
    {
        return presenter.autoUpdateTimeIntervalInMilliseconds;
    }

    private void addRequest()
    {
        int requestCount = this.requestCount.incrementAndGet();
        Log.i(getLogTag(), "Added Request.  Request Count: " + requestCount);
    }

    @SuppressWarnings("SameParameterValue")
    private String getStringRes(@StringRes int resourceId)
    {
        // Fallback text returned when the view or its activity is null or the lookup throws. The
        // exception is swallowed, so callers always get a string.
        String retVal = "Oops! An error occurred when processing the request.";

        try
        {
            retVal = view.getViewActivity().getString(resourceId);
        }
        catch (Exception ignore)
        {
        }

        return retVal;
    }

    private StockTrainerApplication getApp()
    {
        return StockTrainerApplication.getApplicationInstance();
    }

    private int getRequestSize()
    {
        int requestCount = this.requestCount.get();

        Log.i(getLogTag(), "Request Queue Size.  Request Count: " + requestCount);

        // Only logs. The actual cap is applied by refreshPortfolio, which refuses new requests
        // once this value is above 3.
        if(requestCount > 3)
            Log.w(getLogTag(), "Request count > 3 - do not queue up more requests");

        return requestCount;
    }

    /**
     * Builds the self-rescheduling timer task. Each run refreshes only if a view is bound, the
     * device is online, a database prefix is set and the first non-empty result has arrived. Any
     * exception in that part is logged, so the repost below still happens. The task then reposts
     * itself with the current interval while handler is non-null, so clearing handler in
     * onStopAutoUpdate ends the loop after the current run.
     */
    private Runnable getStockUpdateRunnable()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                Log.i(getLogTag(), "Updating stocks via auto update");

                if(getViewFrom( PortfolioPresenterImpl.this )!=null && NetworkUtils.isOnline(getViewFrom( PortfolioPresenterImpl.this ).getViewContext()))
                {
                    try
                    {
                        if(!TextUtils.isEmpty(getAppFrom( PortfolioPresenterImpl.this ).getDbPrefix()))
                        {
                            if(isInitialRequestCompleteFrom( PortfolioPresenterImpl.this ))
                            {
                                Log.i(getLogTag(), "Requesting stocks auto update");

                                // Non-forced refresh, still subject to the request cap in
                                // refreshPortfolio.
                                refreshPortfolio(false);
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        Log.e(getLogTag(), "Error in auto update runnable" + e.getMessage());
                    }
                }

                if(getHandlerFrom(PortfolioPresenterImpl.this)!=null)
                {
                    Log.i(getLogTag(), "Posting a new auto update");

                    getHandlerFrom(PortfolioPresenterImpl.this).postDelayed(this, getAutoUpdateIntervalFrom( PortfolioPresenterImpl.this ));
                }
            }
        };
    }

    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static PortfolioPresenter getPresenter()
    {
        if (presenter == null)
        {
            presenter = new PortfolioPresenterImpl();
        }

        return presenter;
    }

    /**
     * Shows the empty-portfolio view when no database prefix is set or the stock table has zero
     * rows. With stocks present it leaves the view unchanged and waits for refresh data.
     */
    private void loadViewFromState()
    {
        if (!TextUtils.isEmpty(getApp().getDbPrefix()))
        {
            StocksDbImplementation dbImpl = StocksDbImplementation.getDbImplementationObject(getApp());

            ArrayList<StockDatabaseModelObject> myStocks = dbImpl.getAllStocksFromDatabase();

            if (myStocks.size() == 0)
            {
                view.showEmptyPortfolioView();
            }
        }
        else
        {
            view.showEmptyPortfolioView();
        }
    }

    private void onStartAutoUpdate()
    {
        android.util.Log.i(TAG, "onStartAutoUpdate Called");

        try
        {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread.
            if(handler==null)
            {
                android.util.Log.i(TAG, "Creating auto update handler");
                handler = new Handler();
            }

            // Remove any existing callbacks to the handler
            try
            {
                // Cancelling first keeps a repeated start from leaving two copies of the runnable
                // queued, which would double the refresh rate.
                handler.removeCallbacks(stockUpdater);
            }
            catch (Exception ignore)
            {
            }

            // The first timed run is a full interval away, because start has already issued a
            // forced refresh.
            handler.postDelayed(stockUpdater, autoUpdateTimeIntervalInMilliseconds);
        }
        catch(Exception e)
        {
            android.util.Log.e(TAG, "onStartAutoUpdate" + e.getMessage());
        }
    }

    private void onStopAutoUpdate()
    {
        android.util.Log.i(TAG, "onStopAutoUpdate Called");

        try
        {
            if (handler != null)
            {
                android.util.Log.i(TAG, "Removing handler Callbacks");
                handler.removeCallbacks(stockUpdater);
                // Nulling the handler stops a run that is already executing from reposting itself,
                // since the runnable checks for a non-null handler.
                handler = null;
            }
        }
        catch(Exception e)
        {
            android.util.Log.e(TAG, "onStopAutoUpdate" + e.getMessage());
        }
    }

    /**
     * Removes a pending request.
     * Once a particular request is handled, the pending number of requests is decremented
     */
    private void removeRequest()
    {
        // Only decrements while the count is positive, so responses arriving after resetRequest
        // cannot drive it below zero.
        if(getRequestSize() > 0)
        {
            int requestCount = this.requestCount.decrementAndGet();
            Log.i(getLogTag(), "Removed Request.  Request Count: " + requestCount);
        }
    }

    /**
     * Used by start and stop so that counts from responses that never arrived do not block later
     * refreshes.
     */
    private void resetRequest()
    {
        Log.i(getLogTag(), "Reset request count");

        this.requestCount.set(0);
    }

    private void showStockUpdateDialog(@NonNull final MyStocksData stocksData)
    {
        // Reset the captured data since we already found the stock
        lastLongPressedTicker = null;
        lastLongPressedTime = null;
        numberOfLongPresses = -1;

        // The positive button edits the name or ticker through StockDataUpdater, and the negative
        // button handles a split through StockSplitUpdater. Both are built with the current
        // activity when the button is pressed.
        new MaterialDialog.Builder(view.getViewActivity())
                .title(R.string.change_stock_title)
                .content(R.string.change_stock_message)
                .positiveText(R.string.name_or_ticker_change)
                .negativeText(R.string.stock_split)
                .onPositive((dialog, which) -> new StockDataUpdater(
                        view.getViewActivity(),
                        stocksData.getCompanyName(),
                        stocksData.getTicker()
                ).showStockUpdateDialog())
                .onNegative((dialog, which) -> new StockSplitUpdater(view.getViewActivity(), stocksData).showStockUpdateDialog())
                .show();
    }

    @Override
    public void bindView(@NonNull final PortfolioView view)
    {
        // Must run before start, because it creates the handler, timer runnable and data receiver
        // that start and refreshPortfolio rely on.
        this.view = view;

        handler = new Handler();
        stockUpdater = getStockUpdateRunnable();
        dataReceiver = new PortfolioDataReceiver(this);

        loadViewFromState();
    }

    @Override
    public void onStockClicked(@NonNull final MyStocksData stockData)
    {
        // Quotes and news are fetched only when both the ticker and the company name are
        // non-empty; otherwise the click is ignored.
        if(view!=null && !TextUtils.isEmpty(stockData.getTicker()) && !TextUtils.isEmpty(stockData.getCompanyName()))
        {
            String ticker = stockData.getTicker();
            String companyName = stockData.getCompanyName();
            Activity activity = view.getViewActivity();

            if(activity==null)
            {
                android.util.Log.w(TAG, "onStockClicked - Return because activity is null");
                return;
            }

            StockQuoteAndNewsRetriever quoteAndNewsRetriever = new StockQuoteAndNewsRetriever(activity);
            quoteAndNewsRetriever.retrieveQuotesAndNews(ticker, companyName);
        }
    }

    @Override
    public void onStockLongClicked(@NonNull final MyStocksData stockData)
    {
        // Returns unless a view with an activity is bound and the stock has a ticker and a company
        // name, so such presses leave the tracking state untouched.
        if ((view == null) || (view.getViewActivity() == null) || TextUtils.isEmpty(stockData.getTicker()) || TextUtils.isEmpty(stockData.getCompanyName()))
        {
            return;
        }

        boolean showDialog = false;

        String ticker = stockData.getTicker();

        // Matches only the reset state set up by the field initializers or by
        // showStockUpdateDialog.
        if ((lastLongPressedTicker == null || lastLongPressedTicker.isEmpty()) && lastLongPressedTime == null && numberOfLongPresses == -1)
        {
            // First long press
            lastLongPressedTicker = ticker;
            lastLongPressedTime = new Date();
            numberOfLongPresses = 1;
        }
        else if (lastLongPressedTicker != null && lastLongPressedTicker.equalsIgnoreCase(ticker))
        {
            numberOfLongPresses++;

            // Show the dialog only if the same stock was long pressed again within a few seconds
            Date date = new Date();
            // The window is measured from the previous long press on this ticker, because
            // lastLongPressedTime is then moved to now.
            long duration = date.getTime() - lastLongPressedTime.getTime();
            lastLongPressedTime = date;

            long second = TimeUnit.MILLISECONDS.toSeconds(duration);

            // toSeconds truncates. A repeat 4999 ms later gives 4 and opens the dialog, while one
            // 5000 ms later gives 5 and only updates the time, so a following quick press can
            // still open it.
            if (second <= 4)
            {
                showDialog = true;
            }
        }
        else
        {
            // A different stock was long pressed
            // Do not show the dialog, instead update the captured data
            lastLongPressedTicker = ticker;
            lastLongPressedTime = new Date();
            numberOfLongPresses = 1;
        }

        if (showDialog)
        {
            if ((view != null) && (view.getViewActivity() != null))
            {
                showStockUpdateDialog(stockData);
            }
        }
    }

    @Override
    public void refreshPortfolio(boolean forceRefresh)
    {
        if(view==null)
        {
            android.util.Log.i(TAG, "refreshPortfolio - View is null");
            return;
        }

        // With counts 0 to 3 the call goes through and increments, so the count can reach 4 here;
        // after that, calls return without refreshing.
        if(getRequestSize() > 3)
            return;

        StockDataCache.getCache().refreshStockData(view.getViewContext(), this.getApp(),
                this.dataReceiver, true, forceRefresh);

        // Counted after the cache call. stockDataReceived decrements it through removeRequest.
        addRequest();
    }

    @Override
    public void start()
    {
        Log.i(getLogTag(), "start");

        if(view==null)
        {
            android.util.Log.i(TAG, "start - View is null");
            return;
        }

        PreferenceStore preferences = new PreferenceStore(view.getViewContext());

        // Read before onStartAutoUpdate so the first scheduled run already uses the stored
        // interval.
        autoUpdateTimeIntervalInMilliseconds = preferences.getAutoUpdateTimeIntervalMilliseconds();

        view.updateMarginForAds();

        try
        {
            if(!TextUtils.isEmpty(getApp().getDbPrefix()))
            {
                // Clearing the count before the forced refresh keeps leftover counts from an
                // earlier session from blocking it.
                resetRequest();
                refreshPortfolio(true);

                Log.i(getLogTag(), "start - Starting auto update timer");
                onStartAutoUpdate();

                boolean marketStatus = getApp().marketOpen.get();
                // The status view is shown when the application's marketOpen flag is false and
                // hidden when it is true.
                view.showMarketStatus(!marketStatus);
            }
        }
        catch (Exception e)
        {
            Log.e(getLogTag(), e.getMessage());
        }

        // Sent on every start with a bound view, even when no database prefix is set or the
        // refresh step threw.
        AnalyticsTracker.sendEventToAnalytics(
                view.getViewActivity(),
                "ui_event",
                "button_press",
                "Portfolio",
                null);
    }

    @Override
    public void stockDataReceived(ArrayList<MyStocksData> value, String tag)
    {
        // Decremented before the null-view check, so every response frees a slot in the request
        // cap even when no view is bound.
        removeRequest();

        if(view==null)
        {
            android.util.Log.i(TAG, "stockDataReceived - View is null");
            return;
        }

        // Offline takes priority, so the no-internet message replaces any data that did arrive. A
        // null or empty list shows the no-stocks message and leaves initialRequestComplete
        // unchanged, so auto update stays idle.
        if(!NetworkUtils.isOnline(view.getViewContext()))
        {
            view.updateViewWithNoInternetMessage(getStringRes(R.string.noInternetConnection));
        }
        else if (value == null || value.size() == 0)
        {
            view.updateViewWithEmptyPortfolioMessage(getStringRes(R.string.stringNoStocksOwned));
        }
        else
        {
            initialRequestComplete = true;
            view.updateViewWithStockData(value, tag);
        }
    }

    @Override
    public void stop()
    {
        Log.i(getLogTag(), "stop");

        // Responses still in flight after this only decrement while the count is above zero, so
        // the next start begins with a clear cap.
        resetRequest();

        try
        {
            onStopAutoUpdate();
        }
        catch (Exception e)
        {
            Log.e(getLogTag(), e.getMessage());
        }
    }
}
