package com.gardavik.stocktrainer.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TopMoversCache;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.data.TopMovingStockList;
import com.gardavik.stocktrainer.interfaces.ITopMoversReceiver;
import com.gardavik.stocktrainer.tasks.TopMoversTwoStepTask;
import com.gardavik.stocktrainer.topmovers.TopMoversAdapter;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;
import com.rey.material.widget.Button;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;

/**
 * Shows the top gaining or losing stocks for the exchange picked in the spinner. Results arrive
 * through ITopMoversReceiver and are kept in TopMoversCache, so a recreated view can show the last
 * list again.
 */
public class TopMoversFragment extends BaseHeadlessFragment implements ITopMoversReceiver {

    public static final String FRAGMENT_TAG = TopMoversFragment.class.getSimpleName();

    private ListView companyInfoList = null;
    private TextView textNoResultsFound = null;
    private Spinner spinnerExchange = null;

    ArrayList<TopMovingStock> arrayTopMovers;

    public TopMoversAdapter topMoversAdapter = null;

    private Button getTopMoversButton;
    private RadioButton radioGainers;
    private RadioButton radioLosers;

    /**
     * moverType is the type requested by the last button press. currentMoverType is the type
     * handed to the adapter when rows are built. Both are always assigned together.
     */
    private Constants.MOVER_TYPE moverType;
    private Constants.MOVER_TYPE currentMoverType;
    private String exchange;
    private TopMoversTwoStepTask topMoversTask = null;

    public TopMoversFragment(){
        this.fragmentName = "TopMovers";
    }

    public static TopMoversFragment newInstance(Bundle arguments) {
        TopMoversFragment fragment = new TopMoversFragment();
        if( arguments != null )
            fragment.setArguments(arguments);
        return fragment;
    }

    public static TopMoversFragment newInstance() {
        return new TopMoversFragment();
    }

    @Override
    public void onResumeFragment() {

    }

    @Override
    public void onPauseFragment() {

    }

    /**
     * Creates the view for the Top Movers screen
     * @param inflater The inflater object.
     * @param container The containing view group.
     * @param savedInstanceState Saved state from config changes.
     * @return The newly created view for this fragment.
     */
    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container,
                              final Bundle savedInstanceState ) {
        // The last two arguments ensure LayoutParams are inflated properly.
        final View view = inflater.inflate( R.layout.top_movers_list_material_layout, container, false );

        // Without an application configuration this falls back to the United States configuration.
        // onReceiveTopMovers uses the same fallback, so the spinner names and the row layout come
        // from the same country.
        ExchangeConfiguration config = StockTrainerApplication.getConfiguration();
        if( config == null ) {
            // Create a Configuration object for the United States by default
            ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
            config = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        if( view != null ){

            radioGainers = (RadioButton)view.findViewById(R.id.radioGainers);
            radioLosers = (RadioButton)view.findViewById(R.id.radioLosers);

            // Set the default selected radio
            radioLosers.setChecked(true);
            radioGainers.setChecked(false);
            // Losers is the default, and it must match the radio states so the adapter has a type
            // even before any button press.
            currentMoverType = moverType = Constants.MOVER_TYPE.TOP_LOSERS;

            getTopMoversButton = (Button)view.findViewById(R.id.getTopMoversButton);
            getTopMoversButton.setOnClickListener( buttonListener );
            // Get the spinner used to select the Exchange
            spinnerExchange = (Spinner)view.findViewById(R.id.exchangeSpinner);

            if(StockTrainerApplication.theme != null){
                // Use the theme's primary color for the button background
                this.getTopMoversButton.setBackgroundColor(
                        this.getResources().getColor(StockTrainerApplication.theme.primaryColor));
            }


            // Keep the two radio buttons mutually exclusive
            CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the checked event acts. Unchecking the other button fires this listener
                    // again with false, and that call is ignored, so the calls do not loop.
                    if(isChecked){
                        radioGainers.setChecked(radioGainers == buttonView);
                        radioLosers.setChecked(radioLosers == buttonView);
                    }
                }
            };
            radioGainers.setOnCheckedChangeListener(checkListener);
            radioLosers.setOnCheckedChangeListener(checkListener);

            // Fill the exchange spinner with the exchange names from the configuration
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                    this.getActivity(),R.layout.exchange_spinner_item_material,
                    config.getTopMoverExchangeNames());
            spinnerArrayAdapter.setDropDownViewResource(R.layout.exchange_spinner_dropdown);
            spinnerExchange.setAdapter(spinnerArrayAdapter);

            // Get the list view to display the results of the query
            companyInfoList = (ListView)view.findViewById(R.id.topMoversListView);
            textNoResultsFound = (TextView)view.findViewById(R.id.textNoMovers);

            TopMoversCache cache = TopMoversCache.getInstance();
            // The cached list is restored only when an index was stored and the list is not empty.
            // updateUi runs first so the radios, currentMoverType and spinner selection are set
            // before onReceiveTopMovers writes the spinner position back into the cache.
            if(cache.getIndex() >= 0 ) {
                if(cache.getCachedList().getTopMovingStockArray().size() > 0 ) {
                    updateUi(cache.getCachedList().getType(),cache.getIndex());

                    // Call this method to update the view
                    onReceiveTopMovers(cache.getCachedList());
                }
            }
        }
        return view;
    }

    private void updateUi(String type, int selectedIndex) {
        // Check the type field and set it
        if(type.equalsIgnoreCase("gainers")) {
            radioGainers.setChecked(true);
            radioLosers.setChecked(false);
            currentMoverType = moverType = Constants.MOVER_TYPE.TOP_GAINERS;
        }else{
            radioGainers.setChecked(false);
            radioLosers.setChecked(true);
            currentMoverType = moverType = Constants.MOVER_TYPE.TOP_LOSERS;
        }
        // Only restore the spinner selection for a valid index
        if( selectedIndex >= 0 )
            spinnerExchange.setSelection(selectedIndex);
    }

    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick( final View buttonView ) {
            if((buttonView instanceof FloatingActionButton)) {
                // Find out what is currently shown and update it to the opposite of what it is now
                FloatingActionButton fab = (FloatingActionButton) buttonView;
                int state = fab.getLineMorphingState(); // Morphing initial state is 0 so other state will be 1
                // Toggles between the two states: 0 becomes 1 and 1 becomes 0.
                state = (state + 1) % 2;
                fab.setLineMorphingState(state, true);
            }else if( buttonView == getTopMoversButton ) {
                // Get the currently selected radio
                if( radioGainers.isChecked() ){
                    moverType = Constants.MOVER_TYPE.TOP_GAINERS;
                }else{
                    moverType = Constants.MOVER_TYPE.TOP_LOSERS;
                }
                // Get the exchange value from the spinner
                String selectedExchange = spinnerExchange.getSelectedItem().toString();
                exchange = selectedExchange;
                getTopMovers(moverType, exchange);
                // Set the "current mover type"
                currentMoverType = moverType;
            }
        }
    };


    /**
     * Only TOP_LOSERS maps to "losers". Every other value, null included, maps to "gainers", which
     * are the two strings updateUi checks.
     */
    private String getTypeString(Constants.MOVER_TYPE type) {
        String result = "gainers";
        if(type == Constants.MOVER_TYPE.TOP_LOSERS) {
            result = "losers";
        }
        return result;
    }

    /**
     * Load the information for the Top Movers using the exchange and type of query
     */
    private void getTopMovers(Constants.MOVER_TYPE type, String exchange) {
        // Record the Top Movers button press event
        AnalyticsTracker.sendEventToAnalytics(getActivity(), "ui_event",
                "button_press","Top Movers", null);

        // Each press starts a new task and cancels the earlier one, so only the list for the
        // last press is delivered and shown.
        if( topMoversTask != null )
            topMoversTask.cancel(false);
        final TopMoversTwoStepTask task = new TopMoversTwoStepTask(exchange, type, this, this.getActivity());
        topMoversTask = task;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Implements the ITopMoversReceiver interface and receives the top movers list
     * which then gets processed and displayed to the screen
     */
    @Override
    public void onReceiveTopMovers(TopMovingStockList moversList) {
        // Don't do anything if there is no activity to update
        if( this.getActivity() == null || !this.isAdded() )
            return;

        ExchangeConfiguration config = StockTrainerApplication.getConfiguration();
        if( config == null ){
            // Create a Configuration object for the United States by default
            ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
            config = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        // A null list keeps the previous arrayTopMovers and cache, so the last results are shown
        // again. The cache is replaced together with the current spinner position, which
        // onCreateView restores.
        if( moversList != null ) {
            arrayTopMovers = moversList.getTopMovingStockArray();
            TopMoversCache cache = TopMoversCache.getInstance();
            cache.clearCache();
            cache.setCache(moversList, this.spinnerExchange.getSelectedItemPosition());
        }

        // Do the UI updating here.
        if(arrayTopMovers != null && arrayTopMovers.size() > 0 ){
            // update the UI here
            textNoResultsFound.setVisibility(View.GONE);
            companyInfoList.setVisibility(View.VISIBLE);

            // The row layout follows the configuration's international setting.
            if(!config.getUseInternationalLayout())
               topMoversAdapter = new TopMoversAdapter(this.getActivity(), R.layout.top_movers_list_item, this.getActivity());
            else
                topMoversAdapter = new TopMoversAdapter(this.getActivity(), R.layout.top_movers_list_item_international, this.getActivity());
            // add the data to the array adapter created here then set the adapter below
            topMoversAdapter.updateData(arrayTopMovers, currentMoverType);
            companyInfoList.setAdapter(topMoversAdapter);

            // The handler is set again for every new adapter. It reads topMoversAdapter at click
            // time, so it always follows the latest data.
            setupListItemClickHandler();

            // Set the list view to actually change from the newly set data
            companyInfoList.invalidate();
        }else{
            // An empty or missing result is reported as no connection when offline. Otherwise it
            // is reported as no movers.
            if( !NetworkUtils.isOnline(this.getActivity()) ){
                textNoResultsFound.setText(this.getResources().getString(R.string.noInternetConnection));
            }else{
                textNoResultsFound.setText(this.getResources().getString(R.string.stringNoMoversResults));
            }
                textNoResultsFound.setVisibility(View.VISIBLE);
            companyInfoList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRefreshClicked() {
        // Simulate a button click on the get top movers button
        getTopMoversButton.performClick();
    }

    public void setupListItemLongClickListener() {
    }

    public void setupListItemClickHandler() {
        companyInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if(topMoversAdapter != null && topMoversAdapter.getData() != null){
                    // Positions outside the adapter data are ignored.
                    if( position < topMoversAdapter.getData().size() ) {
                        final TopMovingStock topMover = (TopMovingStock) topMoversAdapter.getData().get(position);
                        // Both the ticker and the company name must be non-empty, because both are
                        // passed to the retriever.
                        if( topMover != null && topMover.getTicker() != null &&
                            !topMover.getTicker().isEmpty() && topMover.getCompanyName() != null &&
                            !topMover.getCompanyName().isEmpty()) {

                            final StockQuoteAndNewsRetriever retriever = new StockQuoteAndNewsRetriever(TopMoversFragment.this.getActivity());
                            retriever.retrieveQuotesAndNews(topMover.getTicker(), topMover.getCompanyName());
                        }
                    }
                }
            }
        });
    }

}
