/*
 * Shows the user's watchlist in a ListView whose rows come from WatchListCache. When the fragment
 * resumes it zeroes the request counter, asks the cache for data and starts a Handler loop that
 * repeats the request at the user's chosen interval; pausing stops the loop. Results come back
 * through onStockCacheDataReceived, which moves to the UI thread, lowers the counter and switches
 * between the list and an empty-state message. A tap on a row opens a quick action menu to delete
 * the stock or view its quote. Two long presses on the same ticker within about four seconds open
 * a stock update dialog.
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

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.couchdb.CloudManager;
import com.gardavik.stocktrainer.data.MyStocksData;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.ui.ActionItem;
import com.gardavik.stocktrainer.ui.QuickAction;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.StockDataUpdater;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;
import com.gardavik.stocktrainer.utils.ThreadChecker;
import com.gardavik.stocktrainer.watchlist.WatchlistAdapter;
import com.rey.material.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WatchlistFragment extends BaseHeadlessFragment  {

    /**
     * Action ids given to the ActionItems in onCreateView and matched against actionId in the
     * quick action listener, so the two values must stay distinct.
     */
    public final static int ACTION_DELETE_ITEM_ID = 300;
    public final static int ACTION_VIEW_QUOTE_ID = 400;


    /**
     * Simple class name, used as the log tag and returned by getFragmentTag.
     */
    public final static String FRAGMENT_TAG = WatchlistFragment.class.getSimpleName();


    public static String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    //Views //
    public ListView stockWatchList = null;
    /**
     * These view fields stay null until onCreateView inflates the layout, and later callbacks use
     * them without null checks.
     */
    public android.widget.TextView textNoStocksInWatchList = null;
    public LinearLayout headerLayout = null;

    //Whether the first data request has completed
    public boolean initialRequestComplete = false;

    //Keep track of the pending requests so that if a pull to refresh comes along
    //and there are already more than three pending requests then just cancel the new request.
    public AtomicInteger requestCount = new AtomicInteger(0);


    //Adapter for the watchlist
    public WatchlistAdapter watchListAdapter;


    //For updating the market status label
    public TextView marketStatus;

    /**
     * Set in onCreateView before createAdapter runs, because the adapter is built with this row
     * layout id.
     */
    public int layoutId;

    //Quick action
    public QuickAction quickActionListView;

    //Store some information for use later
    public String selectedTicker;
    /**
     * Written by the row tap listener just before the quick action menu opens, then read back by
     * the menu's delete and quote actions.
     */
    public String selectedCompany;

    //How often the auto refresh takes place
    public int autoUpdateTimeIntervalInMilliseconds = Constants.AUTO_UPDATE_TIME_INTERVAL;

    //Used to find out whether its a long press or whether the user reselected the same item
    public String lastLongPressedTicker = null;
    /**
     * Together with lastLongPressedTicker these form the long-press state; null, null and -1 mean
     * that no press is recorded.
     */
    public Date lastLongPressedTime = null;
    public int numberOfLongPresses = -1;
    /**
     * Null means the auto update loop is stopped. onStartAutoUpdate creates it and
     * onStopAutoUpdate clears it.
     */
    public Handler updateHandler;
    /**
     * One run requests a refresh only if the device is online, the first data has arrived, the db
     * prefix is non-empty and the queue is not full. It then posts itself again, so the loop keeps
     * going even when it skipped its work.
     */
    public final Runnable stockUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(getFragmentTag(),"Updating stocks via auto update");
            if(NetworkUtils.isOnline(getActivity())) {
                if(initialRequestComplete) {
                    try {
                        if(!TextUtils.isEmpty(getApplication().getDbPrefix())) {
                            Log.i(getFragmentTag(),"Requesting stocks auto update");

                            // Same cap as refreshWatchList: with 4 requests outstanding this run
                            // adds nothing and waits for the next interval.
                            if(getRequestSize() > 3) {
                                Log.i(getFragmentTag(),"Queue Full - Cancelling  stocks auto update");
                            } else {
                                //Get the data from the database, quotes, etc
                                WatchListCache.getCache().refreshWatchListData(getActivity(), getApplication(), WatchlistFragment.this,true, false);
                                addRequest();
                            }


                        }
                    } catch(Exception e){
                        // The exception is caught here so that the repost below still happens and
                        // one failure does not end the loop.
                        Log.e(getFragmentTag(),"Error in auto update runnable" + e.getMessage());
                    }

                }
            }
            // onStopAutoUpdate sets updateHandler to null, so a run already in progress when the
            // loop is stopped does not post itself again.
            if(updateHandler != null) {
                Log.i(getFragmentTag(),"Posting a new auto update");
                updateHandler.postDelayed(this, autoUpdateTimeIntervalInMilliseconds);
            }
        }
    };

    public WatchlistFragment() {
        // Name passed to the base fragment class.
        fragmentName = "Watchlist";
    }

    /**
     * Called after each counted cache request so the counter matches the number of responses still
     * expected.
     */
    private void addRequest() {
        //Get the next number
        int requests = requestCount.incrementAndGet();
        Log.i("Watchlist","Added Request.  Request Count: " + requests);
    }

    /**
     * Needs layoutId to be set first. Besides onCreateView, onStockCacheDataReceived also calls it
     * when the ListView has no adapter.
     */
    private WatchlistAdapter createAdapter(){
        return new WatchlistAdapter(getActivity(), layoutId, getActivity());
    }


    private void fragmentPaused() {
        // Zeroes the count so requests still running from before the pause cannot block refreshes
        // after the next resume. removeRequest keeps their late responses from pushing the count
        // below zero.
        resetRequest();
        //Stop the auto update
        Log.i(FRAGMENT_TAG, "fragmentPaused - Stop auto update");
        try {
            onStopAutoUpdate();
        } catch (Exception e) {
            Log.e(FRAGMENT_TAG, e.getMessage());
        }
    }

    /**
     * Zeroes the counter, makes one request and counts it, which leaves the count at 1. An empty
     * db prefix skips all of it, including starting the timer.
     */
    private void fragmentResumed() {
        try {
            if (!TextUtils.isEmpty(getApplication().getDbPrefix())) {
                //Get the data from the database, quotes, etc
                resetRequest();
                WatchListCache.getCache().refreshWatchListData(getActivity(), getApplication(), WatchlistFragment.this, false);
                addRequest();
                Log.i(FRAGMENT_TAG, "Starting auto update timer");
                // This does nothing if the handler already exists, so repeated resumes never stack
                // up several runnables.
                onStartAutoUpdate();

                //Remove the market status label if the market is open
                if (StockTrainerApplication.getApplicationInstance().marketOpen.get()) {
                    marketStatus.setVisibility(View.GONE);
                } else {
                    marketStatus.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e){
            Log.e(FRAGMENT_TAG, e.getMessage());

        }
    }

    /**
     * Returns the raw outstanding count. The callers compare it against 3 themselves.
     */
    private int getRequestSize() {
        int currentCount = requestCount.get();
        Log.i("Watchlist","Request Queue Size.  Request Count: " + currentCount );
        if(currentCount > 3) {
            Log.w("Watchlist","Request count > 2 - do not queue up more requests");
        }
        return currentCount;
    }

    public static WatchlistFragment newInstance(Bundle args) {
        WatchlistFragment fragment = new WatchlistFragment();
        // A null bundle leaves the fragment without arguments instead of setting null.
        if(args != null){
            fragment.setArguments(args);
        }

        return fragment;
    }

    public static WatchlistFragment newInstance() {
        return new WatchlistFragment();
    }

    @Override
    public void fixMarginForAds() {
        try {
            // Needs stockWatchList to exist. A call made before onCreateView is caught and only
            // printed.
            ViewMarginFixer.updateListViewMargin(stockWatchList, getSTMActivity().getAdHeight());
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAccountReset(boolean success) {
        // A failed reset is ignored. Only on success are the base class and the list refreshed.
        if(success) {
            super.onAccountReset(success);
            refreshWatchList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read Auto Update Time Interval Preference
        autoUpdateTimeIntervalInMilliseconds = new PreferenceStore(activity).getAutoUpdateTimeIntervalMilliseconds();

    }

    /**
     * Builds the two-item quick action menu, inflates the layout, wires the tap and long-press
     * listeners and sets the empty-state text and visibility. The adapter field can outlive the
     * view, so a new adapter is created only when none exists yet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Create the quick action objects
        ActionItem deleteItem 	= new ActionItem(ACTION_DELETE_ITEM_ID, getResources().getString(R.string.delete_item_watchlist), ContextCompat.getDrawable(getActivity(), R.drawable.icon_delete));
        ActionItem quoteItem 	= new ActionItem(ACTION_VIEW_QUOTE_ID, getResources().getString(R.string.show_quote_watchlist), ContextCompat.getDrawable(getActivity(), R.drawable.ic_get_quotes));

        //add action items into QuickAction
        quickActionListView = new QuickAction(getActivity(), 0);
        quickActionListView.addActionItem(deleteItem);
        quickActionListView.addActionItem(quoteItem);

        //Set up the action item listener
        quickActionListView.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                quickActionListView.getActionItem(pos);

                // Both actions use the ticker stored by the row tap listener, not the pos
                // argument.
                if(actionId == ACTION_DELETE_ITEM_ID){
                    String ticker = getSelectedTicker();
                    removeFromWatchlist(ticker);
                } else if (actionId == ACTION_VIEW_QUOTE_ID){
                    StockQuoteAndNewsRetriever retriever = new StockQuoteAndNewsRetriever(getActivity());
                    retriever.retrieveQuotesAndNews(getSelectedTicker(), getSelectedCompany());
                }
                
            }
        });

        //Setup the dismiss listener
        quickActionListView.setOnDismissListener(new QuickAction.OnDismissListener() {      
            @Override
            public void onDismiss() {
                                
            }
        });

        layoutId = R.layout.watchlist_list_layout;
        View view = inflater.inflate(layoutId,container,false);
        if(view != null) {
            stockWatchList = (ListView)view.findViewById(R.id.myWatchListView);
            // Called after stockWatchList is assigned, because fixMarginForAds works on that list.
            fixMarginForAds();

            marketStatus = (TextView)view.findViewById(R.id.tvMarketStatus);

            setupListItemClickHandler();
            setupListItemLongClickListener();

            //Set the adapter
            if(watchListAdapter == null){
                watchListAdapter = createAdapter();
                stockWatchList.setAdapter(watchListAdapter);
            }


            textNoStocksInWatchList = (android.widget.TextView)view.findViewById(R.id.textNoStocks);
            headerLayout = (LinearLayout)view.findViewById(R.id.headerLayout);

            // The night theme recolors the empty-state text, the header background and each header
            // label. The day theme only sets the header background.
            if(StockTrainerApplication.isNightTheme()){
                textNoStocksInWatchList.setTextColor(getResources().getColor(R.color.rhprimary));
                headerLayout.setBackgroundColor(getResources().getColor(R.color.rhstock_header));

                //Change colours
                android.widget.TextView textView = (android.widget.TextView)headerLayout.findViewById(R.id.tickerSymbolLabel);
                textView.setTextColor(getResources().getColor(R.color.rhticker));

                textView = (android.widget.TextView)headerLayout.findViewById(R.id.currentPriceLabel);
                textView.setTextColor(getResources().getColor(R.color.rhtext_primary));

                textView = (android.widget.TextView)headerLayout.findViewById(R.id.changeInPriceLabel);
                textView.setTextColor(getResources().getColor(R.color.rhtext_primary));

                textView = (android.widget.TextView)headerLayout.findViewById(R.id.changeInPercentLabel);
                textView.setTextColor(getResources().getColor(R.color.rhtext_primary));

                textView = (android.widget.TextView)headerLayout.findViewById(R.id.nameCompanyLabel);
                textView.setTextColor(getResources().getColor(R.color.rhtext_secondary));

                textView = (android.widget.TextView)headerLayout.findViewById(R.id.tvMarketStatus);
                textView.setTextColor(getResources().getColor(R.color.rhloss));

            } else {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.accent));
            }
        }

        // Default empty-state text. onStockCacheDataReceived swaps it for the no-internet message
        // when the device is offline.
        textNoStocksInWatchList.setText(getResources().getString(R.string.stringNoStocksWatched));

        //If no stocks available show a message
        if(!TextUtils.isEmpty(getApplication().getDbPrefix())) {
            int stocksCount = WatchListDbImplementation.getDbImplementationObject(getApplication()).getAllStocksFromDatabase().size();
            if(stocksCount < 0){
                stockWatchList.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                textNoStocksInWatchList.setVisibility(View.VISIBLE);
            }
        } else {
            stockWatchList.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            textNoStocksInWatchList.setVisibility(View.VISIBLE);
        }

        return view;
    }


    @Override
    public void onPause(){
        super.onPause();
        // The lifecycle pause acts only for the current fragment. onPauseFragment below pauses
        // without that check.
        if(isCurrentFragment()) {
            fragmentPaused();
        }
    }

    @Override
    public void onPauseFragment(){
        fragmentPaused();
    }

    @Override
    public void onRefreshClicked(){
        //Just ensure the margin is correct just in case
        fixMarginForAds();
        //Refresh the data
        refreshWatchList();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Like onPause, a lifecycle resume starts loading and the timer only for the current
        // fragment.
        if(isCurrentFragment()) {
            fragmentResumed();
        }
    }


    @Override
    public void onResumeFragment(){
        // Runs only while the base class reports the fragment as running. It also sends an
        // analytics event before loading.
        if (isFragmentRunning.get()) {
            fixMarginForAds();
            AnalyticsTracker.sendEventToAnalytics(getActivity(), "ui_event", "button_press", "Watchlist", null);
            //Get the data from the database, quotes, etc
            fragmentResumed();
        }
    }

    /**
     * The first timed run comes one full interval after start, because fragmentResumed has just
     * made a request of its own.
     */
    private void onStartAutoUpdate() {
        Log.i(FRAGMENT_TAG,"onStartAutoUpdate Called");

        try {
            if (updateHandler == null) {
                Log.i(FRAGMENT_TAG, "Creating auto update handler");
                updateHandler = new Handler();
                updateHandler.postDelayed(stockUpdateRunnable, autoUpdateTimeIntervalInMilliseconds);
            } else {
                Log.i(FRAGMENT_TAG, "Auto update handler already exists, not creating a new one");
            }
        } catch (Exception e){
            Log.e(FRAGMENT_TAG, "onStartAutoUpdate" + e.getMessage());
        }
    }

    private void onStopAutoUpdate() {
        Log.i(FRAGMENT_TAG, "onStopAutoUpdate Called");

        try {
            if(updateHandler != null){
                Log.i(FRAGMENT_TAG,"Removing handler Callbacks");
                // removeCallbacks drops the pending post, and nulling the handler stops a run that
                // is already in progress from posting again.
                updateHandler.removeCallbacks(stockUpdateRunnable);
                updateHandler = null;

            }
        } catch (Exception e){
            Log.e(FRAGMENT_TAG, "onStopAutoUpdate" + e.getMessage());

        }

    }


    /**
     * A manual refresh is dropped silently when more than 3 requests are outstanding. Otherwise it
     * asks the cache for data and counts the request.
     */
    private void refreshWatchList() {
        //Return if too many requests taking place.

        if(getRequestSize() > 3) {
            return;
        }
        //Get the data from the database and quotes etc
        WatchListCache.getCache().refreshWatchListData(getActivity(), getApplication(), WatchlistFragment.this, true);
        addRequest();

    }


    /**
     * Lowers the count only while it is positive. For example, after a pause resets it to 0, a
     * late response leaves it at 0 instead of -1.
     */
    private void removeRequest() {
        int requestSize = getRequestSize();
        if(requestSize > 0){
            int remainingRequests = requestCount.decrementAndGet();
            Log.i("Watchlist","Removed Request.  Request Count: " + remainingRequests );
        }
    }

    private void resetRequest(){
        Log.i("Watchlist","Reset request count" );
        requestCount.set(0);
    }

    /**
     * Callers may deliver on a background thread. In that case the method posts itself to the UI
     * thread and returns, and the second call on the main thread does the work. It is
     * synchronized, so two deliveries never run its body at the same moment.
     */
    @Override
    public synchronized void onStockCacheDataReceived(final ArrayList<MyStocksData> responseList) {
        try {
            if (!new ThreadChecker().isMainThread()) {
                Activity activity = getActivity();
                // If the activity is gone the response is dropped, but it is still uncounted so
                // the counter does not stay high.
                if (activity == null) {
                    removeRequest();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStockCacheDataReceived(responseList);
                    }
                });
                return;
            }
            removeRequest();
            // The same TextView explains an empty list, so its text depends on connectivity:
            // offline shows no internet, online shows no stocks watched.
            if(!NetworkUtils.isOnline(getActivity())) {
                textNoStocksInWatchList.setText(getResources().getString(R.string.noInternetConnection));
            } else {
                textNoStocksInWatchList.setText(getResources().getString(R.string.stringNoStocksWatched));
            }
            // Set up listView to display the watchlist when at least one stock has been added to watch list
            // else ( at app start up ) show a TextView with a message that no stocks have been added to watch list
            if(responseList == null || responseList.size() <= 0){
                stockWatchList.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                textNoStocksInWatchList.setVisibility(View.VISIBLE);

                //Update initial request state
                super.onStockCacheDataReceived(responseList);
                initialRequestComplete = true;
                return;
            }
            if((responseList != null) && (responseList.size() > 0)) {
                textNoStocksInWatchList.setVisibility(View.GONE);
                stockWatchList.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);

                // Attaches an adapter when the ListView has none, for example when the adapter
                // field survived a recreated view.
                if(stockWatchList.getAdapter() == null){
                    watchListAdapter = createAdapter();
                    stockWatchList.setAdapter(watchListAdapter);
                }
                if(watchListAdapter != null) {
                    try {
                        //Already on main thread just update the data
                        watchListAdapter.updateData(responseList);
                        stockWatchList.invalidate();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //Update initial request state
                super.onStockCacheDataReceived(responseList);
                initialRequestComplete = true;

            } else {
                textNoStocksInWatchList.setVisibility(View.VISIBLE);
                stockWatchList.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * With cloud sync enabled and the device offline, removal is refused with a network error.
     * Otherwise a null or empty ticker does nothing. A successful delete clears the cache, reloads
     * the list and, when sync is on, sends the watchlist to the cloud. A failed delete shows a
     * dialog.
     */
    public void removeFromWatchlist(String ticker) {
        if(getActivity() != null) {
            if (Constants.ENABLE_CLOUD_DATA_SYNC && !NetworkUtils.isOnline(getActivity())) {
                Activity activity = getActivity();
                NetworkUtils.showNoNetworkError(getActivity(), activity);
                return;
            }
        }
        if(ticker != null && ticker.length() > 0){
            //Remove from database
            TransactionEngine transactionEngine = new TransactionEngine(getApplication());
            if(transactionEngine.removeFromWatchList(ticker)){
                //Refresh the watchlist data
                WatchListCache.getCache().clearCache();
                WatchListCache.getCache().refreshWatchListData(getActivity(), getApplication(), WatchlistFragment.this, true);

                //Update Cloud with the record removed
                PreferenceStore pref = new PreferenceStore(getActivity());
                String emailAddress = pref.getEmail();
                //Remove the spaces from the string to get the country code
                String country = pref.getStockExchangeCountry().replaceAll("\\s","");
                if(Constants.ENABLE_CLOUD_DATA_SYNC) {
                    CloudManager.recordWatchlistInCloud(emailAddress, country, getActivity(), (StockTrainerApplication) getActivity().getApplication());
                }
            } else {
                //Show message that the stock could not be removed
                new MaterialDialog.Builder(getActivity())
                        .title(getResources().getString(R.string.removeWatchlistTitle))
                        .content(getResources().getString(R.string.removeWatchlistMessage))
                        .positiveText(getResources().getString(R.string.sorryButton))
                        .show();
            }
        }
    }

    /**
     * Opens the quick action menu only for a row inside the adapter's data whose ticker and
     * company name are both non-empty. It stores both first, because the menu actions read them
     * back. The menu is anchored at the row's ticker view with offsets 0 and 10.
     */
    public void setupListItemClickHandler(){
        stockWatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                if((getWatchListAdapter() != null) &&
                        (getWatchListAdapter().getData() != null) &&
                        (position < getWatchListAdapter().getData().size())){
                    MyStocksData data = getWatchListAdapter().getData().get(position);
                    if(data != null){
                        if((data.getTicker() != null) && (!data.getTicker().isEmpty()) &&
                                (data.getCompanyName() != null) && (!data.getCompanyName().isEmpty())) {
                            setSelectedCompany( data.getCompanyName());
                            setSelectedTicker (data.getTicker());
                            // Auto size Target
                            getQuickActionListView().show(v.findViewById(R.id.tickerSymbol), 0, 10);
                            getQuickActionListView().setAnimStyle(4);
                        }
                    }
                }

            }
        });
    }

    /**
     * The update dialog opens on a second long press of the same ticker. For example, a first
     * press on a ticker records it, the time and a count of 1. Another press 3 seconds later sets
     * the count to 2 and acts, because 3 is at most 4. A press 6 seconds later would only restart
     * the timing with a count of 1. A different ticker restarts the state. Returning true consumes
     * the long press, so the tap listener does not also fire.
     */
    public void setupListItemLongClickListener() {
        stockWatchList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if ((getWatchListAdapter() != null) &&
                        (getWatchListAdapter().getData() != null) &&
                        (position < getWatchListAdapter().getData().size())) {
                    MyStocksData data = getWatchListAdapter().getData().get(position);
                    if (data != null) {
                        if ((data.getTicker() != null) && (!data.getTicker().isEmpty())) {

                            boolean doAction = false;
                            //Check to see if this is a repeated long press
                            //Time requirements met?
                            if(getActivity() == null || !isAdded()) {
                                // Once the fragment is detached, the press is consumed without
                                // changing the stored state.
                                return true;
                            }
                            if((lastLongPressedTicker != null && !lastLongPressedTicker.isEmpty()) ||
                                    lastLongPressedTime != null || numberOfLongPresses != -1) {
                                //Same ticker?
                                if (lastLongPressedTicker.equalsIgnoreCase(data.getTicker())) {

                                    //Increment the number of times pressed
                                    numberOfLongPresses++;

                                    //How long between presses?
                                    Date now = new Date();
                                    long diffInMs = now.getTime() - lastLongPressedTime.getTime();
                                    // toSeconds truncates, so a gap of 4.9 seconds counts as 4 and
                                    // still acts, while 5.0 seconds counts as 5 and does not.
                                    long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

                                    //Act if the presses were no more than 4 seconds apart
                                    if (diffInSec <= 4) {
                                        doAction = true;
                                    } else {
                                        lastLongPressedTime = now;
                                        numberOfLongPresses = 1;
                                    }
                                } else {
                                    lastLongPressedTicker = data.getTicker();
                                    lastLongPressedTime = new Date();
                                    numberOfLongPresses = 1;
                                }
                            } else {
                                lastLongPressedTicker = data.getTicker();

                                lastLongPressedTime = new Date();
                                numberOfLongPresses = 1;
                            }

                            //Both the sufficient time and repeat presses happened
                            if (doAction) {
                                //Reset
                                lastLongPressedTicker = null;
                                lastLongPressedTime = null;
                                numberOfLongPresses = -1;


                                //Do the update for the selected ticker
                                StockDataUpdater stockDataUpdater = new StockDataUpdater(getActivity(),
                                        data.getCompanyName(), data.getTicker());
                                stockDataUpdater.showStockUpdateDialog();
                            }
                        }
                    }
                }
                //Do nothing, consuming this event.
                return true;
            }
        });
    }

    /**
     * Read by the quick action listener for both the delete and the quote action.
     */
    public String getSelectedTicker(){
        return selectedTicker;
    }

    public String getSelectedCompany(){
        return selectedCompany;
    }

    public void setSelectedTicker(String ticker){
        selectedTicker = ticker;

    }

    public void setSelectedCompany(String company){
        selectedCompany = company;

    }

    /**
     * Used by the tap and long-press listeners to map a list position to its MyStocksData row.
     */
    public WatchlistAdapter getWatchListAdapter(){
        return watchListAdapter;
    }

    public QuickAction getQuickActionListView(){
        return quickActionListView;
    }

}
