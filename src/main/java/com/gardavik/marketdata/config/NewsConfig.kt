/*
 * Lists the news sources a MarketDataConfig can select; BING is the only one.
 */
package com.gardavik.marketdata.config

enum class NewsConfig {
    BING
}
