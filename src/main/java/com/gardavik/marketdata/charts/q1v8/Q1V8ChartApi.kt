/*
 * Reuses Q1V7ChartApi's URL formatting and parsing. Only the template changes, to the v8 chart
 * path.
 */
package com.gardavik.marketdata.charts.q1v8

import com.gardavik.marketdata.charts.q1v7.Q1V7ChartApi

class Q1V8ChartApi : Q1V7ChartApi() {
    override val url: String
        get() = "https://query1.finance.yahoo.com/v8/finance/chart/%s?range=%s&includePrePost=false&interval=%s&corsDomain=finance.yahoo.com&.tsrc=finance"
}
