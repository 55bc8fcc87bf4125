/*
 * Maps each PriceConfig value to a new PriceApi implementation, so a caller picks a price source
 * by configuration and then calls fetch on the returned object. PriceApi stores the input list and
 * result handler in its own fields, so a fresh instance per call keeps separate requests from
 * sharing that state.
 */
package com.gardavik.marketdata.price

import com.gardavik.marketdata.config.PriceConfig
import com.gardavik.marketdata.price.bing.BingRealtimeApi
import com.gardavik.marketdata.price.bing.BingTodayApi
import com.gardavik.marketdata.price.bing.BingWatchlistApi
import com.gardavik.marketdata.price.getticker.GetTickerPriceApi
import com.gardavik.marketdata.price.q1v7.Q1V7PriceApi
import com.gardavik.marketdata.price.q2v7.Q2V7PriceApi
import com.gardavik.marketdata.price.stockwidget.WidgetPriceAltApi
import com.gardavik.marketdata.price.stockwidget.WidgetPriceApi
import kotlin.jvm.JvmStatic

class PriceApiFactory {

    companion object {

        @JvmStatic
        fun getPriceApi(config: PriceConfig) : PriceApi {
            return when (config) {
                PriceConfig.QUERY2_V7 -> Q2V7PriceApi()
                PriceConfig.QUERY1_V7 -> Q1V7PriceApi()
                PriceConfig.GET_TICKER -> GetTickerPriceApi()
                PriceConfig.STOCK_WIDGET -> WidgetPriceApi()
                PriceConfig.STOCK_WIDGET_ALT -> WidgetPriceAltApi()
                PriceConfig.BING_WATCHLIST -> BingWatchlistApi()
                PriceConfig.BING_TODAY -> BingTodayApi()
                PriceConfig.BING_REALTIME -> BingRealtimeApi()
                else -> {
                    Q2V7PriceApi()
                }
            }
        }
    }

}
