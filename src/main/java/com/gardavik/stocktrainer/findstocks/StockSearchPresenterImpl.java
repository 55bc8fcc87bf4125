/*
 * Runs stock searches and turns their results into view updates. One lazily created instance is
 * shared, and the fragment binds itself as its view. Each request cancels the previous
 * SearchStockInfoYahooTask and starts a new one. That task's callback, processLegacyCompanyList,
 * converts company data into StockSearchItems and passes them to searchResultsReceived, which
 * picks an error message or stores and shows the list. Toolbar text changes are debounced through
 * the autocomplete handler, which calls requestStockSearch back with true. The last good results
 * are kept so resume can redraw them.
 */
package com.gardavik.stocktrainer.findstocks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.CompanyInformation;
import com.gardavik.stocktrainer.data.CompanyInformationList;
import com.gardavik.stocktrainer.tasks.SearchStockInfoYahooTask;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.ApplicationManager;
import com.gardavik.stocktrainer.utils.ContextUtils;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;
import com.cylarex.materialdesignlibrary.views.ToolbarSearch;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

public final class StockSearchPresenterImpl implements StockSearchPresenter {

    /**
     * Null until the first getInstance call, then reused for the life of the process.
     */
    public static StockSearchPresenter presenter = null;
    public StockSearchView view;
    public ArrayList<StockSearchItem> stockSearchItemList = new ArrayList<>();
    public StockSearchAutoCompleteHandler autoCompleteHandler;
    /**
     * The task currently running, kept so the next request can cancel it.
     */
    private SearchStockInfoYahooTask searchStockInfoYahooTask = null;

    /**
     * The handler is created here, so it runs on the looper of the thread that first calls
     * getInstance.
     */
    public StockSearchPresenterImpl() {
        autoCompleteHandler = new StockSearchAutoCompleteHandler();
        autoCompleteHandler.bindPresenter(this);
    }

    public static StockSearchPresenter getInstance() {
        if (presenter == null) {
            presenter = new StockSearchPresenterImpl();
        }
        return presenter;
    }

    /**
     * A null list means the task failed: it reports an empty result with an unfiltered count of 0,
     * which searchResultsReceived shows as no internet or no results.
     */
    private void processLegacyCompanyList(CompanyInformationList companyList) {
        ArrayList<StockSearchItem> searchItems = new ArrayList<>();
        if (companyList == null) {
            //An error! Show this to the user no results found
            searchResultsReceived(searchItems, 0);
            return;
        }
        // An empty list still passes the unfiltered count on, so, for example, 5 raw hits that
        // were all filtered out lead to the try-a-different-country message.
        if (companyList.getCompanyInformationList() == null ||
                companyList.getCompanyInformationList().size() == 0) {
            //No results found, show this to the user
            searchResultsReceived(searchItems, companyList.getNonFilteredResultsCount());
            return;
        }
        for (CompanyInformation companyInfo : companyList.getCompanyInformationList()) {
            StockSearchItem searchItem = new StockSearchItem();
            searchItem.setTicker(companyInfo.getTickerSymbol());
            searchItem.setCompanyName(companyInfo.getCompanyName());
            searchItem.setExchange(companyInfo.getExchangeName());
            searchItems.add(searchItem);
        }
        searchResultsReceived(searchItems, companyList.getNonFilteredResultsCount());
    }

    /**
     * Because this goes through updateCrossPromotionViewVisibility, hiding the panel because the
     * screener is installed also stores the opt-out flag as true.
     */
    private void showCrossPromotionViewIfNeeded() {
        if (view == null || view.getViewContext() == null) {
            return;
        }
        PreferenceStore preferenceStore = new PreferenceStore(view.getViewContext());
        boolean doNotShowCrossPromotion = preferenceStore.getBooleanKey("do_not_show_cross_promotion", false);
        if (StockTrainerApplication.isStockScreenerInstalled() || doNotShowCrossPromotion) {
            updateCrossPromotionViewVisibility(false);
        } else {
            updateCrossPromotionViewVisibility(true);
        }

    }

    @Override
    public void bindView(StockSearchView view) {
        this.view = view;
    }

    @Override
    public void installStockScreener() {
        // Needs a live, non-finishing activity, both for the analytics event and to open the app
        // page.
        if (view == null || view.getViewActivity() == null || view.getViewActivity().isFinishing()) {
            return;
        }
        //Track the click event
        AnalyticsTracker.sendEventToAnalytics(view.getViewActivity(), "category_promotion", "cp_dialog", "CrossPromotionDialog", null);
        ApplicationManager.showStockScreenerAppPage(view.getViewActivity());
    }

    @Override
    public boolean isViewValid() {
        // With StockSearchFragment as the view, the context never comes back null, so validity
        // rests on the view being bound and getViewActivity being non-null.
        return view != null && view.getViewContext() != null && view.getViewActivity() != null;
    }

    @Override
    public void onStockSearchItemClicked(StockSearchItem stockSearchItem) {
        if (view == null || stockSearchItem == null || TextUtils.isEmpty(stockSearchItem.getTicker()) || TextUtils.isEmpty(stockSearchItem.getCompanyName())) {
            return;
        }
        // The ticker still carries any exchange suffix such as ".TO", since the adapter strips it
        // only for display.
        String stockTicker = stockSearchItem.getTicker();
        String companyName = stockSearchItem.getCompanyName();
        StockQuoteAndNewsRetriever stockQuoteAndNewsRetriever = new StockQuoteAndNewsRetriever(view.getViewActivity());
        stockQuoteAndNewsRetriever.retrieveQuotesAndNews(stockTicker, companyName);
    }

    @Override
    public void pause() {

    }

    @Override
    public void requestStockSearch(String stocksToFind, boolean isPartialFind) {
        if (view == null || view.getViewActivity() == null || view.getViewActivity().isFinishing() || view.getViewContext() == null) {
            return;
        }
        // The false path is the explicit search: it logs a button press, rejects empty text and
        // later shows the spinner. The autocomplete path passes true and skips all three.
        if (!isPartialFind) {
            AnalyticsTracker.sendEventToAnalytics(view.getViewActivity(), "ui_event", "button_press", "Find Stocks", null);
            if (Strings.isNullOrEmpty(stocksToFind)) {
                view.updateViewWithErrorMessage(ContextUtils.getStringFromRes(R.string.error_cannot_find_empty_search, view.getViewContext()));
                return;
            }
        }
        if (searchStockInfoYahooTask != null) {
            // A cancelled task still reports null, so its receiver is dropped first: the earlier
            // search can replace the newer results neither with its own nor with that null.
            searchStockInfoYahooTask.companyListReceiver = companyList -> { };
            searchStockInfoYahooTask.cancel(false);
        }
        searchStockInfoYahooTask = new SearchStockInfoYahooTask(this::processLegacyCompanyList, view.getViewActivity(), true);
        // The thread pool lets this task start even while an earlier cancelled one is still
        // running, because cancel(false) does not interrupt it.
        searchStockInfoYahooTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stocksToFind);
        if (!isPartialFind) {
            view.showProgress(true);
        }
    }

    @Override
    public void resume() {
        try {
            // Redraws the last non-empty results when the fragment comes back; errors here,
            // including an unbound view, are caught and ignored.
            if (stockSearchItemList != null && stockSearchItemList.size() > 0) {
                view.updateViewWithStockSearchItems(stockSearchItemList);
                view.updateMarginForAds();
            }
        } catch (Exception e) {
            //do nothing, not a big deal for now
        }
        try {
            // The promotion panel's visibility is re-evaluated on every resume.
            showCrossPromotionViewIfNeeded();
        } catch (Exception e) {
            //do nothing, not a big deal for now
        }
    }

    @Override
    public void searchResultsReceived(List<StockSearchItem> searchResults, int nonFilteredResultsCount) {
        if (view == null || view.getViewActivity() == null) {
            return;
        }
        try {
            // The spinner is hidden first, whether or not results arrived.
            view.showProgress(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (searchResults == null || searchResults.size() == 0) {
            //Show error message when no search results found
            if (!NetworkUtils.isOnline(view.getViewContext())) {
                //No internet connection, show a message here
                view.updateViewWithNoInternetMessage(ContextUtils.getStringFromRes(R.string.noInternetConnection, view.getViewContext()));
            } else if (nonFilteredResultsCount > 0) {
                //There were results but all of them were filtered out
                view.updateViewWithErrorMessage(ContextUtils.getStringFromRes(R.string.stock_search_try_different_country, view.getViewContext()));
            } else {
                //No results at all
                view.updateViewWithErrorMessage(ContextUtils.getStringFromRes(R.string.stock_search_no_results_found, view.getViewContext()));
            }
            return;
        }
        // This is reached only with non-empty results, so a failed or empty search leaves the
        // previous results stored for resume.
        if (stockSearchItemList == null) {
            stockSearchItemList = new ArrayList<>();
        }
        stockSearchItemList.clear();
        stockSearchItemList.addAll(searchResults);
        view.updateViewWithStockSearchItems(stockSearchItemList);
    }

    @Override
    public void setToolbarSearch(ToolbarSearch search) {
        search.setOnSearchTextChangeListener((textEntered, id, arg2, arg3) -> {
            // Text shorter than the minimum never posts a message. Each change removes the pending
            // message and posts a new one after 350 ms, so quickly typing "app" then "appl"
            // searches only "appl".
            if (textEntered == null || textEntered.length() < StockSearchAutoCompleteConfig.MINIMUM_SEARCH_LENGTH) {
                return;
            }
            if (autoCompleteHandler != null) {
                autoCompleteHandler.removeMessages(StockSearchAutoCompleteConfig.MESSAGE_SEARCH_TEXT_CHANGED);
                autoCompleteHandler.sendMessageDelayed(autoCompleteHandler.obtainMessage(StockSearchAutoCompleteConfig.MESSAGE_SEARCH_TEXT_CHANGED, textEntered),
                        StockSearchAutoCompleteConfig.AUTOCOMPLETE_DELAY);
            }

        });
    }

    @Override
    public void updateCrossPromotionViewVisibility(boolean visible) {
        if (view == null || view.getViewContext() == null) {
            return;
        }
        PreferenceStore preferenceStore = new PreferenceStore(view.getViewContext());
        // The stored flag is the inverse of visibility. Both the user's do-not-show click and
        // showCrossPromotionViewIfNeeded come through here.
        preferenceStore.setBooleanKey("do_not_show_cross_promotion", !visible);
        view.updateCrossPromotionViewVisibility(visible);
    }
}
