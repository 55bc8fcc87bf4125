/*
 * Lists the top movers sources a MarketDataConfig can select from.
 */
package com.gardavik.marketdata.config

enum class TopMoversConfig {
    QUERY1_V1,
    QUERY2_V1
}
