/*
 * Three-state direction of a price move, used by PriceDataItem.pricePosition.
 */
package com.gardavik.marketdata.price

enum class PricePosition {
    PRICE_UP, PRICE_NEUTRAL, PRICE_DOWN
}
