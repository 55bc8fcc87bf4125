/*
 * Callback contract for delivering a fetched news list or a failure.
 */
package com.gardavik.stocktrainer.ttgnews.newsitem

interface TtgNewsRetrievedResultHandler {
    fun onTtgNewsFetched(success: Boolean, code: Int?, newsList: List<TtgNewsItem>?)
}
