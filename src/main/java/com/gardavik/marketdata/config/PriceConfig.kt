/*
 * Lists the price data sources a MarketDataConfig can select from.
 */
package com.gardavik.marketdata.config

enum class PriceConfig {
    QUERY1_V7,
    QUERY2_V7,
    STOCK_WIDGET,
    STOCK_WIDGET_ALT,
    GET_TICKER,
    BING_WATCHLIST,
    BING_TODAY,
    BING_REALTIME
}
