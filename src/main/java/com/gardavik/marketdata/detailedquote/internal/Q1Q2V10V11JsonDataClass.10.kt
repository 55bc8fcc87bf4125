package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

data class Q1Q2V10V11JsonDataClass(
    @SerializedName("quoteSummary")
    var quoteSummary: QuoteSummary
) {
    /**
     * Callers must check result for emptiness before indexing, since Gson gives an empty list for
     * an empty JSON array.
     */
    data class QuoteSummary(
            @SerializedName("result")
            var result: List<Result>
        ) {
            data class Result(
                    @SerializedName("summaryDetail")
                    var summaryDetail: SummaryDetail
            ) {
                /**
                 * This class has no no-arg constructor, so if "volume" is absent Gson leaves it
                 * null despite the non-null type.
                 */
                data class SummaryDetail(
                    @SerializedName("volume")
                    var volume: Volume

                ) {
                    /**
                     * With every parameter defaulted, Kotlin emits a no-arg constructor, so
                     * missing keys keep "" or 0 rather than null.
                     */
                    data class Volume(
                        @SerializedName("fmt")
                        var fmt: String = "",
                        @SerializedName("longFmt")
                        var longFmt: String = "",
                        @SerializedName("raw")
                        var raw: Long = 0
                    )

                    data class MaxSupply(
                        @SerializedName("fmt")
                        var fmt: String = "",
                        @SerializedName("raw")
                        var raw: Long = 0
                    )

                    data class AskSize(
                        @SerializedName("fmt")
                        var fmt: String = "",
                        @SerializedName("longFmt")
                        var longFmt: String = "",
                        @SerializedName("raw")
                        var raw: Long = 0
                    )


                    data class PriceHint(
                        @SerializedName("fmt")
                        var fmt: String = "",
                        @SerializedName("longFmt")
                        var longFmt: String = "",
                        @SerializedName("raw")
                        var raw: Long = 0
                    )
                    /**
                     * Price-like values keep raw as Double, while counts use Long.
                     */
                    data class PreviousClose(
                            @SerializedName("fmt")
                            var fmt: String = "",
                            @SerializedName("raw")
                            var raw: Double = 0.0
                    )
                    data class PriceToSalesTrailing12Months(
                        @SerializedName("fmt")
                        var fmt: String = "",
                        @SerializedName("raw")
                        var raw: Double = 0.0
                    )
                    data class FiftyTwoWeekHigh(
                            @SerializedName("fmt")
                            var fmt: String = "",
                            @SerializedName("raw")
                            var raw: Double = 0.0
                    )
                    data class TwoHundredDayAverage(
                            @SerializedName("fmt")
                            var fmt: String = "",
                            @SerializedName("raw")
                            var raw: Double = 0.0
                    )
                }
            }

        }
}
