/*
 * Delivers cached portfolio stock entries together with the date-and-time string of the response.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.MyStocksData;

import java.util.ArrayList;

public interface IStockCacheDataReceiver {
    void onStockCacheDataReceived(ArrayList<MyStocksData> cacheData, String responseDateAndTime);
}
