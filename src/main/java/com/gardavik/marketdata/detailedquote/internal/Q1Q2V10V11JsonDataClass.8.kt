package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

// Nested JSON data holders for the summary detail of a quote result: the open,
// volume, day range and asset figures. Each holder pairs a formatted string with
// a raw value.
class Q1Q2V10V11JsonDataClass {

    class QuoteSummary {

        class Result {

            class SummaryDetail {
                /**
                 * open has no default, so if the JSON lacks the "open" key Gson leaves it unset,
                 * and reading it throws UninitializedPropertyAccessException. The same holds for
                 * volume.
                 */
                @SerializedName("open")
                lateinit var open: Open

                @SerializedName("volume")
                lateinit var volume: Volume

                /**
                 * Every parameter has a default, so Kotlin emits a no-argument constructor. A
                 * missing "fmt" or "raw" key then leaves "" or 0.0 instead of null.
                 */
                data class YtdReturn(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                /**
                 * Counts such as total assets, volume and bid size keep raw as a Long, so values
                 * past Int range, like 3000000000, still parse. Price-like holders use Double.
                 */
                data class TotalAssets(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                data class DayLow(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class RegularMarketDayLow(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class RegularMarketVolume(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                data class BidSize(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0L
                )

                data class DayHigh(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class Open(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )
            }
        }
    }

}
