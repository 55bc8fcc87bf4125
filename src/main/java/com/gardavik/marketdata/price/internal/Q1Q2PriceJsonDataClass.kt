/*
 * Holds the parsed form of a quote JSON payload for Gson: the outer object wraps a quoteResponse,
 * which carries an error value and a list of per-symbol results. Each result mixes plain fields
 * with small nested objects that pair a display string with a raw value. Data flows one way here,
 * from JSON into immutable instances, and nothing in these classes validates or converts values
 * after parsing. Every constructor parameter has a default, so Kotlin also emits a no-argument
 * constructor on the JVM, which Gson uses, leaving any key absent from the JSON at its default.
 */
package com.gardavik.marketdata.price.internal

import com.google.gson.annotations.SerializedName

/**
 * Root of the tree. With no quoteResponse key, the default is an empty QuoteResponse, so callers
 * reach result as an empty list. An explicit JSON null is the exception: Gson writes it straight
 * into the field despite the non-null Kotlin type.
 */
data class Q1Q2PriceJsonDataClass(
    @SerializedName("quoteResponse")
    val quoteResponse: QuoteResponse = QuoteResponse()
) {
    /**
     * error is typed Any? so that Gson's object adapter can hold whatever shape arrives: a map for
     * an object, a list for an array, or a Double for a number. When the key is missing, the field
     * keeps a fresh Any() instance, which is non-null. As a result, error != null is true both
     * when an error was sent and when the key was absent.
     */
    data class QuoteResponse(
        @SerializedName("error")
        val error: Any? = Any(),
        @SerializedName("result")
        val result: List<Result> = listOf()
    ) {
        data class Result(
            @SerializedName("currency")
            val currency: String = "",
            @SerializedName("exchange")
            val exchange: String = "",
            @SerializedName("exchangeDataDelayedBy")
            val exchangeDataDelayedBy: Long = 0,
            @SerializedName("exchangeTimezoneName")
            val exchangeTimezoneName: String = "",
            @SerializedName("exchangeTimezoneShortName")
            val exchangeTimezoneShortName: String = "",
            @SerializedName("fiftyTwoWeekHigh")
            val fiftyTwoWeekHigh: FiftyTwoWeekHigh = FiftyTwoWeekHigh(),
            @SerializedName("fiftyTwoWeekHighChange")
            val fiftyTwoWeekHighChange: FiftyTwoWeekHighChange = FiftyTwoWeekHighChange(),
            @SerializedName("fiftyTwoWeekHighChangePercent")
            val fiftyTwoWeekHighChangePercent: FiftyTwoWeekHighChangePercent = FiftyTwoWeekHighChangePercent(),
            @SerializedName("fiftyTwoWeekLow")
            val fiftyTwoWeekLow: FiftyTwoWeekLow = FiftyTwoWeekLow(),
            @SerializedName("fiftyTwoWeekLowChange")
            val fiftyTwoWeekLowChange: FiftyTwoWeekLowChange = FiftyTwoWeekLowChange(),
            @SerializedName("fiftyTwoWeekLowChangePercent")
            val fiftyTwoWeekLowChangePercent: FiftyTwoWeekLowChangePercent = FiftyTwoWeekLowChangePercent(),
            @SerializedName("fiftyTwoWeekRange")
            val fiftyTwoWeekRange: FiftyTwoWeekRange = FiftyTwoWeekRange(),
            @SerializedName("fullExchangeName")
            val fullExchangeName: String = "",
            @SerializedName("gmtOffSetMilliseconds")
            val gmtOffSetMilliseconds: Long = 0,
            @SerializedName("language")
            val language: String = "",
            @SerializedName("longName")
            val longName: String = "",
            @SerializedName("market")
            val market: String = "",
            @SerializedName("marketCap")
            val marketCap: MarketCap = MarketCap(),
            @SerializedName("marketState")
            val marketState: String = "",
            @SerializedName("messageBoardId")
            val messageBoardId: String = "",
            @SerializedName("priceHint")
            val priceHint: Long = 0,
            @SerializedName("quoteType")
            val quoteType: String = "",
            @SerializedName("region")
            val region: String = "",
            @SerializedName("regularMarketChange")
            val regularMarketChange: RegularMarketChange = RegularMarketChange(),
            @SerializedName("regularMarketChangePercent")
            val regularMarketChangePercent: RegularMarketChangePercent = RegularMarketChangePercent(),
            @SerializedName("regularMarketDayHigh")
            val regularMarketDayHigh: RegularMarketDayHigh = RegularMarketDayHigh(),
            @SerializedName("regularMarketDayLow")
            val regularMarketDayLow: RegularMarketDayLow = RegularMarketDayLow(),
            @SerializedName("regularMarketDayRange")
            val regularMarketDayRange: RegularMarketDayRange = RegularMarketDayRange(),
            @SerializedName("regularMarketOpen")
            val regularMarketOpen: RegularMarketOpen = RegularMarketOpen(),
            @SerializedName("regularMarketPreviousClose")
            val regularMarketPreviousClose: RegularMarketPreviousClose = RegularMarketPreviousClose(),
            @SerializedName("regularMarketPrice")
            val regularMarketPrice: RegularMarketPrice = RegularMarketPrice(),
            @SerializedName("regularMarketTime")
            val regularMarketTime: RegularMarketTime = RegularMarketTime(),
            @SerializedName("regularMarketVolume")
            val regularMarketVolume: RegularMarketVolume = RegularMarketVolume(),
            @SerializedName("sharesOutstanding")
            val sharesOutstanding: SharesOutstanding = SharesOutstanding(),
            @SerializedName("shortName")
            val shortName: String = "",
            @SerializedName("sourceInterval")
            val sourceInterval: Long = 0,
            @SerializedName("symbol")
            val symbol: String = "",
            @SerializedName("tradeable")
            val tradeable: Boolean = false,
            @SerializedName("uuid")
            val uuid: String = ""
        ) {
            // Pattern shared by most nested wrappers: fmt is the display text and raw is the
            // number. If the JSON sends {"raw": 101.25} with no fmt, raw becomes 101.25 and fmt
            // stays "", so code that shows fmt must handle an empty string.
            data class FiftyTwoWeekHigh(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            data class FiftyTwoWeekHighChange(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            data class FiftyTwoWeekHighChangePercent(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            data class FiftyTwoWeekLow(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            // Unlike the price wrappers, raw here is a String, so the range arrives as text and is
            // not split into low and high numbers; parse it before doing arithmetic. Gson's string
            // adapter would also accept a bare JSON number here and keep its text.
            data class RegularMarketDayRange(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: String = ""
            )

            data class RegularMarketDayLow(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            data class FiftyTwoWeekLowChange(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            // The size wrappers carry a third field, longFmt, and a Long raw. Gson reads raw with
            // a long parse, so an integral value like 2500000000 fits. A fractional value in the
            // JSON makes parsing fail with an exception rather than being truncated.
            data class MarketCap(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("longFmt")
                val longFmt: String = "",
                @SerializedName("raw")
                val raw: Long = 0L
            )

            data class RegularMarketOpen(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            data class FiftyTwoWeekLowChangePercent(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            data class RegularMarketDayHigh(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            data class RegularMarketChangePercent(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            data class RegularMarketPreviousClose(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            data class RegularMarketPrice(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )

            // Same three-field shape as MarketCap. longFmt defaults to "" independently of fmt, so
            // one may be set while the other is empty.
            data class SharesOutstanding(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("longFmt")
                val longFmt: String = "",
                @SerializedName("raw")
                val raw: Long = 0L
            )

            // raw is a Long with no longFmt. Nothing here fixes its unit or converts it to a date,
            // so any conversion belongs to the reader of this class. Its default of 0 is also what
            // a missing timestamp looks like.
            data class RegularMarketTime(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Long = 0L
            )

            // Volume uses the Long-based three-field shape, so a fractional raw value fails
            // parsing just as it does in MarketCap.
            data class RegularMarketVolume(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("longFmt")
                val longFmt: String = "",
                @SerializedName("raw")
                val raw: Long = 0L
            )

            // Text-valued raw, like RegularMarketDayRange, so this wrapper gives the 52-week range
            // only as a string.
            data class FiftyTwoWeekRange(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: String = ""
            )

            // raw is a Double, and nothing here restricts its sign. regularMarketChangePercent is
            // a separate wrapper filled from its own JSON key, not computed from this one.
            data class RegularMarketChange(
                @SerializedName("fmt")
                val fmt: String = "",
                @SerializedName("raw")
                val raw: Double = 0.0
            )
        }
    }
}
