package com.gardavik.marketdata.topmovers

/**
 * Each mover data item should contain (at minimum) the values shown.
 */
interface MoversDataItem {
    // Both
    val name: String
    val ticker: String

    // Stocks
    val price: String
    /**
     * Each display string is paired with a numeric value of the same quantity.
     */
    val priceDouble: Double
    val priceChange: String
    val priceChangeDouble: Double
    val percentChange: String
    val percentChangeDouble: Double
    val volume: String
    val volumeLong: Long

    // Crypto
    val marketCap: String
    val marketCapLong: Long
}
