/*
 * Read-only contract for one article: its link, text, source, thumbnail and publish time as raw
 * number and display text.
 */
package com.gardavik.marketdata.news

interface NewsItem {
    val publishTimestamp: Long
    val url: String
    val title: String
    val description: String
    val source: String
    val publishTimeDisplay: String
    val thumbnailUrl: String
}
