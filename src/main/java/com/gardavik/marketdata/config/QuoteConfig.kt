/*
 * Lists the quote data sources a MarketDataConfig can select from.
 */
package com.gardavik.marketdata.config

enum class QuoteConfig {
    QUERY1_V11,
    QUERY2_V11,
    QUERY1_V10,
    QUERY2_V10,
    BING,
    BING_WATCHLIST,
    BING_TODAY
}
