/*
 * Builds a v7 quote request for the tickers in inputList, sends selected session cookies with it,
 * and turns the JSON reply into a StockPriceDataProvider. createUrl and getHeaders both read the
 * shared CookieApi.instance.cookieHolder, so the crumb in the URL and the cookies in the headers
 * come from the same session state. parse copies each quote result into a StockPriceDataItem,
 * keeping both formatted text and raw numbers, then derives a price position from the sign of the
 * change. Parsing failures are logged rather than thrown, so callers get an empty or partial
 * provider instead of an exception.
 */
package com.gardavik.marketdata.price.q1v7

import android.util.Log

import com.gardavik.marketdata.cookie.CookieApi
import com.gardavik.marketdata.price.PriceApi
import com.gardavik.marketdata.price.PriceDataProvider
import com.gardavik.marketdata.price.PricePosition
import com.gardavik.marketdata.price.StockPriceDataItem
import com.gardavik.marketdata.price.StockPriceDataProvider
import com.gardavik.marketdata.price.internal.Q1Q2PriceJsonDataClass
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import okhttp3.Headers
import okhttp3.Response

open class Q1V7PriceApi : PriceApi() {

    override var tag: String? = Q1V7PriceApi::class.simpleName

    /**
     * Template with two placeholders, <crumb> and <replaceme>, that createUrl fills in; subclasses
     * override it to reach another host with the same query shape.
     */
    open val url: String = "https://query1.finance.yahoo.com/v7/finance/quote?formatted=true&crumb=<crumb>&lang=en-US&region=US&symbols=<replaceme>&fields=messageBoardId%2ClongName%2CshortName%2CmarketCap%2CunderlyingSymbol%2CunderlyingExchangeSymbol%2CheadSymbolAsString%2CregularMarketPrice%2CregularMarketChange%2CregularMarketChangePercent%2CregularMarketVolume%2Cuuid%2CregularMarketOpen%2CfiftyTwoWeekLow%2CfiftyTwoWeekHigh&corsDomain=finance.yahoo.com"

    @Throws(UnsupportedEncodingException::class)
    override fun createUrl(): String {
        var tmpUrl: String
        val sb = StringBuilder()
        val crumbValue = CookieApi.instance.cookieHolder.crumb
        // A missing crumb becomes an empty string, so the placeholder is still removed from the
        // template.
        val crumb = crumbValue ?: ""
        Log.d(tag, "createUrl - Crumb: " + crumb)


        // Builds a comma-joined symbol list, e.g. ["AAPL", "%5EGSPC"] becomes "AAPL%2C%5EGSPC%2C";
        // every ticker, the last included, is followed by an encoded comma, and an empty inputList
        // yields an empty list.
        for (ticker in inputList) {
            // Tickers already starting with an encoded caret are appended as they are, because
            // encoding them again would turn the percent sign into %25.
            if (ticker.startsWith("%5E") || ticker.startsWith("%5e")) {
                sb.append(ticker)
            } else {
                sb.append(URLEncoder.encode(ticker, "UTF-8"))
            }
            sb.append("%2C")
        }
        tmpUrl = url.replace("<replaceme>", sb.toString()).replace("<crumb>", crumb)

        Log.d(tag, "createUrl - Updated URL: " + tmpUrl)
        return tmpUrl
    }

    /**
     * Only cookies containing one of the listed markers are sent, each as its own "cookie" header
     * entry; with no matches the result is an empty but non-null Headers.
     */
    override fun getHeaders(): Headers? {
        val cookies = CookieApi.instance.cookieHolder.getAllCookies()

        val headersBuilder = Headers.Builder()
        var count = 0
        for (cookie: String in cookies) {
            // Matching is by substring anywhere in the cookie text, not by exact cookie name.
            if (   cookie.contains("A1=d=")
                    || cookie.contains("gpp=")
                    || cookie.contains("A1S=d=")
                    || cookie.contains("gpp_sid=")
                    || cookie.contains("A3=d=")
                    || cookie.contains("cmp=t")
                    || cookie.contains("EuConsent")
                    || cookie.contains("GUC")
                    || cookie.contains("GUCS")
            ) {
                count++
                Log.d(tag, "getHeaders - Adding cookie: " + cookie)
                headersBuilder.add("cookie", cookie)
            }
        }
        Log.d(tag, "getHeaders - Number of cookies added: " + count)

        return headersBuilder.build()
    }

    /**
     * Reads the body once, decodes it with Gson and returns a provider that may be empty: a blank
     * body, a non-null quoteResponse error or a decoding failure all leave it without items.
     */
    @Throws(IOException::class)
    override fun parse(response: Response): PriceDataProvider? {
        var responseString = ""
        val finalResult = StockPriceDataProvider()

        response.body?.string()?.let {
            if(it.isNotEmpty()) {
                responseString = it
            }
        }

        // A short reply is only logged as a likely error; parsing still goes ahead.
        if (responseString.length < 250) {
            Log.e(tag, "parse - Possible error - Response: " + response)
            Log.e(tag, "parse - Possible error - Response String: " + responseString)
        }

        if (responseString.isBlank()==false) {
            try {
                val gson: Gson = GsonBuilder().serializeNulls().create()
                val qqpjdc = gson.fromJson(responseString, Q1Q2PriceJsonDataClass::class.java)
                if (qqpjdc.quoteResponse.error == null) {
                    val stockResult = qqpjdc.quoteResponse.result
                    // Items are added one at a time, so if an exception stops this loop part-way,
                    // those already added stay in the returned provider.
                    for (item: Q1Q2PriceJsonDataClass.QuoteResponse.Result in stockResult) {
                        val priceItem = StockPriceDataItem()
                        priceItem.exchange = item.fullExchangeName
                        priceItem.ticker = item.symbol
                        priceItem.openPrice = item.regularMarketOpen.fmt
                        priceItem.openPriceDouble = item.regularMarketOpen.raw
                        priceItem.changePercent = item.regularMarketChangePercent.fmt
                        priceItem.changePercentDouble = item.regularMarketChangePercent.raw
                        priceItem.type = item.quoteType
                        priceItem.highPrice = item.regularMarketDayHigh.fmt
                        priceItem.highPriceDouble = item.regularMarketDayHigh.raw
                        priceItem.tradable = item.tradeable
                        // A missing formatted share count is shown as "N/A", while the raw value
                        // is assigned as it is.
                        item.sharesOutstanding.fmt?.let {
                            priceItem.sharesOutstanding = it
                        } ?: run { priceItem.sharesOutstanding = "N/A" }
                        priceItem.sharesOutstandingLong = item.sharesOutstanding.raw
                        priceItem.highPriceYear = item.fiftyTwoWeekHigh.fmt
                        priceItem.highPriceYearDouble = item.fiftyTwoWeekHigh.raw
                        priceItem.marketCap = item.marketCap.fmt
                        priceItem.marketCapLong = item.marketCap.raw
                        priceItem.priceChange = item.regularMarketChange.fmt
                        priceItem.priceChangeDouble = item.regularMarketChange.raw
                        // Only a state equal to CLOSED, ignoring case, marks the market shut; any
                        // other state counts as open.
                        if(item.marketState.equals("CLOSED", true)) {
                            priceItem.marketOpen = false
                        } else {
                            priceItem.marketOpen = true
                        }
                        priceItem.price = item.regularMarketPrice.fmt
                        priceItem.priceDouble = item.regularMarketPrice.raw
                        priceItem.lowPriceYear = item.fiftyTwoWeekLow.fmt
                        priceItem.lowPriceYearDouble = item.fiftyTwoWeekLow.raw
                        priceItem.volume = item.regularMarketVolume.fmt
                        priceItem.volumeLong = item.regularMarketVolume.raw
                        priceItem.lowPrice = item.regularMarketDayLow.fmt
                        priceItem.lowPriceDouble = item.regularMarketDayLow.raw
                        priceItem.exchangeCode = item.exchange
                        priceItem.name = item.shortName
                        try {

                            // A leading '-' in either change value marks a falling price
                            val firstCPChar = priceItem.priceChange[0]
                            val firstCPCChar = priceItem.changePercent[0]
                            val startsWithZero = priceItem.changePercent.startsWith("0.00")
                            // The negative check runs first, so "-0.00%" counts as down, "0.00%"
                            // as neutral, and "1.25" with "0.85%" as up.
                            if (firstCPChar == '-' || firstCPCChar == '-') {
                                priceItem.pricePosition = PricePosition.PRICE_DOWN
                            }
                            else if(startsWithZero) {
                                priceItem.pricePosition = PricePosition.PRICE_NEUTRAL
                            } else {
                                priceItem.pricePosition = PricePosition.PRICE_UP
                            }
                        } catch (e: Exception) {
                            // An empty change string fails the index lookup; the position then
                            // keeps the value StockPriceDataItem starts with, and the item is
                            // still added below.
                            Log.w(tag, "parse - Exception constructing price change and position: " + e)
                            e.printStackTrace()
                        }
                        finalResult.add(priceItem)
                    }
                }
            } catch (ex: Exception) {
                // Errors end parsing here, and the method returns whatever finalResult already
                // holds.
                Log.w(tag, "parse - Exception when parsing result: " + ex)
                ex.printStackTrace()
            }
        } else {
            Log.w(tag, "parse - Response data is blank, cannot process")
        }

        return finalResult
    }
}
