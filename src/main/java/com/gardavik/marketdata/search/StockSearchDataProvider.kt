/*
 * Collects hits in a hash set, so duplicates are dropped and result order is unspecified.
 */
package com.gardavik.marketdata.search

class StockSearchDataProvider: SearchDataProvider {

    private val searchSet = HashSet<SearchDataItem>()

    fun add(item: SearchDataItem) {
        searchSet.add(item)
    }

    override fun getSearchResults(): List<SearchDataItem> {
        return searchSet.toList()
    }

}
