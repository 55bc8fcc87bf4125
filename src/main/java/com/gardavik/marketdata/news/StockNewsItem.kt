/*
 * Mutable NewsItem that parsers fill field by field; fields start at zero or empty, and with no
 * equals or hashCode override each instance counts as distinct in sets.
 */
package com.gardavik.marketdata.news

class StockNewsItem : NewsItem {
    override var publishTimestamp: Long = 0
    override var url: String = ""
    override var title: String = ""
    override var description: String = ""
    override var source: String = ""
    override var publishTimeDisplay: String = ""
    override var thumbnailUrl: String = ""
}
