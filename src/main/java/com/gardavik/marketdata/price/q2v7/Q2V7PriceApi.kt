/*
 * Reuses all of Q1V7PriceApi's URL building, cookie headers and parsing, changing only the
 * template: another host, a reordered field list and a second formatted=true at the end.
 */
package com.gardavik.marketdata.price.q2v7

import com.gardavik.marketdata.price.q1v7.Q1V7PriceApi

class Q2V7PriceApi : Q1V7PriceApi() {
    override val url: String = "https://query2.finance.yahoo.com/v7/finance/quote?formatted=true&crumb=<crumb>&lang=en-US&region=US&symbols=<replaceme>&fields=longName%2CshortName%2CregularMarketPrice%2CregularMarketChange%2CregularMarketChangePercent%2CmessageBoardId%2CmarketCap%2CunderlyingSymbol%2CunderlyingExchangeSymbol%2CheadSymbolAsString%2CregularMarketVolume%2Cuuid%2CregularMarketOpen%2CfiftyTwoWeekLow%2CfiftyTwoWeekHigh&corsDomain=finance.yahoo.com&formatted=true"
}
