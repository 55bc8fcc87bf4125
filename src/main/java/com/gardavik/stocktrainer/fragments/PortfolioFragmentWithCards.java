/*
 * Shows the stocks in the portfolio as cards in a RecyclerView, asks StockDataCache for fresh
 * data, and receives the results in onStockCacheDataReceived, which fills whichever of two
 * adapters Constants.PORTFOLIO_RECYCLERVIEW_ADAPTER_TO_USE selects. Data is requested when the
 * fragment resumes, when refresh is clicked, after a confirmed account reset, and from a repeating
 * Handler timer. The fields requestCount, initialRequestComplete and updateHandler are shared by
 * the request paths: the first caps outstanding requests, the second keeps the timer idle until a
 * first result arrives, and the third is non-null only while the timer runs. onCreateView must
 * build the list and adapter before results arrive; resume starts the timer and pause stops it,
 * and both reset the counter. Two long presses on the same card within a few seconds open a dialog
 * for a name, ticker or split change.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.adapters.PortfolioCardAdapter;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.StockDataCache;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.interfaces.IPortfolioCardClickHandler;
import com.gardavik.stocktrainer.interfaces.IPortfolioCardLongClickHandler;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.MaterialCardsSettings;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.StockDataUpdater;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;
import com.gardavik.stocktrainer.utils.StockSplitUpdater;
import com.gardavik.stocktrainer.utils.ThreadChecker;
import com.gardavik.stocktrainer.viewholders.PortfolioCardViewHolderEx;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This fragment displays the stocks owned in the user's
 * portfolio.
 */
public class PortfolioFragmentWithCards extends BaseHeadlessFragment implements IPortfolioCardClickHandler, IPortfolioCardLongClickHandler {
    public static final String FRAGMENT_TAG = PortfolioFragmentWithCards.class.getSimpleName();

    /**
     * Header row above the cards; updateHeaderLayoutVisibility shows it only for the minimalist
     * card style.
     */
    public LinearLayout headerLayout = null;
    /**
     * Empty-state message, shown in place of the list when there is no data; its text changes to
     * an offline notice when the device is not online.
     */
    public TextView textNoStocksInPortfolio = null;
    /**
     * Used only when PORTFOLIO_RECYCLERVIEW_ADAPTER_TO_USE is 1; otherwise portfolioCardAdapterEx
     * holds the cards and this stays null.
     */
    public PortfolioCardAdapter portfolioCardAdapter = null;
    public EfficientRecyclerAdapter<MyStocksData> portfolioCardAdapterEx = null;
    public RecyclerView portfolioStocksRecyclerView;
    /**
     * Non-null only while auto update is scheduled; onStopAutoUpdate sets it back to null, which
     * also stops the runnable from posting itself again.
     */
    public Handler updateHandler = null;

    // Flag used to determine whether the first data request
    // has already completed
    public boolean initialRequestComplete = false;
    /**
     * Default interval, replaced in onAttach by the value saved in preferences.
     */
    public int autoUpdateTimeIntervalInMilliseconds = Constants.AUTO_UPDATE_TIME_INTERVAL;
    /**
     * Records which layout onCreateView inflated.
     */
    public int layoutId;


    /**
     * Ticker, time and count of the last tracked long press; onPortfolioCardLongClicked sets all
     * three together and resets them together, with -1 and null meaning nothing is being tracked.
     */
    public String lastLongPressedTicker = null;
    public Date lastLongPressedTime = null;
    public int numberOfLongPresses = -1;

    // Request Count Atomic Integer used to keep track of the number of requests queued up
    public AtomicInteger requestCount = new AtomicInteger(0);

    public static String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Called right after each request is handed to StockDataCache; onStockCacheDataReceived undoes
     * it through removeRequest.
     */
    private void addRequest() {
        Log.i("Portfolio", "Added Request.  Request Count: " + requestCount.incrementAndGet());
    }


    /**
     * Zeroes the request counter and cancels the timer; any exception while stopping is logged so
     * a pause still finishes.
     */
    private void fragmentPaused() {
        resetRequest();
        Log.i(FRAGMENT_TAG, "fragmentPaused - Stop auto update");

        try {
            this.onStopAutoUpdate();
        } catch (Exception e) {
            Log.e(FRAGMENT_TAG, e.getMessage());
        }
    }


    /**
     * Reads the outstanding request count; callers skip new requests when it exceeds 3, so at most
     * four can be outstanding: with the count at 3 a request goes out and the count becomes 4, and
     * a fifth attempt is refused.
     */
    private int getRequestSize() {
        int requestCountLocal = requestCount.get();
        Log.i("Portfolio", "Request Queue Size.  Request Count: " + requestCountLocal);
        if (requestCountLocal > 3) {
            Log.w("Portfolio", "Request count > 2 - do not queue up more requests");
        }
        return requestCountLocal;
    }


    /**
     * Arguments are attached only when a bundle is given; with null the fragment has no arguments.
     */
    public static PortfolioFragmentWithCards newInstance(Bundle bundle) {
        PortfolioFragmentWithCards portfolioFragment = new PortfolioFragmentWithCards();
        if (bundle != null) {
            portfolioFragment.setArguments(bundle);
        }
        return portfolioFragment;
    }

    /**
     * Fragment default Ctor
     */
    public PortfolioFragmentWithCards() {
        // Sets the name field from the base class for this fragment.
        this.fragmentName = "PortfolioCards";
    }

    /**
     * Factory method to return a new fragment object
     *
     * @return the new fragment object
     */
    public static PortfolioFragmentWithCards newInstance() {
        return new PortfolioFragmentWithCards();
    }

    /**
     * Start the auto update of portfolio stocks
     */
    private void onStartAutoUpdate() {
        Log.i(FRAGMENT_TAG, "onStartAutoUpdate Called");
        try {
            // Only one handler is created, so calling this again while the timer runs does not add
            // a second chain of posts; the no-argument Handler uses the looper of the calling
            // thread.
            if (updateHandler == null) {
                Log.i(FRAGMENT_TAG, "Creating auto update handler");
                updateHandler = new Handler();
                // The first update runs one interval after start, not at once; fragmentResumed
                // already requests data itself.
                updateHandler.postDelayed(stockUpdateRunnable, autoUpdateTimeIntervalInMilliseconds);
            } else {
                Log.i(FRAGMENT_TAG, "Auto update handler already exists, not creating a new one");
            }
        } catch (Exception e) {
            Log.e(FRAGMENT_TAG, "onStartAutoUpdate" + e.getMessage());
        }
    }

    /**
     * Stop the auto update of stocks by removing the handler
     * from the message queue
     */
    private void onStopAutoUpdate() {
        Log.i(FRAGMENT_TAG, "onStopAutoUpdate Called");
        try {
            if (updateHandler != null) {
                Log.i(FRAGMENT_TAG, "Removing handler Callbacks");
                // Removing pending callbacks and clearing the field both matter: a run already in
                // progress sees the null field and does not post itself again.
                updateHandler.removeCallbacks(stockUpdateRunnable);
                updateHandler = null;
            }
        } catch (Exception e) {
            Log.e(FRAGMENT_TAG, "onStopAutoUpdate" + e.getMessage());
        }
    }

    /**
     * Runnable thread for updating the portfolio stocks
     */
    public final Runnable stockUpdateRunnable = new Runnable() {
        // Each run requests data only if the device is online, a database prefix is set, the first
        // result has arrived and fewer than four requests are outstanding; whether or not it
        // requests, it schedules the next run while updateHandler is set.
        public void run() {
            Log.i(FRAGMENT_TAG, "Updating stocks via auto update");
            // Check to see if user is online
            if (NetworkUtils.isOnline(getActivity())) {
                try {
                    // Make sure db prefix not null or empty
                    // and that the first request has already completed
                    if (!TextUtils.isEmpty(getApplication().getDbPrefix())) {
                        if (initialRequestComplete) {
                            Log.i(FRAGMENT_TAG, "Requesting stocks auto update");
                            int currentRequestCount = getRequestSize();
                            if (currentRequestCount > 3) {
                                Log.i(FRAGMENT_TAG, "Queue Full - Cancelling  stocks auto update");
                            } else {
                                // This call passes an extra false argument compared with the other
                                // refresh paths; the count goes up only after the call returns
                                // without throwing.
                                StockDataCache.getCache().refreshStockData(getActivity(), getApplication(), PortfolioFragmentWithCards.this, true, false);
                                addRequest();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(FRAGMENT_TAG, "Error in auto update runnable" + e.getMessage());
                }
            }
            // Schedule the next auto update
            if (updateHandler != null) {
                Log.i(FRAGMENT_TAG, "Posting a new auto update");
                // Re-posting itself is what makes the timer repeat, with one interval between
                // runs.
                updateHandler.postDelayed(this, autoUpdateTimeIntervalInMilliseconds);
            }
        }
    };

    @Override
    public void onAccountReset(boolean confirmed) {
        // Nothing happens for an unconfirmed reset; a confirmed one runs the base reset and then
        // reloads the portfolio through the capped refresh path.
        if (confirmed) {
            super.onAccountReset(confirmed);

            // Reload the portfolio stock data
            refreshStockData();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The interval is read once per attach, so a changed preference applies from the next
        // attach.
        PreferenceStore ps = new PreferenceStore(activity);
        autoUpdateTimeIntervalInMilliseconds = ps.getAutoUpdateTimeIntervalMilliseconds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.portfolio_cards_layout, container, false);
        layoutId = R.layout.portfolio_cards_layout;

        // Setup data view controls and load list with data
        if (view != null) {
            headerLayout = (LinearLayout) view.findViewById(R.id.headerLayout);
            // Header colour and visibility are set before the list is configured.
            headerLayout.setBackgroundColor(getResources().getColor(R.color.accent));
            updateHeaderLayoutVisibility(true);

            portfolioStocksRecyclerView = (RecyclerView) view
                    .findViewById(R.id.portfolioRecyclerView);
            // Items are not expected to change the RecyclerView's size, which lets the layout skip
            // remeasuring on content changes.
            portfolioStocksRecyclerView.setHasFixedSize(true);

            // Let ads recalculate potentially updated layout after setting recyclerview
            fixMarginForAds();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            portfolioStocksRecyclerView.setLayoutManager(linearLayoutManager);

            // Set adapter
            setupAdapter(false);

            textNoStocksInPortfolio = (TextView) view.findViewById(R.id.textNoStocks);
        }

        // Show 'No Stocks Owned' message
        textNoStocksInPortfolio.setText(getResources().getString(R.string.stringNoStocksOwned));
        // Without a database prefix no portfolio can be loaded, so the list is hidden and the
        // message shown.
        if (!TextUtils.isEmpty(getApplication().getDbPrefix())) {
            int mystocks = StocksDbImplementation.getDbImplementationObject(getApplication()).getAllStocksFromDatabase().size();
            if (mystocks < 0) {
                portfolioStocksRecyclerView.setVisibility(View.GONE);
                textNoStocksInPortfolio.setVisibility(View.VISIBLE);
            }
        } else {
            portfolioStocksRecyclerView.setVisibility(View.GONE);
            textNoStocksInPortfolio.setVisibility(View.VISIBLE);

        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the visible fragment stops its timer here; onPauseFragment covers the case where
        // another fragment takes over the screen.
        if (this.isCurrentFragment()) {
            fragmentPaused();
        }
    }

    @Override
    public void onPauseFragment() {
        // Stops the timer and clears the counter whenever the host switches away from this
        // fragment, regardless of isCurrentFragment.
        fragmentPaused();
    }

    @Override
    public void onPortfolioCardClicked(MyStocksData newStock) {
        // Quotes and news are fetched only when both ticker and company name are non-empty, since
        // both are passed to the retriever.
        if (newStock != null && newStock.getTicker() != null && !newStock.getTicker().isEmpty() && newStock.getCompanyName() != null && !newStock.getCompanyName().isEmpty()) {
            new StockQuoteAndNewsRetriever(getActivity()).retrieveQuotesAndNews(newStock.getTicker(), newStock.getCompanyName());
        }
    }

    @Override
    public void onPortfolioCardLongClicked(final MyStocksData myStocksData) {
        if (myStocksData != null) {
            boolean secondLongPress = false;
            // Tracking is active if any of the three fields is set; because they are always set
            // and cleared together, the ticker is non-null whenever this branch is taken.
            if (this.lastLongPressedTicker != null && !this.lastLongPressedTicker.isEmpty() || this.lastLongPressedTime != null || this.numberOfLongPresses != -1) {
                if (this.lastLongPressedTicker.equalsIgnoreCase(myStocksData.getTicker())) {
                    this.numberOfLongPresses++;
                    // A repeat press outside the window restarts tracking from that press, so the
                    // window is measured from the previous tracked press. For example, a press at 0 ms
                    // and another at 3900 ms opens the dialog.
                    long timeDifference = (new Date().getTime()) - (lastLongPressedTime.getTime());
                    // toSeconds truncates, so any gap under 5000 ms counts: 4999 ms gives 4 and
                    // opens the dialog, while 5000 ms gives 5 and restarts tracking from the
                    // current press.
                    if (TimeUnit.MILLISECONDS.toSeconds(timeDifference) <= 4) {
                        secondLongPress = true;
                    } else {
                        this.lastLongPressedTime = new Date();
                        this.numberOfLongPresses = 1;
                    }
                } else {
                    // A long press on a different ticker starts a new sequence for that ticker
                    // with a count of 1.
                    this.lastLongPressedTicker = myStocksData.getTicker();
                    this.lastLongPressedTime = new Date();
                    this.numberOfLongPresses = 1;
                }
            } else {
                this.lastLongPressedTicker = myStocksData.getTicker();
                this.lastLongPressedTime = new Date();
                this.numberOfLongPresses = 1;
            }

            if (secondLongPress) {
                // The dialog needs an activity; without one nothing is shown and the tracking
                // fields keep their values.
                if (getActivity() != null) {
                    // Reset the values
                    this.lastLongPressedTicker = null;
                    this.lastLongPressedTime = null;
                    this.numberOfLongPresses = -1;

                    // Positive button opens the name or ticker editor and negative opens the split
                    // editor, both seeded from the pressed stock.
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.change_stock_title)
                            .content(R.string.change_stock_message)
                            .positiveText(R.string.name_or_ticker_change)
                            .negativeText(R.string.stock_split)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Update name or ticker
                                    StockDataUpdater stockDataUpdater = new StockDataUpdater(getActivity(), myStocksData.getCompanyName(), myStocksData.getTicker());
                                    stockDataUpdater.showStockUpdateDialog();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Update the stock for a stock split
                                    StockSplitUpdater stockDatay = new StockSplitUpdater(getActivity(), myStocksData);
                                    stockDatay.showStockUpdateDialog();
                                }
                            })
                            .show();

                }
            }
        }
    }


    /**
     * Decrements only when the count is positive, so it never goes below zero; for example a
     * response arriving after a pause reset the count to 0 leaves it at 0.
     */
    private void removeRequest() {
        int requestCountLocal = getRequestSize();
        if (requestCountLocal > 0) {
            Log.i("Portfolio", "Removed Request.  Request Count: " + requestCount.decrementAndGet());
        }
    }

    /**
     * Called on pause and resume so counts from requests that never answered do not keep blocking
     * new ones.
     */
    private void resetRequest() {
        Log.i("Portfolio", "Reset request count");
        requestCount.set(0);
    }

    /**
     * Calls refresh method on stock data cache to get an updated
     * set of stock data
     */
    private void refreshStockData() {
        // Same cap as the timer: with more than three outstanding requests this refresh is
        // dropped.
        int requestCountLocal = getRequestSize();
        if (requestCountLocal > 3) {
            // Too many requests in the queue - return
            return;
        }

        StockDataCache.getCache().refreshStockData(getActivity(), getApplication(), this, true);
        addRequest();
    }


    @Override
    public void onRefreshClicked() {
        // Margins are recalculated first so the list allows for the current ad height before new
        // data is shown.
        fixMarginForAds();
        refreshStockData();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (this.isCurrentFragment()) {
            fragmentResumed();
        }
    }

    @Override
    public void onResumeFragment() {
        // Runs only when the base class reports the fragment as running; besides resuming it
        // refreshes ad margins and logs an analytics event for showing the portfolio.
        if (isFragmentRunning.get()) {
            fixMarginForAds();
            this.fragmentResumed();


            AnalyticsTracker.sendEventToAnalytics(getActivity(), "ui_event", "button_press", "Portfolio", null);
        }
    }

    private void fragmentResumed() {
        try {
            // Nothing is requested or scheduled without a database prefix, so the timer stays off
            // for an empty account.
            if (!TextUtils.isEmpty(getApplication().getDbPrefix())) {
                // Resetting before the new request makes the count exactly 1 afterwards, whatever
                // was outstanding before the pause.
                resetRequest();

                // This immediate request passes false where the manual refresh passes true, then
                // the timer is started for later updates.
                StockDataCache.getCache().refreshStockData(getActivity(), getApplication(), this, false);
                addRequest();

                Log.i(FRAGMENT_TAG, "Starting auto update timer");
                this.onStartAutoUpdate();

            }
        } catch (Exception e) {
            Log.e(FRAGMENT_TAG, e.getMessage());
        }

    }


    @Override
    public void onStockCacheDataReceived(ArrayList<MyStocksData> cacheData,
                                         String fragmentName) {
        // The count is decremented before anything else, so it drops even if handling the data
        // throws below.
        removeRequest();
        try {
            // Picks the empty-state text by connectivity, so an empty result while offline reads
            // as a connection problem rather than an empty portfolio.
            if (!NetworkUtils.isOnline(getActivity())) {
                textNoStocksInPortfolio.setText(getResources().getString(R.string.noInternetConnection));
            } else {
                textNoStocksInPortfolio.setText(getResources().getString(R.string.stringNoStocksOwned));
            }

            if (cacheData != null && cacheData.size() > 0) {
                if (cacheData.size() > 0) {
                    // Load view
                    textNoStocksInPortfolio.setVisibility(View.GONE);
                    portfolioStocksRecyclerView.setVisibility(View.VISIBLE);

                    // Check that the adapter exists
                    if (portfolioStocksRecyclerView.getAdapter() == null) {
                        // New adapter needs to be created and set; data is set via updateAdapter
                        setupAdapter(true);
                    }
                    updateAdapter(cacheData);

                    super.onStockCacheDataReceived(cacheData, fragmentName);

                    // Set after any result, with data or empty, so the timer starts requesting
                    // only once a first answer has come back.
                    initialRequestComplete = true;
                } else {
                    // Show 'No Stocks Owned' message
                    textNoStocksInPortfolio.setVisibility(View.VISIBLE);
                    portfolioStocksRecyclerView.setVisibility(View.GONE);
                }
            } else {
                // Show 'No Stocks Owned' message
                portfolioStocksRecyclerView.setVisibility(View.GONE);
                textNoStocksInPortfolio.setVisibility(View.VISIBLE);
                super.onStockCacheDataReceived(cacheData, fragmentName);
                initialRequestComplete = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Custom updateAdapter() method to handle updating data in response to a
    // callback from a non-main thread
    private void updateAdapter(final ArrayList<MyStocksData> newData) {

        // Continues only if the adapter chosen by the constant exists; otherwise the data is
        // dropped without error.
        boolean validAdapter = ((Constants.PORTFOLIO_RECYCLERVIEW_ADAPTER_TO_USE == 1) ? portfolioCardAdapter != null : portfolioCardAdapterEx != null);
        if (validAdapter) {
            // Adapter and view changes must happen on the main thread, so a callback from a worker
            // thread is posted to the activity's UI thread.
            if (!new ThreadChecker().isMainThread()) {
                Log.i(FRAGMENT_TAG, "Not on main thread, switching to main thread to update list data");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Constants.PORTFOLIO_RECYCLERVIEW_ADAPTER_TO_USE == 1) {
                                // Inside the posted runnable the fields are reached through the
                                // static getters with the outer instance.
                                getPortfolioCardAdapter(PortfolioFragmentWithCards.this).updateData(newData);
                            } else {
                                try {
                                    // Clearing before updateWith replaces the list instead of
                                    // adding to it, so removed stocks disappear; for example three
                                    // stocks followed by a two-stock result leaves two cards.
                                    getPortfolioCardAdapterEx(PortfolioFragmentWithCards.this).clear();
                                    getPortfolioCardAdapterEx(PortfolioFragmentWithCards.this).updateWith(newData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Asks the RecyclerView to redraw after its data changes.
                            getPortfolioStocksRecyclerView(PortfolioFragmentWithCards.this).invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                Log.i(FRAGMENT_TAG, "Already running main thread to update list data");
                try {
                    if (Constants.PORTFOLIO_RECYCLERVIEW_ADAPTER_TO_USE == 1) {
                        portfolioCardAdapter.updateData(newData);
                    } else {
                        try {
                            portfolioCardAdapterEx.clear();
                            portfolioCardAdapterEx.updateWith(newData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    portfolioStocksRecyclerView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the adapter selected by the constant when none exists or when forced, and attaches
     * it; with false and an existing adapter nothing changes.
     */
    private void setupAdapter(boolean forceNewAdapter) {
        // Set adapter
        if (Constants.PORTFOLIO_RECYCLERVIEW_ADAPTER_TO_USE == 1) {
            if (portfolioCardAdapter == null || forceNewAdapter) {
                // The fragment is passed twice, as click handler and as long-click handler.
                portfolioCardAdapter = new PortfolioCardAdapter(getActivity(), getActivity(), this, this);
                portfolioStocksRecyclerView.setAdapter(portfolioCardAdapter);
            }
        } else {
            if (portfolioCardAdapterEx == null || forceNewAdapter) {
                // Minimalist card setting uses the flat item layout; every other setting uses the
                // standard card layout.
                int cardBackgroundResource = (new PreferenceStore(getActivity()).getMaterialCardsSetting() == MaterialCardsSettings.MaterialCardType.MINIMALIST) ? R.layout.portfolio_card_flat_item : R.layout.portfolio_card_item;
                // Starts empty; rows arrive later through updateAdapter.
                portfolioCardAdapterEx = new EfficientRecyclerAdapter<MyStocksData>(cardBackgroundResource, PortfolioCardViewHolderEx.class, new ArrayList<MyStocksData>());
                portfolioCardAdapterEx.setNotifyOnChange(true);
                // Both listeners forward to the same handlers the other adapter calls through its
                // interfaces, so tap and long-press behave the same with either adapter.
                portfolioCardAdapterEx.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MyStocksData>() {
                    @Override
                    public void onItemClick(EfficientAdapter<MyStocksData> adapter, View view, MyStocksData myStocksData, int i) {
                        onPortfolioCardClicked(myStocksData);
                    }
                });
                portfolioCardAdapterEx.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<MyStocksData>() {
                    @Override
                    public void onLongItemClick(EfficientAdapter<MyStocksData> adapter, View view, MyStocksData myStocksData, int i) {
                        onPortfolioCardLongClicked(myStocksData);
                    }
                });
                portfolioStocksRecyclerView.setAdapter(portfolioCardAdapterEx);
            }
        }
    }

    @Override
    public void fixMarginForAds() {
        try {
            // Updates the list margin for the current ad height from the host activity; any
            // exception is printed and ignored so callers continue.
            ViewMarginFixer.updateRecyclerViewMargin(portfolioStocksRecyclerView, getSTMActivity().getAdHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors let the posted runnable in updateAdapter, or other code holding a fragment,
     * read these fields.
     */
    public static PortfolioCardAdapter getPortfolioCardAdapter(PortfolioFragmentWithCards portfolioFragmentWithCards) {
        return portfolioFragmentWithCards.portfolioCardAdapter;
    }

    public static EfficientRecyclerAdapter getPortfolioCardAdapterEx(PortfolioFragmentWithCards portfolioFragmentWithCards) {
        return portfolioFragmentWithCards.portfolioCardAdapterEx;
    }

    public static RecyclerView getPortfolioStocksRecyclerView(PortfolioFragmentWithCards portfolioFragmentWithCards) {
        return portfolioFragmentWithCards.portfolioStocksRecyclerView;
    }

    private void updateHeaderLayoutVisibility(boolean visible) {
        // The header can be visible only for the minimalist card type and only when visible is
        // true; every other combination hides it.
        if (new PreferenceStore(getActivity()).getMaterialCardsSetting() == MaterialCardsSettings.MaterialCardType.MINIMALIST) {
            if (visible) {
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    public static boolean isInitialRequestComplete(PortfolioFragmentWithCards portfolioFragmentWithCards) {
        return portfolioFragmentWithCards.initialRequestComplete;
    }

    /**
     * Goes through getRequestSize, so it logs the count as well as returning it.
     */
    public static int getQueueSize(PortfolioFragmentWithCards portfolioFragmentWithCards) {
        return portfolioFragmentWithCards.getRequestSize();
    }

    /**
     * Increments the request counter from outside, for a caller that starts a cache request for
     * this fragment itself.
     */
    public static void addRequestFor(PortfolioFragmentWithCards portfolioCards) {
        portfolioCards.addRequest();
    }

    public static Handler getUpdateHandler(PortfolioFragmentWithCards portfolioFragmentWithCards) {
        return portfolioFragmentWithCards.updateHandler;
    }

    public static int getAutoUpdateTimeIntervalInMilliseconds(PortfolioFragmentWithCards portfolioFragmentWithCards) {
        return portfolioFragmentWithCards.autoUpdateTimeIntervalInMilliseconds;
    }
}
