/*
 * Callback that receives the insider trades read back from the local cache.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.InsiderTrade;

import java.util.ArrayList;

public interface IInsiderTradesCacheReceiver {
    void onInsiderTradesCacheReceived(ArrayList<InsiderTrade> cachedInsiderTrades);
}
