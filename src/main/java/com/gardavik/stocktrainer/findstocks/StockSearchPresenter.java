/*
 * Contract between the search fragment and its logic. The fragment forwards lifecycle events,
 * clicks and search requests, and results return through searchResultsReceived, whose unfiltered
 * count selects the empty-result message.
 */
package com.gardavik.stocktrainer.findstocks;

import com.cylarex.materialdesignlibrary.views.ToolbarSearch;

import java.util.List;

public interface StockSearchPresenter {
    void bindView(StockSearchView view);

    void installStockScreener();

    boolean isViewValid();

    void onStockSearchItemClicked(StockSearchItem itemClicked);

    void pause();

    void requestStockSearch(String stocksToFind, boolean fullFind);

    void resume();

    void searchResultsReceived(List<StockSearchItem> searchResults, int nonFilteredResultsCount);

    void setToolbarSearch(ToolbarSearch search);

    void updateCrossPromotionViewVisibility(boolean visible);
}
