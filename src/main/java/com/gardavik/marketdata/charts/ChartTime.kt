/*
 * Maps each selectable chart span to the two query values the chart APIs put into their request
 * URLs: rangeString gives how far back the data goes and intervalString gives the bar size.
 * createUrl in the API classes formats them as symbol, range, interval. For example, ONE_WEEK asks
 * for 5d of 15m bars. Longer spans use coarser bars: daily up to six months, weekly up to three
 * years, monthly beyond that.
 */
package com.gardavik.marketdata.charts

enum class ChartTime {
    ONE_DAY {
        override fun intervalString(): String = "1m"

        override fun rangeString(): String = "1d"
    },
    ONE_WEEK {
        override fun intervalString(): String = "15m"

        override fun rangeString(): String = "5d"
    },
    ONE_MONTH {
        override fun intervalString(): String = "1h"

        override fun rangeString(): String = "1mo"
    },
    THREE_MONTHS {
        override fun intervalString(): String = "1d"

        override fun rangeString(): String = "3mo"
    },
    SIX_MONTHS {
        override fun intervalString(): String = "1d"

        override fun rangeString(): String = "6mo"
    },
    ONE_YEAR {
        override fun intervalString(): String = "1wk"

        override fun rangeString(): String = "1y"
    },
    TWO_YEARS {
        override fun intervalString(): String = "1wk"

        override fun rangeString(): String = "2y"
    },
    THREE_YEARS {
        override fun intervalString(): String = "1wk"

        override fun rangeString(): String = "3y"
    },
    FIVE_YEARS {
        override fun intervalString(): String = "1mo"

        override fun rangeString(): String = "5y"
    },
    TEN_YEARS {
        override fun intervalString(): String = "1mo"

        override fun rangeString(): String = "10y"
    },
    MAX {
        override fun intervalString(): String = "1mo"

        override fun rangeString(): String = "max"
    },
    YTD {
        override fun intervalString(): String = "1d"

        override fun rangeString(): String = "ytd"
    };


    /**
     * Each constant must supply a bar-size token that its URL template accepts as the interval
     * parameter.
     */
    abstract fun intervalString(): String

    /**
     * Each constant must supply a range token that its URL template accepts, such as "5d", "max"
     * or "ytd".
     */
    abstract fun rangeString(): String
}
