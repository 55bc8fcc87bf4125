/*
 * Bundles one chosen source for each kind of market data: search, price, quote, chart, news and
 * top movers.
 */
package com.gardavik.marketdata.config

data class MarketDataConfig(
        val searchConfig: SearchConfig,
        val priceConfig: PriceConfig,
        val quoteConfig: QuoteConfig,
        val chartConfig: ChartConfig,
        val newsConfig: NewsConfig,
        val topMoversConfig: TopMoversConfig,
)
