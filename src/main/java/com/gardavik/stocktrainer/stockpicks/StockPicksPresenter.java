/*
 * Contract between the stock-picks view and its presenter, covering binding, lifecycle, refresh,
 * item clicks and delivery of fetched picks.
 */
package com.gardavik.stocktrainer.stockpicks;

import java.util.List;

public interface StockPicksPresenter {

    void bindView(StockPicksView view);

    void onStockPicksItemClicked(StockPicksItem item);

    void refresh();

    void requestStockPicks();

    void resume();

    void topMoversReceived(List<StockPicksItem> stockPicksItems);

    void pause();
}
