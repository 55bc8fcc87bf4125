package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

/**
 * Holds no state and serves only as a namespace. The nested classes are not marked inner, so Gson
 * can create them without an enclosing instance. Moving or renaming these classes leaves parsing
 * unchanged, because Gson matches JSON keys to field names and never to class names.
 */
class Q1Q2V10V11JsonDataClass {

    /**
     * Has no members of its own and only scopes Result and SummaryDetail.
     */
    class QuoteSummary {

        /**
         * SummaryDetail has no no-argument constructor, so Gson builds it without running the
         * constructor. When a key is missing from the JSON, a non-null property such as ask is
         * left holding null, maxAge is left at 0 and tradeable at false. No error is raised at
         * parse time; a null only fails later, when it is dereferenced. The Any? properties
         * receive whatever Gson maps the raw JSON to; for example, a number arrives as a Double.
         */
        class Result {

            // Summary detail of a quote; each property maps to the JSON key of the same name.
            data class SummaryDetail(
                @SerializedName("algorithm")
                var algorithm: Any?,
                @SerializedName("ask")
                var ask: Ask,
                @SerializedName("askSize")
                var askSize: AskSize,
                @SerializedName("averageDailyVolume10Day")
                var averageDailyVolume10Day: AverageDailyVolume10Day,
                @SerializedName("averageVolume")
                var averageVolume: AverageVolume,
                @SerializedName("averageVolume10days")
                var averageVolume10days: AverageVolume10days,
                @SerializedName("beta")
                var beta: Beta,
                @SerializedName("bid")
                var bid: Bid,
                @SerializedName("bidSize")
                var bidSize: BidSize,
                @SerializedName("circulatingSupply")
                var circulatingSupply: CirculatingSupply,
                @SerializedName("currency")
                var currency: String,
                @SerializedName("dayHigh")
                var dayHigh: DayHigh,
                @SerializedName("dayLow")
                var dayLow: DayLow,
                @SerializedName("dividendRate")
                var dividendRate: DividendRate,
                @SerializedName("dividendYield")
                var dividendYield: DividendYield,
                @SerializedName("exDividendDate")
                var exDividendDate: ExDividendDate,
                @SerializedName("expireDate")
                var expireDate: ExpireDate,
                @SerializedName("fiftyDayAverage")
                var fiftyDayAverage: FiftyDayAverage,
                @SerializedName("fiftyTwoWeekHigh")
                var fiftyTwoWeekHigh: FiftyTwoWeekHigh,
                @SerializedName("fiftyTwoWeekLow")
                var fiftyTwoWeekLow: FiftyTwoWeekLow,
                @SerializedName("fiveYearAvgDividendYield")
                var fiveYearAvgDividendYield: FiveYearAvgDividendYield,
                @SerializedName("forwardPE")
                var forwardPE: ForwardPE,
                @SerializedName("fromCurrency")
                var fromCurrency: Any?,
                @SerializedName("lastMarket")
                var lastMarket: Any?,
                @SerializedName("marketCap")
                var marketCap: MarketCap,
                @SerializedName("maxAge")
                var maxAge: Long,
                @SerializedName("maxSupply")
                var maxSupply: MaxSupply,
                @SerializedName("navPrice")
                var navPrice: NavPrice,
                @SerializedName("open")
                var open: Open,
                @SerializedName("openInterest")
                var openInterest: OpenInterest,
                @SerializedName("payoutRatio")
                var payoutRatio: PayoutRatio,
                @SerializedName("previousClose")
                var previousClose: PreviousClose,
                @SerializedName("priceHint")
                var priceHint: PriceHint,
                @SerializedName("priceToSalesTrailing12Months")
                var priceToSalesTrailing12Months: PriceToSalesTrailing12Months,
                @SerializedName("regularMarketDayHigh")
                var regularMarketDayHigh: RegularMarketDayHigh,
                @SerializedName("regularMarketDayLow")
                var regularMarketDayLow: RegularMarketDayLow,
                @SerializedName("regularMarketOpen")
                var regularMarketOpen: RegularMarketOpen,
                @SerializedName("regularMarketPreviousClose")
                var regularMarketPreviousClose: RegularMarketPreviousClose,
                @SerializedName("regularMarketVolume")
                var regularMarketVolume: RegularMarketVolume,
                @SerializedName("startDate")
                var startDate: StartDate,
                @SerializedName("strikePrice")
                var strikePrice: StrikePrice,
                @SerializedName("totalAssets")
                var totalAssets: TotalAssets,
                @SerializedName("tradeable")
                var tradeable: Boolean,
                @SerializedName("trailingAnnualDividendRate")
                var trailingAnnualDividendRate: TrailingAnnualDividendRate,
                @SerializedName("trailingAnnualDividendYield")
                var trailingAnnualDividendYield: TrailingAnnualDividendYield,
                @SerializedName("trailingPE")
                var trailingPE: TrailingPE,
                @SerializedName("twoHundredDayAverage")
                var twoHundredDayAverage: TwoHundredDayAverage,
                @SerializedName("volume")
                var volume: Volume,
                @SerializedName("volume24Hr")
                var volume24Hr: Volume24Hr,
                @SerializedName("volumeAllCurrencies")
                var volumeAllCurrencies: VolumeAllCurrencies,
                @SerializedName("yield")
                var yield: Yield,
                @SerializedName("ytdReturn")
                var ytdReturn: YtdReturn
            )
        }
    }
}
