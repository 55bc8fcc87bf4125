package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

internal class Q1Q2V10V11JsonDataClass {
    /**
     * Declared as a nested class rather than an inner one, so it carries no reference to an
     * enclosing instance and Gson can construct it without one. Making this or any class under it
     * inner would tie each instance to an outer object that Gson has no way to supply while
     * deserializing.
     */
    class QuoteSummary {
        /**
         * Declares no properties of its own and only scopes SummaryDetail. Gson skips JSON keys
         * that match no field, so any JSON object read straight into this type yields an empty
         * instance rather than an error.
         */
        class Result {

            // Summary detail block of a quote; every field has a default so Gson can leave it unset.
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
                var priceToSalesTrailing12Months: PriceToSalesTrailing12Months =
                    PriceToSalesTrailing12Months(),
                @SerializedName("regularMarketDayHigh")
                var regularMarketDayHigh: RegularMarketDayHigh = RegularMarketDayHigh(),
                @SerializedName("regularMarketDayLow")
                var regularMarketDayLow: RegularMarketDayLow = RegularMarketDayLow(),
                @SerializedName("regularMarketOpen")
                var regularMarketOpen: RegularMarketOpen = RegularMarketOpen(),
                @SerializedName("regularMarketPreviousClose")
                var regularMarketPreviousClose: RegularMarketPreviousClose =
                    RegularMarketPreviousClose(),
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
                var trailingAnnualDividendRate: TrailingAnnualDividendRate =
                    TrailingAnnualDividendRate(),
                @SerializedName("trailingAnnualDividendYield")
                var trailingAnnualDividendYield: TrailingAnnualDividendYield =
                    TrailingAnnualDividendYield(),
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
                var `yield`: Yield = Yield(),
                @SerializedName("ytdReturn")
                var ytdReturn: YtdReturn = YtdReturn()
            )
        }
    }
}
