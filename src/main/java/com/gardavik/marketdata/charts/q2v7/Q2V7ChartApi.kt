/*
 * Points the shared v7 chart API logic at a different query host by overriding only the request
 * URL template.
 */
package com.gardavik.marketdata.charts.q2v7

import com.gardavik.marketdata.charts.q1v7.Q1V7ChartApi

class Q2V7ChartApi : Q1V7ChartApi() {

    override val url = "https://query2.finance.yahoo.com/v7/finance/spark?symbols=%s&range=%s&interval=%s&indicators=close&includeTimestamps=true&includePrePost=false&corsDomain=finance.yahoo.com&.tsrc=finance"
}
