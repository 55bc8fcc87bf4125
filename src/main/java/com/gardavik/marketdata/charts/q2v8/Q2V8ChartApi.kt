package com.gardavik.marketdata.charts.q2v8

import com.gardavik.marketdata.charts.q1v7.Q1V7ChartApi

/**
 * Only above what is changed as the other API is otherwise shared.
 */
class Q2V8ChartApi : Q1V7ChartApi() {

    /**
     * Two placeholders, symbol then range; the interval is fixed at one day.
     */
    override val url = "https://query2.finance.yahoo.com/v8/finance/chart/%s?region=US&lang=en-US&includePrePost=false&interval=1d&range=%s&corsDomain=finance.yahoo.com&.tsrc=finance"
}
