/*
 * Hands out the articles gathered by one fetch as a list.
 */
package com.gardavik.marketdata.news

interface NewsItemProvider {
    fun getNewsResult(): List<NewsItem>
}
