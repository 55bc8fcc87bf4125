/*
 * Immutable search hit whose generated equals and hashCode compare all six fields, so identical
 * hits match in sets.
 */
package com.gardavik.marketdata.search

data class StockSearchDataItem(
    override val name: String,
    override val ticker: String,
    override val exchange: String,
    override val type: String,
    override val exchangeCode: String,
    override val typeCode: String
) : SearchDataItem
