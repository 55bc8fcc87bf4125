/*
 * Queries a Yahoo Finance v1 search endpoint and turns the quotes array of its JSON reply into a
 * StockSearchDataProvider. createUrl fills the open url template with the URL-encoded searchTerm,
 * so a subclass changes only the endpoint by overriding url. parse reads each quote and keeps
 * those that have both a short name and a symbol.
 */
package com.gardavik.marketdata.search.q1v1

import com.gardavik.marketdata.search.SearchApi
import com.gardavik.marketdata.search.SearchDataProvider
import com.gardavik.marketdata.search.StockSearchDataItem
import com.gardavik.marketdata.search.StockSearchDataProvider
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

open class Q1V1SearchApi : SearchApi() {
    /**
     * quotesCount=20 caps the number of quotes requested; the news results requested alongside are
     * not read by parse.
     */
    open val url = "https://query1.finance.yahoo.com/v1/finance/search?q=%s&quotesCount=20&newsCount=20&quotesQueryId=tss_match_phrase_query&multiQuoteQueryId=multi_quote_single_token_query&newsQueryId=news_ss_symbols&enableCb=true"

    override fun createUrl(): String {
        // toString() hands URLEncoder a String, and Locale.US keeps the formatting independent of
        // the device locale.
        return String.format(Locale.US, url, URLEncoder.encode(searchTerm.toString(), "UTF-8"))
    }

    @Throws(IOException::class)
    override fun parse(response: Response): SearchDataProvider? {
        val body = response.body
        val jsonObject = JSONObject(body?.string() ?: "")
        // A reply without a quotes array leaves the provider empty.
        val quotes = jsonObject.optJSONArray("quotes")
        val searchDataProvider = StockSearchDataProvider()

        quotes?.let { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.optJSONObject(i)
                item?.let { jsonObject ->
                    val symbol = jsonObject.optString("symbol", "")
                    val shortname = jsonObject.optString("shortname", "")
                    val exchangeDisplay = jsonObject.optString("exchange", "")
                    val typeDisplay = jsonObject.optString("typeDisp", "")
                    val exchange = jsonObject.optString("exchange", "")
                    val quoteType = jsonObject.optString("quoteType", "")

                    // Quotes lacking a shortname or symbol are dropped, so the result can hold
                    // fewer items than the quotes array.
                    if (!shortname.isNullOrBlank() && !symbol.isNullOrBlank()) {
                        searchDataProvider.add(
                            StockSearchDataItem(
                                shortname,
                                symbol,
                                exchangeDisplay,
                                typeDisplay,
                                exchange,
                                quoteType
                            )
                        )
                    }
                }
            }
        }

        return searchDataProvider
    }
}
