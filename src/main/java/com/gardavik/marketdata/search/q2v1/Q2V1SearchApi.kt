/*
 * Runs the same search and parsing as Q1V1SearchApi, only against the query2 host, by overriding
 * the url template.
 */
package com.gardavik.marketdata.search.q2v1

import com.gardavik.marketdata.search.q1v1.Q1V1SearchApi

class Q2V1SearchApi : Q1V1SearchApi() {
    override val url = "https://query2.finance.yahoo.com/v1/finance/search?q=%s&quotesCount=20&newsCount=20&quotesQueryId=tss_match_phrase_query&multiQuoteQueryId=multi_quote_single_token_query&newsQueryId=news_ss_symbols&enableCb=true"
}
