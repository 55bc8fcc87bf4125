/*
 * Lists the chart data sources a MarketDataConfig can select from.
 */
package com.gardavik.marketdata.config

enum class ChartConfig {
    QUERY1_V7,
    QUERY1_V8,
    QUERY2_V7,
    QUERY2_V8,
    PARTNER,
    STOCK_WIDGET
}
