/*
 * Receives the requested symbol with its articles, or null when the request or parse produced
 * none.
 */
package com.gardavik.marketdata.news

interface NewsResultHandler {
    fun onNewsFetched(inputSymbol: String, newsItemProvider: NewsItemProvider?)
}
