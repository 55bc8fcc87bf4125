/*
 * Fetches a market-movers list (gainers, losers or most active) from a remote screener endpoint
 * and turns the reply into a provider for the result handler. `execute` builds a POST whose JSON
 * body comes from a bundled asset template chosen by `jsonPayload`, and sends it with session
 * cookies and a crumb from `CookieApi`. The reply is handled asynchronously by `parse`. Every
 * outcome goes to `moversResultHandler`, with null standing for a network or setup failure.
 */
package com.gardavik.marketdata.topmovers.q1v1

import com.gardavik.marketdata.HttpClientProvider
import com.gardavik.marketdata.cookie.CookieApi
import com.gardavik.marketdata.topmovers.MoverType
import com.gardavik.marketdata.topmovers.MoversApi
import com.gardavik.marketdata.topmovers.MoversDataProvider
import com.gardavik.marketdata.topmovers.StockMoversDataItem
import com.gardavik.marketdata.topmovers.StockMoversDataProvider
import com.gardavik.marketdata.topmovers.StockMoversResult

import java.io.IOException
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

open class Q1V1MoversApi: MoversApi() {
    /**
     * The single `%s` receives the crumb in `execute`; a subclass overriding this must keep
     * exactly one `%s` placeholder.
     */
    open val url =
        "https://query1.finance.yahoo.com/v1/finance/screener?crumb=%s&lang=en-US&region=US&formatted=true&corsDomain=finance.yahoo.com"
    /**
     * Read only when the country is "us", where it selects the small-cap template instead of the
     * plain one.
     */
    var includeSmallCaps = false

    /**
     * Runs on the caller's thread only up to `enqueue`; the handler is called later from the HTTP
     * client's callback thread.
     */
    override fun execute() {
        try {
            // The crumb and cookies must come from the same holder state, or the endpoint is
            // likely to reject the session.
            val crumb = CookieApi.instance.cookieHolder.crumb
            val cookies = CookieApi.instance.cookieHolder.getAllCookies()
            val urlString = String.format(url, crumb)
            val httpClient = HttpClientProvider.instance.httpClient
            val requestBody: RequestBody = jsonPayload.toRequestBody("application/json".toMediaTypeOrNull())
            val headersBuilder = Headers.Builder();
            // Forward only the cookies the screener endpoint needs
            for(cookie in cookies) {
                if(
                    cookie.contains("A1=d=") ||
                    cookie.contains("gpp=") ||
                    cookie.contains("A1S=d=") ||
                    cookie.contains("gpp_sid=") ||
                    cookie.contains("A3=d=") ||
                    cookie.contains("cmp=t") ||
                    cookie.contains("EuConsent") ||
                    cookie.contains("GUC") ||
                    cookie.contains("GUCS")) {
                    // Each match is added as its own "cookie" header rather than joined into one.
                    headersBuilder.add("cookie", cookie)
                }
            }
            val request = Request.Builder().url(urlString).post(requestBody).headers(headersBuilder.build()).build()
            httpClient?.newCall(request)?.enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response) {
                    // `parse` returns null on malformed JSON, so the handler receives null for
                    // both transport and parse failures.
                    moversResultHandler?.onMoversDataFetched(parse(response))
                }
                override fun onFailure(call: Call, e: IOException) {
                    moversResultHandler?.onMoversDataFetched(null)
                }
            })
        } catch(e: Exception) {
            // Covers setup errors such as a missing asset file or a bad URL, which throw before
            // any request is queued.
            moversResultHandler?.onMoversDataFetched(null)
        }
    }

    /**
     * Reads the whole asset as text; `use` closes the reader even if reading throws.
     */
    fun getJsonFromAssets(fileName: String): String {
        return context.assets.open(fileName).bufferedReader().use {
            it.readText()
        }
    }

    /**
     * Recomputed on every read, so changes to `type`, `country`, `includeSmallCaps` or
     * `maxResults` take effect on the next `execute`.
     */
    val jsonPayload: String
        get() {

            // This local shadows the `type` property; the conditions read the property and the
            // name holds the file-name fragment. Any type other than LOSERS or ACTIVE maps to
            // "gainers".
            val type =
                if (type == MoverType.LOSERS) "losers"
                else if (type == MoverType.ACTIVE) "active"
                else "gainers"

            // Example: LOSERS with country "US" and small caps on gives
            // "us_with_small_caps_losers.json"; ACTIVE with "DE" gives "generic_active.json" with
            // the placeholder replaced by "de".
            var jsonInString = if (country.equals("us", ignoreCase = true)) {

                var jsonFileName = String.format(Locale.US, "us_%s.json", type)
                if(includeSmallCaps) {
                    jsonFileName = String.format(Locale.US, "us_with_small_caps_%s.json", type)
                }
                getJsonFromAssets(jsonFileName)

            } else {
                val jsonFileName = String.format(Locale.US, "generic_%s.json", type)
                val jsonTemp = getJsonFromAssets(jsonFileName)
                // The generic templates carry a "replaceme" placeholder for the country code
                jsonTemp.replace("replaceme",country.lowercase(),true)
            }

            // The template's own size is used unless a larger count is asked for; e.g. a
            // `maxResults` of 100 sets "size" to 100. If the template is not valid JSON, it is
            // sent unchanged.
            if(maxResults > defaultMaxResults) {
                try {
                    val tempObj = JSONObject(jsonInString)
                    tempObj.put("size", maxResults)
                    jsonInString = tempObj.toString()
                }catch(e: Exception) {

                }
            }

            return jsonInString
        }

    /**
     * Returns a provider even for a blank body or an error reply, in both cases with an empty
     * list; only an exception yields null.
     */
    override fun parse(response: Response): MoversDataProvider? {
        try {
            val moversData = StockMoversResult()
            moversData.moverType = type
            // `string()` consumes the body, so it can be read only once per response.
            val rawString = response.body?.string() ?: ""
            if(rawString.isNotBlank()) {
                val jsonObject = JSONObject(rawString)
                val financeObject = jsonObject.getJSONObject("finance")
                if(financeObject.optJSONObject("error") == null) {
                    val resultArray = financeObject.getJSONArray("result")
                    // Only the first result entry is read; any further entries are ignored.
                    val resultObject = resultArray.getJSONObject(0)
                    val quotesArray = resultObject.getJSONArray("quotes")
                    val length = quotesArray.length()
                    for (i in 0 until length) {
                        val quoteObject = quotesArray.getJSONObject(i)
                        val dataItem = StockMoversDataItem()
                        var companyName = quoteObject.optString("shortName")

                        val companyLongName = quoteObject.optString("longName")
                        val ticker = quoteObject.optString("symbol")
                        val marketCapField = quoteObject.optJSONObject("marketCap")
                        val volumeField = quoteObject.optJSONObject("regularMarketVolume")
                        val priceField = quoteObject.optJSONObject("regularMarketPrice")
                        val percentChangeField = quoteObject.optJSONObject("regularMarketChangePercent")
                        val priceChangeField = quoteObject.optJSONObject("regularMarketChange")

                        // The long name wins over the short one. If both are blank, `break` ends
                        // the whole loop, so that quote and all later ones are dropped.
                        if (companyLongName.isNotBlank()) {
                            companyName = companyLongName
                        } else if (companyName.isBlank()) {
                            break
                        }
                        dataItem.name = companyName
                        dataItem.ticker = ticker
                        // A missing field object leaves the item's default. Inside a present
                        // object, `optDouble` gives NaN and `optLong` gives 0 when "raw" is
                        // absent.
                        if (priceField != null) {
                            val price = priceField.optString("fmt")
                            dataItem.price = price
                            val priceDouble = priceField.optDouble("raw")
                            dataItem.priceDouble = priceDouble
                        }
                        if (priceChangeField != null) {
                            val priceChange = priceChangeField.optString("fmt")
                            dataItem.priceChange = priceChange
                            val priceChangeDouble = priceChangeField.optDouble("raw")
                            dataItem.priceChangeDouble = priceChangeDouble
                        }
                        if (percentChangeField != null) {
                            val percentChange = percentChangeField.optString("fmt")
                            dataItem.percentChange = percentChange
                            val percentDouble = percentChangeField.optDouble("raw")
                            dataItem.percentChangeDouble = percentDouble
                        }
                        if (marketCapField != null) {
                            val marketCap = marketCapField.optString("fmt")
                            dataItem.marketCap = marketCap
                            val marketCapLong = marketCapField.optLong("raw")
                            dataItem.marketCapLong = marketCapLong
                        }
                        if (volumeField != null) {
                            val volume = volumeField.optString("fmt")
                            dataItem.volume = volume
                            val volumeLong = volumeField.optLong("raw")
                            dataItem.volumeLong = volumeLong
                        }
                        moversData.addMoverDataItemToList(dataItem)
                    }
                }
            }
            val provider = StockMoversDataProvider()
            provider.setMoversData(moversData)
            return provider
        } catch(e: Exception) {
            return null
        }
    }
}
