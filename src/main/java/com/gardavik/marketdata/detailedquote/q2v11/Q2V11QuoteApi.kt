/*
 * Reuses Q1V10QuoteApi unchanged except for the endpoint, which is the v11 quoteSummary path on
 * the query2 host.
 */
package com.gardavik.marketdata.detailedquote.q2v11

import com.gardavik.marketdata.detailedquote.q1v10.Q1V10QuoteApi

class Q2V11QuoteApi : Q1V10QuoteApi() {
    override val url: String = "https://query2.finance.yahoo.com/v11/finance/quoteSummary/<symbol>?lang=en-US&region=US&modules=price%2CsummaryDetail&shouldFormat=true"
}
