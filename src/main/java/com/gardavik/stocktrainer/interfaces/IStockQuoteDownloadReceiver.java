/*
 * Delivers downloaded quotes keyed by string, alongside a string-to-string map holding the
 * transaction cart.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.StockQuoteData;

import java.util.HashMap;

public interface IStockQuoteDownloadReceiver {
    void onQuotesDownloaded(HashMap<String, StockQuoteData> quoteCache, HashMap<String, String> stockTransactionCartHashMap);
}
