/*
 * Fetches news for a symbol from a JSON endpoint: createUrl appends the converted symbol to a
 * fixed query, getHeaders adds a referer, and parse maps the returned array into StockNewsItem
 * objects held by a StockNewsProvider. A failure on one item drops only that item; a failure on
 * the whole body leaves the result null.
 */
package com.gardavik.marketdata.news.bing

import com.gardavik.marketdata.SymbolConverter
import com.gardavik.marketdata.news.NewsApi
import com.gardavik.marketdata.news.NewsItemProvider
import com.gardavik.marketdata.news.StockNewsItem
import com.gardavik.marketdata.news.StockNewsProvider
import com.google.gson.GsonBuilder

import java.io.IOException

import okhttp3.Headers
import okhttp3.Response

internal class BingNewsApi : NewsApi() {
    /**
     * Ends with symbol= so createUrl can append the converted symbol directly.
     */
    private val url: String = "http://finance-services.msn.com/Market.svc/ConsolidatedBingNews?a=NewsArticlesByTopic_2.1&appid=YOUR_APP_ID&q=abc&q2=0&q3=50&q4=1&mkt=en-US&isGenNews=false&Type=2&symbol="
    private val refererHeaderKey: String = "referer"
    private val refererHeaderExtendedValue: String = "https://www.msn.com/en-us/money/stockdetails/nas-amzn/fi-a1nhlh?symbol=AMZN&form=PRFIHQ"
    private val refererHeaderBasicValue: String = "https://www.msn.com"

    override fun createUrl(): String {
        // Reads inputSymbol, which only fetch sets, so calling this before fetch throws for an
        // uninitialized lateinit property.
        return url + SymbolConverter().toMicrosoftSymbol(inputSymbol)
    }

    override fun getHeaders(): Headers? {
        // Only the basic referer value is sent, as a single header.
        return Headers.Builder().add(refererHeaderKey, refererHeaderBasicValue).build()
    }

    @Throws(IOException::class)
    override fun parse(response: Response): NewsItemProvider? {
        // A missing body becomes an empty string, which skips parsing and returns null; string()
        // consumes the body, so it is read just once.
        val responseText = response.body?.string() ?: ""

        var newsItemProvider: NewsItemProvider? = null

        if (responseText.isNotBlank()) {
            try {
                // The response is a bare JSON array, so wrap it in an object for Gson
                val wrappedFormattedText = "{\"news\":  " + responseText + " }"
                val bingNewsClass = GsonBuilder()
                        .serializeNulls()
                        .create().fromJson(wrappedFormattedText,
                                BingNewsJsonDataClass::class.java)
                val bingNewsProvider = StockNewsProvider()
                for (item in bingNewsClass.news) {
                    val newsItem = StockNewsItem()
                    // If any field copy throws, addNewsItem is never reached, so a malformed
                    // article drops only itself.
                    try {
                        newsItem.url = item.articleUrl
                        newsItem.description = item.snippet
                        newsItem.title = item.title
                        newsItem.source = item.source
                        newsItem.publishTimeDisplay = item.publishTime
                        newsItem.publishTimestamp = item.publishTimeRaw
                        newsItem.thumbnailUrl = item.thumbnail.url
                        bingNewsProvider.addNewsItem(newsItem)
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Assigned even when every item failed, so a parsed but fully rejected array
                // yields an empty provider rather than null.
                newsItemProvider = bingNewsProvider
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return newsItemProvider
    }
}
