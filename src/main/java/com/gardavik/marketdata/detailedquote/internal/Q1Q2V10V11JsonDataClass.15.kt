package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

// Holds the nested QuoteSummary.Result.Price value types for the quote summary
// JSON: the price change, volume, market cap, open interest and day-high values,
// each with its formatted string and raw number.
class Q1Q2V10V11JsonDataClass {
    class QuoteSummary {
        data class Result(
            @field:SerializedName("price")
            var price: Price
        ) {
            class Price {
                /**
                 * raw is a Double so fractional and negative values fit. When fmt or raw is
                 * missing from the JSON, it keeps its default of "" or 0.0, because all-default
                 * parameters give Gson a no-arg constructor to run.
                 */
                data class PreMarketChange(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Double = 0.0
                )

                /**
                 * raw is read as a Long, so a fractional number here fails to parse instead of
                 * being rounded. longFmt is a second formatted string next to fmt.
                 */
                data class AverageDailyVolume3Month(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("longFmt")
                    var longFmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Long = 0L
                )

                data class MarketCap(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("longFmt")
                    var longFmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Long = 0L
                )

                data class OpenInterest(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("longFmt")
                    var longFmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Long = 0L
                )

                data class Volume24Hr(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("longFmt")
                    var longFmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Long = 0L
                )

                data class PostMarketPrice(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class RegularMarketDayHigh(
                    @field:SerializedName("fmt")
                    var fmt: String = "",
                    @field:SerializedName("raw")
                    var raw: Double = 0.0
                )
            }
        }
    }
}
