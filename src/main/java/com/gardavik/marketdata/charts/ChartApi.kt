package com.gardavik.marketdata.charts

import com.gardavik.marketdata.HttpClientProvider
import com.gardavik.marketdata.Preconditions

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Base class for fetching chart data. Subclasses build the request URL and parse the response; the parsed data is
 * handed to the [ChartResultHandler].
 */
abstract class ChartApi {

    /**
     * Kept across fetches. fetch replaces it only when a non-null handler is passed.
     */
    var chartResultHandler: ChartResultHandler? = null
    /**
     * Assigned by fetch before execute runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var time: ChartTime
    lateinit var symbol: String

    /**
     * The previous chart item.
     */
    var prevChartItem = ChartItem( "", "", "", "", "", "" )

    /**
     * Max/min close prices.
     */
    var minClosePrice = Double.MAX_VALUE
    /**
     * These are running extremes over every item added by addToChartData since the last fetch,
     * which resets them.
     */
    var maxClosePrice = Double.MIN_VALUE

    /**
     * Parses the response into chart data.
     *
     * @param response the HTTP response.
     */
    @Throws( IOException::class )
    internal abstract fun parse( response: Response ) : ChartData?

    internal abstract fun createUrl() : String

    /**
     * Stores the symbol, time span and result handler, then fetches the chart data asynchronously.
     *
     * @param symbol symbol
     * @param time time span
     */
    @Throws( IllegalArgumentException::class )
    internal fun fetch( symbol: String, time: ChartTime, resultHandler: ChartResultHandler? ) {
        Preconditions.isNullOrBlank( symbol, "symbol" )
        this.symbol = symbol
        this.time = time
        minClosePrice = Double.MAX_VALUE
        maxClosePrice = Double.MIN_VALUE
        if ( resultHandler != null )
            chartResultHandler = resultHandler
        execute()
    }

    /**
     * Enqueues the request and notifies the result handler with the parsed data, or with null on failure.
     */
    internal open fun execute() {
        // With no client the call is skipped and the handler is never notified.
        val httpClient: OkHttpClient? = HttpClientProvider.instance.httpClient
        val urlStr: String = createUrl()
        val request: Request = Request.Builder().url( urlStr ).build()
        // enqueue runs the callbacks on an OkHttp worker thread, not the caller's thread.
        httpClient?.newCall( request )?.enqueue( object : Callback {

            override fun onFailure( call: Call, e: IOException ) {
                // A network failure reaches the handler as null, not as an exception.
                chartResultHandler?.onChartDataFetched( null )
            }

            @Throws( IOException::class )
            override fun onResponse( call: Call, response: Response ) {
                chartResultHandler?.onChartDataFetched( parse( response ) )
            }
        } )
    }

    /**
     * Adds a valid chart item to the chart data and updates the min/max close prices.
     *
     * @param chartItem the item to add
     * @param chartData the chart data being built
     */
    internal fun addToChartData( chartItem: ChartItem, chartData: StockChartData ) {
        // An item with any blank field is dropped whole, so all six lists grow together and stay
        // the same length.
        if ( !chartItem.isValid() ) {
            return
        }

        val open = chartItem.open?.toDouble()
        val close = chartItem.close?.toDouble()
        val low = chartItem.low?.toDouble()
        val high = chartItem.high?.toDouble()
        val volume = chartItem.volume?.toLong()
        val timestamp = chartItem.timestamp?.toLong()

        // After isValid these values are non-null, so the fallbacks only satisfy the types.
        // Non-numeric text has already thrown NumberFormatException above.
        chartData.addOpenPrice( open ?: 0.0 )
        chartData.addClosePrice( close ?: 0.0 )
        chartData.addHighPrice( high ?: 0.0 )
        chartData.addLowPrice( low ?: 0.0 )
        chartData.addVolume( volume ?: 0L )
        chartData.addTimestamp( timestamp ?: 0L )
        // Min and max track close prices only.
        if ( close != null && close < minClosePrice ) {
            minClosePrice = close
            chartData.setMinimumClosePrice( minClosePrice )
        }
        if ( close != null && close > maxClosePrice ) {
            maxClosePrice = close
            chartData.setMaximumClosePrice( maxClosePrice )
        }
    }
}
