/*
 * Callback invoked with the watchlist stock whose card was long-clicked.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.MyStocksData;

public interface IWatchlistCardLongClickHandler {
    void onWatchlistCardLongClicked(MyStocksData stock);
}
