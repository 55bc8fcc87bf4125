package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

class Q1Q2V10V11JsonDataClass {


    /**
     * These are nested, not inner, classes, so they hold no outer-instance reference and Gson can
     * construct them directly.
     */
    class QuoteSummary {
        class Result {
            // Summary-detail types holding a formatted value next to its raw value.
            data class SummaryDetail(
                @SerializedName("open")
                val open: Open = Open(),
                @SerializedName("bid")
                val bid: Bid = Bid(),
                @SerializedName("beta")
                val beta: Beta = Beta(),
                @SerializedName("yield")
                val yield: Yield = Yield(),
            ) {


                /**
                 * raw is a Long here, as in CirculatingSupply and ExDividendDate, so Gson rejects
                 * a fractional raw value for these three types.
                 */
                data class VolumeAllCurrencies(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L,
                )

                /**
                 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson
                 * uses. A key missing from the JSON therefore leaves fmt empty and raw zero.
                 */
                data class RegularMarketOpen(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0,
                )

                data class Bid(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0,
                )

                data class Beta(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0,
                )

                data class DividendYield(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0,
                )

                data class TrailingPE(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0,
                )

                data class CirculatingSupply(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L,
                )

                data class ExDividendDate(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L,
                )

            }


        }
    }
}
