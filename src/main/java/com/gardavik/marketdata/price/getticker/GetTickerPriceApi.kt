/*
 * Requests detail quotes for the input tickers and maps each returned record field by field onto
 * StockPriceDataItem. createUrl appends every encoded ticker to the endpoint, and parse wraps the
 * body as {"list": body} to bind it to GetTickerPriceJsonDataClass. Text fields are copied first.
 * Numeric values and the up, down or neutral position are then derived in a separate try, so a
 * record with an unparsable number is still added with its text fields.
 */
package com.gardavik.marketdata.price.getticker

import com.gardavik.marketdata.price.PriceApi
import com.gardavik.marketdata.price.PriceDataProvider
import com.gardavik.marketdata.price.PricePosition
import com.gardavik.marketdata.price.StockPriceDataItem
import com.gardavik.marketdata.price.StockPriceDataProvider
import com.gardavik.marketdata.price.internal.GetTickerPriceJsonDataClass
import com.google.gson.GsonBuilder
import okhttp3.Response
import java.net.URLEncoder

internal class GetTickerPriceApi : PriceApi() {

    private val url = "http://api.getticker.com/quote/detail/"

    override fun createUrl(): String {
        val stringBuilder = StringBuilder()
        for (find in inputList) {
            // Each ticker is followed by %2B, the encoded '+', so A and B give detail/A%2BB%2B.
            stringBuilder.append(URLEncoder.encode(find, "UTF-8"))
            stringBuilder.append("%2B")
        }
        return url + stringBuilder
    }

    override fun parse(response: Response): PriceDataProvider? {
        val stockDetails = StockPriceDataProvider()
        var json = response.body?.string() ?: ""


        if (!json.isBlank()) {
            // The body is wrapped as an object so its top-level value binds to the list field
            // iterated below.
            json = "{\"list\": $json }"

            try {

                val gson = GsonBuilder().serializeNulls().create()


                val dataClass = gson.fromJson(json, GetTickerPriceJsonDataClass::class.java)

                for (quote in dataClass.list) {
                    val stock = StockPriceDataItem()

                    stock.ticker = quote.symbol
                    stock.name = quote.name
                    stock.price = quote.lastTradePrice
                    stock.priceChange = quote.changePrice
                    stock.changePercent = quote.changePercent

                    stock.openPrice = quote.open
                    stock.highPrice = quote.high
                    stock.lowPrice = quote.low

                    stock.highPriceYear = quote.high52Weeks
                    stock.lowPriceYear = quote.low52Weeks

                    stock.volume = quote.vol

                    stock.pERatio = quote.pE

                    stock.dividendAndYield = quote.yield

                    stock.marketCap = quote.mktCap

                    // Conversions run in order, and the first one that throws ends this block. The
                    // later numeric fields and pricePosition keep their initial values, but the
                    // item is still added below.
                    try {
                        stock.priceDouble = quote.lastTradePrice.toDouble()
                        stock.priceChangeDouble = quote.changePrice.toDouble()
                        stock.highPriceDouble = quote.high.toDouble()
                        stock.lowPriceDouble = quote.low.toDouble()
                        stock.openPriceDouble = quote.open.toDouble()
                        stock.volumeLong = quote.vol.toLong()

                        stock.highPriceYearDouble = quote.high52Weeks.toDouble()
                        stock.lowPriceYearDouble = quote.low52Weeks.toDouble()

                        // Indexing [0] throws on an empty string, and the surrounding catch
                        // handles it.
                        val firstCharacter = stock.priceChange[0]
                        val percentFirstCharacter = stock.changePercent[0]
                        val isNeutralPrice = stock.changePercent.startsWith("0.00")

                        // A minus sign on either change field means down; otherwise a percent
                        // starting with 0.00 means neutral. For example, "0.00" with "0.00%" gives
                        // neutral, "-0.05" gives down, and "0.12" with "1.5%" gives up.
                        if(firstCharacter == '-' || percentFirstCharacter == '-')
                            stock.pricePosition = PricePosition.PRICE_DOWN
                        else if (isNeutralPrice)
                            stock.pricePosition = PricePosition.PRICE_NEUTRAL
                        else
                            stock.pricePosition = PricePosition.PRICE_UP


                        // The percent sign is stripped before conversion, so "1.25%" becomes 1.25.
                        stock.changePercentDouble = quote.changePercent.replace("%", "").toDouble()
                        stock.pERatioDouble = quote.pE.toDouble()
                    }catch (e: Exception){
                        e.printStackTrace()
                    }

                    stockDetails.add(stock)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return stockDetails
    }
}
