package com.gardavik.marketdata.price

/**
 * Called on an OkHttp thread with the list given to fetch, so results match their request even
 * when null.
 */
interface PriceResultHandler {

    /**
     * The 'raw' data is interpreted based on which implementing the an interface
     * strategy to provide data model tickets based on the PriceDataProvider that is constructed.
     */
    fun onPriceDataFetched(inputList: List<String>, priceDataProvider: PriceDataProvider?)
}
