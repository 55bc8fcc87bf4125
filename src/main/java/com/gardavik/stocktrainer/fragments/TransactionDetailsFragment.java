/*
 * Shows the user's trade history in two tabs: completed transactions in a ListView and pending
 * stop-limit orders in a RecyclerView. onCreateView binds the views, wires the segmented radio
 * buttons, sets up both lists and applies theme colors. The radio listener records transactionType
 * and switches the visible layout before loading that tab's data. Completed data comes from the
 * CouchDB document when both cloud constants are on, falling back to the local transaction
 * database; pending orders come from StopLimitCRUD, sorted. EventBus refresh events reach this
 * fragment only between onResumeFragment and onPauseFragment, and tapping a row in either list
 * fetches the quote and news for that ticker.
 */
package com.gardavik.stocktrainer.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.adapters.StopLimitOrdersAdapter;
import com.gardavik.stocktrainer.adapters.TransactionsAdapter;
import com.gardavik.stocktrainer.couchdb.CouchDBDocumentManager;
import com.gardavik.stocktrainer.couchdb.TransactionsUpdater;
import com.gardavik.stocktrainer.data.TransactionDatabaseModelObject;
import com.gardavik.stocktrainer.data.TransactionDocumentCouchDb;
import com.gardavik.stocktrainer.data.TransactionItemCouchDb;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.tradelogic.StopLimitCRUD;
import com.gardavik.stocktrainer.tradelogic.StopLimitDbEntity;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;

import com.gardavik.stocktrainer.recyclerviewhelper.RVHItemClickListener;
import com.gardavik.stocktrainer.recyclerviewhelper.RVHItemDividerDecoration;
import com.gardavik.stocktrainer.recyclerviewhelper.RVHItemTouchHelperCallback;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransactionDetailsFragment extends BaseHeadlessFragment {

	/**
	 * Equals the simple class name, "TransactionDetailsFragment".
	 */
	public final static String FRAGMENT_TAG = TransactionDetailsFragment.class.getSimpleName();

	public ListView transactionsList;

	public RecyclerView stopLimitRecyclerView;

	public LinearLayout transactionsLayout;

	public LinearLayout pendingOrdersLayout;

	public LinearLayout headerLayout;
	public LinearLayout poHeaderLayout;

	public SegmentedGroup transactionsSegment;
	public RadioButton completedOrdersButton;
	public RadioButton pendingOrdersButton;

	public TextView textNoTransactions;
	public TextView textNoOrders;

	public TransactionsAdapter transactionsAdapter;
	public StopLimitOrdersAdapter adapter;

	/**
	 * Starts null; loadCompletedOrdersData creates it on first use and may replace it with
	 * whatever the local database returns, which can be null.
	 */
	public ArrayList<TransactionDatabaseModelObject> dbTransactionsArray = null;

	/**
	 * Replaced wholesale by loadPendingOrdersData; the recycler click listener reads this field at
	 * click time, so positions map onto the most recently loaded list.
	 */
	public List<StopLimitDbEntity> orderList = new ArrayList<StopLimitDbEntity>();

	public final int TRANSACTION_TYPE_COMPLETED = 1;
	public final int TRANSACTION_TYPE_PENDING = 2;

	/**
	 * Read by onRefreshClicked and onResumeFragment to pick which tab to reload; any value other
	 * than TRANSACTION_TYPE_COMPLETED reloads pending orders.
	 */
	public int transactionType = TRANSACTION_TYPE_COMPLETED;

	/**
	 * Called for the button becoming checked and for the one becoming unchecked; only the checked
	 * call (b true) acts, mirroring the checked state into each button's selected state.
	 */
	public CompoundButton.OnCheckedChangeListener transctionTypeChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			if (b) {
				completedOrdersButton.setSelected(completedOrdersButton == compoundButton);
				pendingOrdersButton.setSelected(pendingOrdersButton == compoundButton);
				if(compoundButton == completedOrdersButton) {
					transactionType = TRANSACTION_TYPE_COMPLETED;
					showCompletedOrders();
				} else if(compoundButton == pendingOrdersButton) {
					transactionType = TRANSACTION_TYPE_PENDING;
					showPendingOrders();
				}
			}
		}
	};

	public TransactionDetailsFragment() {
		// fragmentName is inherited from BaseHeadlessFragment.
		fragmentName = "Transactions";
	}

	/**
	 * Empties dbTransactionsArray, refills it from one source, then shows either the list with its
	 * header or the no-transactions text. With no activity or application the list stays empty and
	 * the empty state is shown.
	 */
	private void loadCompletedOrdersData() {
	    if(dbTransactionsArray == null) {
	        dbTransactionsArray = new ArrayList<TransactionDatabaseModelObject>();
        }
		// Always true after the block above; clearing first means an early exit or failed lookup
		// leaves an empty list instead of the previous rows.
		if (dbTransactionsArray != null) {
			dbTransactionsArray.clear();
		}

		if(getActivity() == null || getApplication() == null) {
			// No activity or application to load from
		} else if(Constants.USE_COUCHDB_FOR_TRANSACTIONS && Constants.ENABLE_CLOUD_DATA_SYNC){
			//retrieve from CouchDb
			CouchDBDocumentManager manager = CouchDBDocumentManager.getInstance();
			TransactionsUpdater transactionsUpdater = TransactionsUpdater.getInstance(getActivity().getApplicationContext());
			if(transactionsUpdater != null){
				String documentId = manager.getCouchDbDocumentIdForUser(getActivity().getApplicationContext());
				if(documentId != null && !documentId.isEmpty()) {
					TransactionDocumentCouchDb transactionDocument = transactionsUpdater.getTransactionDocumentCouchDB(documentId);
					if(transactionDocument != null) {
						ArrayList<TransactionItemCouchDb> transactionList = transactionDocument.getTransactionList();
						if(transactionList != null && !transactionList.isEmpty()) {
							// A fresh list replaces the cleared one and receives one converted
							// object per CouchDB item, in document order.
							dbTransactionsArray = new ArrayList<TransactionDatabaseModelObject>();
							for(TransactionItemCouchDb item : transactionList) {
								TransactionDatabaseModelObject obj = item.toTransactionDatabaseModelObject();
								dbTransactionsArray.add(obj);
							}
						}
					}
				}
			}

			// Reached empty when any cloud step yields nothing: no updater, a null or empty
			// document id, no document, or an empty item list; the local database is then used
			// instead.
			if(dbTransactionsArray.isEmpty()) {
				dbTransactionsArray = TransactionDbImplementation.getDbImplementationObject(getApplication()).getAllTransactionsFromDatabase();
			}
		} else {
			dbTransactionsArray = TransactionDbImplementation.getDbImplementationObject(getApplication()).getAllTransactionsFromDatabase();
		}

		// A null result from the database and an empty list both lead to the empty state.
		if (dbTransactionsArray != null && dbTransactionsArray.size() > 0) {
			textNoTransactions.setVisibility(View.GONE);
			transactionsList.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			// The adapter is built once and reused; it is rebuilt only if the field is null or the
			// ListView has no adapter yet.
			if(transactionsList.getAdapter() == null || transactionsAdapter == null) {
				transactionsAdapter = new TransactionsAdapter(getActivity(),R.layout.transaction_list_item,getActivity());
			}
			transactionsAdapter.updateData(dbTransactionsArray);
			transactionsList.setAdapter(transactionsAdapter);
			transactionsList.invalidate();
		} else {
			textNoTransactions.setVisibility(View.VISIBLE);
			transactionsList.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Replaces orderList with all stop-limit orders and toggles the list or the no-orders text.
	 * Needs adapter, which setupPendingOrdersAdapter creates from onCreateView; calling it before
	 * that dereferences a null adapter when orders exist.
	 */
	private void loadPendingOrdersData() {
		StopLimitCRUD dbOrdersCrud = new StopLimitCRUD();
		orderList = dbOrdersCrud.getAllStopLimitOrders();
		if(orderList == null || orderList.isEmpty()) {
			stopLimitRecyclerView.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
			textNoOrders.setVisibility(View.VISIBLE);
		} else {
			// Sorts the returned list in place by the natural ordering of StopLimitDbEntity.
			Collections.sort(orderList);
			stopLimitRecyclerView.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			textNoOrders.setVisibility(View.GONE);
			adapter.updateData(orderList);
		}
	}

	/**
	 * The bundle is attached only when non-null, so a null argument behaves like the no-argument
	 * newInstance.
	 */
	public static TransactionDetailsFragment newInstance(Bundle arguments) {
		TransactionDetailsFragment fragment = new TransactionDetailsFragment();
		if (arguments != null)
			fragment.setArguments(arguments);

		return fragment;
	}

	/**
	 * Builds the adapter over the current orderList, then attaches a vertical layout manager, a
	 * swipe helper, a divider and a tap listener to the recycler view; onCreateView calls it once
	 * after the recycler view is bound.
	 */
	private void setupPendingOrdersAdapter() {
		adapter = new StopLimitOrdersAdapter(orderList, getActivity());
		stopLimitRecyclerView.hasFixedSize();
		stopLimitRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		stopLimitRecyclerView.setAdapter(adapter);
		// Inject ItemTouchHelper : Swipe
		ItemTouchHelper.Callback callback = new RVHItemTouchHelperCallback(adapter, false, false, true);
		ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(stopLimitRecyclerView);
		// Recycler decorator
		stopLimitRecyclerView.addItemDecoration(new RVHItemDividerDecoration(getActivity(), RVHItemDividerDecoration.VERTICAL_LIST));
		// Recycler onTouch
		stopLimitRecyclerView.addOnItemTouchListener(new RVHItemClickListener(getActivity(), new RVHItemClickListener.OnItemClickListener() {
			@Override public void onItemClick(View view, int position) {
				// Bounds-checks against the live orderList so a position from before a reload that
				// shrank the list is ignored.
				if(position > -1 && position < orderList.size()) {
					StopLimitDbEntity entity = orderList.get(position);
					// Both ticker and company name must be non-empty because
					// showStockQuoteAndDetails takes both as @NonNull.
					if(entity != null && !TextUtils.isEmpty(entity.ticker) && !TextUtils.isEmpty(entity.companyName)) {
						showStockQuoteAndDetails(entity.ticker, entity.companyName);
					}
				}
			}
		}));
	}

	/**
	 * Switches layouts and pre-checks the local database, querying it up to three times, to show
	 * the empty state. loadCompletedOrdersData then recomputes visibility, so CouchDB data can
	 * still show the list after the pre-check hid it.
	 */
	private void showCompletedOrders() {
		pendingOrdersLayout.setVisibility(View.GONE);
		transactionsLayout.setVisibility(View.VISIBLE);
		TransactionDbImplementation dbImplementation = TransactionDbImplementation.getDbImplementationObject(getApplication());
		if (dbImplementation.getAllTransactionsFromDatabase() == null
				|| (dbImplementation.getAllTransactionsFromDatabase() != null && dbImplementation.getAllTransactionsFromDatabase().size() <= 0)) {
			transactionsList.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
			textNoTransactions.setVisibility(View.VISIBLE);
		}
		loadCompletedOrdersData();
	}

	/**
	 * Switches to the pending layout, then reloads orders.
	 */
	private void showPendingOrders() {
		transactionsLayout.setVisibility(View.GONE);
		pendingOrdersLayout.setVisibility(View.VISIBLE);
		loadPendingOrdersData();
	}

	/**
	 * A new retriever bound to the current activity is created for each tap.
	 */
	private void showStockQuoteAndDetails(@NonNull String ticker, @NonNull String companyName) {
		StockQuoteAndNewsRetriever quoteAndNewsRetriever = new StockQuoteAndNewsRetriever(getActivity());
		quoteAndNewsRetriever.retrieveQuotesAndNews(ticker, companyName);
	}

	@Override
	public void fixMarginForAds() {
		// Any exception, for example from getSTMActivity or a null view, is printed and swallowed,
		// so margin adjustment never stops view creation, refresh or resume.
		try {
			ViewMarginFixer.updateListViewMargin(transactionsList, getSTMActivity().getAdHeight());
			ViewMarginFixer.updateRecyclerViewMargin(stopLimitRecyclerView, getSTMActivity().getAdHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If no exchange configuration exists yet, a United States one is created before the
		// layout is inflated.
		if (StockTrainerApplication.getConfiguration() == null) {
			ExchangeConfigurationFactory configurationFactory = new ExchangeConfigurationFactory();
			configurationFactory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
		}

		View view = inflater.inflate(R.layout.transaction_list_layout, container, false);
		if (view != null) {
			transactionsSegment = (SegmentedGroup) view.findViewById(R.id.transactionsSegment);
			completedOrdersButton = (RadioButton) view.findViewById(R.id.completedOrdersButton);
			pendingOrdersButton = (RadioButton) view.findViewById(R.id.pendingOrdersButton);

			// One listener serves both buttons and tells them apart by identity.
			completedOrdersButton.setOnCheckedChangeListener(transctionTypeChangeListener);
			pendingOrdersButton.setOnCheckedChangeListener(transctionTypeChangeListener);

			transactionsLayout = (LinearLayout) view.findViewById(R.id.transactionsLayout);
			pendingOrdersLayout = (LinearLayout) view.findViewById(R.id.pendingOrdersLayout);
			transactionsList = (ListView) view.findViewById(R.id.transactionsListView);
			stopLimitRecyclerView = (RecyclerView) view.findViewById(R.id.stopLimitRecyclerView);

			// Runs right after both list views are bound, since it only adjusts those two.
			fixMarginForAds();

			headerLayout = (LinearLayout) view.findViewById(R.id.headerLayout);
			poHeaderLayout = (LinearLayout)view.findViewById(R.id.poHeaderLayout);

			// Both setups must follow the lookups of transactionsList and stopLimitRecyclerView
			// because they dereference them immediately.
			setupListItemClickHandler();
			setupPendingOrdersAdapter();

			textNoTransactions = (TextView) view.findViewById(R.id.textNoTransactions);
			textNoOrders = (TextView) view.findViewById(R.id.textNoOrders);

			// The night theme recolors every header label, the empty-state texts, both header
			// backgrounds and the segment tint; the day theme only sets the header backgrounds to
			// the accent color.
			if (StockTrainerApplication.isNightTheme()) {
				TextView tv = (TextView) headerLayout.findViewById(R.id.tickerSymbolLabel);
				tv.setTextColor(getResources().getColor(R.color.rhticker));
				tv = (TextView) headerLayout.findViewById(R.id.dateLabel);
				tv.setTextColor(getResources().getColor(R.color.rhtext_primary));
				tv = (TextView) headerLayout.findViewById(R.id.typeLabel);
				tv.setTextColor(getResources().getColor(R.color.rhtext_primary));
				tv = (TextView) headerLayout.findViewById(R.id.quantityLabel);
				tv.setTextColor(getResources().getColor(R.color.rhtext_primary));
				tv = (TextView) headerLayout.findViewById(R.id.pricePerShare);
				tv.setTextColor(getResources().getColor(R.color.rhtext_primary));
				tv = (TextView) headerLayout.findViewById(R.id.nameCompanyLabel);
				tv.setTextColor(getResources().getColor(R.color.rhtext_secondary));
				tv = (TextView) headerLayout.findViewById(R.id.gainOrLossLabelTv);
				tv.setTextColor(getResources().getColor(R.color.rhtext_primary));
				tv = (TextView) headerLayout.findViewById(R.id.gainOrLossPercentLabel);
				tv.setTextColor(getResources().getColor(R.color.rhtext_primary));
				tv = (TextView) headerLayout.findViewById(R.id.totalValueLabel);
				tv.setTextColor(getResources().getColor(R.color.rhtext_primary));
				tv = (TextView) poHeaderLayout.findViewById(R.id.poTickerSymbolLabel);
				tv.setTextColor(getResources().getColor(R.color.rhticker));
				tv = (TextView) poHeaderLayout.findViewById(R.id.poDateLabel);
				tv.setTextColor(getResources().getColor(R.color.rhtext_primary));
				tv = (TextView) poHeaderLayout.findViewById(R.id.poTypeLabel);
				tv.setTextColor(getResources().getColor(R.color.rhtext_primary));
				tv = (TextView) poHeaderLayout.findViewById(R.id.poQuantityLabel);
				tv.setTextColor(getResources().getColor(R.color.rhtext_primary));
				tv = (TextView) poHeaderLayout.findViewById(R.id.poPricePerShare);
				tv.setTextColor(getResources().getColor(R.color.rhtext_primary));
				tv = (TextView) poHeaderLayout.findViewById(R.id.poNameCompanyLabel);
				tv.setTextColor(getResources().getColor(R.color.rhtext_secondary));

				textNoTransactions.setTextColor(getResources().getColor(R.color.rhprimary));
				textNoOrders.setTextColor(getResources().getColor(R.color.rhprimary));
				headerLayout.setBackgroundColor(getResources().getColor(R.color.rhstock_header));
				poHeaderLayout.setBackgroundColor(getResources().getColor(R.color.rhstock_header));

				// A failure to tint the segment is swallowed, leaving its default tint.
				try {
					transactionsSegment.setTintColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
				} catch (Exception ex) {

				}
			} else {
				headerLayout.setBackgroundColor(getResources().getColor(R.color.accent));
				poHeaderLayout.setBackgroundColor(getResources().getColor(R.color.accent));
			}
		}

		return view;
	}

	/**
	 * Delivered on the main thread because it touches views; reloads pending orders whenever the
	 * orders adapter posts a refresh event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(StopLimitOrdersAdapter.RefreshStopOrdersListEvent event) {
		loadPendingOrdersData();
		stopLimitRecyclerView.invalidate();
	}

	@Override
	public void onPauseFragment() {
		// Must pair with the register call in onResumeFragment so each resume registers this
		// fragment once.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRefreshClicked() {
		// Only the tab currently selected through transactionType is reloaded.
		fixMarginForAds();
		if(transactionType == TRANSACTION_TYPE_COMPLETED) {
			//refresh completed transactions
			loadCompletedOrdersData();
		} else {
			//refresh stop limit orders
			loadPendingOrdersData();
		}
	}

	@Override
	public void onResumeFragment() {
		// Registration happens on every resume, even when isFragmentRunning is false and no data
		// is loaded.
		EventBus.getDefault().register(this);
		// The margin fix, analytics event and data reload run only while the fragment is flagged
		// as running.
		if (isFragmentRunning.get() == true) {
			fixMarginForAds();

			AnalyticsTracker.sendEventToAnalytics(getActivity(), "ui_event", "button_press", "Transaction History", null);
			if(transactionType == TRANSACTION_TYPE_COMPLETED) {
				//refresh completed transactions
				loadCompletedOrdersData();
			} else {
				//refresh stop limit orders
				loadPendingOrdersData();
			}
		}
	}

	/**
	 * Looks up the tapped row in the adapter's data rather than in dbTransactionsArray,
	 * bounds-checks the position, and opens the quote only when ticker and company are both
	 * non-empty.
	 */
	public void setupListItemClickHandler() {

		transactionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (transactionsAdapter != null && transactionsAdapter.getData() != null && position < transactionsAdapter.getData().size()) {
					TransactionDatabaseModelObject info = transactionsAdapter.getData().get(position);

					if (info != null && info.getTicker() != null && !info.getTicker().isEmpty() && info.getCompany() != null && !info.getCompany().isEmpty()) {
						String ticker = info.getTicker();
						String company = info.getCompany();
						showStockQuoteAndDetails(ticker, company);
					}
				}
			}
		});
	}

	/**
	 * Every branch returns true, so each long press is consumed whether or not the row matches the
	 * checks.
	 */
	public void setupListItemLongClickListener() {
		transactionsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				if (transactionsAdapter != null && transactionsAdapter.getData() != null && pos < transactionsAdapter.getData().size()) {
					TransactionDatabaseModelObject info = transactionsAdapter.getData().get(pos);
					if (info != null && info.getTicker() != null && !info.getTicker().isEmpty() && getActivity() != null && isAdded()) {
						return true;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Same as calling the constructor directly; no arguments bundle is set.
	 */
	public static TransactionDetailsFragment newInstance() {
		return new TransactionDetailsFragment();
	}
}
