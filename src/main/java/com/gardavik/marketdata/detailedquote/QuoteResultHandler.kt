/*
 * Receives the requested symbol and its parsed quote, which is null on failure.
 */
package com.gardavik.marketdata.detailedquote

import com.gardavik.marketdata.price.PriceDataItem

interface QuoteResultHandler {

    fun onQuoteDataFetched(symbol: String, quote: PriceDataItem?)
}
