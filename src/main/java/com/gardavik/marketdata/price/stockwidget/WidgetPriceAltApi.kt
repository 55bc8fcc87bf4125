/*
 * Acts exactly as WidgetPriceApi except for the request URL template it fills.
 */
package com.gardavik.marketdata.price.stockwidget

class WidgetPriceAltApi : WidgetPriceApi() {
    override val url: String = "http://wu-stocks.apple.com/dgw?imei=%s&apptype=finance"
}
