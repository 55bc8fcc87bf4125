/*
 * Contract between the watchlist view and its presenter: binding, refreshing, incoming stock data,
 * item clicks and deletes, and start or stop from fragment lifecycle.
 */
package com.gardavik.stocktrainer.watchlist;

import com.gardavik.stocktrainer.data.MyStocksData;

import java.util.ArrayList;

public interface WatchlistPresenter {
    void bindView(WatchlistView view);
    void refreshWatchlist(boolean isUserRefreshed);
    void stockDataReceived(ArrayList<MyStocksData> stockList);
    void onStockClicked(MyStocksData stockData);
    void onStockItemDeleteClicked(MyStocksData stockData);
    void onStockLongClicked(MyStocksData stockData);
    void start();
    void stop();
}
