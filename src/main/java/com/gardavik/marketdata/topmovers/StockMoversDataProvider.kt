package com.gardavik.marketdata.topmovers

class StockMoversDataProvider : MoversDataProvider {
    /**
     * getMoversData throws UninitializedPropertyAccessException until setMoversData has been
     * called.
     */
    private lateinit var moversResult: MoversResult

    /**
     * Return a reference to the result object.
     */
    override fun getMoversData(): MoversResult = moversResult

    fun setMoversData(moversResult: MoversResult) {
        this.moversResult = moversResult
    }
}
