/*
 * Reuses Q1V10QuoteApi's request handling with a query2 v10 endpoint that also takes <formatted>
 * and <crumb> tokens and requests two extra modules.
 */
package com.gardavik.marketdata.detailedquote.q2v10

import com.gardavik.marketdata.detailedquote.q1v10.Q1V10QuoteApi

class Q2V10QuoteApi : Q1V10QuoteApi() {
    /**
     * Overridden to false here, while the other variants keep the inherited value.
     */
    override var shouldFormat: Boolean = false
    override val url: String = "https://query2.finance.yahoo.com/v10/finance/quoteSummary/<symbol>?formatted=<formatted>&crumb=<crumb>&lang=en-US&region=US&modules=price%2CsummaryDetail%2CpageViews%2CfinancialsTemplate&corsDomain=finance.yahoo.com"
}
