package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

/**
 * Holds no state and only groups the nested types; the nested classes are not inner, so Gson can
 * build them without an instance of this class.
 */
class Q1Q2V10V11JsonDataClass {
    /**
     * Every SerializedName string must match the JSON key exactly, so the Kotlin property may be
     * renamed but the annotation text must stay the same. Gson fills the Any? error field with its
     * own generic types: maps for objects, lists for arrays and Double for numbers.
     */
    data class QuoteSummary(
        @SerializedName("result")
        val result: List<Result>,
        @SerializedName("error")
        val error: Any?
    ) {
        /**
         * This class has no parameter defaults, so Kotlin makes no no-arg constructor and Gson
         * creates it without running the constructor. A section missing from the JSON leaves its
         * field null even though the type is non-null, and reading it throws a
         * NullPointerException.
         */
        data class Result(
            @SerializedName("assetProfile")
            val assetProfile: AssetProfile,
            @SerializedName("defaultKeyStatistics")
            val defaultKeyStatistics: DefaultKeyStatistics,
            @SerializedName("summaryProfile")
            val summaryProfile: SummaryProfile,
            @SerializedName("details")
            val details:Details,
            @SerializedName("price")
            val price: Price,
            @SerializedName("summaryDetail")
            val summaryDetail: SummaryDetail,
        ) {
            /**
             * Every parameter has a default, so Kotlin also makes a no-arg constructor. Gson calls
             * it, so keys missing from the JSON keep these defaults, for example "" for city or 0
             * for overallRisk. Removing any single default removes that constructor, and missing
             * keys would then come back null, or 0 for numbers.
             */
            data class Details(
                @SerializedName("address1")
                val address1: String = "",
                @SerializedName("address2")
                val address2: String = "",
                @SerializedName("city")
                val city: String = "",
                @SerializedName("country")
                val country: String = "",
                @SerializedName("state")
                val state: String = "",
                @SerializedName("zip")
                val zip: String = "",
                @SerializedName("sector")
                val sector:String = "",
                @SerializedName("industry")
                val industry:String = "",
                @SerializedName("longBusinessSummary")
                val longBusinessSummary:String = "",
                @SerializedName("fullTimeEmployees")
                val fullTimeEmployees:Int = 0,
                @SerializedName("auditRisk")
                val auditRisk: Long = 0,
                @SerializedName("boardRisk")
                val boardRisk: Long = 0,
                @SerializedName("compensationRisk")
                val compensationRisk: Long = 0,
                @SerializedName("shareHolderRightsRisk")
                val shareHolderRightsRisk: Long = 0,
                @SerializedName("overallRisk")
                val overallRisk: Long = 0,
                @SerializedName("governanceEpochDate")
                val governanceEpochDate: Long = 0,
                @SerializedName("compensationAsOfEpochDate")
                val compensationAsOfEpochDate: Long = 0,
                @SerializedName("irWebsite")
                val irWebsite: String = "",
                @SerializedName("executiveTeam")
                val executiveTeam: List<Any> = emptyList(),
                @SerializedName("maxAge")
                val maxAge: Long = 0,
            )

            /**
             * Like Result, this has no defaults, so a missing fiftyDayAverage or navPrice key
             * leaves a null behind a non-null type.
             */
            data class SummaryDetail(
                @SerializedName("fiftyDayAverage")
                val fiftyDayAverage: FiftyDayAverage,
                @SerializedName("navPrice")
                val navPrice: NavPrice,
            ) {
                // The string under "fmt" is kept beside the number under "raw"; arithmetic should
                // use raw. All parameters have defaults, so a missing key yields "" or 0.0.
                data class FiftyDayAverage(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Same fmt/raw pairing and default behaviour as FiftyDayAverage.
                data class NavPrice(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )
            }

            /**
             * No parameter has a default, so missing keys leave these vars null, or 0 for Long
             * fields, rather than failing at parse time.
             */
            data class Price(
                @SerializedName("averageDailyVolume10Day")
                var averageDailyVolume10Day: AverageDailyVolume10Day,
                @SerializedName("averageDailyVolume3Month")
                var averageDailyVolume3Month: AverageDailyVolume3Month,
                @SerializedName("circulatingSupply")
                var circulatingSupply: CirculatingSupply,
                @SerializedName("currency")
                var currency: String,
                @SerializedName("currencySymbol")
                var currencySymbol: String,
                @SerializedName("exchange")
                var exchange: String,
                @SerializedName("exchangeDataDelayedBy")
                var exchangeDataDelayedBy: Long,
                @SerializedName("exchangeName")
                var exchangeName: String,
                @SerializedName("fromCurrency")
                var fromCurrency: Any?,
                @SerializedName("lastMarket")
                var lastMarket: Any?,
                @SerializedName("longName")
                var longName: String,
                @SerializedName("marketCap")
                var marketCap: MarketCap,
                @SerializedName("marketState")
                var marketState: String,
                @SerializedName("maxAge")
                var maxAge: Long,
                @SerializedName("openInterest")
                var openInterest: OpenInterest,
                @SerializedName("postMarketChange")
                var postMarketChange: PostMarketChange,
                @SerializedName("postMarketChangePercent")
                var postMarketChangePercent: PostMarketChangePercent,
                @SerializedName("postMarketPrice")
                var postMarketPrice: PostMarketPrice,
                @SerializedName("postMarketSource")
                var postMarketSource: String,
                @SerializedName("postMarketTime")
                var postMarketTime: Long,
                @SerializedName("preMarketChange")
                var preMarketChange: PreMarketChange,
                @SerializedName("preMarketPrice")
                var preMarketPrice: PreMarketPrice,
                @SerializedName("preMarketSource")
                var preMarketSource: String,
                @SerializedName("priceHint")
                var priceHint: PriceHint,
                @SerializedName("quoteSourceName")
                var quoteSourceName: String,
                @SerializedName("quoteType")
                var quoteType: String,
                @SerializedName("regularMarketChange")
                var regularMarketChange: RegularMarketChange,
                @SerializedName("regularMarketChangePercent")
                var regularMarketChangePercent: RegularMarketChangePercent,
                @SerializedName("regularMarketDayHigh")
                var regularMarketDayHigh: RegularMarketDayHigh,
                @SerializedName("regularMarketDayLow")
                var regularMarketDayLow: RegularMarketDayLow,
                @SerializedName("regularMarketOpen")
                var regularMarketOpen: RegularMarketOpen,
                @SerializedName("regularMarketPreviousClose")
                var regularMarketPreviousClose: RegularMarketPreviousClose,
                @SerializedName("regularMarketPrice")
                var regularMarketPrice: RegularMarketPrice,
                @SerializedName("regularMarketSource")
                var regularMarketSource: String,
                @SerializedName("regularMarketTime")
                var regularMarketTime: Long,
                @SerializedName("regularMarketVolume")
                var regularMarketVolume: RegularMarketVolume,
                @SerializedName("shortName")
                var shortName: String,
                @SerializedName("strikePrice")
                var strikePrice: StrikePrice,
                @SerializedName("symbol")
                var symbol: String,
                @SerializedName("underlyingSymbol")
                var underlyingSymbol: Any?,
                @SerializedName("volume24Hr")
                var volume24Hr: Volume24Hr,
                @SerializedName("volumeAllCurrencies")
                var volumeAllCurrencies: VolumeAllCurrencies
            )
        }
    }
}
