package com.gardavik.marketdata.topmovers

/**
 * Encapsulate any mover-specific items.
 */
class StockMoversResult : MoversResult {
    /**
     * Contains a list of value items that will be populated into raw string values for display.
     */
    private val moverDataItemList: ArrayList<MoversDataItem> = ArrayList()

    /**
     * Choose which type of mover is represented by this set of results. Using the [MoverType]
     * enum allows consumers to tailor code execution based on returned content.
     */
    override var moverType = MoverType.GAINERS

    /**
     * Add a new [MoversDataItem] object to the list.
     */
    fun addMoverDataItemToList(moverDataItem: MoversDataItem) {
        // Items keep insertion order and duplicates are not filtered. moversDataItemList returns
        // this same list, so later additions show through it.
        moverDataItemList.add(moverDataItem)
    }

    /**
     * Get a list containing populated [MoversDataItem] values.
     */
    override val moversDataItemList: List<MoversDataItem>
        get() = moverDataItemList
}
