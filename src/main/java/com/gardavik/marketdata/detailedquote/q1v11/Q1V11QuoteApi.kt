/*
 * Reuses every behaviour of Q1V10QuoteApi and only replaces the endpoint with the v11 quoteSummary
 * path on the query1 host.
 */
package com.gardavik.marketdata.detailedquote.q1v11

import com.gardavik.marketdata.detailedquote.q1v10.Q1V10QuoteApi

class Q1V11QuoteApi : Q1V10QuoteApi() {
    override val url: String = "https://query1.finance.yahoo.com/v11/finance/quoteSummary/<symbol>?lang=en-US&region=US&modules=price%2CsummaryDetail&shouldFormat=true"
}
