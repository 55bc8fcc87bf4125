/*
 * Describes a JSON price response for Gson: a top-level object whose "list" array holds quote
 * entries, each mapped key by key through @SerializedName. Nearly every quote value, prices and
 * volumes included, stays a String, so callers must parse numbers themselves.
 */
package com.gardavik.marketdata.price.internal

import com.google.gson.annotations.SerializedName

/**
 * Since every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, so Gson keeps the empty list when the "list" key is absent.
 */
data class GetTickerPriceJsonDataClass(
    @SerializedName("list")
    val list: List<X> = listOf()
) {
    /**
     * Keys missing from an entry keep these defaults, so an empty string, zero or false may mean
     * an absent key; JSON names mix capitalised and camel-case spellings and must match exactly.
     */
    data class X(
        @SerializedName("AvgVol")
        val avgVol: String = "",
        @SerializedName("ChangePercent")
        val changePercent: String = "",
        @SerializedName("ChangePrice")
        val changePrice: String = "",
        @SerializedName("High")
        val high: String = "",
        @SerializedName("High52Weeks")
        val high52Weeks: String = "",
        @SerializedName("Low")
        val low: String = "",
        @SerializedName("Low52Weeks")
        val low52Weeks: String = "",
        @SerializedName("MODLastClosePriceCache")
        val mODLastClosePriceCache: String = "",
        @SerializedName("MODLastClosePriceCalculated")
        val mODLastClosePriceCalculated: String = "",
        @SerializedName("MODLastClosePriceHTML")
        val mODLastClosePriceHTML: String = "",
        @SerializedName("MODLastClosePriceRecalculate")
        val mODLastClosePriceRecalculate: Boolean = false,
        @SerializedName("MktCap")
        val mktCap: String = "",
        @SerializedName("Open")
        val open: String = "",
        @SerializedName("PB")
        val pB: String = "",
        @SerializedName("PE")
        val pE: String = "",
        @SerializedName("Vol")
        val vol: String = "",
        @SerializedName("lastClosePrice")
        val lastClosePrice: String = "",
        @SerializedName("lastTradeDate")
        val lastTradeDate: String = "",
        @SerializedName("lastTradeDateUTC")
        val lastTradeDateUTC: String = "",
        @SerializedName("lastTradePrice")
        val lastTradePrice: String = "",
        @SerializedName("lastTradeTime")
        val lastTradeTime: String = "",
        @SerializedName("name")
        val name: String = "",
        @SerializedName("source")
        val source: String = "",
        @SerializedName("stagnant")
        val stagnant: Long = 0,
        @SerializedName("symbol")
        val symbol: String = "",
        @SerializedName("yield")
        val `yield`: String = ""
    )
}
