/*
 * Supplies the parsed hits that a search hands to its result handler.
 */
package com.gardavik.marketdata.search

interface SearchDataProvider {
    fun getSearchResults(): List<SearchDataItem>
}
