/*
 * Queries the d.yimg.com autocomplete endpoint for a search term and turns its JSONP reply into a
 * StockSearchDataProvider. createUrl builds the request from the inherited searchTerm, and parse
 * unwraps the callback, reads ResultSet.Result and adds one StockSearchDataItem per object entry.
 */
package com.gardavik.marketdata.search.dyimg

import com.gardavik.marketdata.search.SearchApi
import com.gardavik.marketdata.search.SearchDataProvider
import com.gardavik.marketdata.search.StockSearchDataItem
import com.gardavik.marketdata.search.StockSearchDataProvider
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

class DYimgSearchApi : SearchApi() {
    /**
     * The single %s is filled by createUrl; the callback parameter names the wrapper that parse
     * strips before reading the JSON.
     */
    private val url = "http://d.yimg.com/aq/autoc?query=%s&region=US&lang=en-US&callback=YAHOO.util.ScriptNodeDataSource.callbacks"

    override fun createUrl(): String {
        // Locale.US keeps the formatting the same on every device locale. searchTerm is URL
        // encoded, so a term such as "M&M" stays one query value.
        return String.format(Locale.US, url, URLEncoder.encode(searchTerm, "UTF-8"))
    }

    @Throws(IOException::class)
    override fun parse(response: Response): SearchDataProvider? {
        val searchDataProvider = StockSearchDataProvider()
        val responseBody = response.body
        // A missing body becomes an empty string, so parse returns an empty provider instead of
        // trying to parse nothing.
        val responseString = responseBody?.string() ?: ""
        if (responseString.isNotBlank()) {
            // Strip the JSONP callback wrapper to get plain JSON
            val jsonObject = JSONObject(responseString.replace("YAHOO.util.ScriptNodeDataSource.callbacks(", "").replace(");", ""))
            // optJSONObject and optJSONArray return null for missing keys, so a reply without
            // ResultSet or Result yields no items.
            val result = jsonObject.optJSONObject("ResultSet")?.optJSONArray("Result")
            result?.let { jsonArray ->
                (0..(jsonArray.length() - 1)).forEach { i ->
                    jsonArray.optJSONObject(i)?.let { item ->
                        val symbol = item.optString("symbol", "")
                        val name = item.optString("name", "")
                        val exchDisp = item.optString("exchDisp", "")
                        val typeDisp = item.optString("typeDisp", "")
                        val exch = item.optString("exch", "")
                        val type = item.optString("type", "")

                        // Missing fields default to empty strings, and unlike Q1V1SearchApi,
                        // entries with an empty name or symbol are still added.
                        searchDataProvider.add(StockSearchDataItem(name, symbol, exchDisp, typeDisp, exch, type))
                    }
                }
            }
        }

        return searchDataProvider
    }
}
