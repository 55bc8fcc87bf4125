package com.gardavik.marketdata.topmovers

/**
 * Common properties for different types of mover data to make it easier to populate a single RecyclerView
 * with all mover data flavors.
 */
interface MoversResult {
    /**
     * Request the specific type for determining how to populate base properties.
     */
    val moverType: MoverType

    /**
     * Request the list of mover data items for display
     */
    val moversDataItemList: List<MoversDataItem>
}
