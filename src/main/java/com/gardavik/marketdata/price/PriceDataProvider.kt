package com.gardavik.marketdata.price

/**
 * Built by PriceApi.parse. A null provider means the request failed or nothing could be parsed.
 */
interface PriceDataProvider {

    /**
     * Iterate through size of list of stock tickers and return a ticket for each row of data.
     */
    fun getPriceData(): List<PriceDataItem>

}
