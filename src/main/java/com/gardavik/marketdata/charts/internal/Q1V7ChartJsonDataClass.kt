/*
 * Holds the parsed form of a chart JSON response as a tree of Kotlin data classes that Gson fills
 * by matching each @SerializedName key. Data flows from the root's chart object into its result
 * list, and each Result carries a timestamp list beside per-series value lists under indicators,
 * plus descriptive metadata under meta. Every constructor parameter has a default, so Kotlin emits
 * a no-argument constructor and a key absent from the JSON leaves the default value in place. All
 * properties are var, so any holder of an instance can change it after parsing.
 */
package com.gardavik.marketdata.charts.internal

import com.google.gson.annotations.SerializedName

data class Q1V7ChartJsonDataClass(
    @SerializedName("chart")
    var chart: Chart = Chart()
) {
    /**
     * The error field is typed Any?, so Gson builds it from whatever JSON value appears, such as a
     * map for an object or null for a JSON null; its default is a bare Any instance, not null.
     */
    data class Chart(
        @SerializedName("error")
        var error: Any? = Any(),
        @SerializedName("result")
        var result: List<Result> = listOf()
    ) {
        /**
         * The timestamp list and the lists under indicators are separate arrays, and nothing here
         * checks that they have the same length.
         */
        data class Result(
            @SerializedName("indicators")
            var indicators: Indicators = Indicators(),
            @SerializedName("meta")
            var meta: Meta = Meta(),
            @SerializedName("timestamp")
            var timestamp: List<Long> = listOf()
        ) {
            data class Indicators(
                @SerializedName("adjclose")
                var adjclose: List<Adjclose> = listOf(),
                @SerializedName("quote")
                var quote: List<Quote> = listOf()
            ) {
                /**
                 * One entry of the adjclose array, each holding its own list of nullable values.
                 */
                data class Adjclose(
                    @SerializedName("adjclose")
                    var adjclose: List<Double?> = listOf()
                )

                /**
                 * Elements are nullable, so a null inside a JSON array stays null at its position
                 * instead of shifting later values; volume uses Long while the price lists use
                 * Double.
                 */
                data class Quote(
                    @SerializedName("close")
                    var close: List<Double?> = listOf(),
                    @SerializedName("high")
                    var high: List<Double?> = listOf(),
                    @SerializedName("low")
                    var low: List<Double?> = listOf(),
                    @SerializedName("open")
                    var `open`: List<Double?> = listOf(),
                    @SerializedName("volume")
                    var volume: List<Long?> = listOf()
                )
            }

            /**
             * Numeric fields default to zero and strings to empty, so a missing key cannot be told
             * apart here from a real zero or empty value.
             */
            data class Meta(
                @SerializedName("chartPreviousClose")
                var chartPreviousClose: Double = 0.0,
                @SerializedName("currency")
                var currency: String = "",
                @SerializedName("currentTradingPeriod")
                var currentTradingPeriod: CurrentTradingPeriod = CurrentTradingPeriod(),
                @SerializedName("dataGranularity")
                var dataGranularity: String = "",
                @SerializedName("exchangeName")
                var exchangeName: String = "",
                @SerializedName("exchangeTimezoneName")
                var exchangeTimezoneName: String = "",
                @SerializedName("firstTradeDate")
                var firstTradeDate: Long = 0L,
                @SerializedName("gmtoffset")
                var gmtoffset: Long = 0L,
                @SerializedName("instrumentType")
                var instrumentType: String = "",
                @SerializedName("priceHint")
                var priceHint: Long = 0L,
                @SerializedName("symbol")
                var symbol: String = "",
                @SerializedName("timezone")
                var timezone: String = "",
                @SerializedName("validRanges")
                var validRanges: List<String> = listOf()
            ) {
                /**
                 * Post, Pre and Regular share the same four fields but are distinct types, so code
                 * cannot pass one where another is expected.
                 */
                data class CurrentTradingPeriod(
                    @SerializedName("post")
                    var post: Post = Post(),
                    @SerializedName("pre")
                    var pre: Pre = Pre(),
                    @SerializedName("regular")
                    var regular: Regular = Regular()
                ) {
                    data class Post(
                        @SerializedName("end")
                        var end: Long = 0L,
                        @SerializedName("gmtoffset")
                        var gmtoffset: Long = 0L,
                        @SerializedName("start")
                        var start: Long = 0L,
                        @SerializedName("timezone")
                        var timezone: String = ""
                    )

                    data class Pre(
                        @SerializedName("end")
                        var end: Long = 0L,
                        @SerializedName("gmtoffset")
                        var gmtoffset: Long = 0L,
                        @SerializedName("start")
                        var start: Long = 0L,
                        @SerializedName("timezone")
                        var timezone: String = ""
                    )

                    data class Regular(
                        @SerializedName("end")
                        var end: Long = 0L,
                        @SerializedName("gmtoffset")
                        var gmtoffset: Long = 0L,
                        @SerializedName("start")
                        var start: Long = 0L,
                        @SerializedName("timezone")
                        var timezone: String = ""
                    )
                }
            }
        }
    }
}
