package com.gardavik.stocktrainer.watchlist;

import android.app.Activity;
import android.content.Context;

import com.gardavik.stocktrainer.data.MyStocksData;

import java.util.ArrayList;

/**
 * Interface defining methods used to interacting with the watchlist view (the user interface)
 */
public interface WatchlistView {

    /**
     * Show empty watchlist view
     */
    void showEmptyWatchlistView();

    /**
     * Update the UI to display stock data
     *
     * @param data the stock data to display in the list
     */
    void updateViewWithStockData(ArrayList<MyStocksData> data);

    /**
     * Update the UI with no internet message
     *
     * @param message the message explaining that there is no internet connectivity
     */
    void updateViewWithNoInternetMessage(String message);

    /**
     * Update the UI with a message explaining that the watchlist is empty
     *
     * @param message the message explaining that the watchlist is empty
     */
    void updateViewWithEmptyWatchlistMessage(String message);

    /**
     * Show market status indicator
     *
     * @param show true to show the indicator, false to hide it
     */
    void showMarketStatus(boolean show);

    /**
     * Update the UI to fix margin padding for the ads
     */
    void updateMarginForAds();

    /**
     * @return the presenter for this view
     */
    WatchlistPresenter getPresenter();

    /**
     * @return the context associated with this view
     */
    Context getViewContext();

    /**
     * @return the activity associated with this view
     */
    Activity getViewActivity();
}
