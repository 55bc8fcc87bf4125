/*
 * Receives each finished search, with dataProvider null when the request or parsing failed.
 */
package com.gardavik.marketdata.search

interface SearchResultHandler {
    fun onSearchComplete(searchTerm: String, dataProvider: SearchDataProvider?)
}
