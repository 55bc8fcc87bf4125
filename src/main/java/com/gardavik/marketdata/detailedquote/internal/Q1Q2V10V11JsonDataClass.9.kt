package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName
import java.util.LinkedList

class Q1Q2V10V11JsonDataClass {

    /**
     * Gson mapping of the quote summary JSON data.
     */
    class QuoteSummary {
        /**
         * Null when "result" is absent or JSON null; callers must check before iterating.
         */
        @SerializedName("result")
        var result: LinkedList<Result>? = null

        class Result {
            /**
             * If the JSON has no "price" key, Gson leaves this unset and reading it throws
             * UninitializedPropertyAccessException.
             */
            @SerializedName("price")
            lateinit var price : Price

            class SummaryDetail {

                /**
                 * Unlike the nullable fields below, a missing "ask" leaves this unset, and reading
                 * it throws.
                 */
                @SerializedName("ask")
                lateinit var ask: Ask

                @SerializedName("forwardPE")
                var forwardPE: ForwardPE? = null

                @SerializedName("fiftyTwoWeekLow")
                var fiftyTwoWeekLow: FiftyTwoWeekLow? = null

                @SerializedName("strikePrice")
                var strikePrice: StrikePrice? = null

                @SerializedName("dividendRate")
                var dividendRate: DividendRate? = null

                @SerializedName("trailingAnnualDividendYield")
                var trailingAnnualDividendYield: TrailingAnnualDividendYield? = null

                @SerializedName("fiveYearAvgDividendYield")
                var fiveYearAvgDividendYield: FiveYearAvgDividendYield? = null

                /**
                 * As with ask, a missing "yield" makes any read throw.
                 */
                @SerializedName("yield")
                lateinit var yield: Yield

                /**
                 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson
                 * uses; a missing "fmt" or "raw" then stays "" or 0.0, and a raw of 0.0 looks the
                 * same as an absent one.
                 */
                data class ForwardPE(
                  @SerializedName("fmt")
                  var fmt: String = "",
                  @SerializedName("raw")
                  var raw: Double = 0.0
                )

                data class FiftyTwoWeekLow(
                  @SerializedName("fmt")
                  var fmt: String = "",
                  @SerializedName("raw")
                  var raw: Double = 0.0
                )

                data class StrikePrice(
                  @SerializedName("fmt")
                  var fmt: String = "",
                  @SerializedName("raw")
                  var raw: Double = 0.0
                )

                data class DividendRate(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class TrailingAnnualDividendYield(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class FiveYearAvgDividendYield(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class Yield(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class Ask(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

            }
        }
    }
}
