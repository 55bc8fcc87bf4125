/*
 * Maps a SearchConfig value to the SearchApi subclass that builds its URL and parses its response,
 * returning a new instance on each call so no search term or handler is shared between callers.
 */
package com.gardavik.marketdata.search

import com.gardavik.marketdata.config.SearchConfig
import com.gardavik.marketdata.search.doubledown.DoubleDownSearchApi
import com.gardavik.marketdata.search.dyimg.DYimgSearchApi
import com.gardavik.marketdata.search.getticker.GetTickerSearchApi
import com.gardavik.marketdata.search.q1v1.Q1V1SearchApi
import com.gardavik.marketdata.search.q2v1.Q2V1SearchApi
import com.gardavik.marketdata.search.stockwidget.WidgetSearchApi

class SearchApiFactory {

    companion object {
        @JvmStatic
        fun getSearchApi(config: SearchConfig): SearchApi {
            // With no else branch, the compiler requires this when to cover every SearchConfig
            // case.
            return when(config){
                SearchConfig.QUERY1_V1 -> Q1V1SearchApi()
                SearchConfig.QUERY2_V1 -> Q2V1SearchApi()
                SearchConfig.FINANCE_DOUBLEDOWN -> DoubleDownSearchApi()
                SearchConfig.STOCK_WIDGET -> WidgetSearchApi()
                SearchConfig.GET_TICKER -> GetTickerSearchApi()
                SearchConfig.D_YIMG -> DYimgSearchApi()
            }
        }
    }

}
