/*
 * Base for news sources: fetch checks the symbol, stores it, keeps or replaces the handler, then
 * execute builds an OkHttp request from the subclass's createUrl and optional getHeaders and
 * enqueues it asynchronously. The handler gets whatever parse returns, or null on a transport
 * failure. A subclass's createUrl may read inputSymbol, so execute relies on fetch having set it
 * first.
 */
package com.gardavik.marketdata.news

import com.gardavik.marketdata.HttpClientProvider
import com.gardavik.marketdata.Preconditions

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

abstract class NewsApi {

    internal open fun getHeaders(): Headers? {
        return null
    }

    internal abstract fun createUrl(): String

    var newsResultHandler: NewsResultHandler? = null

    lateinit var inputSymbol: String

    internal open fun execute(symbol: String) {
        // If the provider has no client, the safe-call chain sends nothing and the handler is
        // never called.
        val client: OkHttpClient? = HttpClientProvider.instance.httpClient
        val request = getHeaders()?.let { Request.Builder().url(createUrl()).headers(it).build() }
            ?: Request.Builder().url(createUrl()).build()
        client?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A network failure reports null, the same value a parse may return, so handlers
                // cannot tell the two apart.
                newsResultHandler?.onNewsFetched(symbol, null)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // Runs on OkHttp's dispatcher thread, so the handler is called off the thread that
                // called fetch.
                newsResultHandler?.onNewsFetched(symbol, parse(response))
            }
        })
    }

    @Throws(IOException::class)
    internal abstract fun parse(response: Response): NewsItemProvider?

    @Throws(IllegalArgumentException::class)
    internal fun fetch(inputSymbol: String, newsResultHandler: NewsResultHandler? = null) {
        Preconditions.isNullOrBlank(inputSymbol, "inputSymbol")
        this.inputSymbol = inputSymbol
        // Passing no handler keeps the earlier one, so a handler set once serves later fetches.
        this.newsResultHandler = newsResultHandler ?: this.newsResultHandler
        execute(inputSymbol)
    }

}
