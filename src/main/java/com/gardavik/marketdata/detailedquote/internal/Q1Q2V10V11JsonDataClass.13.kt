package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

/**
 * This class holds no state and only namespaces the nested types. Its internal modifier limits
 * everything nested inside it to this module, even the classes declared without a modifier.
 */
internal class Q1Q2V10V11JsonDataClass {

    /**
     * Declared as a nested class rather than an inner class, so it and its children need no outer
     * instance. This lets Gson create them directly.
     */
    class QuoteSummary {

        internal class Result {

            // Price block of a quote summary result, filled in by Gson
            data class Price(
                @SerializedName("averageDailyVolume10Day") val averageDailyVolume10Day: AverageDailyVolume10Day,
                @SerializedName("averageDailyVolume3Month") val averageDailyVolume3Month: AverageDailyVolume3Month,
                @SerializedName("circulatingSupply") val circulatingSupply: CirculatingSupply,
                @SerializedName("currency") val currency: String,
                @SerializedName("currencySymbol") val currencySymbol: String,
                @SerializedName("exchange") val exchange: String,
                @SerializedName("exchangeDataDelayedBy") val exchangeDataDelayedBy: Long,
                @SerializedName("exchangeName") val exchangeName: String,
                @SerializedName("fromCurrency") val fromCurrency: Any?,
                @SerializedName("lastMarket") val lastMarket: Any?,
                @SerializedName("longName") val longName: String,
                @SerializedName("marketCap") val marketCap: MarketCap,
                @SerializedName("marketState") val marketState: String,
                @SerializedName("maxAge") val maxAge: Long,
                @SerializedName("openInterest") val openInterest: OpenInterest,
                @SerializedName("postMarketChange") val postMarketChange: PostMarketChange,
                @SerializedName("postMarketChangePercent") val postMarketChangePercent: PostMarketChangePercent,
                @SerializedName("postMarketPrice") val postMarketPrice: PostMarketPrice,
                @SerializedName("postMarketSource") val postMarketSource: String,
                @SerializedName("postMarketTime") val postMarketTime: Long,
                @SerializedName("preMarketChange") val preMarketChange: PreMarketChange,
                @SerializedName("preMarketPrice") val preMarketPrice: PreMarketPrice,
                @SerializedName("preMarketSource") val preMarketSource: String,
                @SerializedName("priceHint") val priceHint: PriceHint,
                @SerializedName("quoteSourceName") val quoteSourceName: String,
                @SerializedName("quoteType") val quoteType: String,
                @SerializedName("regularMarketChange") val regularMarketChange: RegularMarketChange,
                @SerializedName("regularMarketChangePercent") val regularMarketChangePercent: RegularMarketChangePercent,
                @SerializedName("regularMarketDayHigh") val regularMarketDayHigh: RegularMarketDayHigh,
                @SerializedName("regularMarketDayLow") val regularMarketDayLow: RegularMarketDayLow,
                @SerializedName("regularMarketOpen") val regularMarketOpen: RegularMarketOpen,
                @SerializedName("regularMarketPreviousClose") val regularMarketPreviousClose: RegularMarketPreviousClose,
                @SerializedName("regularMarketPrice") val regularMarketPrice: RegularMarketPrice,
                @SerializedName("regularMarketSource") val regularMarketSource: String,
                @SerializedName("regularMarketTime") val regularMarketTime: Long,
                @SerializedName("regularMarketVolume") val regularMarketVolume: RegularMarketVolume,
                @SerializedName("shortName") val shortName: String,
                @SerializedName("strikePrice") val strikePrice: StrikePrice,
                @SerializedName("symbol") val symbol: String,
                @SerializedName("underlyingSymbol") val underlyingSymbol: Any?,
                @SerializedName("volume24Hr") val volume24Hr: Volume24Hr,
                @SerializedName("volumeAllCurrencies") val volumeAllCurrencies: VolumeAllCurrencies)

        }

    }

}
