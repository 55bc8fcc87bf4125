/*
 * Process-wide mutable holder for the last fetched news list and its status.
 */
package com.gardavik.stocktrainer.ttgnews.newsitem

class TtgNewsItemCache {
    companion object {
        var newsList: List<TtgNewsItem>? = null
        var progress: Int = 0
        var success: Boolean = false
    }
}
