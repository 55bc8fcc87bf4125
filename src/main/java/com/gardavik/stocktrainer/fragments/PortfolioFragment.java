/*
 * Shows the user's portfolio as a list and keeps it refreshed from StockDataCache while the
 * fragment is on screen. On resume it clears a pending-request counter, asks the cache for data
 * and starts a Handler timer that asks again each interval; on pause it stops the timer. Each
 * result comes back through onStockCacheDataReceived, which lowers the counter, switches between
 * the list and an empty-state message and passes the stocks to the adapter on the main thread.
 * Manual and timed refreshes are skipped once more than three requests are pending. Two long
 * presses on the same ticker within about four seconds open a dialog for editing that stock.
 */
package com.gardavik.stocktrainer.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.portfolio.PortfolioAdapter;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.StockDataUpdater;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;
import com.gardavik.stocktrainer.utils.StockSplitUpdater;
import com.gardavik.stocktrainer.utils.ThreadChecker;
import com.rey.material.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the list views, the adapter, the auto-update timer state, the long-press tracking state
 * and the pending-request counter that the lifecycle callbacks and the cache callback share.
 */
public class PortfolioFragment extends BaseHeadlessFragment {

    public static final String FRAGMENT_TAG = PortfolioFragment.class.getSimpleName();

    public ListView portfolioStocksList = null;

    public android.widget.TextView textNoStocksInPortfolio = null;

    /* layout resource used for the list rows (domestic or international) */
    public int layoutId;

    public LinearLayout headerLayout = null;

    public PortfolioAdapter myStocksAdapter = null;

    /**
     * Starts false and becomes true after the first cache response, even an empty one; the
     * auto-update runnable sends nothing until then.
     */
    public boolean initialRequestComplete = false;

    /**
     * This default is replaced in onAttach by the interval stored in preferences, before the timer
     * can start.
     */
    public int autoUpdateTimeIntervalInMilliseconds = Constants.AUTO_UPDATE_TIME_INTERVAL;
    /**
     * Not null only while auto update runs; onStopAutoUpdate sets it back to null, which also
     * stops the runnable from posting itself again.
     */
    public Handler updateHandler;
    public com.rey.material.widget.TextView marketStatus;

    /* used in long press to detect repeated presses on the same ticker */
    public String lastLongPressedTicker = null;
    /**
     * The ticker, time and count are set together and cleared together; a count of -1 means no
     * long-press sequence is under way.
     */
    public Date lastLongPressedTime = null;
    public int numberOfLongPresses = -1;

    /**
     * Number of cache requests sent and not yet answered; it is atomic because the cache callback
     * may arrive on another thread.
     */
    public AtomicInteger requestCount = new AtomicInteger(0);

    public PortfolioFragment() {
        fragmentName = "Portfolio";
    }

    public static PortfolioFragment newInstance() {
        return new PortfolioFragment();
    }

    /**
     * A null bundle leaves the fragment without arguments, the same result as the no-argument
     * factory.
     */
    public static PortfolioFragment newInstance(Bundle bundle) {
        PortfolioFragment fragment = new PortfolioFragment();

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public static String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Moves the list's margin by the activity's current ad height; any failure is printed and
     * ignored so view setup and refreshes go on.
     */
    @Override
    public void fixMarginForAds() {
        try {
            ViewMarginFixer.updateListViewMargin(portfolioStocksList, getSTMActivity().getAdHeight());
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when a reset really happened; the refresh after super is still subject to the
     * pending-request cap in refreshStockData.
     */
    @Override
    public void onAccountReset(boolean accountReset) {
        if (accountReset) {
            super.onAccountReset(accountReset);
            refreshStockData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reads the user's interval here so the value is in place before fragmentResumed starts
        // the timer.
        this.autoUpdateTimeIntervalInMilliseconds = new PreferenceStore(activity).getAutoUpdateTimeIntervalMilliseconds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View roodView = null;

        // Falls back to a United States configuration when the application has none loaded.
        ExchangeConfiguration exchangeConfiguration = StockTrainerApplication.getConfiguration();
        if (exchangeConfiguration == null) {
            ExchangeConfigurationFactory configurationFactory = new ExchangeConfigurationFactory();
            exchangeConfiguration = configurationFactory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }
        // The chosen layout is recorded in layoutId, which createAdapter passes to the adapter, so
        // this must run before any adapter is created.
        if (!exchangeConfiguration.getUseInternationalLayout()) {
            roodView = inflater.inflate(R.layout.my_stocks_list_layout, container, false);
            layoutId = R.layout.my_stocks_list_layout;
        } else {
            roodView = inflater.inflate(R.layout.my_stocks_list_layout_international, container, false);
            layoutId = R.layout.my_stocks_list_layout_international;
        }


        if (roodView != null) {
            this.portfolioStocksList = (ListView) roodView.findViewById(R.id.myStocksListView);
            fixMarginForAds();
            this.marketStatus = (com.rey.material.widget.TextView) roodView.findViewById(R.id.tvMarketStatus);
            setupListItemClickHandler();
            setupListItemLongClickListener();

            // The adapter is built only once per fragment instance; on a re-created view the new
            // ListView gets no adapter here, and onStockCacheDataReceived builds a fresh one when
            // it finds the list without one.
            if (myStocksAdapter == null) {
                myStocksAdapter = createAdapter();
                portfolioStocksList.setAdapter(myStocksAdapter);
            }

            this.textNoStocksInPortfolio = (android.widget.TextView) roodView.findViewById(R.id.textNoStocks);
            this.headerLayout = (LinearLayout) roodView.findViewById(R.id.headerLayout);
            // In the night theme each header label is recoloured one by one; the light theme only
            // sets the header background.
            if (StockTrainerApplication.isNightTheme()) {
                this.textNoStocksInPortfolio.setTextColor(getResources().getColor(R.color.rhprimary));
                headerLayout.setBackgroundColor(getResources().getColor(R.color.rhstock_header));
                ((android.widget.TextView)headerLayout.findViewById(R.id.tickerSymbolLabel)).setTextColor(getResources().getColor(R.color.rhticker));
                ((android.widget.TextView)headerLayout.findViewById(R.id.currentPriceLabel)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((android.widget.TextView)headerLayout.findViewById(R.id.buyPriceLabel)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((android.widget.TextView)headerLayout.findViewById(R.id.quantityLabel)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((android.widget.TextView)headerLayout.findViewById(R.id.currentValueLabel)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((android.widget.TextView)headerLayout.findViewById(R.id.nameCompanyLabel)).setTextColor(getResources().getColor(R.color.rhtext_secondary));
                ((android.widget.TextView)headerLayout.findViewById(R.id.gainOrLossLabel)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((android.widget.TextView)headerLayout.findViewById(R.id.changeinPriceLabel)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((android.widget.TextView)headerLayout.findViewById(R.id.changeinPercentLabel)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((android.widget.TextView)headerLayout.findViewById(R.id.tvMarketStatus)).setTextColor(getResources().getColor(R.color.rhloss));


            } else {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.accent));
            }
        }

        // Default empty-state text; onStockCacheDataReceived later replaces it with a
        // no-connection message when the device is offline.
        this.textNoStocksInPortfolio.setText(getResources().getString(R.string.stringNoStocksOwned));

        if (!TextUtils.isEmpty(getApplication().getDbPrefix())) {
            // Loads every stock row for the current database prefix.
            java.util.ArrayList<StockDatabaseModelObject> stockList = StocksDbImplementation.getDbImplementationObject(getApplication()).getAllStocksFromDatabase();

            if (stockList.size() < 0) {
                this.portfolioStocksList.setVisibility(View.GONE);
                this.headerLayout.setVisibility(View.GONE);
                this.textNoStocksInPortfolio.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a database prefix only the empty-state text is shown; fragmentResumed and
            // the auto-update runnable also send no request in that case, so this state stays.
            this.portfolioStocksList.setVisibility(View.GONE);
            this.headerLayout.setVisibility(View.GONE);
            this.textNoStocksInPortfolio.setVisibility(View.VISIBLE);

        }

        return roodView;
    }

    /**
     * A system pause stops the timer only if this is the fragment on screen; onPauseFragment stops
     * it without that check. Both end in fragmentPaused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isCurrentFragment()) {
            fragmentPaused();
        }
    }

    @Override
    public void onPauseFragment() {
        fragmentPaused();
    }


    /* reloads stock data when refresh is clicked */
    @Override
    public void onRefreshClicked() {
        fixMarginForAds();
        refreshStockData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentFragment()) {
            fragmentResumed();
        }
    }

    @Override
    public void onResumeFragment() {
        // Does nothing unless the inherited running flag is set; otherwise it restarts the refresh
        // cycle and logs a UI analytics event.
        if (isFragmentRunning.get()) {
            fixMarginForAds();
            fragmentResumed();

            AnalyticsTracker.sendEventToAnalytics(getActivity(), "ui_event", "button_press", "Portfolio", null);

        }
    }

    /* removes a request, updates the list or the no stocks text view, calls super and marks the initial request complete */
    @Override
    public void onStockCacheDataReceived(final ArrayList<MyStocksData> stocks, String callerCacheKey) {
        // Runs before the try block so the counter drops even when updating the views throws.
        removeRequest();
        try {
            // Picks the empty-state text by connectivity, so an empty result while offline reads
            // as a connection problem rather than an empty portfolio.
            if (!NetworkUtils.isOnline(getActivity())) {
                textNoStocksInPortfolio.setText(getResources().getString(R.string.noInternetConnection));
            } else {
                textNoStocksInPortfolio.setText(getResources().getString(R.string.stringNoStocksOwned));
            }

            // An empty or null result still calls super and marks the first request complete, so
            // the timer starts sending requests even for an empty portfolio.
            if ((stocks == null) || (stocks.size() <= 0)) {
                this.portfolioStocksList.setVisibility(View.GONE);
                this.headerLayout.setVisibility(View.GONE);
                this.textNoStocksInPortfolio.setVisibility(View.VISIBLE);
                super.onStockCacheDataReceived(stocks, callerCacheKey);
                initialRequestComplete = true;
            } else {
                if (stocks.size() > 0) {
                    this.textNoStocksInPortfolio.setVisibility(View.GONE);
                    this.portfolioStocksList.setVisibility(View.VISIBLE);
                    this.headerLayout.setVisibility(View.VISIBLE);
                    // Rebuilds the adapter when the ListView has none, for example after the view
                    // was re-created.
                    if (portfolioStocksList.getAdapter() == null) {
                        myStocksAdapter = createAdapter();
                        portfolioStocksList.setAdapter(myStocksAdapter);
                    }

                    if (myStocksAdapter != null) {
                        ThreadChecker threadChecker = new ThreadChecker();
                        boolean mainThread = threadChecker.isMainThread();

                        // The cache may call back on a worker thread, and adapter data and views
                        // must change on the UI thread, so the update is posted through
                        // runOnUiThread there.
                        if (!mainThread) {
                            Log.i(FRAGMENT_TAG, "Not on main thread, switching to main thread to update list data");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        myStocksAdapter.updateData(stocks);
                                        portfolioStocksList.invalidate();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } else {
                            Log.i(FRAGMENT_TAG, "Already running main thread to update list data");
                            try {
                                myStocksAdapter.updateData(stocks);
                                portfolioStocksList.invalidate();

                            }catch(Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                    // When the update was posted to the UI thread it may not have run yet when
                    // super is called here.
                    super.onStockCacheDataReceived(stocks, callerCacheKey);
                    initialRequestComplete = true;


                } else {
                    this.textNoStocksInPortfolio.setVisibility(View.VISIBLE);
                    this.portfolioStocksList.setVisibility(View.GONE);
                    this.headerLayout.setVisibility(View.GONE);


                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap is ignored unless the position lies inside the adapter's data and the row has both a
     * non-empty ticker and a non-empty company name; only then are the quote and news fetched for
     * it.
     */
    public void setupListItemClickHandler() {
        portfolioStocksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if ((myStocksAdapter != null) && (myStocksAdapter.getData() != null) && (position < myStocksAdapter.getData().size())) {

                    MyStocksData theStockData = myStocksAdapter.getData().get(position);
                    if (theStockData != null) {

                        if ((theStockData.getTicker() != null) && !theStockData.getTicker().isEmpty()
                                && (theStockData.getCompanyName() != null) && !theStockData.getCompanyName().isEmpty() ) {
                            /* retrieves quotes and news for the selected stock */
                            new StockQuoteAndNewsRetriever(getActivity()).retrieveQuotesAndNews(theStockData.getTicker(), theStockData.getCompanyName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Returning true from the long-click callback consumes the event, so a long press never also
     * fires the item click handler.
     */
    public void setupListItemLongClickListener() {
        portfolioStocksList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if ((myStocksAdapter != null) && (myStocksAdapter.getData() != null) && (position < myStocksAdapter.getData().size())) {

                    final MyStocksData theStockData = myStocksAdapter.getData().get(position);

                    /* a second long press on the same ticker within 4 seconds opens the change stock dialog */
                    if ((theStockData != null) && (theStockData.getTicker() != null)
                            && !theStockData.getTicker().isEmpty() && (getActivity() != null) && PortfolioFragment.this.isAdded()) {

                        // Any existing tracking state leads to a comparison with the stored
                        // ticker; with no state this press simply starts a new sequence.
                        boolean checkForRapidLongPressTicker = false;
                        if ((getLastLongPressedTicker(PortfolioFragment.this) != null && !getLastLongPressedTicker(PortfolioFragment.this).isEmpty()) ||
                                (getLastLongPressedTime(PortfolioFragment.this) != null) ||
                                getNumberOfLongPresses(PortfolioFragment.this) != -1) {
                            // Tickers are compared without regard to case. The elapsed time is cut
                            // down to whole seconds, so a gap of 4999 ms gives 4 and still counts
                            // as rapid, while 5000 ms gives 5 and does not.
                            if (getLastLongPressedTicker(PortfolioFragment.this).equalsIgnoreCase(theStockData.getTicker())) {
                                incrementNumberOfLongPresses(PortfolioFragment.this);
                                // A press outside the window starts a new sequence from itself, so
                                // the window is measured from the previous press on this ticker.
                                Date startTime = getLastLongPressedTime(PortfolioFragment.this);
                                Date stopTime = new Date();
                                long elapsed = stopTime.getTime() - startTime.getTime();
                                long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(elapsed);
                                if (elapsedSeconds <= 4) {
                                    checkForRapidLongPressTicker = true;
                                } else {
                                    // A slow repeat on the same ticker restarts the sequence from
                                    // this press with a count of 1.
                                    setLastLongPressedTime(PortfolioFragment.this, new Date());
                                    setNumberOfLongPresses(PortfolioFragment.this, 1);
                                }

                            } else {
                                // A press on a different ticker drops the old sequence and starts
                                // a new one for this ticker.
                                setLastLongPressedTicker(PortfolioFragment.this, theStockData.getTicker());
                                setLastLongPressedTime(PortfolioFragment.this, new Date());
                                setNumberOfLongPresses(PortfolioFragment.this, 1);
                            }
                        } else {
                            setLastLongPressedTicker(PortfolioFragment.this, theStockData.getTicker());
                            setLastLongPressedTime(PortfolioFragment.this, new Date());
                            setNumberOfLongPresses(PortfolioFragment.this, 1);
                        }

                        // The tracking state is cleared before the dialog opens, so the next long
                        // press starts a new sequence instead of opening the dialog again.
                        if (checkForRapidLongPressTicker) {
                            if (getActivity() != null) {

                                setLastLongPressedTicker(PortfolioFragment.this, null);
                                setLastLongPressedTime(PortfolioFragment.this, null);
                                setNumberOfLongPresses(PortfolioFragment.this, -1);
                                // The positive button opens the name or ticker editor for the
                                // pressed stock, and the negative button opens the stock split
                                // editor; both use the row's data captured in the final variable.
                                new MaterialDialog.Builder(getActivity())
                                        .title(R.string.change_stock_title)
                                        .content(R.string.change_stock_message)
                                        .positiveText(R.string.name_or_ticker_change)
                                        .negativeText(R.string.stock_split)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                /* user wants to change the name/ticker of the selected stock */
                                                StockDataUpdater stockDataUpdater = new StockDataUpdater(getActivity(), theStockData.getCompanyName(), theStockData.getTicker());
                                                stockDataUpdater.showStockUpdateDialog();

                                            }
                                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        /* user wants to change the stock split information of the  selected stock */
                                        StockSplitUpdater stockSplitUpdater = new StockSplitUpdater(getActivity(), theStockData);
                                        stockSplitUpdater.showStockUpdateDialog();
                                    }
                                }).show();
                            }
                        }

                    }

                }
                // The event is consumed even when the position is out of range or the row has no
                // ticker.
                return true;
            }
        });
    }

    /* creates the list adapter */
    private PortfolioAdapter createAdapter(){
       // Uses the layoutId chosen in onCreateView, so it gives the domestic or international row
       // layout to match the inflated list.
       return  new PortfolioAdapter(getActivity(), layoutId, getActivity());
    }

    /* setter for the long press count */
    public static int setNumberOfLongPresses(PortfolioFragment fragment, int i) {
        fragment.numberOfLongPresses = i;
        return i;
    }
    /* increments the long press count, returning the previous value */
    public static int incrementNumberOfLongPresses(PortfolioFragment fragment) {
        return fragment.numberOfLongPresses++;
    }
    /* getter for the long press count */
    public static int getNumberOfLongPresses(PortfolioFragment fragment) {
        return fragment.numberOfLongPresses;
    }

    /* returns the number of pending requests */
    public static int getPendingRequestCount(PortfolioFragment fragment){
        // Goes through getRequestSize, so each call also writes the current count to the log.
        return fragment.getRequestSize();
    }

    /* setter for the last long press time */
    public static Date setLastLongPressedTime(PortfolioFragment fragment, Date d) {
        fragment.lastLongPressedTime = d;
        return d;
    }

    /* setter for the last long pressed ticker */
    public static String setLastLongPressedTicker(PortfolioFragment fragment, String s){
        fragment.lastLongPressedTicker = s;
        return s;
    }
    /* getter for the last long press time */
    public static Date getLastLongPressedTime(PortfolioFragment fragment) {
        return  fragment.lastLongPressedTime;
    }

    /* getter for the last long pressed ticker */
    public static String getLastLongPressedTicker(PortfolioFragment fragment) {
        return fragment.lastLongPressedTicker;
    }

    /* getter for the stocks list view */
    public static ListView getPortfolioStocksList(PortfolioFragment fragment) {
        return fragment.portfolioStocksList;
    }

    /* getter for the stocks adapter */
    public static PortfolioAdapter getMyStocksAdapter(PortfolioFragment fragment) {
        return fragment.myStocksAdapter;
    }

    /* getter for the auto update interval */
    public static int getAutoUpdateTimeIntervalInMilliseconds(PortfolioFragment fragment) {
        return fragment.autoUpdateTimeIntervalInMilliseconds;
    }

    /* getter for the auto update handler */
    public static Handler getUpdateHandler(PortfolioFragment fragment){
        return fragment.updateHandler;
    }

    /* adds a pending request */
    public static void incrementRequestCount(PortfolioFragment fragment){
        fragment.addRequest();
    }

    /* whether the first stock data response has arrived */
    public static boolean isInitialRequestComplete(PortfolioFragment fragment) {
        return fragment.initialRequestComplete;
    }

    /* periodically refreshes stock data while auto update is running */
    public final Runnable stockUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(getFragmentTag(), "Updating stocks via auto update");
            if (NetworkUtils.isOnline(getActivity())) {
               try {
                   if (!TextUtils.isEmpty(getApplication().getDbPrefix())) {
                       if (isInitialRequestComplete(PortfolioFragment.this)) {
                           Log.i(getFragmentTag(), "Requesting stocks auto update");

                           // With more than 3 requests pending, this tick sends nothing. The
                           // timer is still re-posted below.
                           if (getPendingRequestCount(PortfolioFragment.this) > 3) {
                               Log.i(getFragmentTag(), "Queue Full - Cancelling  stocks auto update");
                           } else {
                               // This refresh passes true and false, unlike the single false flag
                               // used by fragmentResumed; it is counted right after it is sent.
                               StockDataCache.getCache().refreshStockData(getActivity(), getApplication(), PortfolioFragment.this, true, false);
                               incrementRequestCount(PortfolioFragment.this);
                           }
                       }

                   }
               }catch(Exception e){
                   // Errors are only logged; the re-post below lies outside the try block, so a
                   // failing tick does not stop the timer.
                   Log.e(getFragmentTag(), "Error in auto update runnable" + e.getMessage());
               }
            }
            if (getUpdateHandler(PortfolioFragment.this) != null) {
                Log.i(getFragmentTag(), "Posting a new auto update");
                getUpdateHandler(PortfolioFragment.this).postDelayed(this, getAutoUpdateTimeIntervalInMilliseconds(PortfolioFragment.this));
            }
        }
    };


    /* starts auto update and retrieves stock data from the cache */
    private void fragmentResumed(){
        try {
            if (!TextUtils.isEmpty(getApplication().getDbPrefix())) {
                resetRequest();
                StockDataCache.getCache().refreshStockData(getActivity(), getApplication(), PortfolioFragment.this, false);
                addRequest();

                Log.i(FRAGMENT_TAG, "Starting auto update timer");
                onStartAutoUpdate();
                if (StockTrainerApplication.getApplicationInstance().marketOpen.get()) {
                    marketStatus.setVisibility(TextView.GONE);
                } else {
                    marketStatus.setVisibility(TextView.VISIBLE);
                }

            }
        } catch (Exception e) {
            Log.e(FRAGMENT_TAG, e.getMessage());
        }
    }

    /* stops auto update and removes callbacks from the handler */
    private void fragmentPaused() {
        // Clearing the counter here cannot drive it negative later, because removeRequest skips
        // the decrement at 0 when late responses arrive.
        resetRequest();
        Log.i(FRAGMENT_TAG, "fragmentPaused - Stop auto update");

        try {
            onStopAutoUpdate();
        } catch (Exception e) {
            Log.e(FRAGMENT_TAG, e.getMessage());
        }
    }

    /* creates a handler for updating stock data*/
    private void onStartAutoUpdate() {
        Log.i(FRAGMENT_TAG, "onStartAutoUpdate Called");
        try {
            // Only one handler exists at a time, so a repeated resume does not post the runnable
            // twice. The first timed tick comes one full interval after the request made in
            // fragmentResumed. The no-argument Handler is bound to the calling thread's Looper.
            if (this.updateHandler == null) {
                Log.i(FRAGMENT_TAG, "Creating auto update handler");
                this.updateHandler = new Handler();
                this.updateHandler.postDelayed(stockUpdateRunnable, this.autoUpdateTimeIntervalInMilliseconds);
            } else {
                Log.i(FRAGMENT_TAG, "Auto update handler already exists, not creating a new one");
            }
        } catch (Exception e) {
            Log.e(FRAGMENT_TAG, "onStartAutoUpdate" + e.getMessage());
        }

    }

    private void onStopAutoUpdate() {
        Log.i(FRAGMENT_TAG, "onStopAutoUpdate Called");
        try {
            if (this.updateHandler != null) {
                Log.i(FRAGMENT_TAG, "Removing handler Callbacks");
                // Removes queued ticks, and the null reference keeps a tick that is already
                // running from posting itself again.
                this.updateHandler.removeCallbacks(this.stockUpdateRunnable);
                this.updateHandler = null;

            }
        } catch (Exception e) {
            Log.e(FRAGMENT_TAG, "onStopAutoUpdate" + e.getMessage());
        }
    }

    /**
     * The check comes before the increment, so the count can reach 4: at 3 a request is sent and
     * the count becomes 4, then the next refresh sees 4 and returns without sending.
     */
    private void refreshStockData(){
        if (getRequestSize() > 3) {
            return;
        }
        StockDataCache.getCache().refreshStockData(getActivity(), getApplication(), PortfolioFragment.this, true);
        addRequest();
    }


        /* while stock data is being retrieved we adjust the request count by adding one */
    private void addRequest() {
        // Called after each cache request is sent.
        int requestCount = this.requestCount.incrementAndGet();
        Log.i("Portfolio", "Added Request.  Request Count: " + requestCount);
    }

    /* when stock data has been retrieved from the cache we reduce the count by one */
    private void removeRequest() {
        // The guard keeps the count from going below zero when a response arrives after
        // resetRequest has set it to 0.
        if (getRequestSize() > 0) {
            int requestCount = this.requestCount.decrementAndGet();
            Log.i("Portfolio", "Removed Request.  Request Count: " + requestCount);
        }
    }

    /* reset the count of requests to 0 */
    private void resetRequest() {
        Log.i("Portfolio", "Reset request count");
        // Pending responses still arrive after this, but they are not counted again.
        requestCount.set(0);
    }

    /* returns the number of pending stock data requests */
    private int getRequestSize(){
        // Reads the current count and logs it, with a warning when it exceeds 3; the callers make
        // the decision to skip.
        int requestCount = this.requestCount.get();
        Log.i("Portfolio", "Request Queue Size.  Request Count: " + requestCount);
        if (requestCount > 3) {
            Log.w("Portfolio", "Request count > 2 - do not queue up more requests");
        }
        return requestCount;
    }
}
