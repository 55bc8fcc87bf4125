package com.gardavik.marketdata.topmovers

/**
 * The single place to quickly surface the properties needed to display correctly on a TextView.
 */
class StockMoversDataItem : MoversDataItem {
    /**
     * Fields left unset read as an empty string or zero, never null.
     */
    override var name = ""
    override var ticker = ""
    override var price = ""
    override var priceDouble: Double = 0.0
    override var priceChange = ""
    override var priceChangeDouble: Double = 0.0
    override var percentChange = ""
    override var percentChangeDouble: Double = 0.0
    override var volume = ""
    override var volumeLong: Long = 0L
    override var marketCap = ""
    override var marketCapLong: Long = 0L
}
