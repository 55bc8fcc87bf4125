package com.gardavik.marketdata.detailedquote.internal

import com.google.gson.annotations.SerializedName

/**
 * A namespace for the nested quote-summary JSON classes. It holds no state of its own and is
 * internal to this module.
 */
internal class Q1Q2V10V11JsonDataClass {
    // JSON data classes for quote summary responses
    internal class QuoteSummary {
        /**
         * Groups the blocks of one quote summary result. Only Price is declared here.
         */
        class Result {
            data class Price(
                @SerializedName("averageDailyVolume10Day")
                var averageDailyVolume10Day: AverageDailyVolume10Day = AverageDailyVolume10Day(),
                @SerializedName("averageDailyVolume3Month")
                var averageDailyVolume3Month: AverageDailyVolume3Month = AverageDailyVolume3Month(),
                @SerializedName("circulatingSupply")
                var circulatingSupply: CirculatingSupply = CirculatingSupply(),
                @SerializedName("currency")
                var currency: String = "",
                @SerializedName("currencySymbol")
                var currencySymbol: String = "",
                @SerializedName("exchange")
                var exchange: String = "",
                @SerializedName("exchangeDataDelayedBy")
                var exchangeDataDelayedBy: Long = 0,
                @SerializedName("exchangeName")
                var exchangeName: String = "",
                @SerializedName("fromCurrency")
                var fromCurrency: Any? = Any(),
                @SerializedName("lastMarket")
                var lastMarket: Any? = Any(),
                @SerializedName("longName")
                var longName: String = "",
                @SerializedName("marketCap")
                var marketCap: MarketCap = MarketCap(),
                @SerializedName("marketState")
                var marketState: String = "",
                @SerializedName("maxAge")
                var maxAge: Long = 0,
                @SerializedName("openInterest")
                var openInterest: OpenInterest = OpenInterest(),
                @SerializedName("postMarketChange")
                var postMarketChange: PostMarketChange = PostMarketChange(),
                @SerializedName("postMarketChangePercent")
                var postMarketChangePercent: PostMarketChangePercent = PostMarketChangePercent(),
                @SerializedName("postMarketPrice")
                var postMarketPrice: PostMarketPrice = PostMarketPrice(),
                @SerializedName("postMarketSource")
                var postMarketSource: String = "",
                @SerializedName("postMarketTime")
                var postMarketTime: Long = 0,
                @SerializedName("preMarketChange")
                var preMarketChange: PreMarketChange = PreMarketChange(),
                @SerializedName("preMarketPrice")
                var preMarketPrice: PreMarketPrice = PreMarketPrice(),
                @SerializedName("preMarketSource")
                var preMarketSource: String = "",
                @SerializedName("priceHint")
                var priceHint: PriceHint = PriceHint(),
                @SerializedName("quoteSourceName")
                var quoteSourceName: String = "",
                @SerializedName("quoteType")
                var quoteType: String = "",
                @SerializedName("regularMarketChange")
                var regularMarketChange: RegularMarketChange = RegularMarketChange(),
                @SerializedName("regularMarketChangePercent")
                var regularMarketChangePercent: RegularMarketChangePercent = RegularMarketChangePercent(),
                @SerializedName("regularMarketDayHigh")
                var regularMarketDayHigh: RegularMarketDayHigh = RegularMarketDayHigh(),
                @SerializedName("regularMarketDayLow")
                var regularMarketDayLow: RegularMarketDayLow = RegularMarketDayLow(),
                @SerializedName("regularMarketOpen")
                var regularMarketOpen: RegularMarketOpen = RegularMarketOpen(),
                @SerializedName("regularMarketPreviousClose")
                var regularMarketPreviousClose: RegularMarketPreviousClose = RegularMarketPreviousClose(),
                @SerializedName("regularMarketPrice")
                var regularMarketPrice: RegularMarketPrice = RegularMarketPrice(),
                @SerializedName("regularMarketSource")
                var regularMarketSource: String = "",
                @SerializedName("regularMarketTime")
                var regularMarketTime: Long = 0,
                @SerializedName("regularMarketVolume")
                var regularMarketVolume: RegularMarketVolume = RegularMarketVolume(),
                @SerializedName("shortName")
                var shortName: String = "",
                @SerializedName("strikePrice")
                var strikePrice: StrikePrice = StrikePrice(),
                @SerializedName("symbol")
                var symbol: String = "",
                @SerializedName("underlyingSymbol")
                var underlyingSymbol: Any? = Any(),
                @SerializedName("volume24Hr")
                var volume24Hr: Volume24Hr = Volume24Hr(),
                @SerializedName("volumeAllCurrencies")
                var volumeAllCurrencies: VolumeAllCurrencies = VolumeAllCurrencies()
            )

        }
    }
}
