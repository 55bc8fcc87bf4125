/*
 * Requests today's equity data for a list of tickers and turns the JSON reply into a
 * StockPriceDataProvider. createUrl builds the comma-separated rtSymbols query, getHeaders adds a
 * fixed referer, and parse binds the body directly to BingTodayJsonDataClass before passing each
 * rtd entry to BingTodayPriceDataItemParser. Any exception during parsing is printed and
 * swallowed, leaving the items collected up to that point.
 */
package com.gardavik.marketdata.price.bing

import com.gardavik.marketdata.SymbolConverter
import com.gardavik.marketdata.common.BingTodayJsonDataClass
import com.gardavik.marketdata.common.BingTodayPriceDataItemParser
import com.gardavik.marketdata.price.PriceApi
import com.gardavik.marketdata.price.PriceDataProvider
import com.gardavik.marketdata.price.StockPriceDataItem
import com.gardavik.marketdata.price.StockPriceDataProvider
import com.google.gson.GsonBuilder
import okhttp3.Headers
import okhttp3.Response
import java.net.URLEncoder
import java.util.Locale

internal class BingTodayApi : PriceApi() {
    private val url = "https://finance-services.msn.com/Market.svc/M-TodayEquityV4?rtSymbols=%s&localizeFor=en-us"
    private val refererHeaderKey = "referer"
    private val refererHeaderExtendedValue = "https://www.msn.com/en-us/money/stockdetails/nas-amzn/fi-a1nhlh?symbol=AMZN&form=PRFIHQ"
    private val refererHeaderBasicValue = "https://www.msn.com"

    override fun createUrl(): String {
        val market = StringBuilder()
        val symbolConverter = SymbolConverter()
        // A ticker whose encoding or conversion throws is skipped, so the query may list fewer
        // symbols than inputList holds.
        for (ticker in inputList) {
            try {
                val encoded = URLEncoder.encode(ticker, "UTF-8")
                market.append(symbolConverter.toMicrosoftSymbol(encoded))
                market.append(",")
            } catch (ignored: Exception) {
                //we'll skip this ticker
            }
        }
        // Removes the comma after the last symbol, so A and B become rtSymbols=A,B.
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


        val parser = BingTodayPriceDataItemParser()

        if (!json.isBlank()) {
            try {
                val gson = GsonBuilder().serializeNulls().create()


                // Unlike the realtime call, the body is already an object with an rtd field, so no
                // wrapping is needed.
                val dataClass = gson.fromJson(json, BingTodayJsonDataClass::class.java)

                for (quote in dataClass.rtd) {
                    // A null parse result is replaced by an empty item, keeping one entry per
                    // returned quote.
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
