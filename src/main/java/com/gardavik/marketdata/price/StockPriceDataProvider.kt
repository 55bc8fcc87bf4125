package com.gardavik.marketdata.price

class StockPriceDataProvider : PriceDataProvider {

    private val priceSet = HashSet<PriceDataItem>()

    // ADDS A PRICE DATA ITEM TO THE SET OF ITEMS TO BE RETURNED
    fun add(item: PriceDataItem) {
        priceSet.add(item)
    }

    // RETURNS LIST OF PRICE DATA ITEMS IN THE SET
    override fun getPriceData(): List<PriceDataItem> {
        // ORDER FOLLOWS THE HASH SET, SO CALLERS GET NO INSERTION ORDER.
        return priceSet.toList()
    }
}
