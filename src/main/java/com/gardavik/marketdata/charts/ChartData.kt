/*
 * Read-only view of parsed chart data: open, close, low, high, timestamp and volume lists, plus
 * the lowest and highest close and the time span.
 */
package com.gardavik.marketdata.charts

interface ChartData {
    val openPriceList      : List<Double>
    val closePriceList     : List<Double>
    val lowPriceList       : List<Double>
    val highPriceList      : List<Double>
    val timestamps         : List<Long>
    val volumes            : List<Long>
    val minimumClosePrice  : Double
    val maximumClosePrice  : Double
    val timeSpan           : ChartTime
}
