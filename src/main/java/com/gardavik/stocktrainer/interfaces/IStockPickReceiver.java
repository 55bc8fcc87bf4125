/*
 * Callback that receives the latest list of stock picks once fetched.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.StockPicks;

import java.util.ArrayList;

public interface IStockPickReceiver {
    void onStockPicksReceived(ArrayList<StockPicks> latestStockPicks);
}
