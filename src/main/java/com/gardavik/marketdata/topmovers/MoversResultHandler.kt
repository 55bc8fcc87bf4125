package com.gardavik.marketdata.topmovers

/**
 * Provide a mechanism to return items to the UI thread.
 */
interface MoversResultHandler {
    /**
     * May receive null, so implementations must check before reading results.
     */
    fun onMoversDataFetched(resultProvider: MoversDataProvider?)
}
