/*
 * Keeps a process-wide map from each news item's link to its image URL, filled in the background
 * by scheduling one retrieval per uncached item on the main looper. Results come back through the
 * retriever's callback and are written into a concurrent map, which getImageUrl reads without
 * waiting.
 */
package com.gardavik.stocktrainer.ttgnews.newsimage

import android.os.Handler
import android.os.Looper
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsImageUrlRetrievedResultHandler
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItem
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class TtgNewsItemImageUrlCache {

    companion object {

        private val cache = ConcurrentHashMap<String, String>()

        private val throttleValue = TimeUnit.SECONDS.toMillis(1)

        fun generateCache(newsItemList: List<TtgNewsItem>) {

            val newsItemImageUrlHandler = Handler(Looper.getMainLooper())
            for (newsItem in newsItemList) {
                // Only links that already have a stored result are skipped; a failed lookup stores
                // an empty string, so later calls do not fetch it again.
                if (cache.containsKey(newsItem.link)) {
                    continue
                }

                //  Delay each call, so a form of throttling
                newsItemImageUrlHandler.postDelayed({
                    TtgNewsItemImageUrlRetriever(object :
                        TtgNewsImageUrlRetrievedResultHandler {
                        override fun onNewsItemImageUrlFetched(success: Boolean, newsItem: TtgNewsItem, imageUrl: String?) {
                            cache[newsItem.link] = if (imageUrl != null) imageUrl else ""
                        }
                    }).retrieve(newsItem)
                }, throttleValue)
            }
        }

        /**
         * Gives an empty string both for links not fetched yet and for links whose lookup found no
         * image.
         */
        fun getImageUrl(newsItem: TtgNewsItem): String = if (cache.containsKey(newsItem.link)) cache[newsItem.link] ?: "" else ""
    }
}
