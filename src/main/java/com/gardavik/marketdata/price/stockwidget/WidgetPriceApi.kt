package com.gardavik.marketdata.price.stockwidget

import android.util.Log
import com.gardavik.marketdata.HttpClientProvider
import com.gardavik.marketdata.price.PriceApi
import com.gardavik.marketdata.price.PriceDataProvider
import com.gardavik.marketdata.price.PricePosition
import com.gardavik.marketdata.price.StockPriceDataItem
import com.gardavik.marketdata.price.StockPriceDataProvider
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.Locale
import java.util.Random
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import kotlin.text.Charsets
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Posts one getquotes query naming every ticker of inputList and reads one quote element per
 * symbol from the XML reply. Open so that WidgetPriceAltApi can replace only url.
 */
open class WidgetPriceApi : PriceApi() {

    override var tag: String? = WidgetPriceApi::class.simpleName

    /**
     * The %s is filled with a generated id on every request.
     */
    open val url: String = "http://wu-stocks.apple.com/dgw?imei=%s"

    /**
     * Placeholders fill in order: epoch milliseconds, then the symbol lines of the list.
     */
    private val requestXmlPart =
        "<request devtype=\"Apple_OSX\" deployver=\"APPLE_DASHBOARD_1_0\" app=\"YGoAppleStocksWidget\" appver=\"unknown\" api=\"finance\" apiver=\"1.0.1\" acknotification=\"0000\">\n" +
                "\t<query id=\"0\" timestamp=\"%s\" type=\"getquotes\">\n" +
                "\t\t<list>\n" +
                "%s" +
                "\t\t</list>\n" +
                "\t</query>\n" +
                "</request>"

    // Fixed prefix followed by five random digits in 1..8
    private fun generateImei(): String {
        val random = Random()
        val stringBuilder = StringBuilder(14)
        stringBuilder.append(864898034)
        (0 until 5).forEach { stringBuilder.append(random.nextInt(8) + 1) }
        return stringBuilder.toString()
    }

    private fun getRequestXml(): String {
        val symbols = StringBuilder()
        for (ticker in inputList) {
            symbols.append("\t\t\t<symbol>").append(ticker).append("</symbol>\n")
        }
        return String.format(Locale.US, requestXmlPart, System.currentTimeMillis().toString(), symbols)
    }

    override fun createUrl(): String {
        return String.format(Locale.US, url, generateImei())
    }

    /**
     * Sends the XML as a POST body. The handler is called on an OkHttp thread, with null when the
     * call fails.
     */
    override fun execute(inputList: List<String>) {
        val body = getRequestXml().toRequestBody("text/plain;charset=UTF-8".toMediaTypeOrNull())
        val request = Request.Builder().url(createUrl()).post(body).build()
        // If no client is available, nothing is sent and the handler is never called.
        val httpClient = HttpClientProvider.instance.httpClient
        httpClient?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.w(tag, "execute - onFailure: $e")
                priceResultHandler?.onPriceDataFetched(inputList, null)
            }

            override fun onResponse(call: Call, response: Response) {
                priceResultHandler?.onPriceDataFetched(inputList, parse(response))
            }
        })
    }

    /**
     * A blank body gives an empty provider, malformed XML gives null. A quote without a symbol is
     * skipped. Numbers are read from the same text that is shown, without "," and "%".
     */
    @Throws(IOException::class)
    override fun parse(response: Response): PriceDataProvider? {
        val priceDataProvider = StockPriceDataProvider()
        val resultString = response.body?.string() ?: ""
        if (resultString.isBlank()) {
            Log.w(tag, "parse - Response data is blank, cannot process")
            return priceDataProvider
        }

        val factory = DocumentBuilderFactory.newInstance()
        // Refuse DOCTYPE declarations so external entities in the response are never resolved
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
        } catch (e: ParserConfigurationException) {
            factory.isExpandEntityReferences = false
        }
        val nodeList = try {
            val doc = factory.newDocumentBuilder()
                .parse(ByteArrayInputStream(resultString.toByteArray(Charsets.UTF_8)))
            doc.documentElement.normalize()
            doc.getElementsByTagName("quote")
        } catch (e: Exception) {
            Log.w(tag, "parse - Exception when parsing result: $e")
            return null
        }

        for (i in 0 until nodeList.length) {
            val node = nodeList.item(i)
            if (node.nodeType != Node.ELEMENT_NODE) continue
            val element = node as Element
            val symbol = element.childText("symbol")
            if (symbol.isBlank()) continue

            val item = StockPriceDataItem()
            item.ticker = symbol
            item.name = element.childText("name")
            item.exchange = element.childText("exchange")
            item.price = element.childText("price")
            item.priceDouble = toDouble(item.price)
            item.priceChange = element.childText("change")
            item.priceChangeDouble = toDouble(item.priceChange)
            item.changePercent = element.childText("changepercent")
            item.changePercentDouble = toDouble(item.changePercent)
            item.openPrice = element.childText("open")
            item.openPriceDouble = toDouble(item.openPrice)
            item.highPrice = element.childText("high")
            item.highPriceDouble = toDouble(item.highPrice)
            item.lowPrice = element.childText("low")
            item.lowPriceDouble = toDouble(item.lowPrice)
            item.volume = element.childText("volume")
            item.volumeLong = toDouble(item.volume).toLong()
            item.marketCap = element.childText("marketcap")
            item.pricePosition = when {
                item.priceChangeDouble > 0 -> PricePosition.PRICE_UP
                item.priceChangeDouble < 0 -> PricePosition.PRICE_DOWN
                else -> PricePosition.PRICE_NEUTRAL
            }
            priceDataProvider.add(item)
        }

        return priceDataProvider
    }

    // Text of the first child element with this tag, or "" when there is none
    private fun Element.childText(tagName: String): String {
        return getElementsByTagName(tagName).item(0)?.textContent?.trim() ?: ""
    }

    private fun toDouble(text: String): Double {
        return text.replace(",", "").replace("%", "").toDoubleOrNull() ?: 0.0
    }
}
