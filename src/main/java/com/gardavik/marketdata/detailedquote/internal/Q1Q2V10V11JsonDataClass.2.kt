package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

// The SummaryDetail model maps the summary-detail JSON keys to their value types.
class Q1Q2V10V11JsonDataClass() {

    class QuoteSummary() {

        class Result() {

            /**
             * Every level is a plain nested class, not inner, so Gson can build each one without
             * an enclosing instance. Through the no-arg constructor, initial values survive any
             * key the response leaves out.
             */
            class SummaryDetail() {
                /**
                 * Typed as Any? so Gson picks the runtime type from the JSON itself. A number
                 * becomes a Double, an object a map and an array a list. A null or absent key
                 * leaves null.
                 */
                @SerializedName("algorithm")
                var algorithm: Any? = null

                /**
                 * Each wrapper starts as a fresh instance, so a missing key yields an empty object
                 * rather than null.
                 */
                @SerializedName("ask")
                var ask: Ask = Ask()

                @SerializedName("askSize")
                var askSize: AskSize = AskSize()

                @SerializedName("averageDailyVolume10Day")
                var averageDailyVolume10Day: AverageDailyVolume10Day = AverageDailyVolume10Day()

                @SerializedName("averageVolume")
                var averageVolume: AverageVolume = AverageVolume()

                /**
                 * Keys match exactly and case-sensitively, so "averageVolume10days" and
                 * "averageDailyVolume10Day" fill separate fields.
                 */
                @SerializedName("averageVolume10days")
                var averageVolume10days: AverageVolume10days = AverageVolume10days()

                @SerializedName("beta")
                var beta: Beta = Beta()

                @SerializedName("bid")
                var bid: Bid = Bid()

                @SerializedName("bidSize")
                var bidSize: BidSize = BidSize()

                @SerializedName("circulatingSupply")
                var circulatingSupply: CirculatingSupply = CirculatingSupply()

                /**
                 * Keeps its initial value when the key is absent, so a missing currency looks the
                 * same as one sent empty.
                 */
                @SerializedName("currency")
                var currency: String = ""

                @SerializedName("dayHigh")
                var dayHigh: DayHigh = DayHigh()

                @SerializedName("dayLow")
                var dayLow: DayLow = DayLow()

                @SerializedName("dividendRate")
                var dividendRate: DividendRate = DividendRate()

                @SerializedName("dividendYield")
                var dividendYield: DividendYield = DividendYield()

                @SerializedName("exDividendDate")
                var exDividendDate: ExDividendDate = ExDividendDate()

                @SerializedName("expireDate")
                var expireDate: ExpireDate = ExpireDate()

                @SerializedName("fiftyDayAverage")
                var fiftyDayAverage: FiftyDayAverage = FiftyDayAverage()

                @SerializedName("fiftyTwoWeekHigh")
                var fiftyTwoWeekHigh: FiftyTwoWeekHigh = FiftyTwoWeekHigh()

                @SerializedName("fiftyTwoWeekLow")
                var fiftyTwoWeekLow: FiftyTwoWeekLow = FiftyTwoWeekLow()

                @SerializedName("fiveYearAvgDividendYield")
                var fiveYearAvgDividendYield: FiveYearAvgDividendYield = FiveYearAvgDividendYield()

                @SerializedName("forwardPE")
                var forwardPE: ForwardPE = ForwardPE()

                /**
                 * Left untyped like algorithm, so code reading it must check the runtime type
                 * before casting.
                 */
                @SerializedName("fromCurrency")
                var fromCurrency: Any? = null

                @SerializedName("lastMarket")
                var lastMarket: Any? = null

                @SerializedName("marketCap")
                var marketCap: MarketCap = MarketCap()

                /**
                 * Gson reads this as a whole number. A fractional value in the JSON makes parsing
                 * fail rather than being truncated.
                 */
                @SerializedName("maxAge")
                var maxAge: Long = 0

                @SerializedName("maxSupply")
                var maxSupply: MaxSupply = MaxSupply()

                @SerializedName("navPrice")
                var navPrice: NavPrice = NavPrice()

                @SerializedName("open")
                var open: Open = Open()

                @SerializedName("openInterest")
                var openInterest: OpenInterest = OpenInterest()

                @SerializedName("payoutRatio")
                var payoutRatio: PayoutRatio = PayoutRatio()

                @SerializedName("previousClose")
                var previousClose: PreviousClose = PreviousClose()

                @SerializedName("priceHint")
                var priceHint: PriceHint = PriceHint()

                @SerializedName("priceToSalesTrailing12Months")
                var priceToSalesTrailing12Months: PriceToSalesTrailing12Months =
                    PriceToSalesTrailing12Months()

                /**
                 * The regularMarket keys fill their own fields, kept apart from dayHigh, dayLow,
                 * open and previousClose.
                 */
                @SerializedName("regularMarketDayHigh")
                var regularMarketDayHigh: RegularMarketDayHigh = RegularMarketDayHigh()

                @SerializedName("regularMarketDayLow")
                var regularMarketDayLow: RegularMarketDayLow = RegularMarketDayLow()

                @SerializedName("regularMarketOpen")
                var regularMarketOpen: RegularMarketOpen = RegularMarketOpen()

                @SerializedName("regularMarketPreviousClose")
                var regularMarketPreviousClose: RegularMarketPreviousClose =
                    RegularMarketPreviousClose()

                @SerializedName("regularMarketVolume")
                var regularMarketVolume: RegularMarketVolume = RegularMarketVolume()

                @SerializedName("startDate")
                var startDate: StartDate = StartDate()

                @SerializedName("strikePrice")
                var strikePrice: StrikePrice = StrikePrice()

                @SerializedName("totalAssets")
                var totalAssets: TotalAssets = TotalAssets()

                /**
                 * An absent key reads as false, the same as an explicit false.
                 */
                @SerializedName("tradeable")
                var tradeable: Boolean = false

                @SerializedName("trailingAnnualDividendRate")
                var trailingAnnualDividendRate: TrailingAnnualDividendRate =
                    TrailingAnnualDividendRate()

                @SerializedName("trailingAnnualDividendYield")
                var trailingAnnualDividendYield: TrailingAnnualDividendYield =
                    TrailingAnnualDividendYield()

                @SerializedName("trailingPE")
                var trailingPE: TrailingPE = TrailingPE()

                @SerializedName("twoHundredDayAverage")
                var twoHundredDayAverage: TwoHundredDayAverage = TwoHundredDayAverage()

                @SerializedName("volume")
                var volume: Volume = Volume()

                @SerializedName("volume24Hr")
                var volume24Hr: Volume24Hr = Volume24Hr()

                @SerializedName("yield")
                var yield: Yield = Yield()
            }
        }
    }
}
