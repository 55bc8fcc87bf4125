package com.gardavik.marketdata.charts

/**
 * ChartItem the smallest segment of data that constitutes the chart.
 *
 * @constructor
 *
 * @param open open price
 * @param close close price
 * @param low low price
 * @param high high price
 * @param volume volume
 * @param timestamp timestamp/time
 */
data class ChartItem constructor(
    val open: String?,
    val close: String?,
    val low: String?,
    val high: String?,
    val volume: String?,
    val timestamp: String?
) {

    /**
     * All fields are empty strings, so isValid returns false for an item built this way.
     */
    constructor() : this(
        open = "",
        close = "",
        low = "",
        high = "",
        volume = "",
        timestamp = ""
    )

    /**
     * Returns true when every value of the item is present and not blank.
     */
    fun isValid(): Boolean {
        // This checks presence only. Values may still be non-numeric and fail when parsed.
        return !open.isNullOrBlank() && !close.isNullOrBlank() && !low.isNullOrBlank() && !high.isNullOrBlank() && !volume.isNullOrBlank() && !timestamp.isNullOrBlank()
    }
}
