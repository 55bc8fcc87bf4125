/*
 * Shared presenter that fetches stock picks in the background, converts them to display items and
 * caches them for the bound view. requestStockPicks starts a StockPicksTwoStepTask whose receiver
 * maps the raw picks through getStockPicksItemList and passes them to topMoversReceived.
 * topMoversReceived hides progress, then either shows an error or stores and displays the list.
 * resume reuses the cached list when it has entries and fetches otherwise, while refresh empties
 * the cache first. requestStockPicks uses the view without a null check, so bindView must come
 * before it.
 */
package com.gardavik.stocktrainer.stockpicks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.StockPicks;
import com.gardavik.stocktrainer.interfaces.IStockPickReceiver;
import com.gardavik.stocktrainer.tasks.StockPicksTwoStepTask;
import com.gardavik.stocktrainer.utils.ContextUtils;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.StockQuoteAndNewsRetriever;

import java.util.ArrayList;
import java.util.List;

public final class StockPicksPresenterImpl implements StockPicksPresenter {

    /**
     * Created on the first getInstance call and kept for the process; each newly bound fragment
     * replaces the view.
     */
    public static StockPicksPresenter presenter;

    public StockPicksView view;

    /**
     * Cache of the last non-empty result, filled only by topMoversReceived and emptied by refresh.
     */
    public ArrayList<StockPicksItem> stockPicksItemList = new ArrayList<>();

    public static StockPicksPresenter getInstance() {
        if (presenter == null) {
            presenter = new StockPicksPresenterImpl();
        }
        return presenter;
    }

    /**
     * Converts stock picks list to list of items that can be viewed in UI.
     *
     * @param stockPicksList List of stock picks.
     * @return Created list of stock items.
     */
    private List<StockPicksItem> getStockPicksItemList(ArrayList<StockPicks> stockPicksList) {

        ArrayList<StockPicksItem> stockPicksItems = new ArrayList<>();

        if (stockPicksList == null || stockPicksList.size() == 0) {
            return stockPicksItems;
        }

        for (final StockPicks pick : stockPicksList) {
            StockPicksItem stockPicksItem = new StockPicksItem();

            stockPicksItem.setTicker(pick.getTicker());
            stockPicksItem.setCompanyName(pick.getCompanyName());
            stockPicksItem.setPrice(pick.getPrice());
            int rating;
            String recommendation;

            // Recommendations match case-insensitively, and "Sell" and "Buy" become the strong
            // ratings. For example, "buy" gives rating 2 with the text "Strong Buy".
            if (pick.getRecommendation().equalsIgnoreCase("Sell")) {
                rating = StockPicksItem.RATING_STRONG_SELL;
                recommendation = "Strong Sell";
            } else if (pick.getRecommendation().equalsIgnoreCase("Negative")) {
                rating = StockPicksItem.RATING_NEGATIVE;
                recommendation = "Negative";
            } else if (pick.getRecommendation().equalsIgnoreCase("Positive")) {
                rating = StockPicksItem.RATING_POSITIVE;
                recommendation = "Positive";
            } else if (pick.getRecommendation().equalsIgnoreCase("Buy")) {
                rating = StockPicksItem.RATING_STRONG_BUY;
                recommendation = "Strong Buy";
            } else {
                rating = StockPicksItem.RATING_NEUTRAL;
                recommendation = "Hold";
            }

            stockPicksItem.setRecommendation(recommendation);
            stockPicksItem.setRating(rating);

            stockPicksItems.add(stockPicksItem);
        }

        return stockPicksItems;
    }

    @Override
    public void bindView(final StockPicksView view) {
        this.view = view;
    }

    @Override
    public void onStockPicksItemClicked(final StockPicksItem item) {
        // Clicks are ignored when no view is bound, the item is null, or its ticker or company
        // name is empty.
        if (view == null) {
            return;
        }

        if (item == null) {
            return;
        }

        if (TextUtils.isEmpty(item.getTicker()) ||
            TextUtils.isEmpty(item.getCompanyName())) {
            return;
        }

        String ticker = item.getTicker();
        String companyName = item.getCompanyName();

        // Receives the view's activity, which is null while the fragment is detached.
        StockQuoteAndNewsRetriever stockQuoteAndNewsRetriever =
            new StockQuoteAndNewsRetriever(view.getViewActivity());
        stockQuoteAndNewsRetriever.retrieveQuotesAndNews(ticker, companyName);
    }

    @Override
    public void refresh() {

        if (view == null) {
            return;
        }

        view.updateMarginForAds();

        // Emptying the cache first means a resume before the results arrive fetches again rather
        // than showing stale picks.
        if (stockPicksItemList != null) {
            stockPicksItemList.clear();
        }

        requestStockPicks();
    }

    /**
     * Initiates stock picks retrieval.
     */
    @Override
    public void requestStockPicks() {
        // Conversion happens before delivery, so topMoversReceived gets an empty list for a null
        // or empty result.
        IStockPickReceiver stockPicksReceiver =
            stockPicksList -> topMoversReceived(getStockPicksItemList(stockPicksList));

        view.showProgress(true);
        StockPicksTwoStepTask stockPicksTask =
            new StockPicksTwoStepTask(stockPicksReceiver,
                view.getViewActivity(), true);
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        stockPicksTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void resume() {
        try {
            view.updateMarginForAds();

            // A non-empty cache is shown without a request; an empty one triggers a fetch.
            // Failures such as an unbound view are printed and swallowed.
            if (stockPicksItemList == null ||
                stockPicksItemList.size() <= 0) {
                requestStockPicks();
            } else {
                view.updateViewWithStockPicks(stockPicksItemList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the received stock picks in the UI, or an error message
     * when none were received.
     *
     * @param stockPicksItems Stock picks received.
     */
    @Override
    public void topMoversReceived(final List<StockPicksItem> stockPicksItems) {
        // Results arriving after the view is detached are dropped without caching, so the next
        // resume fetches again.
        if (view == null ||
            view.getViewActivity() == null) {
            return;
        }

        try {
            view.showProgress(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty result shows the no-connection message when offline and the no-picks message
        // otherwise. In both cases the cache keeps its earlier contents.
        if (stockPicksItems == null || stockPicksItems.size() == 0) {
            if (NetworkUtils.isOnline(view.getViewContext()) == false) {
                view.updateViewWithNoInternetMessage(ContextUtils.getStringFromRes(R.string.noInternetConnection, view.getViewContext()));
            } else {
                view.updateViewWithErrorMessage(ContextUtils.getStringFromRes(R.string.no_stock_picks_found, view.getViewContext()));
            }
            return;
        }

        if (stockPicksItemList == null) {
            stockPicksItemList = new ArrayList<>();
        }

        // The items are copied into the cache, so the view receives the presenter's list rather
        // than the caller's.
        stockPicksItemList.clear();
        stockPicksItemList.addAll(stockPicksItems);
        view.updateViewWithStockPicks(stockPicksItemList);
    }

    /**
     * Nothing happens on pause; a task already running still delivers, subject to the checks in
     * topMoversReceived.
     */
    @Override
    public void pause() {

    }
}
