/*
 * Maps a quote summary JSON response onto nested Kotlin data classes that Gson fills by
 * reflection. Data flows one way, from the outer holder through QuoteSummary to a list of Result,
 * and each Result splits into Price and SummaryDetail. Those two hold small value objects that
 * pair a display string fmt (sometimes also longFmt) with a raw number. Every constructor
 * parameter has a default, so Kotlin emits a no-argument constructor; Gson can build each level
 * with it, and any JSON key that is absent keeps its default. No methods beyond the generated
 * data-class members exist, so there is no shared state and no required call order.
 */
package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

// JSON model of a detailed quote summary response.
data class Q1Q2V10V11JsonDataClass(
    @SerializedName("quoteSummary")
    var quoteSummary: QuoteSummary = QuoteSummary()
) {
    /**
     * The error field is typed Any?, so Gson's object adapter fills it with whatever shape
     * arrives: null, a String, a Double for any number, a map for a JSON object, or a list for an
     * array. Its default is a bare Any() instance, not null, so a missing key leaves that
     * placeholder while an explicit JSON null sets null. Data-class equals compares error, and
     * Any() equals only itself, so QuoteSummary() == QuoteSummary() is false.
     */
    data class QuoteSummary(
        @SerializedName("error")
        var error: Any? = Any(),
        @SerializedName("result")
        var result: List<Result> = listOf()
    ) {
        /**
         * Each element of QuoteSummary.result decodes into one Result. When the response has no
         * result key, the list keeps its empty listOf() default, so reading the first element
         * needs a size check. Only the price and summaryDetail keys are mapped at this level, and
         * Gson skips any other keys in the JSON object.
         */
        data class Result(
            @SerializedName("price")
            var price: Price = Price(),
            @SerializedName("summaryDetail")
            var summaryDetail: SummaryDetail = SummaryDetail()

        ) {
            /**
             * Flat record of per-quote statistics. Prices, ratios and yields carry a Double raw,
             * while counts, sizes, supplies and epoch-style dates carry a Long raw. currency,
             * maxAge and tradeable are read directly without a fmt wrapper. algorithm,
             * fromCurrency and lastMarket are Any? with the same placeholder-versus-null behaviour
             * as QuoteSummary.error. The nested type names used here resolve to SummaryDetail's
             * own nested classes, so these values are not interchangeable with Price's same-named
             * types.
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
                // raw is a Long, and Gson reads it with nextLong, which accepts a JSON number only
                // if it is integral. For example, 1.0E3 becomes 1000, while 1.5 makes parsing
                // fail. A missing raw key leaves 0L.
                data class ExpireDate(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                // Carries three forms of one figure: fmt, longFmt and raw. If the JSON omits
                // longFmt, it stays the empty string while raw may still be filled. This class is
                // a separate type from Price.AverageDailyVolume10Day even though both have the
                // same shape.
                data class AverageDailyVolume10Day(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                // Same shape as ExpireDate. Because raw defaults to 0L, an absent key cannot be
                // told apart from a real zero value without also checking fmt.
                data class StartDate(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                // raw is a Double, so an integer in the JSON, such as 12, is stored as 12.0.
                // SummaryDetail.regularMarketPreviousClose uses this class, while
                // Price.regularMarketPreviousClose uses Price's own class of the same name.
                data class RegularMarketPreviousClose(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // SummaryDetail.marketCap is of this type, while Price.marketCap resolves to
                // Price.MarketCap. Moving a value between the two needs a field-by-field copy,
                // since the types are unrelated.
                data class MarketCap(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                // Nested summary-detail data holders, each carrying a formatted string and/or a raw numeric value.

                data class RegularMarketDayHigh(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // The literal 0 is typed as Long by the declared type, so this behaves the same as
                // the 0L defaults elsewhere. A fractional raw in the JSON fails parsing, as for
                // every Long raw.
                data class AverageVolume(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                // Mapped from the volume24Hr key of SummaryDetail. Price has a separate Volume24Hr
                // type for its key of the same name, and the two are filled independently from
                // their own JSON objects.
                data class Volume24Hr(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                // Bound to the averageVolume10days key, which is separate from
                // averageDailyVolume10Day. Both fields exist side by side in SummaryDetail, and
                // each is filled only from its own key.
                data class AverageVolume10days(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                // raw holds the number as a Double, and fmt holds ready-made display text. Nothing
                // in these classes keeps the two in step, so each is exactly what the JSON
                // supplied.
                data class TrailingAnnualDividendRate(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Same fmt and raw pair with a Double raw. When the key is missing, raw stays 0.0
                // and fmt stays empty.
                data class PayoutRatio(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Count-style figure with fmt, longFmt and a Long raw. Price declares its own
                // OpenInterest with the same shape, and SummaryDetail.openInterest uses this one.
                data class OpenInterest(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                // Has the same three fields as Volume24Hr. The trailing comma after the last
                // parameter is only syntax and changes nothing in the mapping.
                data class VolumeAllCurrencies(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L,
                )

                // Bound to regularMarketOpen. The open key is a separate field, mapped to the Open
                // class further down, so each is filled only from its own key.
                data class RegularMarketOpen(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0,
                )

                // Bid price as a Double raw. The matching quantity is in BidSize, which uses a
                // Long raw, so a fractional size in the JSON would fail parsing there but not
                // here.
                data class Bid(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0,
                )

                // fmt and Double raw pair. An absent beta object leaves fmt empty and raw at 0.0,
                // the same defaults as an explicit zero.
                data class Beta(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0,
                )

                // Holds dividendYield. trailingAnnualDividendYield, fiveYearAvgDividendYield and
                // yield each have their own class of the same shape, filled from separate keys.
                data class DividendYield(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0,
                )

                // trailingPE sits beside forwardPE, which maps to ForwardPE, and the two are
                // filled from separate keys. raw is a Double, so a JSON integer is widened.
                data class TrailingPE(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0,
                )

                // Has no longFmt field, so a longFmt key in this JSON object is skipped by Gson.
                // raw is a Long.
                data class CirculatingSupply(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L,
                )

                // Date-style value with a Long raw, like ExpireDate and StartDate. Integral JSON
                // numbers parse, and fractional ones fail.
                data class ExDividendDate(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L,
                )

                // Nested JSON data holders for the summary detail of a quote result: the open,
                // volume, day range and asset figures. Each holder pairs a formatted string with
                // a raw value.

                data class YtdReturn(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Large count with fmt, longFmt and a Long raw. Values above Long.MAX_VALUE
                // (9223372036854775807) cannot be stored and fail parsing.
                data class TotalAssets(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                // Bound to dayLow. regularMarketDayLow maps to a separate class and key, so the
                // two lows can differ in the parsed result.
                data class DayLow(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // SummaryDetail's RegularMarketDayLow type. Price.regularMarketDayLow resolves to
                // Price.RegularMarketDayLow, a distinct class with the same fields.
                data class RegularMarketDayLow(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Volume figure with three forms. SummaryDetail and Price each map their own
                // regularMarketVolume key into their own class of this name.
                data class RegularMarketVolume(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                // Quantity paired with Bid. raw is a Long, so for a JSON value such as 3200, raw
                // becomes 3200L.
                data class BidSize(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                // Holds dayHigh, paired with DayLow. regularMarketDayHigh is mapped separately.
                data class DayHigh(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Bound to the open key, which is separate from regularMarketOpen.
                data class Open(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Indentation differs from the neighbouring classes, but the mapping is the same:
                // fmt text and a Double raw.
                data class ForwardPE(
                  @SerializedName("fmt")
                  var fmt: String = "",
                  @SerializedName("raw")
                  var raw: Double = 0.0
                )

                // Low end of the range. The high end maps to FiftyTwoWeekHigh from its own key,
                // and nothing checks that the low is at most the high.
                data class FiftyTwoWeekLow(
                  @SerializedName("fmt")
                  var fmt: String = "",
                  @SerializedName("raw")
                  var raw: Double = 0.0
                )

                // SummaryDetail's strikePrice type. Price.strikePrice uses Price.StrikePrice,
                // which has the same shape.
                data class StrikePrice(
                  @SerializedName("fmt")
                  var fmt: String = "",
                  @SerializedName("raw")
                  var raw: Double = 0.0
                )

                // Dividend amount with a Double raw, separate from trailingAnnualDividendRate,
                // which has its own class and key.
                data class DividendRate(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Double raw, filled only from the trailingAnnualDividendYield key.
                data class TrailingAnnualDividendYield(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Double raw, filled only from the fiveYearAvgDividendYield key.
                data class FiveYearAvgDividendYield(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Mapped from the yield key through the @SerializedName annotation on the yield
                // property in SummaryDetail.
                data class Yield(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Ask price with a Double raw. The quantity is in AskSize with a Long raw.
                data class Ask(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )


                // Bound to the volume key. regularMarketVolume, volume24Hr and volumeAllCurrencies
                // are separate fields, each with its own class.
                data class Volume(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                // Has no longFmt field, unlike most count classes here, so a longFmt in the JSON
                // is dropped.
                data class MaxSupply(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                // Quantity paired with Ask, with fmt, longFmt and a Long raw.
                data class AskSize(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )


                // SummaryDetail's PriceHint type. Price.priceHint resolves to Price.PriceHint,
                // which has the same three fields.
                data class PriceHint(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )
                // Bound to previousClose, which is separate from regularMarketPreviousClose. Both
                // are Double values filled from their own keys.
                data class PreviousClose(
                        @SerializedName("fmt")
                        var fmt: String = "",
                        @SerializedName("raw")
                        var raw: Double = 0.0
                )
                // Ratio with a Double raw. A missing key leaves 0.0.
                data class PriceToSalesTrailing12Months(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )
                // High end of the fifty-two-week range, paired with FiftyTwoWeekLow.
                data class FiftyTwoWeekHigh(
                        @SerializedName("fmt")
                        var fmt: String = "",
                        @SerializedName("raw")
                        var raw: Double = 0.0
                )
                // Long-window average with a Double raw, paired with FiftyDayAverage for the
                // shorter window.
                data class TwoHundredDayAverage(
                        @SerializedName("fmt")
                        var fmt: String = "",
                        @SerializedName("raw")
                        var raw: Double = 0.0
                )

                // Double raw, filled only from the fiftyDayAverage key.
                data class FiftyDayAverage(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Double raw, filled only from the navPrice key. It is the last of SummaryDetail's
                // nested value types.
                data class NavPrice(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )
            }

            /**
             * Profile record whose properties are val, so after Gson fills them by reflection they
             * change only through copy(). fullTimeEmployees is an Int, so a JSON value above
             * 2147483647 or with a fraction fails parsing. The risk scores and epoch dates are
             * Long. executiveTeam is a List<Any>, so each JSON object in it arrives as a Gson map
             * rather than a typed class. A missing list stays emptyList().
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
             * Every nested type named in this constructor resolves to Price's own nested classes,
             * not SummaryDetail's. fromCurrency, lastMarket and underlyingSymbol are Any? with the
             * placeholder-versus-null rule of QuoteSummary.error. exchangeDataDelayedBy,
             * postMarketTime and regularMarketTime are plain Long values without a fmt wrapper, so
             * a JSON object under those keys fails parsing. postMarketSource, preMarketSource and
             * regularMarketSource are plain strings that default to empty.
             */
            data class Price(
                @SerializedName("averageDailyVolume10Day")
                var averageDailyVolume10Day: AverageDailyVolume10Day = AverageDailyVolume10Day(),
                @SerializedName("averageDailyVolume3Month")
                var averageDailyVolume3Month: AverageDailyVolume3Month = AverageDailyVolume3Month(),
                @SerializedName("circulatingSupply")
                var circulatingSupply: CirculatingSupply = CirculatingSupply(),
                @SerializedName("currency")
                var currency: String = "",
                @SerializedName("currencySymbol")
                var currencySymbol: String = "",
                @SerializedName("exchange")
                var exchange: String = "",
                @SerializedName("exchangeDataDelayedBy")
                var exchangeDataDelayedBy: Long = 0,
                @SerializedName("exchangeName")
                var exchangeName: String = "",
                @SerializedName("fromCurrency")
                var fromCurrency: Any? = Any(),
                @SerializedName("lastMarket")
                var lastMarket: Any? = Any(),
                @SerializedName("longName")
                var longName: String = "",
                @SerializedName("marketCap")
                var marketCap: MarketCap = MarketCap(),
                @SerializedName("marketState")
                var marketState: String = "",
                @SerializedName("maxAge")
                var maxAge: Long = 0,
                @SerializedName("openInterest")
                var openInterest: OpenInterest = OpenInterest(),
                @SerializedName("postMarketChange")
                var postMarketChange: PostMarketChange = PostMarketChange(),
                @SerializedName("postMarketChangePercent")
                var postMarketChangePercent: PostMarketChangePercent = PostMarketChangePercent(),
                @SerializedName("postMarketPrice")
                var postMarketPrice: PostMarketPrice = PostMarketPrice(),
                @SerializedName("postMarketSource")
                var postMarketSource: String = "",
                @SerializedName("postMarketTime")
                var postMarketTime: Long = 0,
                @SerializedName("preMarketChange")
                var preMarketChange: PreMarketChange = PreMarketChange(),
                @SerializedName("preMarketPrice")
                var preMarketPrice: PreMarketPrice = PreMarketPrice(),
                @SerializedName("preMarketSource")
                var preMarketSource: String = "",
                @SerializedName("priceHint")
                var priceHint: PriceHint = PriceHint(),
                @SerializedName("quoteSourceName")
                var quoteSourceName: String = "",
                @SerializedName("quoteType")
                var quoteType: String = "",
                @SerializedName("regularMarketChange")
                var regularMarketChange: RegularMarketChange = RegularMarketChange(),
                @SerializedName("regularMarketChangePercent")
                var regularMarketChangePercent: RegularMarketChangePercent = RegularMarketChangePercent(),
                @SerializedName("regularMarketDayHigh")
                var regularMarketDayHigh: RegularMarketDayHigh = RegularMarketDayHigh(),
                @SerializedName("regularMarketDayLow")
                var regularMarketDayLow: RegularMarketDayLow = RegularMarketDayLow(),
                @SerializedName("regularMarketOpen")
                var regularMarketOpen: RegularMarketOpen = RegularMarketOpen(),
                @SerializedName("regularMarketPreviousClose")
                var regularMarketPreviousClose: RegularMarketPreviousClose = RegularMarketPreviousClose(),
                @SerializedName("regularMarketPrice")
                var regularMarketPrice: RegularMarketPrice = RegularMarketPrice(),
                @SerializedName("regularMarketSource")
                var regularMarketSource: String = "",
                @SerializedName("regularMarketTime")
                var regularMarketTime: Long = 0,
                @SerializedName("regularMarketVolume")
                var regularMarketVolume: RegularMarketVolume = RegularMarketVolume(),
                @SerializedName("shortName")
                var shortName: String = "",
                @SerializedName("strikePrice")
                var strikePrice: StrikePrice = StrikePrice(),
                @SerializedName("symbol")
                var symbol: String = "",
                @SerializedName("underlyingSymbol")
                var underlyingSymbol: Any? = Any(),
                @SerializedName("volume24Hr")
                var volume24Hr: Volume24Hr = Volume24Hr(),
                @SerializedName("volumeAllCurrencies")
                var volumeAllCurrencies: VolumeAllCurrencies = VolumeAllCurrencies()
            ) {
                // Price's own day-low type, used by Price.regularMarketDayLow. It has one-line
                // annotated parameters but the same mapping as the multi-line form.
                data class RegularMarketDayLow(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )

                // Price's volume type, with a Long raw and a longFmt that stays empty when absent.
                data class RegularMarketVolume(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("longFmt") var longFmt: String = "",
                    @SerializedName("raw") var raw: Long = 0L
                )

                // Price's copy of the ten-day average volume. Its three-month counterpart is
                // AverageDailyVolume3Month.
                data class AverageDailyVolume10Day(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("longFmt") var longFmt: String = "",
                    @SerializedName("raw") var raw: Long = 0L
                )

                // Absolute change as a Double raw. The relative change is in
                // RegularMarketChangePercent, filled from its own key.
                data class RegularMarketChange(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )

                // Relative after-hours change as a Double raw. It pairs with PostMarketChange for
                // the absolute amount.
                data class PostMarketChangePercent(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )

                // raw is exactly the number from the JSON, and fmt is its text form. The class
                // does no scaling between them.
                data class RegularMarketChangePercent(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )

                // Price's strike price type, separate from SummaryDetail.StrikePrice.
                data class StrikePrice(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )

                // Price's previous-close type. Price has no plain previousClose field, only this
                // one.
                data class RegularMarketPreviousClose(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )


                // Holds the nested QuoteSummary.Result.Price value types for the quote summary
                // JSON: the price change, volume, market cap, open interest and day-high values,
                // each with its formatted string and raw number.

                data class PreMarketChange(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Double = 0.0
                )

                // The @field: target puts SerializedName on the backing field, which is also where
                // the unqualified form lands, because the annotation targets fields and methods.
                // The two styles in this file therefore map the same way.
                data class AverageDailyVolume3Month(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("longFmt")
                    var longFmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Long = 0L
                )

                // Price.marketCap's type, with fmt, longFmt and a Long raw.
                data class MarketCap(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("longFmt")
                    var longFmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Long = 0L
                )

                // Price.openInterest's type, with the same fields as SummaryDetail.OpenInterest
                // but a distinct class.
                data class OpenInterest(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("longFmt")
                    var longFmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Long = 0L
                )

                // Price.volume24Hr's type, with a Long raw. A fractional value fails parsing.
                data class Volume24Hr(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("longFmt")
                    var longFmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Long = 0L
                )

                // After-hours price as a Double raw. Its time is the separate plain Long
                // postMarketTime in Price.
                data class PostMarketPrice(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Price.regularMarketDayHigh's type. It is the last class here written with
                // @field:.
                data class RegularMarketDayHigh(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Holds the nested price value types of the quote summary result, each mapped
                // from a JSON object with a formatted string and a raw number.

                data class PriceHint(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                // Price.volumeAllCurrencies's type, with the same fields as SummaryDetail's class
                // of that name.
                data class VolumeAllCurrencies(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                // Absolute after-hours change as a Double raw, paired with
                // PostMarketChangePercent.
                data class PostMarketChange(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Price.regularMarketOpen's type. Price has no separate open field.
                data class RegularMarketOpen(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // The main price figure in Price as a Double raw. Its time is the plain Long
                // regularMarketTime beside it.
                data class RegularMarketPrice(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Pre-market price as a Double raw, paired with PreMarketChange. There is no
                // pre-market time field, so no time is kept for it.
                data class PreMarketPrice(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                // Price.circulatingSupply's type with a Long raw. Like SummaryDetail's version, it
                // has no longFmt field.
                data class CirculatingSupply(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )
            }
        }

    }
}
