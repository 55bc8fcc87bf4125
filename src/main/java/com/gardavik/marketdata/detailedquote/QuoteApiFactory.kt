/*
 * Picks a concrete QuoteApi for the given config and returns a fresh instance on each call.
 * Handler and symbol state set through fetch are therefore not shared between callers.
 */
package com.gardavik.marketdata.detailedquote

import com.gardavik.marketdata.config.QuoteConfig
import com.gardavik.marketdata.detailedquote.bing.BingQuoteApi
import com.gardavik.marketdata.detailedquote.bing.BingQuoteTodayApi
import com.gardavik.marketdata.detailedquote.bing.BingQuoteWatchlistApi
import com.gardavik.marketdata.detailedquote.q1v10.Q1V10QuoteApi
import com.gardavik.marketdata.detailedquote.q1v11.Q1V11QuoteApi
import com.gardavik.marketdata.detailedquote.q2v11.Q2V11QuoteApi

class QuoteApiFactory {

    companion object {

        @JvmStatic
        fun getQuoteApi(config: QuoteConfig): QuoteApi {
            // This when is used as an expression with no else branch, so it must cover every
            // config value. A new value needs its own branch here before the code compiles.
            return when(config) {

                QuoteConfig.QUERY1_V10 -> Q1V10QuoteApi()
                QuoteConfig.QUERY1_V11 -> Q1V11QuoteApi()
                QuoteConfig.QUERY2_V10 -> Q1V11QuoteApi()
                QuoteConfig.QUERY2_V11 -> Q2V11QuoteApi()
                QuoteConfig.BING -> BingQuoteApi()
                QuoteConfig.BING_WATCHLIST -> BingQuoteWatchlistApi()
                QuoteConfig.BING_TODAY -> BingQuoteTodayApi()
            }

        }
    }
}
