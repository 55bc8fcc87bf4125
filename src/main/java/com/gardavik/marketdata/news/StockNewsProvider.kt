/*
 * Gathers parsed items in a HashSet and hands them back as a new list; only items equal by their
 * own equals are merged.
 */
package com.gardavik.marketdata.news

class StockNewsProvider: NewsItemProvider {
    private val newsItems = HashSet<NewsItem>()

    internal fun addNewsItem(newsItem: NewsItem) {
        newsItems.add(newsItem)
    }

    override fun getNewsResult(): List<NewsItem> {
        // The list follows hash order, not the order items were added.
        return newsItems.toList()
    }
}
