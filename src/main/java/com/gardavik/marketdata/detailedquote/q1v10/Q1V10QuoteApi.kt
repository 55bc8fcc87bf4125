/*
 * Builds a request to a quote-summary endpoint for one symbol and turns its JSON reply into a
 * StockPriceDataItem. createUrl fills the placeholders in url with the symbol, the format flag and
 * a crumb from the shared CookieApi cookie holder. getHeaders copies a filtered subset of that
 * holder's cookies into the request headers. parse reads the response body once, maps the first
 * result's price and summaryDetail sections onto the item, and returns null on a blank body or any
 * parse failure.
 */
package com.gardavik.marketdata.detailedquote.q1v10

import android.util.Log
import com.gardavik.marketdata.cookie.CookieApi
import com.gardavik.marketdata.detailedquote.QuoteApi
import com.gardavik.marketdata.detailedquote.internal.Q1Q2V10V11JsonDataClass
import com.gardavik.marketdata.price.PriceDataItem
import com.gardavik.marketdata.price.StockPriceDataItem
import com.google.gson.GsonBuilder
import java.io.IOException
import okhttp3.Headers
import okhttp3.Response

open class Q1V10QuoteApi : QuoteApi() {

    override var tag: String? = Q1V10QuoteApi::class.simpleName

    /**
     * Subclasses can override url and shouldFormat; createUrl only swaps the three angle-bracket
     * placeholders, so an override must keep those tokens for them to be filled.
     */
    open val url = "https://query1.finance.yahoo.com/v10/finance/quoteSummary/<symbol>?formatted=<formatted>&crumb=<crumb>&lang=en-US&region=US&modules=price%2CsummaryDetail%2CpageViews%2CfinancialsTemplate&corsDomain=finance.yahoo.com"
    open val shouldFormat = true

    override fun createUrl(): String {
        val formatted = if (shouldFormat) "true" else "false"
        // A missing crumb becomes an empty string, so the URL still builds but is sent with
        // "crumb=" and no value.
        val crumb = CookieApi
                .instance
                .cookieHolder
                .crumb
                ?: ""

        // For example, symbol "AAPL" with shouldFormat true yields
        // ".../quoteSummary/AAPL?formatted=true&crumb=...".
        val formedURL = url
            .replace("<symbol>", symbol)
            .replace("<formatted>", formatted)
            .replace("<crumb>", crumb)

        Log.d(tag, "createUrl - Constructed URL - $formedURL")
        return formedURL
    }

    override fun getHeaders(): Headers? {
        // The cookie holder is shared through CookieApi.instance, so its cookies and crumb must
        // already be loaded before this request for them to be sent.
        val cookieList = CookieApi.instance.cookieHolder.getAllCookies()
        val cookieHeaders = Headers.Builder()
        var numberCookies = 0
        // Matching uses contains anywhere in the cookie string, so a cookie passes if its name or
        // its value holds any of these fragments.
        for (c in cookieList) {
            // Only forward the cookies the quote endpoint needs
            if (c.contains("A1=d=") || c.contains("gpp=") ||
                    c.contains("A1S=d=") || c.contains("gpp_sid=") ||
                    c.contains("A3=d=") ||
                    c.contains("cmp=t") || c.contains("EuConsent") ||
                    c.contains("GUC") || c.contains("GUCS")) {
                // Only the part before the first '=' is logged, which keeps cookie values out of
                // the log.
                Log.d(tag, "getHeaders - Adding cookie: ${c.substringBefore('=')}")
                numberCookies++
                cookieHeaders.add("cookie", c)
            }
        }
        Log.d(tag, "getHeaders - Number of cookies added: $numberCookies")
        // Each kept cookie is its own "cookie" header entry, and an empty Headers object is
        // returned when none match.
        return cookieHeaders.build()
    }

    @Throws(IOException::class)
    override fun parse(response: Response): PriceDataItem? {
        val priceItem = StockPriceDataItem()

        // The body can be read only once; a missing body becomes "" and falls into the blank
        // branch below.
        val data = response.body?.string() ?: ""
        // Short bodies are only logged, not rejected, and parsing still proceeds.
        if (data.length < 250) {
            Log.e(tag, "parse - Possible error - Response: $response")
            Log.e(tag, "parse - Possible error - Response String: $data")
        }
        if (!data.isBlank()) {
            try {
                val gson = GsonBuilder().serializeNulls().create()
                val stockInfo = gson.fromJson(data, Q1Q2V10V11JsonDataClass::class.java)

                // When the reply carries an error object, no fields are copied and an empty item
                // is returned rather than null.
                if (stockInfo.quoteSummary.error == null) {
                    if (stockInfo.quoteSummary.result.size > 0) {
                        val summary = stockInfo.quoteSummary.result[0]

                        priceItem.openPrice = summary.price.regularMarketOpen.fmt
                        priceItem.openPriceDouble = summary.price.regularMarketOpen.raw
                        priceItem.highPrice = summary.price.regularMarketDayHigh.fmt;
                        priceItem.highPriceDouble = summary.price.regularMarketDayHigh.raw;
                        priceItem.lowPrice = summary.price.regularMarketDayLow.fmt
                        priceItem.lowPriceDouble = summary.price.regularMarketDayLow.raw
                        priceItem.changePercent = summary.price.regularMarketChangePercent.fmt
                        priceItem.changePercentDouble = summary.price.regularMarketChangePercent.raw
                        priceItem.priceChange = summary.price.regularMarketChange.fmt
                        priceItem.priceChangeDouble = summary.price.regularMarketChange.raw
                        // The raw market time is stored twice, once as a value and once as its
                        // string form.
                        priceItem.timeStamp = summary.price.regularMarketTime
                        priceItem.timestampString = summary.price.regularMarketTime.toString()
                        priceItem.price = summary.price.regularMarketPrice.fmt
                        priceItem.priceDouble = summary.price.regularMarketPrice.raw
                        // Volume alone is read null-safely, so a missing volume object gives ""
                        // and 0 instead of aborting the parse.
                        priceItem.volume = summary.price.regularMarketVolume?.fmt ?: ""
                        priceItem.volumeLong = summary.price.regularMarketVolume?.raw ?: 0
                        priceItem.ticker = summary.price.symbol
                        // Falls back to the ticker when no short name is present.
                        priceItem.name = summary.price.shortName ?: summary.price.symbol
                        priceItem.marketCap = summary.price.marketCap.fmt
                        priceItem.marketCapLong = summary.price.marketCap.raw
                        priceItem.exchange = summary.price.exchangeName
                        priceItem.exchangeCode = summary.price.exchange
                        priceItem.type = summary.price.quoteType
                        // Compared case-insensitively: "closed" gives false, and any other state
                        // string gives true.
                        priceItem.marketOpen = summary.price.marketState.uppercase() != "CLOSED"

                        // The formatted text falls back to "N/A" when absent, while the raw number
                        // is copied as is.
                        priceItem.beta = summary.summaryDetail.beta.fmt ?: "N/A"
                        priceItem.betaDouble = summary.summaryDetail.beta.raw
                        priceItem.pERatio = summary.summaryDetail.forwardPE.fmt ?: "N/A"
                        priceItem.pERatioDouble = summary.summaryDetail.forwardPE.raw
                        priceItem.bidPrice = summary.summaryDetail.bid.fmt ?: "N/A"
                        priceItem.bidPriceDouble = summary.summaryDetail.bid.raw
                        priceItem.askPrice = summary.summaryDetail.ask.fmt ?: "N/A"
                        priceItem.askPriceDouble = summary.summaryDetail.ask.raw
                        priceItem.bidSize = summary.summaryDetail.bidSize.fmt ?: "N/A"
                        priceItem.bidSizeLong = summary.summaryDetail.bidSize.raw
                        priceItem.askSize = summary.summaryDetail.askSize.fmt ?: "N/A"
                        priceItem.askSizeLong = summary.summaryDetail.askSize.raw
                        priceItem.highPriceYear = summary.summaryDetail.fiftyTwoWeekHigh.fmt
                        priceItem.highPriceYearDouble = summary.summaryDetail.fiftyTwoWeekHigh.raw
                        priceItem.lowPriceYear = summary.summaryDetail.fiftyTwoWeekLow.fmt
                        priceItem.lowPriceYearDouble = summary.summaryDetail.fiftyTwoWeekLow.raw

                        priceItem.postMarketChange = summary.price.postMarketChange.fmt ?: "N/A"
                        priceItem.postMarketChangeDouble = summary.price.postMarketChange.raw
                        priceItem.postMarketChangePercent = summary.price.postMarketChangePercent.fmt ?: "N/A"
                        priceItem.postMarketChangePercentDouble = summary.price.postMarketChangePercent.raw
                        priceItem.postMarketPrice = summary.price.postMarketPrice.fmt ?: "N/A"
                        priceItem.postMarketPriceDouble = summary.price.postMarketPrice.raw
                        priceItem.tradable = summary.summaryDetail.tradeable
                        priceItem.preMarketChange = summary.price.preMarketChange.fmt ?: "N/A"
                        priceItem.preMarketChangeDouble = summary.price.preMarketChange.raw
                        priceItem.preMarketPrice = summary.price.preMarketPrice.fmt ?: "N/A"
                        priceItem.preMarketPriceDouble = summary.price.preMarketPrice.raw

                        // This inner catch keeps a failure on the dividend fields from discarding
                        // all the fields already set above.
                        try {
                            // try to use together dividendRate and dividendYield
                            // for example: 2.56 (1.56%)
                            val dividend = "${summary.summaryDetail.dividendRate.fmt} " +
                                    "(${summary.summaryDetail.dividendYield.fmt})"
                            priceItem.dividendAndYield = dividend
                        } catch (e: Exception) {
                            priceItem.dividendAndYield = ""
                        }
                    } else {
                        // An empty result list also returns an empty item, not null.
                        Log.w(tag, "parse - Result size is zero")
                    }
                }
            } catch (ex: Exception) {
                // Any exception during JSON mapping or field access, such as a missing nested
                // object, makes parse return null.
                Log.e(tag, "parse - Exception when parsing response: $ex")
                ex.printStackTrace()
                return null
            }

        } else {
            Log.w(tag, "parse - data is blank")
            return null
        }

        // Reaching here means the body was not blank and no exception escaped; the item may still
        // be empty if the reply had an error or no results.
        return priceItem
    }

}
