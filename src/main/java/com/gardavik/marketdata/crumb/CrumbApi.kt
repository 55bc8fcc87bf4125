/*
 * Base class for fetching a crumb: a subclass supplies the URL and optional headers, execute
 * builds a request from them and enqueues it on the shared HTTP client, and the response body text
 * goes to the handler set by fetch. A network failure and a missing body both reach the handler as
 * an empty string. If the provider has no client, nothing is sent and the handler is never called.
 */
package com.gardavik.marketdata.crumb

import com.gardavik.marketdata.HttpClientProvider
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response

abstract class CrumbApi {

    var crumbResultHandler: CrumbResultHandler? = null

    internal abstract fun getUrl(): String

    internal abstract fun getHeaders(): Headers?

    internal open fun execute() {

        val httpClient = HttpClientProvider.instance.httpClient

        val headers = getHeaders()

        val request = headers?.let {
            Request.Builder()
                .url(getUrl())
                .headers(it)
                .build()
        } ?: Request.Builder()
            .url(getUrl())
            .build()

        httpClient?.newCall(request)?.enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                crumbResultHandler?.onCrumbFetched("")
            }

            override fun onResponse(call: Call, response: Response) {
                val responseString = response.body?.string() ?: ""
                crumbResultHandler?.onCrumbFetched(responseString)
            }
        })
    }

    internal fun fetch(crumbResultHandler: CrumbResultHandler?) {

        // A null argument keeps the handler from an earlier call.
        if(crumbResultHandler != null) {
            this.crumbResultHandler = crumbResultHandler
        }

        execute()
        
    }
}
