package com.gardavik.marketdata.price

import android.util.Log
import com.gardavik.marketdata.HttpClientProvider
import com.gardavik.marketdata.Preconditions
import java.io.IOException
import java.io.UnsupportedEncodingException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response

/**
 * Get Price data on supplied list of tickers.
 */
abstract class PriceApi {

    open var tag: String? = PriceApi::class.simpleName
    /**
     * Assigned only by fetch; reading it before any fetch throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inputList: List<String>

    var priceResultHandler: PriceResultHandler? = null



    /**
     * Build a URL on which to fetch Price data for a supplied list of tickers.
     */
    @Throws(UnsupportedEncodingException::class)
    internal abstract fun createUrl(): String

    /**
     * Implementation has to know how to parse the expected Price response.  It builds the data
     * provider from the response, or returns null.
     */
    @Throws(IOException::class)
    internal abstract fun parse(response: Response): PriceDataProvider?

    /**
     * Optionally provide a header request object.
     */
    internal open fun getHeaders(): Headers? {
        return null
    }

    /**
     * Assign an input list of tickers and Price result handler to process the data.  This
     * handler will be used to return the processed data tickets.
     */
    @Throws(IllegalArgumentException::class, UnsupportedEncodingException::class)
    internal fun fetch(
        inputList: List<String>,
        priceResultHandler: PriceResultHandler?
    ) {

        // Checked before any field is assigned, so a rejected list leaves the previous inputList
        // and handler as they were.
        Preconditions.isNullOrEmpty(inputList, "inputList")
        this.inputList = inputList
        // A null handler keeps the one set by an earlier fetch instead of clearing it.
        priceResultHandler?.let {
            this.priceResultHandler = priceResultHandler
        }
        execute(inputList)
    }

    /**
     * Make an async call to get Price result, which will be processed by this API instance.
     * The resulting 'raw' data will be interpreted based on which implementing the parse(response)
     * method.
     */
    @Throws(UnsupportedEncodingException::class)
    internal open fun execute(inputList: List<String>) {

        val httpClient = HttpClientProvider.instance.httpClient

        // Headers are attached only when getHeaders returns non-null; either branch calls
        // createUrl exactly once.
        val request: Request = getHeaders()?.let { headers ->
            Request.Builder()
                .url(createUrl())
                .headers(headers)
                .build()
        } ?: Request.Builder()
            .url(createUrl())
            .build()

        // With no client, no request is sent and the handler is never called.
        httpClient?.newCall(request)?.enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                Log.w(tag, "execute - onFailure: $e")
                // The handler is read when the callback fires, so a later fetch that replaces it
                // redirects this result.
                priceResultHandler?.onPriceDataFetched(inputList,null)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                Log.w(tag, "execute - call onPriceDataFetched after parsing")
                // Runs on an OkHttp background thread, not the main thread. If parse throws, the
                // handler is not called.
                priceResultHandler?.onPriceDataFetched(inputList, parse(response))
            }
        })
    }

}
