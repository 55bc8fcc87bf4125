/*
 * One search hit, with exchange and type as both display text and codes.
 */
package com.gardavik.marketdata.search

interface SearchDataItem {
    val name: String
    val ticker: String
    val exchange: String
    val type: String
    val exchangeCode: String
    val typeCode: String
}
