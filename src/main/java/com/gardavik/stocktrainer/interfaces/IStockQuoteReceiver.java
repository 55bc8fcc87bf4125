/*
 * Callback that receives a single downloaded stock quote.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.StockQuoteData;

public interface IStockQuoteReceiver {
    void onReceiveStockQuote(StockQuoteData stockQuote);
}
