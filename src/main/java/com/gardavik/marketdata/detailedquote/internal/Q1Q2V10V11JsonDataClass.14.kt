package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin generates a no-argument constructor that Gson can use,
 * and fields absent from the JSON keep these defaults.
 */
internal data class Q1Q2V10V11JsonDataClass(
    @SerializedName("quoteSummary")
    val quoteSummary: QuoteSummary = QuoteSummary()
) {

    /**
     * result defaults to an empty list when the key is missing, so check its size before reading
     * the first element.
     */
    data class QuoteSummary(
        @SerializedName("result")
        val result: ArrayList<Result> = ArrayList()
    ) {

        data class Result(
            @SerializedName("price")
            val price: Price = Price(),
        ) {

            /**
             * Each quote field is an object pairing a display string (fmt) with a numeric value
             * (raw); a missing field reads as an empty string and zero.
             */
            data class Price(
                @SerializedName("regularMarketPreviousClose")
                var regularMarketPreviousClose: RegularMarketPreviousClose = RegularMarketPreviousClose(),

                @SerializedName("strikePrice")
                var strikePrice: StrikePrice = StrikePrice(),
                @SerializedName("regularMarketVolume")
                var regularMarketVolume: RegularMarketVolume = RegularMarketVolume(),
                @SerializedName("regularMarketDayLow")
                var regularMarketDayLow: RegularMarketDayLow = RegularMarketDayLow(),
                @SerializedName("averageDailyVolume10Day")
                var averageDailyVolume10Day: AverageDailyVolume10Day = AverageDailyVolume10Day(),

                @SerializedName("regularMarketChange")
                var regularMarketChange: RegularMarketChange = RegularMarketChange(),
                @SerializedName("regularMarketChangePercent")
                var regularMarketChangePercent: RegularMarketChangePercent = RegularMarketChangePercent(),
                @SerializedName("postMarketChangePercent")
                var postMarketChangePercent: PostMarketChangePercent = PostMarketChangePercent()
            ) {

                /**
                 * raw is a Double for price-like values, so a real 0.0 looks the same as an absent
                 * field.
                 */
                data class RegularMarketDayLow(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )

                /**
                 * Volume counts are whole numbers, so raw is a Long here rather than a Double.
                 */
                data class RegularMarketVolume(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("longFmt") var longFmt: String = "",
                    @SerializedName("raw") var raw: Long = 0L
                )

                data class AverageDailyVolume10Day(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("longFmt") var longFmt: String = "",
                    @SerializedName("raw") var raw: Long = 0L
                )

                data class RegularMarketChange(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )

                data class PostMarketChangePercent(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )

                data class RegularMarketChangePercent(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )

                data class StrikePrice(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )

                data class RegularMarketPreviousClose(
                    @SerializedName("fmt") var fmt: String = "",
                    @SerializedName("raw") var raw: Double = 0.0
                )

            }
        }
    }
}
