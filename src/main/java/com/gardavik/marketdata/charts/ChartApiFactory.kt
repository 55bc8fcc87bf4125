/*
 * Maps a ChartConfig to a ChartApi; STOCK_WIDGET and every other config all yield a new
 * WidgetChartApi on each call.
 */
package com.gardavik.marketdata.charts

import com.gardavik.marketdata.charts.stockwidget.WidgetChartApi
import com.gardavik.marketdata.config.ChartConfig

import kotlin.jvm.JvmStatic

class ChartApiFactory {
    companion object {
        @JvmStatic
        fun getChartApi( config: ChartConfig ) : ChartApi {
            return when( config ) {
                ChartConfig.STOCK_WIDGET -> WidgetChartApi()
                else -> WidgetChartApi()
            }
        }
    }
}
