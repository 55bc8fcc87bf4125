/*
 * Searches the getticker tickers endpoint by appending the inherited searchTerm to the path, and
 * parses a top-level JSON array into a StockSearchDataProvider with one StockSearchDataItem per
 * object element.
 */
package com.gardavik.marketdata.search.getticker

import com.gardavik.marketdata.search.SearchApi
import com.gardavik.marketdata.search.SearchDataProvider
import com.gardavik.marketdata.search.StockSearchDataItem
import com.gardavik.marketdata.search.StockSearchDataProvider
import okhttp3.Response
import org.json.JSONArray
import java.io.IOException

class GetTickerSearchApi : SearchApi() {
    private val url = "http://api.getticker.com/tickers/search/"

    override fun createUrl(): String {
        // The term is appended as a path segment as it stands, so "AAPL" gives
        // .../tickers/search/AAPL.
        return "$url$searchTerm"
    }

    @Throws(IOException::class)
    override fun parse(response: Response): SearchDataProvider? {
        val searchDataProvider = StockSearchDataProvider()
        val responseBody = response.body
        val responseString = responseBody?.string() ?: ""

        // A null or blank body skips parsing and returns an empty provider.
        if (responseString.isNotBlank()) {
            val jsonArray = JSONArray(responseString)

            for (i in 0 until jsonArray.length()) {
                // optJSONObject gives null for elements that are not objects, and those are
                // skipped.
                val jsonObject = jsonArray.optJSONObject(i)
                jsonObject?.let {
                    val symbol = it.optString("symbol", "")
                    val name = it.optString("name", "")
                    val exchDisp = it.optString("exchDisp", "")
                    val typeDisp = it.optString("typeDisp", "")
                    val exch = it.optString("exch", "")
                    val type = it.optString("type", "")

                    // Absent fields become empty strings, and every object element is added.
                    searchDataProvider.add(StockSearchDataItem(name, symbol, exchDisp, typeDisp, exch, type))
                }
            }
        }

        return searchDataProvider
    }
}
