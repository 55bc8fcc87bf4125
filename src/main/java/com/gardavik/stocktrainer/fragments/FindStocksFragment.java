/*
 * Lets the user search for stocks by company name or symbol, shows the matches in a list, and
 * opens quotes and news for a tapped row. A search starts either from a direct findStocks call or
 * from the toolbar search box, whose text changes are debounced through the handler. Each search
 * runs as a background task that receives this fragment as its receiver, and only the newest task
 * keeps a live receiver. Its result arrives in onReceiveCompanyList, which closes the progress
 * dialog, stores the list in lastSearchList and toggles between the result list and a no-results
 * message. onResumeFragment replays that stored list, and a cross-promotion banner is shown until
 * the user dismisses it for good through a stored preference.
 */
package com.gardavik.stocktrainer.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.adapters.CompanyInfoAdapter;
import com.gardavik.stocktrainer.data.CompanyInformation;
import com.gardavik.stocktrainer.data.CompanyInformationList;
import com.gardavik.stocktrainer.interfaces.ICompanyListReceiver;
import com.gardavik.stocktrainer.interfaces.IStockFinder;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.tasks.SearchStockInfoYahooTask;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;
import com.cylarex.materialdesignlibrary.listeners.OnSearchTextChangeListener;
import com.cylarex.materialdesignlibrary.views.ToolbarSearch;

import java.util.ArrayList;

public class FindStocksFragment extends BaseHeadlessFragment implements
        ICompanyListReceiver, IStockFinder, OnSearchTextChangeListener, View.OnClickListener {

    /**
     * Evaluates to "FindStocksFragment", the simple class name.
     */
    public static final String FRAGMENT_TAG = FindStocksFragment.class.getSimpleName();
    /**
     * Enforced twice: when a text change is queued and again when the queued message is handled.
     */
    public static final int MINIMUM_SEARCH_LENGTH = 3;
    /**
     * Milliseconds passed to sendMessageDelayed; each qualifying keystroke inside this window
     * restarts it.
     */
    public static final int AUTOCOMPLETE_DELAY = 350;

    /**
     * The what code of the debounce messages, so removeMessages drops only pending searches.
     */
    public static final int MESSAGE_SEARCH_TEXT_CHANGED = 100;
    public View installStockScreenerView;
    public AppCompatButton installStockScreenerButton;
    public AppCompatButton dontShowScButton;
    public ListView companyInfoList = null;
    public CompanyInfoAdapter companyInfoAdapter = null;
    public TextView textNoResultsFound = null;
    public TextView textHowToSearch = null;
    public MaterialDialog progressDialog = null;
    /**
     * Starts as an empty list, so a resume before any search shows the hint; it becomes null if a
     * search delivers null.
     */
    public CompanyInformationList lastSearchList = new CompanyInformationList();
    /**
     * Set only once the toolbar search listener is attached; while true, resuming keeps the
     * how-to-search hint hidden.
     */
    public boolean autoCompleteEnabled = false;
    /**
     * The newest search; findStocks mutes and cancels it before starting another.
     */
    private SearchStockInfoYahooTask currentSearchTask = null;

    public FindStocksFragment() {
        fragmentName = "FindStocks";
    }

    public static FindStocksFragment newInstance() {
        return new FindStocksFragment();
    }

    /**
     * Returns a new, empty adapter whose row layout depends on the exchange configuration, falling
     * back to the United States configuration when the application has none.
     */
    private CompanyInfoAdapter getViewAdapter() {

        CompanyInfoAdapter resultAdapter = null;

        ExchangeConfiguration config = StockTrainerApplication.getConfiguration();

        if (config == null) {

            config = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);

        }
        if (!config.getUseInternationalLayout()) {
            resultAdapter = new CompanyInfoAdapter(getActivity(), R.layout.stock_lookup_list_item, getActivity());
        } else {
            resultAdapter = new CompanyInfoAdapter(getActivity(), R.layout.stock_lookup_list_item_international, getActivity());
        }
        return resultAdapter;
    }

    /**
     * A null bundle leaves the fragment without arguments rather than setting null.
     */
    public static FindStocksFragment newInstance(Bundle args) {
        FindStocksFragment fragSearch = new FindStocksFragment();
        if (args != null) {
            fragSearch.setArguments(args);
        }
        return fragSearch;
    }


    /**
     * A tap opens quotes and news only when the position lies inside the adapter data and the row
     * has a non-empty ticker and company name; for example a tap at position 5 with 5 rows, or a
     * row without a name, is ignored.
     */
    private void setupListItemClickHandler() {
        companyInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> av, final View view, int pos, long id) {
                if (companyInfoAdapter != null && companyInfoAdapter.getData() != null && pos < companyInfoAdapter.getData().size()) {
                    final CompanyInformation companyInformation = (CompanyInformation) companyInfoAdapter.getData().get(pos);
                    if (companyInformation != null && companyInformation.getTickerSymbol() != null && !companyInformation.getTickerSymbol().isEmpty()) {

                        String companyNameString = null;

                        if ((companyInformation.getCompanyName() != null && !companyInformation.getCompanyName().isEmpty())) {
                            companyNameString = companyInformation.getCompanyName();
                        }

                        if (companyNameString != null && !companyInformation.getCompanyName().isEmpty()) {
                            (new StockQuoteAndNewsRetriever(getActivity())).retrieveQuotesAndNews(companyInformation.getTickerSymbol(),
                                    companyNameString);
                        }

                    }
                }
            }
        });
    }

    /**
     * Creates a dialog only when none is held, so repeated manual searches reuse the open one;
     * dismissing it by hand goes through dismissProgress so the field is cleared too.
     */
    private synchronized void showProgress() {
        if (progressDialog == null) {
            progressDialog = MaterialDialogUtils.showProgress(getActivity(), true, getActivity().getResources().getString(R.string.please_wait),
                    getActivity().getResources().getString(R.string.searching_for_stocks), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissProgress();
                }
            });
        }
    }

    /**
     * The field is cleared only after the dismiss call returns normally; if it throws, the
     * exception is printed and the dialog stays referenced.
     */
    private synchronized void dismissProgress() {
        if (progressDialog != null) {
            try {
                MaterialDialogUtils.dismissProgress(progressDialog);
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void findStocks(String searchString, boolean isAutoComplete) {
        if (!isAutoComplete) {
            AnalyticsTracker.sendEventToAnalytics(getActivity(), "ui_event", "button_press", "Find Stocks", null);
            if (searchString == null || searchString.length() == 0) {
                new MaterialDialog.Builder(getActivity()).title(R.string.error_title_search_stock).
                        content(R.string.error_cannot_find_empty_search).positiveText(R.string.dismiss_text).show();
                return;
            }
        }
        if (currentSearchTask != null) {
            // A cancelled task still reports null, so its receiver is dropped first: the earlier
            // search can replace the newer list neither with its result nor with that null.
            currentSearchTask.companyListReceiver = companyList -> { };
            currentSearchTask.cancel(false);
        }
        SearchStockInfoYahooTask searchTask = new SearchStockInfoYahooTask(this, getActivity(), true);
        currentSearchTask = searchTask;
        // The thread pool lets the new search start at once instead of queuing behind a cancelled
        // task, which cancel(false) does not interrupt.
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                searchString);
        if (!isAutoComplete)
            showProgress();
    }

    @Override
    public void fixMarginForAds() {
        try {
            ViewMarginFixer.updateListViewMargin(companyInfoList, getSTMActivity().getAdHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (v == installStockScreenerButton) {
            AnalyticsTracker.sendEventToAnalytics(getActivity(), "category_promotion", "cp_dialog", "CrossPromotionDialog", null);
            ApplicationManager.showStockScreenerAppPage(getActivity());
        } else if (v == dontShowScButton) {
            PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
            preferenceStore.setBooleanKey("do_not_show_cross_promotion", true);
            installStockScreenerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.stock_item_list_layout_fragment, container, false);

        if (rootView != null) {

            installStockScreenerView = rootView.findViewById(R.id.installStockScreenerView);
            installStockScreenerButton = (AppCompatButton) rootView.findViewById(R.id.installScButton);
            dontShowScButton = (AppCompatButton) rootView.findViewById(R.id.dontShowScButton);

            installStockScreenerButton.setOnClickListener(this);
            dontShowScButton.setOnClickListener(this);

            final PreferenceStore preferenceStore = new PreferenceStore(StockTrainerApplication.getApplicationInstance());
            boolean dontShowScreener = preferenceStore.getBooleanKey("do_not_show_cross_promotion", false);


            // The banner shows only when the promoted app is not installed and the user has not
            // opted out.
            if (!StockTrainerApplication.isStockScreenerInstalled() && !dontShowScreener) {
                installStockScreenerView.setVisibility(View.VISIBLE);
            } else {
                installStockScreenerView.setVisibility(View.GONE);
            }

            companyInfoList = (ListView) rootView.findViewById(R.id.companyListView);

            fixMarginForAds();

            companyInfoAdapter = getViewAdapter();

            companyInfoList.setAdapter(companyInfoAdapter);

            setupListItemClickHandler();

            textNoResultsFound = (TextView) rootView.findViewById(R.id.textNoResults);
            textHowToSearch = (TextView) rootView.findViewById(R.id.how_to_search);
            // In the night theme both message views take the primary color.
            if (StockTrainerApplication.isNightTheme()) {
                textNoResultsFound.setTextColor(getResources().getColor(R.color.rhprimary));
                textHowToSearch.setTextColor(getResources().getColor(R.color.rhprimary));
            }
            if (getSTMActivity() != null && getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                ToolbarSearch toolbarSearch = getSTMActivity().getToolbarSearch();
                if (toolbarSearch != null) {
                    toolbarSearch.setOnSearchTextChangeListener(this);
                    // With live search available the typed hint would be redundant, so it is
                    // hidden.
                    autoCompleteEnabled = true;
                    textHowToSearch.setVisibility(View.GONE);
                }
            }
        }
        return rootView;
    }


    @Override
    public void onReceiveCompanyList(CompanyInformationList listChecker) {

        dismissProgress();

        lastSearchList = listChecker;

        if (listChecker != null) {

            ArrayList<CompanyInformation> list = listChecker.getCompanyInformationList();

            // Restores an adapter if the list has none; updateData below needs companyInfoAdapter
            // to be set.
            if (companyInfoList.getAdapter() == null) {
                companyInfoAdapter = getViewAdapter();
                companyInfoList.setAdapter(companyInfoAdapter);
            }

            if (list != null && list.size() > 0) {

                textNoResultsFound.setVisibility(View.GONE);
                companyInfoList.setVisibility(View.VISIBLE);
                textHowToSearch.setVisibility(View.GONE);
                companyInfoAdapter.updateData(list);

            } else {

                if (!NetworkUtils.isOnline(getActivity())) {
                    if (isAdded())
                        textNoResultsFound.setText(getResources().getString(R.string.noInternetConnection));
                    else
                        textNoResultsFound.setText("It appears that you are not connected to the internet.\n\nPlease try again when you are connected to the internet.");
                } else {
                    if (isAdded()) {
                        // A positive unfiltered count with an empty list means matches were found
                        // but all were filtered out; for example 4 unfiltered and 0 kept gives the
                        // filtered-results message.
                        if (listChecker.getNonFilteredResultsCount() > 0) {
                            textNoResultsFound.setText(getResources().getString(R.string.stringNoFilteredResults));
                        } else {
                            textNoResultsFound.setText(getResources().getString(R.string.stringNoResults));
                        }
                    } else {
                        if (listChecker.getNonFilteredResultsCount() > 0) {
                            textNoResultsFound.setText("Are you sure you searched for stocks listed in your current active country?\n" +
                                    "No results were found for the company name or stock symbol that you entered specific to your current " +
                                    "active country.\n\nPlease try a different search or add countries to your account from Settings.");
                        } else {
                            textNoResultsFound.setText("No results were found for the company name or stock symbol that you entered.\n" +
                                    "Please retry your search with a different search term.");
                        }
                    }
                }

                textNoResultsFound.setVisibility(View.VISIBLE);
                companyInfoList.setVisibility(View.GONE);
                textHowToSearch.setVisibility(View.GONE);
            }

        } else {
            // A null result has no unfiltered count, so only the offline and plain no-results
            // messages apply.
            if (!NetworkUtils.isOnline(getActivity())) {
                if (isAdded())
                    textNoResultsFound.setText(getResources().getString(R.string.noInternetConnection));
                else
                    textNoResultsFound.setText("It appears that you are not connected to the internet.\n\nPlease try again when you are connected to the internet.");
            } else {
                if (isAdded())
                    textNoResultsFound.setText(getResources().getString(R.string.stringNoResults));
                else
                    textNoResultsFound.setText("No results were found for the company name or stock symbol that you entered.\n" +
                            "Please retry your search with a different search term.");
            }

            textNoResultsFound.setVisibility(View.VISIBLE);
            companyInfoList.setVisibility(View.GONE);
            textHowToSearch.setVisibility(View.GONE);
        }
    }

    public void setupListItemLongClickListener() {
        companyInfoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // No long click action is needed; the click is only consumed.
                if (companyInfoAdapter != null && companyInfoAdapter.getData() != null && position < companyInfoAdapter.getData().size()) {
                    final CompanyInformation company = (CompanyInformation) (companyInfoAdapter.getData().get(position));
                    if (company != null && company.getTickerSymbol() != null && !company.getTickerSymbol().isEmpty()
                            && getActivity() != null && isAdded()) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onResumeFragment() {
        try {
            if (lastSearchList != null && lastSearchList.getCompanyInformationList() != null && lastSearchList
                    .getCompanyInformationList().size() > 0) {
                onReceiveCompanyList(lastSearchList);
            } else {
                if (!autoCompleteEnabled) {
                    textHowToSearch.setVisibility(View.VISIBLE);
                }
                companyInfoList.setVisibility(View.GONE);
            }

            fixMarginForAds();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onSearchTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence != null && charSequence.length() >= MINIMUM_SEARCH_LENGTH) {
            handler.removeMessages(MESSAGE_SEARCH_TEXT_CHANGED);
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_SEARCH_TEXT_CHANGED, charSequence), AUTOCOMPLETE_DELAY);
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * searches start on that thread; the length check is repeated and any exception is printed.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String text = ((CharSequence) msg.obj).toString();
                if (text != null && text.length() >= MINIMUM_SEARCH_LENGTH) {
                    findStocks(text, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
