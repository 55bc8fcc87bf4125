/*
 * Loads a list of insider trades into a ListView and shows a message when the list is empty.
 * onCreateView inflates the list, its header and the empty-state text, and hides all three. On
 * resume, fragmentResumed either asks InsiderTradesCache for data or redraws the last results. The
 * cache hands the data back through onInsiderTradesCacheReceived, which either shows the list or
 * sets the message. Tapping a row with a ticker and a company name starts a quote and news lookup
 * for that company.
 */
package com.gardavik.stocktrainer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.StockTrainerMaterialActivity;
import com.gardavik.stocktrainer.adapters.InsiderTradesListAdapter;
import com.gardavik.stocktrainer.data.InsiderTrade;
import com.gardavik.stocktrainer.data.InsiderTradesCache;
import com.gardavik.stocktrainer.interfaces.IInsiderTradesCacheReceiver;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.portfolio.PortfolioFragment;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;

import java.util.ArrayList;

public class InsiderTradesFragment extends BaseHeadlessFragment
        implements IInsiderTradesCacheReceiver {

	/**
	 * These view references are assigned in onCreateView. onInsiderTradesCacheReceived uses them
	 * directly, so it must only run after the view exists.
	 */
	public ListView insiderTradesList = null;
	public TextView textNoInsiderTrades = null;
	public LinearLayout headerLayout = null;

	public InsiderTradesListAdapter insiderTradesAdapter = null;
	public static final String FRAGMENT_TAG = PortfolioFragment.class.getSimpleName();

	/**
	 * Holds the last non-empty list delivered to the callback. It starts empty and is only
	 * replaced by non-empty lists, so fragmentResumed can redraw from it without a new request.
	 */
	public ArrayList<InsiderTrade> lastResults = new ArrayList<InsiderTrade>();

    public int layoutId;

    public InsiderTradesFragment(){
	    this.fragmentName = "InsiderTrades";
    }

    @Override
	public void onResumeFragment() {
        // isFragmentRunning gates the work, so a resume while the fragment is not running does
        // neither the margin fix nor the data load.
        if(isFragmentRunning.get()) {
	        fixMarginForAds();
	        fragmentResumed();
        }
	}

	@Override
	public void onPauseFragment() {

	}
	
	/**
	 * Notifies us that the user has opted to refresh the data manually.
	 */
	@Override
	public void onRefreshClicked() {
        fixMarginForAds();
        // true marks this as a user refresh for the cache; each call in this class passes true.
        requestInsiderTrades(true);
	}
	
	private void fragmentResumed(){

		// Log View event to AnalyticTracker
		String screenName = "Insider Trades";
		AnalyticsTracker.sendEventToAnalytics(getActivity(), "menu_event",
				"menu_option_selected", screenName, null);
		
		// The static counter goes up once for each non-empty delivery. Zero means no list has been
		// shown yet, so fresh data is requested. Otherwise lastResults is replayed through the
		// normal callback, and a request is made only if there is nothing to replay.
		if (StockTrainerMaterialActivity.isNewCreationInsiderTrades == 0) {
            requestInsiderTrades(true);
		} else {
			
			
			if (lastResults != null && lastResults.size() > 0)
				onInsiderTradesCacheReceived(lastResults);
			else {
                requestInsiderTrades(true);
			}
		}
	}

	private void requestInsiderTrades(boolean isUserRefresh) {
		// This fragment is passed as the receiver, so the cache reports back through
		// onInsiderTradesCacheReceived.
		InsiderTradesCache.getCache().refreshInsiderTradesData(getActivity(), this,
				isUserRefresh);
	}

	public static InsiderTradesFragment newInstance() {
		return new InsiderTradesFragment();
	}

    /**
     * If args is null, no arguments bundle is set.
     */
    public static InsiderTradesFragment newInstance(Bundle args) {
        InsiderTradesFragment fragment = new InsiderTradesFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        this.layoutId = R.layout.insider_trade_list_layout;
		View view = inflater.inflate(this.layoutId, container, false);

		if (view != null) {
			insiderTradesList = (ListView) view
					.findViewById(R.id.insiderTradesListView);

            // This runs after insiderTradesList is assigned, because the margin update targets
            // that list.
            fixMarginForAds();

			// The adapter field outlives view recreation. A new adapter is built and attached only
			// when the field is null; otherwise the callback attaches it when data arrives.
			if (insiderTradesAdapter == null) {
				insiderTradesAdapter = new InsiderTradesListAdapter(
						getActivity(), R.layout.insider_trade_list_item, getActivity());
				insiderTradesList.setAdapter(insiderTradesAdapter);
			}

            setupListItemClickHandler();
			textNoInsiderTrades = (TextView) view
					.findViewById(R.id.textNoInsiderTrades);

			headerLayout = (LinearLayout) view.findViewById(R.id.itHeaderLayout);
			// The night theme recolors the empty-state text, the header background and every
			// header label; the day theme only sets the header background.
			if (StockTrainerApplication.isNightTheme()) {
				textNoInsiderTrades.setTextColor(getResources().getColor(
						R.color.rhprimary));
				headerLayout.setBackgroundColor(getResources().getColor(
						R.color.rhstock_header));
				TextView labelTicker = (TextView) headerLayout.findViewById(R.id.tickerLabel);
				labelTicker.setTextColor(getResources().getColor(R.color.rhticker));
				TextView labelCompanyName = (TextView) headerLayout.findViewById(R.id.nameCompanyLabel);
				labelCompanyName.setTextColor(getResources().getColor(R.color.rhtext_primary));
				TextView labelType = (TextView) headerLayout.findViewById(R.id.typeLabel);
				labelType.setTextColor(getResources().getColor(R.color.rhtext_primary));
				TextView labelQty = (TextView) headerLayout.findViewById(R.id.quantityLabel);
				labelQty.setTextColor(getResources().getColor(R.color.rhtext_primary));
				TextView labelPrice = (TextView) headerLayout.findViewById(R.id.priceLabel);
				labelPrice.setTextColor(getResources().getColor(R.color.rhtext_primary));
				TextView labelInsiderName = (TextView) headerLayout.findViewById(R.id.insiderNameLabel);
				labelInsiderName.setTextColor(getResources().getColor(R.color.rhtext_secondary));
				TextView labelTotal = (TextView) headerLayout.findViewById(R.id.totalLabel);
				labelTotal.setTextColor(getResources().getColor(R.color.rhtext_primary));
				TextView labelDate = (TextView) headerLayout.findViewById(R.id.timeLabel);
				labelDate.setTextColor(getResources().getColor(R.color.rhtext_primary));
			} else {
				headerLayout.setBackgroundColor(getResources().getColor(
						R.color.accent));
			}

			// All three views start hidden. The callback later shows either the list with its
			// header or the message.
			insiderTradesList.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
			textNoInsiderTrades.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Inherited callback from the IInsiderTradesCacheReceiver interface. This
	 * callback function is invoked by the InsiderTradesCache class upon
	 * receiving updated insider trades data.
	 * 
	 * @param newInsiderTrades
	 *            a list of insider trades data
	 */
	@Override
	public void onInsiderTradesCacheReceived(ArrayList<InsiderTrade> newInsiderTrades) {
		// For non-empty data, the list is stored, the list and header are shown, the data is
		// pushed into the adapter and the adapter is reattached. The delivery is then counted, so
		// later resumes reuse lastResults.
		if (newInsiderTrades != null && newInsiderTrades.size() > 0) {
            lastResults = newInsiderTrades;
			insiderTradesList.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			textNoInsiderTrades.setVisibility(View.GONE);
			// If the list has no adapter attached, the field is replaced with a fresh adapter
			// before the data is pushed into it.
			if (insiderTradesList.getAdapter() == null) {
				insiderTradesAdapter = new InsiderTradesListAdapter(
						getActivity(), R.layout.insider_trade_list_item, getActivity());
			}

			insiderTradesAdapter.updateData(newInsiderTrades);
			insiderTradesList.setAdapter(insiderTradesAdapter);

			StockTrainerMaterialActivity.isNewCreationInsiderTrades++;
		} else {
			insiderTradesList.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);

			// For null or empty data, the message depends on connectivity at the moment of
			// delivery.
			if (!NetworkUtils.isOnline(getActivity())) {
				// getResources needs the fragment to be attached, so a literal message is used
				// when it is not.
				if (isAdded())
					textNoInsiderTrades.setText(getResources().getString(
							R.string.noInternetConnection));
				else
					textNoInsiderTrades
							.setText("It appears that you are not connected to the internet.\n\n"
									+ "Please try again when you are connected to the internet."); 
			} else {
				// When the device is online but the fragment is not attached, the text is left as
				// it was and only its visibility changes.
				if (isAdded()) {
					textNoInsiderTrades.setText(getResources().getString(R.string.stringNoInsiderTrades));
						textNoInsiderTrades
							.setText("Oops! We were unable to retrieve insider trades report at this time.\n"
									+ " Please try again at a later time.");
				}
			}

			textNoInsiderTrades.setVisibility(View.VISIBLE);
		}
	}

    public void setupListItemClickHandler() {
        this.insiderTradesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is ignored unless its position falls inside the adapter's current data and
                // the trade has both a non-empty ticker and a non-empty company name.
                if(insiderTradesAdapter != null && insiderTradesAdapter.getData() != null && position < insiderTradesAdapter.getData().size()) {
                    InsiderTrade tappedInsiderTrade = insiderTradesAdapter.getData().get(position);
                    if(tappedInsiderTrade != null && tappedInsiderTrade.getTickerSymbol() != null && !tappedInsiderTrade.getTickerSymbol().isEmpty()) {
                        if (tappedInsiderTrade.getCompanyName() != null && !tappedInsiderTrade.getCompanyName().isEmpty()) {
                            StockQuoteAndNewsRetriever retriever = new StockQuoteAndNewsRetriever(getActivity());
							retriever.retrieveQuotesAndNews(tappedInsiderTrade.getTickerSymbol(),tappedInsiderTrade.getCompanyName());
                        }
                    }
                }
            }
        });
    }

	@Override
	public void fixMarginForAds() {
        try {
            // Sets the list margin from the activity's ad height. Any exception during this is
            // printed and ignored, so it never reaches the caller.
            ViewMarginFixer.updateListViewMargin(this.insiderTradesList, getSTMActivity().getAdHeight());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
