/*
 * Base class for a single-symbol quote fetch: fetch validates and stores the symbol and handler,
 * then execute builds a request from the subclass URL and optional headers and enqueues it on the
 * shared client. The callback passes the subclass's parse result to the handler along with the
 * requested symbol. The quote is null on a network failure or on any exception thrown while
 * parsing.
 */
package com.gardavik.marketdata.detailedquote

import com.gardavik.marketdata.HttpClientProvider
import com.gardavik.marketdata.Preconditions
import com.gardavik.marketdata.price.PriceDataItem
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response

abstract class QuoteApi {

    open var tag: String? = QuoteApi::class.simpleName
    var quoteResultHandler: QuoteResultHandler? = null
    lateinit var symbol: String

    internal abstract fun createUrl(): String

    internal open fun getHeaders(): Headers? { return null }

    @Throws(IOException::class)
    internal abstract fun parse(response: Response): PriceDataItem?

    internal open fun execute(symbol: String) {

        val httpClient = HttpClientProvider.instance.httpClient

        val headers = getHeaders()

        val request = headers?.let {
                Request.Builder()
                    .url(createUrl())
                    .headers(it)
                    .build()
            } ?: Request.Builder()
                .url(createUrl())
                .build()

        httpClient?.newCall(request)?.enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                quoteResultHandler?.onQuoteDataFetched(symbol, null)
            }

            override fun onResponse(call: Call, response: Response) {

                // Any parse exception is turned into a null quote here, so the handler still gets
                // a call for this symbol.
                val item = try { parse(response) } catch (e: Exception) { null }
                quoteResultHandler?.onQuoteDataFetched(symbol, item)
            }
        })
    }

    @Throws(IllegalArgumentException::class)
    internal fun fetch(symbol: String, quoteResultHandler: QuoteResultHandler?) {

        Preconditions.isNullOrBlank(symbol, "symbol")

        // The lateinit property must be set before execute, because reading it earlier throws.
        this.symbol = symbol

        if(quoteResultHandler != null) {
            this.quoteResultHandler = quoteResultHandler
        }

        execute(symbol)
    }
}
