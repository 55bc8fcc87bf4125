/*
 * Downloads a news item's page asynchronously with a shared OkHttp client and reports the og:image
 * URL it extracts to the given result handler. A network failure, a null or non-200 response, and
 * an exception while enqueuing each report false with a null URL.
 */
package com.gardavik.stocktrainer.ttgnews.newsimage

import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsImageUrlRetrievedResultHandler
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItem
import com.gardavik.stocktrainer.utils.OkHttpFactory
import com.squareup.okhttp.Callback
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import java.io.IOException

class TtgNewsItemImageUrlRetriever(private val resultHandler: TtgNewsImageUrlRetrievedResultHandler) {

    fun retrieve(newsItem: TtgNewsItem) {
        val okHttpClient = OkHttpFactory.getOkHttpClient()
        val request = Request.Builder().url(newsItem.link).get().build()

        try {
            // enqueue returns at once; the callbacks below run later on OkHttp's worker threads,
            // not on the UI thread.
            okHttpClient.newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(request: Request?, e: IOException?) {
                        resultHandler.onNewsItemImageUrlFetched(false, newsItem, null)
                    }

                    override fun onResponse(response: Response?) {
                        if (response == null) {
                            resultHandler.onNewsItemImageUrlFetched(false, newsItem, null)
                        } else if (response.code() == 200) {
                            val html = response.body().string()
                            val imageUrl = TtgNewsItemImageUrlParser(html).getImageUrl()
                            resultHandler.onNewsItemImageUrlFetched(true, newsItem, imageUrl)
                        } else {
                            resultHandler.onNewsItemImageUrlFetched(false, newsItem, null)
                        }
                    }
                })

        } catch (error: Exception) {
            resultHandler.onNewsItemImageUrlFetched(false, newsItem, null)
        }
    }
}
