/*
 * Fetches a real-time quote for the inherited symbol from a JSON quote service and maps it onto a
 * StockPriceDataItem. createUrl appends the SymbolConverter form of the symbol to a fixed query
 * URL, and getHeaders adds a single referer header. parse reads the body once, strips an enclosing
 * array, deserializes the object with Gson into BingJsonDataClass and copies each field into both
 * a numeric and a text property of the item. A blank body yields an empty item, while any
 * exception during deserialization or mapping yields null.
 */
package com.gardavik.marketdata.detailedquote.bing

import com.gardavik.marketdata.SymbolConverter
import com.gardavik.marketdata.detailedquote.QuoteApi
import com.gardavik.marketdata.price.PriceDataItem
import com.gardavik.marketdata.price.StockPriceDataItem
import com.google.gson.GsonBuilder

import okhttp3.Headers
import okhttp3.Response

class BingQuoteApi : QuoteApi() {
    /**
     * The query ends in symbols=, so createUrl appends the converted symbol directly rather than
     * formatting a placeholder.
     */
    val url = "http://finance-services.msn.com/Market.svc/RealTimeQuotes?lang=en-US&localizeFor=en-US&symbols="

    val refererHeaderKey     = "referer"
    val refererHeaderExtendedValue = "https://www.msn.com/en-us/money/stockdetails/nas-amzn/fi-a1nhlh?symbol=AMZN&form=PRFIHQ"
    val refererHeaderBasicValue = "https://www.msn.com"

    override fun createUrl(): String {
        // symbol is inherited state from QuoteApi, and its converted form is concatenated to the
        // query without any escaping.
        return url + SymbolConverter().toMicrosoftSymbol(symbol)
    }

    /**
     * Builds a header set with one entry, the referer key paired with the basic value.
     */
    override fun getHeaders(): Headers? {
        return Headers.Builder()
                .add(refererHeaderKey, refererHeaderBasicValue)
                .build()
    }

    override fun parse(response: Response): PriceDataItem? {
        val parsed = StockPriceDataItem()
        val converter   = SymbolConverter()

        // string() consumes the response body, so it is read exactly once here; a null body falls
        // back to an empty string, which the blank check treats as no data.
        var jsonData:String = response.body?.string() ?: ""

        // Blank data skips all parsing, and the method returns the freshly constructed,
        // unpopulated item rather than null.
        if (!jsonData.isBlank()) {
            try {
                val gson  = GsonBuilder().serializeNulls().create()

                // Unwrap a response delivered as a single-element JSON array
                if (jsonData.startsWith("[") && jsonData.endsWith("]")) {
                    // For example [{"lp":1.0}] becomes {"lp":1.0}, which Gson can then map onto a
                    // single BingJsonDataClass object.
                    jsonData  = jsonData.substring(1, jsonData.length - 1)
                }

                val json      = gson.fromJson(jsonData, BingJsonDataClass::class.java)

                // Most values are stored twice, as the raw number and as its toString text; for
                // example, ask 12.5 gives askPriceDouble 12.5 and askPrice "12.5".
                parsed.askPriceDouble       = json.ask
                parsed.askPrice             = json.ask.toString()
                parsed.askSizeLong          = json.askSize
                parsed.askSize              = json.askSize.toString()
                parsed.bidPriceDouble       = json.bid
                parsed.bidPrice             = json.bid.toString()
                parsed.bidSizeLong          = json.bidSize
                parsed.bidSize              = json.bidSize.toString()
                parsed.betaDouble           = json.beta
                parsed.beta                 = json.beta.toString()
                parsed.name                 = json.cmp
                parsed.priceChangeDouble    = json.ch
                parsed.priceChange          = json.ch.toString()
                parsed.changePercentDouble  = json.chp
                parsed.changePercent        = json.chp.toString()
                parsed.highPrice            = json.dh.toString()
                parsed.highPriceDouble      = json.dh
                parsed.lowPrice             = json.dl.toString()
                parsed.lowPriceDouble       = json.dl

                // Combines dividend rate and yield into one text value; for example, dvRt 0.88 and
                // dy 1.5 give "0.88(1.5%)".
                parsed.dividendAndYield = json.dvRt.toString() + "(" + json.dy.toString() + "%)"

                parsed.ticker               = json.eqsm
                parsed.exchangeCode         = json.e2
                parsed.exchange             = json.eExNm

                parsed.type                 = json.it

                try {
                    // The inner try means an exception from toInt or the converter leaves yTicker
                    // at its default, and the rest of the quote is still returned.
                    val xticker = converter.toYahooSymbol(json.eqsm, json.e1.toInt(), json.e2)
                    // Only a non-null, non-blank converted symbol overwrites yTicker.
                    if (xticker != null && xticker != "" && xticker.isNotBlank()) {
                        parsed.yTicker               = xticker
                    }
                } catch (e:Exception) {

                }

                parsed.price                = json.lp.toString()
                parsed.priceDouble          = json.lp

                parsed.pERatioDouble        = json.pe
                parsed.pERatio              = json.pe.toString()

                parsed.preMarketPriceDouble         = json.pre
                parsed.preMarketPrice               = json.pre.toString()
                parsed.preMarketChangeDouble        = json.preCh
                parsed.preMarketChange              = json.preCh.toString()
                parsed.preMarketChangePercentDouble = json.preChp
                parsed.preMarketChangePercent       = json.preChp.toString()

                parsed.postMarketPriceDouble        = json.post
                parsed.postMarketPrice              = json.post.toString()
                parsed.postMarketChange             = json.postCh.toString()
                parsed.postMarketChangeDouble       = json.postCh
                parsed.postMarketChangePercent      = json.postChp.toString()
                parsed.postMarketChangePercentDouble = json.postChp

                parsed.volumeLong           = json.v
                parsed.volume               = json.v.toString()

                parsed.highPriceYearDouble  = json.yh
                parsed.highPriceYear        = json.yh.toString()
                parsed.lowPriceYearDouble   = json.yl
                parsed.lowPriceYear         = json.yl.toString()

                // toLong narrows the market cap, so for a floating value the fraction is
                // truncated, while marketCap keeps the full toString text.
                parsed.marketCapLong        = json.mc.toLong()
                parsed.marketCap            = json.mc.toString()
            } catch (e: Exception) {
                // A failure anywhere in mapping gives null, unlike a blank body, which gives an
                // empty item.
                e.printStackTrace()
                return null
            }
        }
        return parsed
    }
}
