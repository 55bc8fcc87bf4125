/*
 * Crumb source that calls a fixed getcrumb endpoint. It sends, as separate cookie headers, only
 * those stored cookies whose text contains one of the listed markers.
 */
package com.gardavik.marketdata.crumb

import com.gardavik.marketdata.cookie.CookieApi
import okhttp3.Headers

internal class CrumbYahooTestApi: CrumbApi() {

    @JvmField
    val url: String = "https://query2.finance.yahoo.com/v1/test/getcrumb"

    override fun getUrl(): String {

        return url
    }

    override fun getHeaders(): Headers? {

        // The checks are substring matches, so a cookie containing GUCS also matches GUC. If no
        // cookie matches, an empty Headers object is returned rather than null, so execute still
        // takes its headers branch.
        val allCookies = CookieApi.instance.cookieHolder.getAllCookies()

        // Only the cookies relevant to the crumb request are forwarded
        return Headers.Builder().let { builder ->
            allCookies.filter { cookie ->
                cookie.contains("A1=d=") ||
                        cookie.contains("gpp=") ||
                        cookie.contains("A1S=d=") ||
                        cookie.contains("gpp_sid=") ||
                        cookie.contains("A3=d=") ||
                        cookie.contains("cmp=t") ||
                        cookie.contains("EuConsent") ||
                        cookie.contains("GUC") ||
                        cookie.contains("GUCS")
            }.forEach {
                builder.add("cookie", it)
            }
            builder.build()
        }
    }
}
