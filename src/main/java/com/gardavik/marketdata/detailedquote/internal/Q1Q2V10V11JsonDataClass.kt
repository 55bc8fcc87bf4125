package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

// JSON model of a detailed quote summary response.
data class Q1Q2V10V11JsonDataClass(
    @SerializedName("quoteSummary")
    var quoteSummary: QuoteSummary = QuoteSummary()
) {
    /**
     * When "error" is absent, the field keeps its Any() placeholder rather than null, so a null
     * check does not tell a missing key from a present one. When the key is present, Gson fills
     * this Object-typed field with whatever the JSON holds: a map, list, string, double, boolean
     * or null.
     */
    data class QuoteSummary(
        @SerializedName("error")
        var error: Any? = Any(),
        @SerializedName("result")
        var result: List<Result> = listOf()
    ) {
        /**
         * Each Result is one entry of the "result" array. The list defaults to empty when the key
         * is absent, so readers must handle zero entries. Because every parameter has a default,
         * Kotlin emits a no-arg constructor, and Gson uses it, so keys missing from the JSON keep
         * these defaults. A key sent as JSON null is still written as null by reflection, even
         * into non-null property types.
         */
        data class Result(
            @SerializedName("price")
            var price: Price = Price(),
            @SerializedName("summaryDetail")
            var summaryDetail: SummaryDetail = SummaryDetail()

        ) {
            /**
             * Keys absent from the payload keep their defaults: currency becomes "", maxAge
             * becomes 0 and tradeable becomes false, so those values cannot be told from a real
             * empty, zero or false. Fields declared as Any? (algorithm, fromCurrency, lastMarket)
             * hold an Any() placeholder when absent. Otherwise they hold whatever JSON value
             * Gson's Object adapter produced, so callers must check the runtime type before use.
             */
            data class
            SummaryDetail(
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

            }
        }

    }
}
