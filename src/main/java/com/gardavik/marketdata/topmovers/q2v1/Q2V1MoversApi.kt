package com.gardavik.marketdata.topmovers.q2v1

import com.gardavik.marketdata.topmovers.q1v1.Q1V1MoversApi

/**
 * Same screener request and parsing as Q1V1MoversApi, sent to the query2 host.
 */
class Q2V1MoversApi : Q1V1MoversApi() {
    override val url =
        "https://query2.finance.yahoo.com/v1/finance/screener?crumb=%s&lang=en-US&region=US&formatted=true&corsDomain=finance.yahoo.com"
}
