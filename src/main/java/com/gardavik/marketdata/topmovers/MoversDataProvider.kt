package com.gardavik.marketdata.topmovers

/**
 * Wraps one MoversResult; parse returns it, or null, for the result handler.
 */
interface MoversDataProvider {
    /**
     * Get a reference to the result object
     */
    fun getMoversData(): MoversResult
}
