/*
 * Fetches watchlist data, including fundamentals, for a list of tickers and collects the parsed
 * stocks into a StockPriceDataProvider. createUrl puts the comma-joined, encoded and converted
 * tickers into the es parameter, and getHeaders adds a fixed referer. parse binds the body to
 * BingWatchlistJsonDataClass and hands each stks entry to BingWatchlistPriceDataItemParser. A
 * parsing exception is printed, and the provider is returned with whatever was added.
 */
package com.gardavik.marketdata.price.bing

import com.gardavik.marketdata.SymbolConverter
import com.gardavik.marketdata.common.BingWatchlistJsonDataClass
import com.gardavik.marketdata.common.BingWatchlistPriceDataItemParser
import com.gardavik.marketdata.price.PriceApi
import com.gardavik.marketdata.price.PriceDataProvider
import com.gardavik.marketdata.price.StockPriceDataProvider
import com.google.gson.GsonBuilder
import okhttp3.Headers
import okhttp3.Response
import java.net.URLEncoder
import java.util.Locale

internal class BingWatchlistApi : PriceApi() {
    private val url = "https://finance-services.msn.com/Market.svc/WatchListV2?es=%s&mft=&mfs=&lang=en&fundamentalData=true"
    private val refererHeaderKey = "referer"
    private val refererHeaderExtendedValue = "https://www.msn.com/en-us/money/stockdetails/nas-amzn/fi-a1nhlh?symbol=AMZN&form=PRFIHQ"
    private val refererHeaderBasicValue = "https://www.msn.com"

    override fun createUrl(): String {
        val market = StringBuilder()
        val symbolConverter = SymbolConverter()
        // Tickers that throw while being encoded or converted are silently left out of the es
        // list.
        for (ticker in inputList) {
            try {
                val encodedTicker = URLEncoder.encode(ticker, "UTF-8")
                market.append(symbolConverter.toMicrosoftSymbol(encodedTicker))
                market.append(",")
            } catch (ignored: Exception) {
                //we'll skip this ticker
            }
        }
        // The last character is the trailing comma; removing it turns A, B into es=A,B.
        return String.format(Locale.US, url, market.deleteCharAt(market.length - 1).toString())
    }

    override fun getHeaders(): Headers? {
        return Headers.Builder()
                .add(refererHeaderKey, refererHeaderBasicValue)
                .build()
    }

    override fun parse(response: Response): PriceDataProvider? {
        val stockDetails = StockPriceDataProvider()
        val json = response.body?.string() ?: ""


        val parser = BingWatchlistPriceDataItemParser()

        if (!json.isBlank()) {
            try {
                val gson = GsonBuilder().serializeNulls().create()

                val dataClass = gson.fromJson(json, BingWatchlistJsonDataClass::class.java)

                // The parser result is added as is, with no fallback to an empty item as in the
                // other Bing calls.
                for (stock in dataClass.stks) {
                    stockDetails.add(parser.parse(stock))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return stockDetails
    }
}
