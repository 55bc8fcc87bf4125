package com.gardavik.marketdata.topmovers

/**
 * Defines the type of market movers requested.
 */
enum class MoverType {
    /**
     * Get top market gainers
     */
    GAINERS,
    /**
     * Get top market losers
     */
    LOSERS,
    /**
     * Get most active stocks
     */
    ACTIVE
}
