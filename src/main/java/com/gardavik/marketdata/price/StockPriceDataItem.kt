/*
 * HOLDS ONE STOCK'S QUOTE AS A MUTABLE RECORD BEHIND THE PRICEDATAITEM INTERFACE, FILLED IN FIELD
 * BY FIELD BY WHOEVER BUILDS IT. EACH VALUE STARTS AS AN EMPTY STRING, ZERO, TRUE OR NEUTRAL,
 * EXCEPT THE TIMESTAMP, WHICH IS TAKEN WHEN THE OBJECT IS CREATED. MOST QUANTITIES EXIST TWICE, AS
 * TEXT AND AS A NUMBER, AND NOTHING HERE KEEPS THE TWO IN STEP. THE EPS, P/E, ONE-YEAR CHANGE AND
 * ONE-YEAR TARGET PROPERTIES READ AND WRITE PRIVATE BACKING FIELDS FURTHER DOWN.
 */
package com.gardavik.marketdata.price

// CLASS FOR RETURNING STOCK PRICE DATA
class StockPriceDataItem: PriceDataItem {

    /**
     * TEXT FIELDS START EMPTY AND THEIR SETTERS ACCEPT ANY STRING WITHOUT CHECKING IT.
     */
    override var name: String = ""
    override var ticker: String = ""
    override var yTicker: String = ""
    override var price: String = ""
    override var priceChange: String = ""
    override var changePercent: String = ""
    override var marketCap: String = ""
    override var dividendAndYield: String = ""
    /**
     * THIS AND TRADABLE DEFAULT TO TRUE, SO A NEW ITEM READS AS OPEN AND TRADABLE UNTIL A CALLER
     * SETS OTHERWISE.
     */
    override var marketOpen: Boolean = true
    /**
     * TAKEN IN EPOCH MILLISECONDS WHEN THE OBJECT IS BUILT. TIMESTAMPSTRING IS NOT DERIVED FROM IT
     * AND STAYS EMPTY UNLESS SET.
     */
    override var timeStamp: Long = System.currentTimeMillis()
    override var timestampString: String = ""
    override var exchange: String = ""
    override var exchangeCode: String = ""
    override var tradable: Boolean = true

    override var beta: String = ""
    override var volume: String = ""
    override var highPrice: String = ""
    override var lowPrice: String = ""
    override var highPriceYear: String = ""
    override var lowPriceYear: String = ""
    override var openPrice: String = ""

    override var askPrice: String = ""
    override var bidPrice: String = ""
    override var askSize: String = ""
    override var bidSize: String = ""

    /**
     * PASSES THROUGH TO PRIVATE EPS, SO READING THIS RETURNS EXACTLY WHAT WAS LAST WRITTEN, OR AN
     * EMPTY STRING AT FIRST.
     */
    override var earningsPerShare: String
        get() = eps
        set(value) { eps = value }
    override var earningsPerShareDouble: Double
        get() = epsDouble
        set(value) { epsDouble = value }
    override var pERatio: String
        get() = peRatio
        set(value) { peRatio = value }
    override var pERatioDouble: Double
        get() = peRatioDouble
        set(value) { peRatioDouble = value }

    /**
     * STARTS NEUTRAL AND IS NOT WORKED OUT FROM PRICECHANGEDOUBLE OR ANY OTHER FIELD.
     */
    override var pricePosition = PricePosition.PRICE_NEUTRAL
    override var changePercentOneYear: String = ""
    /**
     * STORED IN PRIVATE PRICECHANGEONEYEAR. THE MATCHING DOUBLE HAS ITS OWN FIELD, SO SETTING ONE
     * LEAVES THE OTHER UNCHANGED.
     */
    override var changeOneYear: String
        get() = priceChangeOneYear
        set(value) { priceChangeOneYear = value }
    override var changeOneYearDouble: Double
        get() = priceChangeOneYearDouble
        set(value) { priceChangeOneYearDouble = value }
    override var targetOneYear: String
        get() = priceTargetOneYear
        set(value) { priceTargetOneYear = value }
    override var targetOneYearDouble: Double
        get() = priceTargetOneYearDouble
        set(value) { priceTargetOneYearDouble = value }

    override var sharesOutstanding: String = ""
    /**
     * KEPT APART FROM THE VOLUME STRING. SETTING VOLUME TO SOME TEXT LEAVES THIS AT ZERO.
     */
    override var volumeLong: Long = 0
    override var type: String = ""
    override var link: String = ""

    override var postMarketPrice: String = ""
    override var postMarketChange: String = ""
    override var postMarketChangePercent: String = ""
    override  var preMarketChange: String = ""
    override  var preMarketPrice: String = ""
    override var preMarketChangePercent: String = ""

    /**
     * PRIVATE BACKING FIELDS LIKE THIS ONE ARE REACHED ONLY THROUGH THE OVERRIDDEN PROPERTIES
     * ABOVE.
     */
    private var eps: String = ""
    override var priceDouble: Double = 0.0
    override var priceChangeDouble: Double = 0.0
    override var changePercentDouble: Double = 0.0
    override var marketCapLong: Long = 0
    private var priceChangeOneYear: String = ""
    private var priceTargetOneYear: String = ""
    private var priceChangeOneYearDouble: Double = 0.0
    override var changePercentOneYearDouble: Double = 0.0
    private var priceTargetOneYearDouble: Double = 0.0
    override var betaDouble: Double = 0.0
    override var sharesOutstandingLong: Long = 0
    override var highPriceDouble: Double = 0.0
    override var lowPriceDouble: Double = 0.0
    override var highPriceYearDouble: Double = 0.0
    override var lowPriceYearDouble: Double = 0.0
    override var openPriceDouble: Double = 0.0
    private var peRatio: String = ""
    private var peRatioDouble: Double = 0.0
    private var epsDouble: Double = 0.0
    override var bidSizeLong: Long = 0
    override var askSizeLong: Long = 0
    override var askPriceDouble: Double = 0.0
    override var bidPriceDouble: Double = 0.0

    override var preMarketPriceDouble: Double = 0.0
    override var preMarketChangeDouble: Double = 0.0
    override var preMarketChangePercentDouble: Double = 0.0

    override var postMarketPriceDouble: Double = 0.0
    override var postMarketChangeDouble: Double = 0.0
    override var postMarketChangePercentDouble: Double = 0.0
}
