/*
 * Uses a different endpoint template from Q1V7ChartApi but keeps its parsing. For ONE_DAY it
 * switches to a query1 template that has no comparisons parameter.
 */
package com.gardavik.marketdata.charts.partner

import com.gardavik.marketdata.charts.ChartTime
import com.gardavik.marketdata.charts.q1v7.Q1V7ChartApi
import java.util.Locale

class PartnerChartApi : Q1V7ChartApi() {
    override val url: String
        get() = "https://partner-query.finance.yahoo.com/v8/finance/chart/%s?range=%s&comparisons=undefined&includePrePost=false&interval=%s&corsDomain=finance.yahoo.com"

    override fun createUrl(): String {
        var inputUrl = url
        // Intraday charts are fetched from the query1 v8 endpoint instead
        if (time == ChartTime.ONE_DAY) {
            inputUrl = "https://query1.finance.yahoo.com/v8/finance/chart/%s?range=%s&includePrePost=false&interval=%s&corsDomain=finance.yahoo.com&.tsrc=finance"
        }
        // Both templates take symbol, range and interval in that order. For example, ONE_MONTH
        // fills range=1mo and interval=1h.
        return String.format(Locale.US, inputUrl, symbol, time.rangeString(), time.intervalString())
    }
}
