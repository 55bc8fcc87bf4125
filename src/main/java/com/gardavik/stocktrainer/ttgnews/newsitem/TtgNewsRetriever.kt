/*
 * Fetches the news RSS feed asynchronously with a shared OkHttp client and hands the response body
 * to TtgNewsXmlParser. Every outcome shown here, success or failure, is reported through the
 * injected result handler.
 */
package com.gardavik.stocktrainer.ttgnews.newsitem

import com.gardavik.stocktrainer.utils.OkHttpFactory
import com.squareup.okhttp.Callback
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import java.io.IOException

class TtgNewsRetriever(private val resultHandler: TtgNewsRetrievedResultHandler) {

    private val rssUrl = "https://stockmarket.com/feed/quotemedia"

    fun retrieve() {
        val client = OkHttpFactory.getOkHttpClient()
        val request = Request.Builder()
                .url(rssUrl)
                .get()
                .build()

        try {
            // The callback runs later on an OkHttp worker thread, so the surrounding try only
            // catches errors raised while building or enqueueing the call.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(request: Request?, e: IOException?) {
                    resultHandler.onTtgNewsFetched(false, null, null)
                }

                override fun onResponse(response: Response?) {
                    if (response == null) {
                        resultHandler.onTtgNewsFetched(false, null, null)
                        return
                    }
                    // Any status other than 200 counts as failure, and the code is not passed on.
                    if (response.code() != 200) {
                        resultHandler.onTtgNewsFetched(false, null, null)
                        return
                    }

                    val parser = TtgNewsXmlParser()
                    val parsed = parser.parse(response.body().string())

                    // Success here means only that the request worked; the parsed list may still
                    // be empty.
                    resultHandler.onTtgNewsFetched(true, response.code(), parsed)
                }
            })

        } catch (e: Exception) {
            resultHandler.onTtgNewsFetched(false, null, null)
        }
    }
}
