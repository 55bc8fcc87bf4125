/*
 * Handles taps on a watchlist card: the card itself with its view, its remove button, and its
 * stock quote button.
 */
package com.gardavik.stocktrainer.interfaces;

import android.view.View;

import com.gardavik.stocktrainer.data.MyStocksData;

public interface IWatchlistCardClickHandler {
    void onWatchlistCardClicked(MyStocksData stock, View view);
    void onWatchlistCardRemoveButtonClicked(MyStocksData stock);
    void onWatchlistCardStockQuoteButtonClicked(MyStocksData stock);
}
