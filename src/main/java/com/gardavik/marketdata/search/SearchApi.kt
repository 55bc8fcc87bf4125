package com.gardavik.marketdata.search

import com.gardavik.marketdata.HttpClientProvider
import com.gardavik.marketdata.Preconditions
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

abstract class SearchApi {

    lateinit var searchTerm: String
    var searchResultHandler: SearchResultHandler? = null

    /**
     * Sends the search request asynchronously and reports the parsed result,
     * or null on failure, to the search result handler
     */
    internal open fun execute(searchTerm: String) {
        // If no client is available, nothing is sent and the handler is never called.
        val client: OkHttpClient? = HttpClientProvider.instance.httpClient
        val request = Request.Builder()
            .url(createUrl())
            .build()
        client?.newCall(request)?.enqueue(object: Callback {

            // A network failure reports a null provider so the handler can tell it apart from an
            // empty result.
            override fun onFailure(call: Call, e: IOException) {
                searchResultHandler?.onSearchComplete(searchTerm, null)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // OkHttp runs this on its own background thread, not the caller's thread.
                val provider = try { parse(response) } catch (e: IOException) { null }
                searchResultHandler?.onSearchComplete(searchTerm, provider)
            }
        })
    }

    @Throws(IOException::class)
    internal abstract fun parse(response: Response): SearchDataProvider?

    /**
     * The createUrl function should create the search request URL to be used
     * to fetch the data
     */
    internal abstract fun createUrl(): String

    @Throws(IllegalArgumentException::class)
    internal fun search(searchTerm: String, searchResultHandler: SearchResultHandler?) {
        Preconditions.isNullOrBlank(searchTerm, "searchTerm")

        // Must be set before execute, because createUrl reads it.
        this.searchTerm = searchTerm
        // Passing null keeps the handler from an earlier search.
        if(searchResultHandler != null){
            this.searchResultHandler = searchResultHandler
        }
        execute(searchTerm)
    }

}
