/*
 * Collects one chart's series as parallel lists that callers fill one value at a time, plus the
 * span and close-price bounds that callers set. Index i means the same bar in every list only if
 * each bar is appended to all six lists.
 */
package com.gardavik.marketdata.charts

class StockChartData : ChartData {
    override val closePriceList: ArrayList<Double> = ArrayList()
    override val openPriceList: ArrayList<Double> = ArrayList()
    override val highPriceList: ArrayList<Double> = ArrayList()
    override val lowPriceList: ArrayList<Double> = ArrayList()
    override val volumes: ArrayList<Long> = ArrayList()
    override val timestamps: ArrayList<Long> = ArrayList()
    /**
     * Stays ONE_DAY until setChartTime is called. The setter is private, so setChartTime is the
     * only way to change it.
     */
    override var timeSpan: ChartTime = ChartTime.ONE_DAY
        private set

    /**
     * These bounds are not worked out from closePriceList. They stay 0.0 until
     * setMaximumClosePrice and setMinimumClosePrice are called.
     */
    private var maximumClosePriceValue = 0.0
    private var minimumClosePriceValue = 0.0

    fun addClosePrice(price: Double) {
        closePriceList.add(price)
    }

    fun addHighPrice(price: Double) {
        highPriceList.add(price)
    }

    fun addLowPrice(price: Double) {
        lowPriceList.add(price)
    }

    fun addOpenPrice(price: Double) {
        openPriceList.add(price)
    }

    fun addTimestamp(timeStamp: Long) {
        timestamps.add(timeStamp)
    }

    fun addVolume(volume: Long) {
        volumes.add(volume)
    }

    override val maximumClosePrice: Double
        get() = maximumClosePriceValue

    override val minimumClosePrice: Double
        get() = minimumClosePriceValue

    fun setChartTime(timeSpan: ChartTime) {
        this.timeSpan = timeSpan
    }

    fun setMaximumClosePrice(price: Double) {
        maximumClosePriceValue = price
    }

    fun setMinimumClosePrice(price: Double) {
        minimumClosePriceValue = price
    }
}
