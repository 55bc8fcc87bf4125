/*
 * Callback that receives the downloaded list of top moving stocks.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.TopMovingStockList;

public interface ITopMoversReceiver {
    void onReceiveTopMovers(TopMovingStockList returnedTopMovers);
}
