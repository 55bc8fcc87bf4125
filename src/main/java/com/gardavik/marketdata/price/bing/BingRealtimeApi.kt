/*
 * Builds a quote request for a list of tickers, sends a fixed referer header, and turns the JSON
 * reply into a StockPriceDataProvider. createUrl joins the encoded and converted tickers with
 * commas into the query. parse reads the body, wraps it so Gson can bind it to
 * BingRealtimeJsonDataClass, and hands each quote to BingRealtimePriceDataItemParser. Failures are
 * printed and swallowed, so callers get the items added before the error, or an empty provider.
 */
package com.gardavik.marketdata.price.bing

import com.gardavik.marketdata.SymbolConverter
import com.gardavik.marketdata.common.BingRealtimeJsonDataClass
import com.gardavik.marketdata.common.BingRealtimePriceDataItemParser
import com.gardavik.marketdata.price.PriceApi
import com.gardavik.marketdata.price.PriceDataProvider
import com.gardavik.marketdata.price.StockPriceDataItem
import com.gardavik.marketdata.price.StockPriceDataProvider
import com.google.gson.GsonBuilder
import okhttp3.Headers
import okhttp3.Response
import java.net.URLEncoder
import java.util.Locale

internal class BingRealtimeApi : PriceApi() {
    private val url = "http://finance-services.msn.com/Market.svc/RealTimeQuotes?lang=en-US&localizeFor=en-US&symbols=%s"
    private val refererHeaderKey = "referer"
    private val refererHeaderExtendedValue = "https://www.msn.com/en-us/money/stockdetails/nas-amzn/fi-a1nhlh?symbol=AMZN&form=PRFIHQ"
    private val refererHeaderBasicValue = "https://www.msn.com"

    override fun createUrl(): String {
        val market = StringBuilder()
        val symbolConverter = SymbolConverter()
        // Each ticker is URL-encoded before SymbolConverter sees it; a ticker that throws is left
        // out instead of failing the whole request.
        for (ticker in inputList) {
            try {
                val encoded = URLEncoder.encode(ticker, "UTF-8")
                market.append(symbolConverter.toMicrosoftSymbol(encoded))
                market.append(",")
            } catch (ignored: Exception) {
                //we'll skip this ticker
            }
        }
        // Drops the trailing comma, so converted tickers A and B give symbols=A,B in the query.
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


        val parser = BingRealtimePriceDataItemParser()

        if (!json.isBlank()) {
            try {
                val stringBuilder = StringBuilder()

                // The body is wrapped as {"ajs": body} so its top-level value binds to the ajs
                // field of the data class, which the loop below iterates.
                stringBuilder.append("{")
                stringBuilder.append("\"ajs\":")
                stringBuilder.append(json)
                stringBuilder.append("}")

                val gson = GsonBuilder().serializeNulls().create()


                val dataClass = gson.fromJson(stringBuilder.toString(), BingRealtimeJsonDataClass::class.java)

                for (quote in dataClass.ajs) {
                    // A null from the parser becomes an empty item, so every quote still adds
                    // exactly one entry.
                    val stock = parser.parse(quote) ?: StockPriceDataItem()

                    stockDetails.add(stock)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return stockDetails
    }
}
