/*
 * Requests a quote from the today-equity endpoint and hands field mapping to
 * BingTodayPriceDataItemParser. createUrl fills the %s slot with the converted symbol, and
 * getHeaders sends the basic referer. parse deserializes the body into BingTodayJsonDataClass and
 * keeps only the first rtd entry. A blank body still reaches the parser as a default-constructed
 * Rtd, whereas a deserialization failure returns null.
 */
package com.gardavik.marketdata.detailedquote.bing

import com.gardavik.marketdata.SymbolConverter
import com.gardavik.marketdata.common.BingTodayJsonDataClass
import com.gardavik.marketdata.common.BingTodayPriceDataItemParser
import com.gardavik.marketdata.detailedquote.QuoteApi
import com.gardavik.marketdata.price.PriceDataItem
import com.google.gson.GsonBuilder

import java.util.Locale

import okhttp3.Headers
import okhttp3.Response

class BingQuoteTodayApi : QuoteApi() {

    val url = "https://finance-services.msn.com/Market.svc/M-TodayEquityV4?rtSymbols=%s&localizeFor=en-us"

    val refererHeaderKey            = "referer"
    val refererHeaderExtendedValue  = "https://www.msn.com/en-us/money/stockdetails/nas-amzn/fi-a1nhlh?symbol=AMZN&form=PRFIHQ"
    val refererHeaderBasicValue     = "https://www.msn.com"

    override fun createUrl(): String {
        // Locale.US pins the formatting locale, and the converted symbol replaces the %s in
        // rtSymbols.
        return String.format(Locale.US, url, SymbolConverter().toMicrosoftSymbol(symbol))
    }

    override fun getHeaders(): Headers? {
        return Headers.Builder()
                .add(refererHeaderKey, refererHeaderBasicValue)
                .build()
    }

    override fun parse(response: Response): PriceDataItem? {
        val responseData    : String = response.body?.string() ?: ""
        // An empty quote is parsed when the response body is blank
        var json            : BingTodayJsonDataClass.Rtd = BingTodayJsonDataClass.Rtd()

        if (!responseData.isBlank()) {
            try {
                val gson  = GsonBuilder().serializeNulls().create()

                // Only rtd[0] is used, and an empty rtd list throws here, which the catch turns
                // into null.
                json      = gson.fromJson(responseData, BingTodayJsonDataClass::class.java).rtd[0]

            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        val parser = BingTodayPriceDataItemParser()
        return parser.parse(json)
    }
}
