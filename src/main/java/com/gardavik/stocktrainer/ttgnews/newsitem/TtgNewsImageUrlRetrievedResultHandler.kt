/*
 * Callback contract reporting whether an image URL lookup for a news item succeeded.
 */
package com.gardavik.stocktrainer.ttgnews.newsitem

interface TtgNewsImageUrlRetrievedResultHandler {
    fun onNewsItemImageUrlFetched(success: Boolean, newsItem: TtgNewsItem, imageUrl: String?)
}
