package com.gardavik.marketdata.common

import com.gardavik.marketdata.SymbolConverter
import com.gardavik.marketdata.price.PriceDataItem
import com.gardavik.marketdata.price.StockPriceDataItem

/**
 * Copies one Bing watchlist stock record into a StockPriceDataItem, storing most values as both
 * number and text. Unlike the realtime and today parsers, it always returns an item: an exception
 * stops the mapping and keeps whatever fields were already set. It sets no price direction, and it
 * reads the exchange name from loczExName.
 */
class BingWatchlistPriceDataItemParser() {

    fun parse(stock: BingWatchlistJsonDataClass.Stk): PriceDataItem {
        val converter = SymbolConverter()
        val priceItem = StockPriceDataItem()

        try {
            priceItem.betaDouble = stock.beta
            priceItem.beta = stock.beta.toString()
            priceItem.changePercentDouble = stock.chp
            priceItem.changePercent = stock.chp.toString()
            priceItem.priceChangeDouble = stock.ch
            priceItem.priceChange = stock.ch.toString()
            priceItem.highPriceDouble = stock.dh
            priceItem.highPrice = stock.dh.toString()
            priceItem.lowPriceDouble = stock.dl
            priceItem.lowPrice = stock.dl.toString()
            priceItem.name = stock.cmp
            // Built without a space before the parenthesis, so dvRt 0.92 and dy 1.5 give
            // "0.92(1.5%)".
            priceItem.dividendAndYield = "${stock.dvRt}(${stock.dy}%)"
            priceItem.priceDouble = stock.lp
            priceItem.price = stock.lp.toString()
            priceItem.ticker = stock.eqsm
            priceItem.exchangeCode = stock.e2
            priceItem.exchange = stock.loczExName
            priceItem.type = stock.typ
            priceItem.volumeLong = stock.v
            priceItem.volume = stock.v.toString()
            priceItem.highPriceYearDouble = stock.yh
            priceItem.highPriceYear = stock.yh.toString()
            priceItem.lowPriceYearDouble = stock.yl
            priceItem.lowPriceYear = stock.yl.toString()

            // Guarded separately so a conversion or toInt failure skips only the yTicker field and
            // the mapping continues with the fields below.
            try {
                val ticker = converter.toYahooSymbol(stock.eqsm, stock.e1.toInt(), stock.e2)

                if (!ticker.isNullOrBlank()) {
                    priceItem.yTicker = ticker
                }
            } catch (ignored: Exception) { }

            priceItem.earningsPerShareDouble = stock.eps
            priceItem.earningsPerShare = stock.eps.toString()
            priceItem.pERatioDouble = stock.pe
            priceItem.pERatio = stock.pe.toString()
            priceItem.marketCapLong = stock.mc.toLong()
            priceItem.marketCap = stock.mc.toString()

            val mOpen = stock.opn
            // opn is compared with a Long literal here, and only 2 means closed.
            if (mOpen == 2L) {
                priceItem.marketOpen = false
            } else {
                priceItem.marketOpen = true
            }
        } catch (ignored: Exception) { }

        // The item is returned even after an exception, so fields after the failing one keep their
        // initial values.
        return priceItem
    }
}
