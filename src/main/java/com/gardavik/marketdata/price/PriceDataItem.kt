/*
 * Describes one row of price data that a PriceDataProvider returns for a ticker: identity, current
 * quote, bid and ask, pre- and post-market moves, one-year figures and a few fundamentals. Most
 * quantities are declared twice, as a String form and a numeric Double or Long form of the same
 * value, so an implementation has to fill both and keep them in step.
 */
package com.gardavik.marketdata.price

interface PriceDataItem {

    val ticker: String
    val yTicker: String
    val exchange: String
    val exchangeCode: String
    val name: String
    val type: String
    /**
     * A plain Boolean flag that, like the identity fields above, has no String twin.
     */
    val tradable: Boolean
    val link: String

    /**
     * Current data
     */
    /*
     ** Current data
     */
    val price:String
    /**
     * Each member ending in Double or Long pairs with the String declared just above it under the
     * same base name.
     */
    val priceDouble: Double

    val priceChange:String
    val priceChangeDouble: Double

    val changePercent:String
    val changePercentDouble: Double

    val openPrice:String
    val openPriceDouble: Double

    val highPrice:String
    val highPriceDouble: Double

    val lowPrice:String
    val lowPriceDouble: Double

    /**
     * Direction of the current move as one of three PricePosition states, with no String twin.
     */
    val pricePosition: PricePosition

    val lowPriceYear:String
    val lowPriceYearDouble: Double

    val highPriceYear:String
    val highPriceYearDouble: Double

    val volume:String
    val volumeLong: Long

    val timestampString: String
    val timeStamp: Long

    val marketCap:String
    val marketCapLong: Long

    val sharesOutstanding:String
    val sharesOutstandingLong: Long

    /*
     ** Current ask/bid data
     */
    val askPrice:String
    val askPriceDouble: Double

    val askSize:String
    val askSizeLong: Long

    val bidPrice:String
    val bidPriceDouble: Double

    val bidSize:String
    val bidSizeLong: Long

    /**
     * Pre market data
     */
    /*
     ** Pre market data
     */
    val preMarketPrice:String
    val preMarketPriceDouble: Double

    val preMarketChange:String
    val preMarketChangeDouble: Double

    val preMarketChangePercent:String
    val preMarketChangePercentDouble: Double


    /*
     ** Post market data
     */
    val postMarketPrice:String
    val postMarketPriceDouble: Double

    val postMarketChange:String
    val postMarketChangeDouble: Double

    val postMarketChangePercent:String
    val postMarketChangePercentDouble: Double

    /**
     * One year prior info
     */
    /*
     ** One year prior info
     */
    val changeOneYear:String
    val changeOneYearDouble: Double

    val changePercentOneYear:String
    val changePercentOneYearDouble: Double

    /*
     ** One year forward
     */

    val targetOneYear:String
    val targetOneYearDouble: Double

    /**
     * Misc fundamental data
     */
    /*
     ** Misc fundamental data
     */
    val earningsPerShare:String
    val earningsPerShareDouble: Double

    /**
     * Unlike the fields around it, this one has no numeric partner and exposes only the String
     * form.
     */
    val dividendAndYield:String

    val beta:String
    val betaDouble: Double

    val pERatio:String
    val pERatioDouble: Double

    /*
     ** Ticket status
     */
    val marketOpen:Boolean
}
