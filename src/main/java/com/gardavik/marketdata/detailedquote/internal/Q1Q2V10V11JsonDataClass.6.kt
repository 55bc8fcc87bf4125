package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

// Nested summary-detail data holders, each carrying a formatted string and/or a raw numeric value.
class Q1Q2V10V11JsonDataClass {

    class QuoteSummary {
        class Result {

            class SummaryDetail {

                /**
                 * Every parameter has a default, so Kotlin generates a no-arg constructor that
                 * Gson can use. Keys missing from the JSON then keep "" and 0 rather than null.
                 */
                data class RegularMarketDayHigh(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                /**
                 * raw is a Long here, so a fractional number in the JSON makes parsing fail
                 * instead of being truncated.
                 */
                data class AverageVolume(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                data class Volume24Hr(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                /**
                 * If the JSON has no "volume" key, Gson leaves this field unset, and reading it
                 * throws UninitializedPropertyAccessException.
                 */
                @SerializedName("volume")
                lateinit var volume: Volume

                data class AverageVolume10days(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                data class TrailingAnnualDividendRate(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class PayoutRatio(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class OpenInterest(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )
            }
        }
    }
}
