/*
 * Callback that receives the cached watchlist stock entries once they are read.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.MyStocksData;

import java.util.ArrayList;

public interface IWatchlistCacheDataReceiver {
    void onStockCacheDataReceived(ArrayList<MyStocksData> cacheData);
}
