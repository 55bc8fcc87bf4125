package com.gardavik.marketdata.charts

/**
 * The price, volume and timestamp lists run in parallel: index i of each describes the same chart
 * item.
 */
interface ChartData {
    fun getOpenPriceList()      : List<Double>
    fun getClosePriceList()     : List<Double>
    fun getLowPriceList()       : List<Double>
    fun getHighPriceList()      : List<Double>
    fun getTimestamps()         : List<Long>
    fun getVolumes()            : List<Long>
    fun getMinimumClosePrice()  : Double
    fun getMaximumClosePrice()  : Double
    fun getTimeSpan()           : ChartTime
}
