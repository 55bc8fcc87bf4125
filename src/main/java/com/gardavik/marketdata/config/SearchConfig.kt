/*
 * Lists the search sources a MarketDataConfig can select from.
 */
package com.gardavik.marketdata.config

enum class SearchConfig {
    QUERY1_V1,
    QUERY2_V1,
    FINANCE_DOUBLEDOWN,
    STOCK_WIDGET,
    GET_TICKER,
    D_YIMG
}
