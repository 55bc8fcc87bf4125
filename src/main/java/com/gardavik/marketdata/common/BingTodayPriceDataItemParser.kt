package com.gardavik.marketdata.common

import com.gardavik.marketdata.SymbolConverter
import com.gardavik.marketdata.price.PriceDataItem
import com.gardavik.marketdata.price.PricePosition
import com.gardavik.marketdata.price.StockPriceDataItem

import java.util.Locale

/**
 * Converts one Bing "today" quote record into a StockPriceDataItem, writing most fields as both
 * text and numeric values. It also computes whether the market is open, which way the price moved,
 * and a converted ticker. An exception in the main mapping makes the result null, while ticker
 * conversion is guarded separately so its failure only leaves yTicker unset.
 */
class BingTodayPriceDataItemParser() {

    fun parse(quote: BingTodayJsonDataClass.Rtd): PriceDataItem? {
        quote.let {
            val price = StockPriceDataItem()

            try {
                price.askPrice = it.ask.toString()
                price.askPriceDouble = it.ask
                price.askSize = it.askSize.toString()
                price.askSizeLong = it.askSize
                price.beta = it.beta.toString()
                price.betaDouble = it.beta
                price.bidPrice = it.bid.toString()
                price.bidPriceDouble = it.bid
                price.bidSize = it.bidSize.toString()
                price.bidSizeLong = it.bidSize
                price.priceChange = it.ch.toString()
                price.priceChangeDouble = it.ch
                price.changePercent = it.chp.toString()
                price.changePercentDouble = it.chp
                price.name = it.cmp
                price.highPrice = it.dh.toString()
                price.highPriceDouble = it.dh
                price.lowPrice = it.dl.toString()
                price.lowPriceDouble = it.dl
                // The percent sign goes in as an argument so that the format string does not treat
                // it as a specifier. For example, dvRt 1.2 and dy 0.8 produce "1.2 (0.8%)".
                price.dividendAndYield = String.format(Locale.US, "%s (%s%s)", it.dvRt.toString(),
                        it.dy.toString(), "%")
                price.exchange = it.eExNm
                price.exchangeCode = it.e2
                price.earningsPerShare = it.eps.toString()
                price.earningsPerShareDouble = it.eps
                price.ticker = it.eqsm  // some don't have a y ticker
                price.type = it.it
                price.price = it.lp.toString()
                price.priceDouble = it.lp
                price.marketCap = it.mc.toString()
                price.marketCapLong = it.mc.toLong()
                price.openPrice = it.op.toString()
                price.openPriceDouble = it.op
                val mOpen = it.opn
                // The market is marked closed only when opn equals 2; any other value sets it
                // open.
                if (mOpen == 2) {
                    price.marketOpen = false
                } else {
                    price.marketOpen = true
                }
                price.pERatio = it.pe.toString()
                price.pERatioDouble = it.pe
                price.volume = it.v.toString()
                // v is assigned to volumeLong directly here, whereas the realtime parser converts
                // it with toLong.
                price.volumeLong = it.v
                price.changeOneYear = it.yTD.toString()
                price.changeOneYearDouble = it.yTD
                price.highPriceYear = it.yh.toString()
                price.highPriceYearDouble = it.yh
                price.lowPriceYear = it.yl.toString()
                price.lowPriceYearDouble = it.yl
                price.changePercentOneYear = it.yrr.toString()
                price.changePercentOneYearDouble = it.yrr

                val chp = it.chp
                val ch = it.ch
                // Either field being positive gives PRICE_UP, even if the other is negative. For
                // example, chp 0.2 with ch -0.05 is UP, chp 0 with ch -2 is DOWN, and 0 with 0 is
                // NEUTRAL.
                if (chp > 0 || ch > 0) {
                    price.pricePosition = PricePosition.PRICE_UP
                } else if (chp < 0 || ch < 0) {
                    price.pricePosition = PricePosition.PRICE_DOWN
                } else {
                    price.pricePosition = PricePosition.PRICE_NEUTRAL
                }

                // Kept in a nested try so that a failing symbol conversion or an e1 value that
                // toInt cannot convert does not lose the whole quote.
                try {
                    val converter = SymbolConverter()
                    val y = converter.toYahooSymbol(it.eqsm, it.e1.toInt(), it.e2)

                    // A null or blank converted symbol leaves yTicker unchanged.
                    if (!y.isNullOrBlank()) {
                        price.yTicker = y
                    }
                } catch (ignored: Exception) { }

            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure above makes the whole quote null rather than a partly filled item.
                return null
            }

            return price
        }
    }
}
