/*
 * Queries the Yahoo Finance search-assist endpoint and turns each object in the response's items
 * array into a StockSearchDataItem collected by a StockSearchDataProvider.
 */
package com.gardavik.marketdata.search.doubledown

import com.gardavik.marketdata.search.SearchApi
import com.gardavik.marketdata.search.SearchDataProvider
import com.gardavik.marketdata.search.StockSearchDataItem
import com.gardavik.marketdata.search.StockSearchDataProvider
import java.io.IOException
import okhttp3.Response
import org.json.JSONObject

class DoubleDownSearchApi: SearchApi() {

    private val url = "https://finance.yahoo.com/_finance_doubledown/api/resource/searchassist;searchTerm="
    override fun createUrl(): String {
        // searchTerm is lateinit, so search must set it before execute calls this.
        return url + searchTerm
    }

    @Throws(IOException::class)
    override fun parse(response: Response): SearchDataProvider? {

        val dataProvider = StockSearchDataProvider()
        // A missing body becomes an empty string, and a blank body yields an empty provider rather
        // than null.
        val content = response.body?.string().orEmpty()
        if(!content.isBlank()) {
            // Malformed JSON throws JSONException here, which is not an IOException and so does
            // not reach the null fallback in SearchApi.
            val root = JSONObject(content)

            // A missing items array leaves the provider empty, non-object entries are skipped, and
            // absent fields become empty strings.
            root.optJSONArray("items")?.let { resultArray ->
                val count = resultArray.length()
                for(index in 0 until count){

                    val resultJson:JSONObject? = resultArray.optJSONObject(index)
                    if(resultJson != null) {
                        val symbol = resultJson.optString("symbol", "")
                        val name = resultJson.optString("name", "")
                        val exchDisp = resultJson.optString("exchDisp", "")
                        val typeDisp = resultJson.optString("typeDisp", "")
                        val exchCode = resultJson.optString("exch", "")
                        val typeCode = resultJson.optString("type", "")
                        // exchDisp and typeDisp fill the display fields, while exch and type fill
                        // the code fields.
                        val item = StockSearchDataItem(
                            name,
                            symbol,
                            exchDisp,
                            typeDisp,
                            exchCode,
                            typeCode
                        )

                        dataProvider.add(item)
                    }
                }
            }
        }

        return dataProvider
    }

}
