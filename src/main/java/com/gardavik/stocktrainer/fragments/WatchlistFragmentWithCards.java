/*
 * Shows the watchlist as a RecyclerView of cards, with data delivered through the shared
 * WatchListCache and refreshed on a timer while the fragment is current. The resume paths reset a
 * pending-request counter, ask the cache for data and start a Handler that reposts
 * stockUpdateRunnable every autoUpdateTimeIntervalInMilliseconds. The pause paths reset the
 * counter and stop that Handler. Requests from resume, the timer and refreshWatchList raise
 * requestCount, each onStockCacheDataReceived lowers it, and timed or manual refreshes are skipped
 * while more than three are pending. Card taps open a QuickAction popup whose delete and quote
 * actions use the selectedTicker and selectedCompany set by the tap, and a repeated long press on
 * one ticker opens a stock update dialog.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.adapters.WatchlistCardAdapter;
import com.gardavik.stocktrainer.couchdb.CloudManager;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.interfaces.IWatchlistCardClickHandler;
import com.gardavik.stocktrainer.interfaces.IWatchlistCardLongClickHandler;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.ui.ActionItem;
import com.gardavik.stocktrainer.ui.QuickAction;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.MaterialCardsSettings;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.StockDataUpdater;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;
import com.gardavik.stocktrainer.utils.ThreadChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as both the short-click and the long-click handler for its own card adapter, so every card
 * gesture is routed back to the methods at the end of this class.
 */
public class WatchlistFragmentWithCards extends BaseHeadlessFragment implements IWatchlistCardClickHandler, IWatchlistCardLongClickHandler {
    public static final String FRAGMENT_TAG = "WatchlistFragmentCards";
    /**
     * Set by a card tap before the popup is shown and read later by the popup's click listener, so
     * they always refer to the card whose popup is open.
     */
    public String selectedTicker, selectedCompany;
    /**
     * A null value means auto update is off: onStartAutoUpdate creates the Handler only when this
     * is null, onStopAutoUpdate nulls it, and the runnable reposts itself only while it is
     * non-null.
     */
    public Handler updateHandler;
    public LinearLayout headerLayout = null;
    public RecyclerView watchlistRecyclerView = null;
    public TextView textNoStocksInWatchList = null;
    public WatchlistCardAdapter watchListCardAdapter;
    /**
     * Becomes true after the first data callback, whether the list is empty or not, and timer
     * ticks make no request until then; nothing in this class sets it back to false.
     */
    public boolean initialRequestComplete = false;
    /**
     * Starts at the constant default and is replaced in onAttach by the stored preference; it is
     * read again each time the runnable is posted.
     */
    public int autoUpdateTimeIntervalInMilliseconds = Constants.AUTO_UPDATE_TIME_INTERVAL;
    public int layoutId;
    public QuickAction quickActionListView;

    /**
     * The popup listener tells items apart by these ids, so the two values only need to differ
     * from each other.
     */
    public static final int ACTION_DELETE_ITEM_ID = 300;
    public static final int ACTION_VIEW_QUOTE_ID = 400;

    /**
     * Long-press tracking state; a null ticker, a null time and -1 presses together mean no press
     * is being tracked, and a triggered update puts all three back into that state.
     */
    public String lastLongPressedTicker = null;
    public Date lastLongPressedTime = null;
    public int numberOfLongPresses = -1;

    /**
     * Atomic because the data callback it is decremented in may run off the main thread, as
     * onStockCacheDataReceived itself checks.
     */
    public AtomicInteger requestCount = new AtomicInteger(0);

    /**
     * These methods keep track of the number of pending watchlist requests
     */
    private int getRequestSize() {
        // Returns the count without changing it; callers treat a result above 3 as a full queue,
        // so with four pending requests the timer tick and refreshWatchList both skip, while with
        // three they issue a fourth.
        int currentRequestCount = requestCount.get();
        Log.i("Watchlist", "Request Queue Size.  Request Count: " + currentRequestCount);

        if (currentRequestCount > 3) {
            Log.w("Watchlist", "Request count > 2 - do not queue up more requests");
        }
        return currentRequestCount;
    }
    /**
     * Called right after a refreshWatchListData request on the resume, timer and manual refresh
     * paths so the callback has a request to pay off.
     */
    private void addRequest() {
        int requestCountNow = requestCount.incrementAndGet();
        Log.i("Watchlist", "Added Request.  Request Count: " + requestCountNow);
    }

    /**
     * Decrements only when the count is positive, so callbacks for requests never counted, or
     * counted before resetRequest cleared them, cannot push the count below zero.
     */
    private void removeRequest() {
        if (getRequestSize() > 0) {
            int requestCountNow = requestCount.decrementAndGet();
            Log.i("Watchlist", "Removed Request.  Request Count: " + requestCountNow);
        }
    }

    /**
     * Used on pause and at the start of each resume; responses still in flight are forgotten, and
     * their later callbacks are absorbed by the zero check in removeRequest.
     */
    private void resetRequest() {
        Log.i("Watchlist", "Reset request count");
        requestCount.set(0);
    }


    /**
     * Used when data arrives and the RecyclerView has no adapter yet; the activity is passed twice
     * and this fragment serves as both card click handlers.
     */
    private WatchlistCardAdapter createAdapter() {
        return new WatchlistCardAdapter(getActivity(), getActivity(), this, this);
    }

    /**
     * Android needs a public no-argument constructor to recreate the fragment; the inherited
     * fragmentName field is set here so every instance carries the label.
     */
    public WatchlistFragmentWithCards() {
        super();
        fragmentName = "Watchlist";
    }

    /**
     * Creates a fragment with no arguments Bundle.
     */
    public static WatchlistFragmentWithCards newInstance() {
        return new WatchlistFragmentWithCards();
    }

    /**
     * Factory method to create a new instance of the fragment.
     *
     * @param args Bundle information
     * @return A new instance of WatchlistFragmentWithCards.
     */
    public static WatchlistFragmentWithCards newInstance(Bundle args) {
        // A null Bundle leaves the arguments unset rather than storing null.
        WatchlistFragmentWithCards fragment = new WatchlistFragmentWithCards();

        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void fixMarginForAds() {
        /**
         * Fix the margin for the recyclerview if we have an ads banner on screen
         */
        try {
            // Any exception from the margin update is printed and ignored, so a margin problem
            // never interrupts the resume or refresh path that called this.
            ViewMarginFixer.updateRecyclerViewMargin(watchlistRecyclerView, getSTMActivity().getAdHeight());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A false flag does nothing at all, not even the superclass handling.
     */
    @Override
    public void onAccountReset(boolean accountReset) {
        /**
         * If the account was reset then refresh all data
         */
        if (accountReset) {
            super.onAccountReset(accountReset);
            refreshWatchList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        /**
         * Get the auto update time interval in milliseconds
         */
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        // The interval is read only here, so a changed preference applies from the next attach;
        // the timer reads the field each time it reposts.
        autoUpdateTimeIntervalInMilliseconds = preferenceStore.getAutoUpdateTimeIntervalMilliseconds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The popup and its two items are rebuilt every time the view is created, so the listener
        // always closes over the current fragment state.
        ActionItem delItem     = new ActionItem(ACTION_DELETE_ITEM_ID, getResources().getString(R.string.delete_item_watchlist),  ContextCompat.getDrawable(getActivity(), R.drawable.icon_delete));
        ActionItem viewQuotesItem  = new ActionItem(ACTION_VIEW_QUOTE_ID, getResources().getString(R.string.show_quote_watchlist), ContextCompat.getDrawable(getActivity(), R.drawable.ic_get_quotes));

        //add action items into QuickAction
        quickActionListView = new QuickAction(getActivity(), 0);

        quickActionListView.addActionItem(delItem);
        quickActionListView.addActionItem(viewQuotesItem);

        //Set listener for action item clicked
        quickActionListView.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                quickActionListView.getActionItem(pos);

                //act on the clicked item based on its ID
                if (actionId == ACTION_DELETE_ITEM_ID) {
                    removeFromWatchlist(selectedTicker);
                }
                else if (actionId == ACTION_VIEW_QUOTE_ID) {
                    StockQuoteAndNewsRetriever stockQuoteRetriever = new StockQuoteAndNewsRetriever(getActivity());
                    stockQuoteRetriever.retrieveQuotesAndNews(selectedTicker, selectedCompany);
                }
            }
        });

        quickActionListView.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        layoutId = R.layout.watchlist_cards_layout;

        // attachToRoot is false because the fragment system attaches the returned view to the
        // parent itself.
        View watchListView = inflater.inflate(R.layout.watchlist_cards_layout, parent, false);

        if (watchListView != null) {
            textNoStocksInWatchList = (TextView) watchListView.findViewById(R.id.textNoStocks);

            /**
             * Get a handle on the header layout
             */
            headerLayout = (LinearLayout) watchListView.findViewById(R.id.headerLayout);
            headerLayout.setBackgroundColor(getResources().getColor(R.color.accent));
            // The header starts visible for the minimalist style and is hidden further down if
            // there is nothing to show.
            updateHeaderLayoutVisibility(true);

            watchlistRecyclerView = (RecyclerView)watchListView.findViewById(R.id.watchlistRecyclerView);

            // Tells RecyclerView its size does not depend on adapter contents, so data updates
            // need not remeasure the whole list.
            watchlistRecyclerView.setHasFixedSize(true);

            /**
             * Add extra bottom margin if we're using ads
             */
            fixMarginForAds();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

            watchlistRecyclerView.setLayoutManager(linearLayoutManager);

            // An adapter left from an earlier view is not attached to this new RecyclerView here;
            // when data arrives, onStockCacheDataReceived finds no adapter on the view and
            // attaches a freshly created one.
            if (watchListCardAdapter == null) {
                watchListCardAdapter = new WatchlistCardAdapter(getActivity(), getActivity(), this, this);
                watchlistRecyclerView.setAdapter(watchListCardAdapter);
            }
        }

        // The default empty-list message; onStockCacheDataReceived may later swap it for the
        // no-connection message.
        textNoStocksInWatchList.setText(getResources().getString(R.string.stringNoStocksWatched));

        /**
         * Show the empty watchlist message if there are no stocks to show
         */
        if (!TextUtils.isEmpty(getApplication().getDbPrefix())) {
            // With a DB prefix, the database is asked for its stock list synchronously; with at
            // least one stock the list stays visible until data arrives.
            if (WatchListDbImplementation.getDbImplementationObject(getApplication()).getAllStocksFromDatabase().size() <= 0) {
                watchlistRecyclerView.setVisibility(View.GONE);
                updateHeaderLayoutVisibility(false);
                textNoStocksInWatchList.setVisibility(View.VISIBLE);
            }
        }
        else {
            // An empty DB prefix is handled like an empty watchlist, and fragmentResumed also
            // makes no request in that case.
            watchlistRecyclerView.setVisibility(View.GONE);
            updateHeaderLayoutVisibility(false);
            textNoStocksInWatchList.setVisibility(View.VISIBLE);
        }

        return watchListView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The lifecycle pause stops updates only for the current page, while onPauseFragment,
        // called when the page changes, stops them without that check.
        if (isCurrentFragment()) {
            fragmentPaused();
        }
    }

    private void fragmentPaused() {
        // The count is cleared first so that a later resume starts from zero even if stopping the
        // timer throws.
        resetRequest();

        Log.i(FRAGMENT_TAG, "fragmentPaused - Stop auto update");
        try {
            onStopAutoUpdate();
        }
        catch (Exception e) {
            Log.e(FRAGMENT_TAG, e.getMessage());
        }
    }

    @Override
    public void onPauseFragment() {
        fragmentPaused();
    }

    @Override
    public void onRefreshClicked() {
        /**
         * Fix the margin for the recyclerview if we have an ads banner on screen
         */
        fixMarginForAds();
        refreshWatchList();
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
        // Page switches only refresh, log the analytics event and restart the timer while the
        // inherited running flag is set.
        if (isFragmentRunning.get()) {
            /**
             * Fix the margin for the recyclerview if we have an ads banner on screen
             */
            fixMarginForAds();
            AnalyticsTracker.sendEventToAnalytics(getActivity(), "ui_event", "button_press", "Watchlist", null);
            fragmentResumed();
        }
    }

    private void fragmentResumed() {
        try {
            // Nothing is requested and the timer is not started when the DB prefix is empty.
            if (!TextUtils.isEmpty(getApplication().getDbPrefix())) {
                // Reset, request, then count: the initial request leaves the count at 1, whatever
                // was pending before the pause.
                resetRequest();
                WatchListCache.getCache().refreshWatchListData(getActivity(), getApplication(), this, false);
                addRequest();
                Log.i(FRAGMENT_TAG, "Starting auto update timer");
                onStartAutoUpdate();
            }
        }
        catch (Exception e) {
            Log.e(FRAGMENT_TAG, e.getMessage());
        }
    }

    private void onStartAutoUpdate() {
        Log.i(FRAGMENT_TAG, "onStartAutoUpdate Called");
        try {
            /** Initiate auto update timer if it wasn't already started */
            if (updateHandler == null) {
                Log.i(FRAGMENT_TAG, "Creating auto update handler");
                // A no-argument Handler uses the looper of the calling thread, which is the main
                // thread on these lifecycle paths, so the runnable also runs there.
                updateHandler = new Handler();
                updateHandler.postDelayed(stockUpdateRunnable, autoUpdateTimeIntervalInMilliseconds);
            }
            else {
                Log.i(FRAGMENT_TAG, "Auto update handler already exists, not creating a new one");
            }
        }
        catch (Exception e) {
            Log.e(FRAGMENT_TAG, "onStartAutoUpdate" + e.getMessage());
        }
    }

    private void onStopAutoUpdate() {
        Log.i(FRAGMENT_TAG, "onStopAutoUpdate Called");
        try {
            if (updateHandler != null) {
                Log.i(FRAGMENT_TAG, "Removing handler Callbacks");
                // removeCallbacks drops the pending post, and nulling the field stops a run
                // already in progress from reposting, since run checks the field last.
                updateHandler.removeCallbacks(stockUpdateRunnable);
                updateHandler = null;
            }
        }
        catch (Exception e) {
                Log.e(FRAGMENT_TAG, "onStopAutoUpdate" + e.getMessage());
            };
   }

    // Create the runnable
    public final Runnable stockUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(FRAGMENT_TAG, "Updating stocks via auto update");
            /** Update stocks and prices */
            /** If we're not online no need to update anything */
            if (NetworkUtils.isOnline(getActivity())) {
                // Ticks before the first data callback are skipped so they do not overlap the
                // initial request.
                if (initialRequestComplete) {
                    try {

                        if (!TextUtils.isEmpty(getApplication().getDbPrefix())) {
                            Log.i(FRAGMENT_TAG, "Requesting watchlist auto update");
                            int currentRequestCount = getRequestSize();
                            // More than three pending, meaning four or more, skips this tick; the
                            // next tick checks again.
                            if (currentRequestCount > 3) {
                                Log.i(FRAGMENT_TAG, "Queue Full - Cancelling  stocks auto update");
                            } else {
                                WatchListCache.getCache().refreshWatchListData(getActivity(), getApplication(), WatchlistFragmentWithCards.this, true, false);
                                addRequest();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(FRAGMENT_TAG, "Error in auto update runnable" + e.getMessage());
                    }
                }
            }
            /** Repeat this the same runnable code block again another time */
            if (updateHandler != null) {
                Log.i(FRAGMENT_TAG, "Posting a new auto update");
                updateHandler.postDelayed(this, autoUpdateTimeIntervalInMilliseconds);
            }
        }
    };

    /**
     * Used by the refresh button and after an account reset; it applies the same limit of three
     * pending requests as the timer and leaves the timer itself alone.
     */
    private void refreshWatchList() {
        if (getRequestSize() > 3) {
            return;
        }
        WatchListCache.getCache().refreshWatchListData(getActivity(), getApplication(), WatchlistFragmentWithCards.this, true);
        addRequest();
    }

    /**
     * Shows or hides the header row with the column titles.
     *
     * @param dataVisible whether stock data is being shown
     */
    private void updateHeaderLayoutVisibility(boolean dataVisible) {
        /**
         * The header row is only necessary if we're using the minimalist view
         * For the detailed and expanded view we don't need to show
         */
        PreferenceStore preferenceStore = new PreferenceStore(getActivity());

        // The preference is read on every call, so a changed card style takes effect the next time
        // visibility is updated; non-minimalist styles never show the header.
        if (preferenceStore.getMaterialCardsSetting() == MaterialCardsSettings.MaterialCardType.MINIMALIST) {
            if (dataVisible) {
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        }
        else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public synchronized void onStockCacheDataReceived(ArrayList<MyStocksData> myStocksData) {
        /** A pending request has completed */
        removeRequest();

        try {
                // The message is chosen by connectivity, so an empty list while offline reads as a
                // connection problem rather than an empty watchlist.
                if (!NetworkUtils.isOnline(getActivity())) {
                    textNoStocksInWatchList.setText(getResources().getString(R.string.noInternetConnection));
                } else {
                    textNoStocksInWatchList.setText(getResources().getString(R.string.stringNoStocksWatched));
                }
            // With null or empty data the list and header are hidden, the message is shown, the
            // superclass is still notified and the initial request counts as done.
            if (myStocksData == null || (myStocksData != null && myStocksData.size() <= 0)) {
                watchlistRecyclerView.setVisibility(View.GONE);
                updateHeaderLayoutVisibility(false);
                textNoStocksInWatchList.setVisibility(View.VISIBLE);
                super.onStockCacheDataReceived(myStocksData);
                initialRequestComplete = true;
                return;
            }
            if (myStocksData != null && myStocksData.size() > 0) {
                textNoStocksInWatchList.setVisibility(View.GONE);
                watchlistRecyclerView.setVisibility(View.VISIBLE);
                updateHeaderLayoutVisibility(true);

                // An adapter is created only when the view has none, for example after the view
                // was recreated with an adapter left from before.
                if (watchlistRecyclerView.getAdapter() == null) {
                    watchListCardAdapter = createAdapter();
                    watchlistRecyclerView.setAdapter(watchListCardAdapter);
                }

                if (watchListCardAdapter != null) {
                    ThreadChecker threadChecker = new ThreadChecker();
                    // Adapter and view changes must run on the main thread, so an off-thread
                    // callback posts the update with runOnUiThread instead of applying it here.
                    if (!threadChecker.isMainThread()) {
                        Log.i(FRAGMENT_TAG, "Not on main thread, switching to main thread to update list data");
                        getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                watchListCardAdapter.updateData(myStocksData);
                                                                watchlistRecyclerView.invalidate();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                        );
                    }
                    else {
                        Log.i(FRAGMENT_TAG, "Already running main thread to update list data");
                        try {
                            watchListCardAdapter.updateData(myStocksData);
                            watchlistRecyclerView.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The superclass is notified after the update has been applied or posted, and
                // marking the initial request done lets the timer begin requesting.
                super.onStockCacheDataReceived(myStocksData);
                initialRequestComplete = true;
            }
            else {
                textNoStocksInWatchList.setVisibility(View.VISIBLE);
                watchlistRecyclerView.setVisibility(View.GONE);
                updateHeaderLayoutVisibility(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWatchlistCardClicked(MyStocksData myStocksData, View parentView) {
        // Taps without a view to anchor to, without data, or with an empty ticker or company name
        // are ignored.
        if (parentView == null) {
            return;
        }

        if (myStocksData == null) {
            return;
        }

        if (myStocksData.getTicker() != null && !myStocksData.getTicker().isEmpty() &&
                myStocksData.getCompanyName() != null && !myStocksData.getCompanyName().isEmpty()) {
            selectedCompany = myStocksData.getCompanyName();
            selectedTicker = myStocksData.getTicker();

            // The popup is anchored to the card's ticker view, and the selection fields are set
            // first because the popup listener reads them.
            quickActionListView.show(parentView.findViewById(R.id.companyTicker), 0, 10);
            quickActionListView.setAnimStyle(4);
        }
    }

    @Override
    public void onWatchlistCardLongClicked(MyStocksData myStocksData) {
        if (myStocksData != null &&
                myStocksData.getTicker() != null && !myStocksData.getTicker().isEmpty()) {

            // Ends before touching the tracking state when the fragment is detached, since the
            // dialog would need the activity.
            if (getActivity() == null || !isAdded()) {
                return;
            }

            boolean triggerStockUpdate = false;

            // A long press on the same ticker within 4 seconds of the previous one opens the stock
            // update dialog. The gap is truncated to whole seconds, so presses 4.9 s apart still
            // count (4 ≤ 4), while presses 5.0 s apart do not. Pressing a different ticker
            // restarts the tracking.
            if ((lastLongPressedTicker != null && !lastLongPressedTicker.isEmpty()) ||
                    (lastLongPressedTime != null) ||
                    (numberOfLongPresses != -1)) {

                // Worked example: long presses on one ticker at 0 s, 6 s and 9 s; the second press
                // measures 6 s and only moves the stored time, and the third measures 3 s from it
                // and opens the dialog.
                if (lastLongPressedTicker.equalsIgnoreCase(myStocksData.getTicker())) {
                    /** Increment the number of presses */
                    numberOfLongPresses++;
                    Date now = new Date();

                    Date lastLongPressedDate = lastLongPressedTime;
                    // Each press on the same ticker replaces the stored time, so the gap is always
                    // measured from the immediately preceding press.
                    long diffInMillisecondsLastPressedTime = now.getTime() - lastLongPressedDate.getTime();

                    long diffInSecondsLastPressedTime = TimeUnit.MILLISECONDS.toSeconds(diffInMillisecondsLastPressedTime);
                    lastLongPressedTime = now;

                    if (diffInSecondsLastPressedTime <= 4) {
                        /** Update Stocks */
                        triggerStockUpdate = true;
                    }

                } else {
                    lastLongPressedTicker = myStocksData.getTicker();
                    lastLongPressedTime = new Date();
                    numberOfLongPresses = 1;
                }
            } else {
                lastLongPressedTicker = myStocksData.getTicker();
                lastLongPressedTime = new Date();
                numberOfLongPresses = 1;
            }

            if (triggerStockUpdate) {
                /** Update Stocks */
                lastLongPressedTicker = null;
                lastLongPressedTime = null;
                numberOfLongPresses = -1;

                StockDataUpdater stockDataUpdater = new StockDataUpdater(getActivity(), myStocksData.getCompanyName(), myStocksData.getTicker());
                stockDataUpdater.showStockUpdateDialog();
            }
        }
    }

    @Override
    public void onWatchlistCardRemoveButtonClicked(MyStocksData myStocksData) {
        // The remove button needs both a ticker and a company name, like a tap does, and stores
        // them as the selection before removing.
        if (myStocksData != null) {
            if (myStocksData.getTicker() != null && !myStocksData.getTicker().isEmpty() && myStocksData.getCompanyName() != null && !myStocksData.getCompanyName().isEmpty()) {

                selectedCompany = myStocksData.getCompanyName();
                selectedTicker = myStocksData.getTicker();

                removeFromWatchlist(selectedTicker);
            }
        }
    }

    @Override
    public void onWatchlistCardStockQuoteButtonClicked(MyStocksData myStocksData) {
        // Runs the same quote and news lookup as the popup's quote action, without showing the
        // popup.
        if (myStocksData != null) {
            if (myStocksData.getTicker() != null && !myStocksData.getTicker().isEmpty() && myStocksData.getCompanyName() != null && !myStocksData.getCompanyName().isEmpty()) {
                selectedCompany = myStocksData.getCompanyName();
                selectedTicker = myStocksData.getTicker();
                StockQuoteAndNewsRetriever stockQuoteRetriever = new StockQuoteAndNewsRetriever(getActivity());
                stockQuoteRetriever.retrieveQuotesAndNews(selectedTicker, selectedCompany);
            }
        }
    }

    /**
     * Removes the given ticker from the watchlist and refreshes the watchlist data
     *
     * @param selectedTicker the ticker to remove
     */
    public void removeFromWatchlist(String selectedTicker) {
        // With cloud sync enabled, removal is refused while offline, since the cloud copy could
        // not be updated afterwards.
        if (getActivity() != null && Constants.ENABLE_CLOUD_DATA_SYNC) {
            if (!NetworkUtils.isOnline(getActivity())) {
                // Alert the user that they aren't online
                NetworkUtils.showNoNetworkError(getActivity(), getActivity());
                return;
            }
        }

        // A null or empty ticker returns silently without touching the database or showing a
        // dialog.
        if (selectedTicker != null && selectedTicker.length() > 0) {
            TransactionEngine transactionEngine = new TransactionEngine(getApplication());
            /**
             * Remove the row based on the ticker
             */
            boolean removeResult = transactionEngine.removeFromWatchList(selectedTicker);
            if (removeResult) {
                // The cache is cleared and a refresh is requested with this fragment as receiver;
                // this request is not counted by addRequest, so its callback can lower a count
                // held by other requests.
                WatchListCache.getCache().clearCache();
                WatchListCache.getCache().refreshWatchListData(getActivity(), getApplication(), this, true);

                PreferenceStore preferenceStore = new PreferenceStore(getActivity());
                String email = preferenceStore.getEmail();
                String stockExchangeCountry = preferenceStore.getStockExchangeCountry();
                // All whitespace is removed from the stored country, turning "United States" into
                // "UnitedStates" before it goes to the cloud sync.
                stockExchangeCountry = stockExchangeCountry.replaceAll("\\s", "");

                /**
                 * Sync the watchlist to the cloud
                 */
                if (Constants.ENABLE_CLOUD_DATA_SYNC) {
                    CloudManager.recordWatchlistInCloud(email, stockExchangeCountry, getActivity(), (StockTrainerApplication) getActivity().getApplication());
                }
            }
            else {
                // When the engine reports failure, only an error dialog is shown; the cache is not
                // cleared and no refresh is requested.
                new MaterialDialog.Builder(getActivity())
                        .title(getResources().getString(R.string.removeWatchlistTitle))
                        .content(getResources().getString(R.string.removeWatchlistMessage))
                        .positiveText(getResources().getString(R.string.sorryButton))
                        .show();
            }
        }
    }
}
