package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

/**
 * Serves only as a namespace. Kotlin nested classes without "inner" are static, so Gson can build
 * SummaryDetail and its parts without an enclosing instance.
 */
class Q1Q2V10V11JsonDataClass {
    class QuoteSummary {
        class Result {
            /**
             * Every parameter has a default, so Kotlin also generates a no-argument constructor.
             * Gson uses it, and any key absent from the JSON keeps its default rather than being
             * left unset. A zero raw value, an empty string or false can therefore mean either a
             * real value or a missing key.
             */
            data class SummaryDetail(
                @SerializedName("algorithm")
                var algorithm: Any? = Any(),
                @SerializedName("ask")
                var ask: Ask = Ask(),
                @SerializedName("askSize")
                var askSize: AskSize = AskSize(),
                @SerializedName("averageDailyVolume10Day")
                var averageDailyVolume10Day: AverageDailyVolume10Day = AverageDailyVolume10Day(),
                @SerializedName("averageVolume")
                var averageVolume: AverageVolume = AverageVolume(),
                @SerializedName("averageVolume10days")
                var averageVolume10days: AverageVolume10days = AverageVolume10days(),
                @SerializedName("beta")
                var beta: Beta = Beta(),
                @SerializedName("bid")
                var bid: Bid = Bid(),
                @SerializedName("bidSize")
                var bidSize: BidSize = BidSize(),
                @SerializedName("circulatingSupply")
                var circulatingSupply: CirculatingSupply = CirculatingSupply(),
                @SerializedName("currency")
                var currency: String = "",
                @SerializedName("dayHigh")
                var dayHigh: DayHigh = DayHigh(),
                @SerializedName("dayLow")
                var dayLow: DayLow = DayLow(),
                @SerializedName("dividendRate")
                var dividendRate: DividendRate = DividendRate(),
                @SerializedName("dividendYield")
                var dividendYield: DividendYield = DividendYield(),
                @SerializedName("exDividendDate")
                var exDividendDate: ExDividendDate = ExDividendDate(),
                @SerializedName("expireDate")
                var expireDate: ExpireDate = ExpireDate(),
                @SerializedName("fiftyDayAverage")
                var fiftyDayAverage: FiftyDayAverage = FiftyDayAverage(),
                @SerializedName("fiftyTwoWeekHigh")
                var fiftyTwoWeekHigh: FiftyTwoWeekHigh = FiftyTwoWeekHigh(),
                @SerializedName("fiftyTwoWeekLow")
                var fiftyTwoWeekLow: FiftyTwoWeekLow = FiftyTwoWeekLow(),
                @SerializedName("fiveYearAvgDividendYield")
                var fiveYearAvgDividendYield: FiveYearAvgDividendYield = FiveYearAvgDividendYield(),
                @SerializedName("forwardPE")
                var forwardPE: ForwardPE = ForwardPE(),
                @SerializedName("fromCurrency")
                var fromCurrency: Any? = Any(),
                @SerializedName("lastMarket")
                var lastMarket: Any? = Any(),
                @SerializedName("marketCap")
                var marketCap: MarketCap = MarketCap(),
                @SerializedName("maxAge")
                var maxAge: Long = 0,
                @SerializedName("maxSupply")
                var maxSupply: MaxSupply = MaxSupply(),
                @SerializedName("navPrice")
                var navPrice: NavPrice = NavPrice(),
                @SerializedName("open")
                var open: Open = Open(),
                @SerializedName("openInterest")
                var openInterest: OpenInterest = OpenInterest(),
                @SerializedName("payoutRatio")
                var payoutRatio: PayoutRatio = PayoutRatio(),
                @SerializedName("previousClose")
                var previousClose: PreviousClose = PreviousClose(),
                @SerializedName("priceHint")
                var priceHint: PriceHint = PriceHint(),
                @SerializedName("priceToSalesTrailing12Months")
                var priceToSalesTrailing12Months: PriceToSalesTrailing12Months = PriceToSalesTrailing12Months(),
                @SerializedName("regularMarketDayHigh")
                var regularMarketDayHigh: RegularMarketDayHigh = RegularMarketDayHigh(),
                @SerializedName("regularMarketDayLow")
                var regularMarketDayLow: RegularMarketDayLow = RegularMarketDayLow(),
                @SerializedName("regularMarketOpen")
                var regularMarketOpen: RegularMarketOpen = RegularMarketOpen(),
                @SerializedName("regularMarketPreviousClose")
                var regularMarketPreviousClose: RegularMarketPreviousClose = RegularMarketPreviousClose(),
                @SerializedName("regularMarketVolume")
                var regularMarketVolume: RegularMarketVolume = RegularMarketVolume(),
                @SerializedName("startDate")
                var startDate: StartDate = StartDate(),
                @SerializedName("strikePrice")
                var strikePrice: StrikePrice = StrikePrice(),
                @SerializedName("totalAssets")
                var totalAssets: TotalAssets = TotalAssets(),
                @SerializedName("tradeable")
                var tradeable: Boolean = false,
                @SerializedName("trailingAnnualDividendRate")
                var trailingAnnualDividendRate: TrailingAnnualDividendRate = TrailingAnnualDividendRate(),
                @SerializedName("trailingAnnualDividendYield")
                var trailingAnnualDividendYield: TrailingAnnualDividendYield = TrailingAnnualDividendYield(),
                @SerializedName("trailingPE")
                var trailingPE: TrailingPE = TrailingPE(),
                @SerializedName("twoHundredDayAverage")
                var twoHundredDayAverage: TwoHundredDayAverage = TwoHundredDayAverage(),
                @SerializedName("volume")
                var volume: Volume = Volume(),
                @SerializedName("volume24Hr")
                var volume24Hr: Volume24Hr = Volume24Hr(),
                @SerializedName("volumeAllCurrencies")
                var volumeAllCurrencies: VolumeAllCurrencies = VolumeAllCurrencies(),
                @SerializedName("yield")
                var yield: Yield = Yield(),
                @SerializedName("ytdReturn")
                var ytdReturn: YtdReturn = YtdReturn()
            ) {
                // Each fmt/raw pair carries the same figure twice, as a display string and as a
                // number. Code that computes should read raw and leave fmt for showing.
                data class ExpireDate(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                // raw is a Long, so Gson needs an integral JSON number here. A fractional value
                // such as 1.5 makes parsing throw instead of truncating.
                data class AverageDailyVolume10Day(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                data class StartDate(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                // Unlike the Long-backed wrappers, raw is a Double, so fractional prices parse.
                // Whole numbers arrive as, for example, 42.0.
                data class RegularMarketPreviousClose(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // longFmt is a second display form next to fmt. Like fmt, it defaults to an empty
                // string when the key is absent.
                data class MarketCap(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )
            }
        }
    }
}
