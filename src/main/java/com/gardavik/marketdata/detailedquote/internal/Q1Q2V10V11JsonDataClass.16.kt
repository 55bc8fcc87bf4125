package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

// Holds the nested price value types of the quote summary result, each mapped
// from a JSON object with a formatted string and a raw number.
@Suppress("unused", "SpellCheckingInspection")
class Q1Q2V10V11JsonDataClass {

    class QuoteSummary {
        class Result {

            /**
             * If the JSON has no "price" object, Gson leaves this unset and reading it throws
             * UninitializedPropertyAccessException.
             */
            @SerializedName("price")
            lateinit var price: Price

            class Price {

                /**
                 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson
                 * uses, and a missing key keeps "" or 0. Raw is a Long, so a fractional number
                 * here fails parsing.
                 */
                data class PriceHint(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                /**
                 * Raw is a Long, as in PriceHint.
                 */
                data class VolumeAllCurrencies(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("longFmt")
                    var longFmt: String = "",
                    @SerializedName("raw")
                    var raw: Long = 0
                )

                /**
                 * Raw is a Double, so fractional values parse.
                 */
                data class PostMarketChange(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class RegularMarketOpen(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class RegularMarketPrice(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

                data class PreMarketPrice(
                    @SerializedName("fmt")
                    var fmt: String = "",
                    @SerializedName("raw")
                    var raw: Double = 0.0
                )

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
