/*
 * Callback for fetched chart data; ChartApi passes null when the request fails.
 */
package com.gardavik.marketdata.charts

interface ChartResultHandler {
    fun onChartDataFetched( chartData: ChartData? )
}
