/*
 * Fetches chart data and turns the JSON into a StockChartData. The request URL comes from a
 * template that subclasses replace. parse reads the first result's quote arrays index by index,
 * builds a ChartItem for each bar and hands it to addToChartData.
 */
package com.gardavik.marketdata.charts.q1v7

import com.gardavik.marketdata.charts.ChartApi
import com.gardavik.marketdata.charts.ChartData
import com.gardavik.marketdata.charts.ChartItem
import com.gardavik.marketdata.charts.StockChartData
import com.gardavik.marketdata.charts.internal.Q1V7ChartJsonDataClass
import com.google.gson.GsonBuilder
import java.util.Locale
import kotlin.math.min
import okhttp3.Response

open class Q1V7ChartApi : ChartApi() {
    open val url: String
        get() = "https://query1.finance.yahoo.com/v7/finance/spark?symbols=%s&range=%s&interval=%s&indicators=close&includeTimestamps=true&includePrePost=false&corsDomain=finance.yahoo.com&.tsrc=finance"

    /**
     * Fills the template's three %s slots in order: symbol, range, interval.
     */
    override fun createUrl(): String {
        return String.format(Locale.US, url, symbol, time.rangeString(), time.intervalString())
    }

    override fun parse(response: Response): ChartData? {
        val stockChartData = StockChartData()
        val jsonResponse = response.body?.string().orEmpty()
        // A missing or blank body gives an empty StockChartData, not null, so callers cannot tell
        // it apart from an empty chart.
        if (jsonResponse.isBlank()) return stockChartData
        return try {
            val q1v7ChartData =
                GsonBuilder().serializeNulls().create()
                    .fromJson(jsonResponse, Q1V7ChartJsonDataClass::class.java)
            // When the response reports an error, the empty StockChartData is returned.
            if (q1v7ChartData.chart.error == null) {
                val rawChartData =
                    q1v7ChartData.chart.result[0]
                val timestamps = rawChartData.timestamp
                val highs =
                    rawChartData.indicators.quote[0].high
                val lows =
                    rawChartData.indicators.quote[0].low
                val opens =
                    rawChartData.indicators.quote[0].open
                val closes =
                    rawChartData.indicators.quote[0].close
                val volumes =
                    rawChartData.indicators.quote[0].volume

                // The arrays can differ in length, so the loop stops at the shortest one to keep
                // every index in range. For example, 390 timestamps and 389 closes give 389 bars.
                val length = min(
                    min(
                        min(
                            min(min(timestamps.size, highs.size), lows.size),
                            opens.size
                        ), closes.size
                    ), volumes.size
                )

                // Invalid items are replaced by the last valid one
                for (i in 0..<length) {
                    try {
                        // Any one of the five price and volume values may be null and still build
                        // an item. An exception on any line of this block skips only this index.
                        val timestamp = timestamps[i].toLong()
                        val lowPrice = lows[i]?.toDouble()
                        val highPrice = highs[i]?.toDouble()
                        val openPrice = opens[i]?.toDouble()
                        val closePrice = closes[i]?.toDouble()
                        val volume = volumes[i]?.toLong()

                        val nextChartItem =
                            ChartItem(
                                open = openPrice?.toString(),
                                close = closePrice?.toString(),
                                low = lowPrice?.toString(),
                                high = highPrice?.toString(),
                                volume = volume?.toString(),
                                timestamp = timestamp.toString(),
                            )
                        // When an item is not valid, the last valid item is added again, so the
                        // bar count still equals length.
                        if (nextChartItem.isValid()) {
                            prevChartItem = nextChartItem
                        }
                        addToChartData(prevChartItem, stockChartData)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
            // Any parse exception above leads to null instead of a partial result.
            stockChartData
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
