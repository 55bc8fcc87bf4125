/*
 * Builds one OkHttp client on first use and stores its cookies in the Android WebView
 * CookieManager instead of the client. Callers reach it through the companion's instance and then
 * read httpClient.
 */
package com.gardavik.marketdata

import android.util.Log
import android.webkit.CookieManager
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class HttpClientProvider private constructor() {

    var client:OkHttpClient? = null
    /**
     * The client is built on the first read while client is null and reused afterwards; assigning
     * client from outside replaces it.
     */
    val httpClient: OkHttpClient?
        get() {
            if (client == null) {
                client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                     .readTimeout(30, TimeUnit.SECONDS)
                    .cookieJar(createCookieJar())
                    .build()

            }
            return client
        }

    // Bridges OkHttp cookies with the WebView CookieManager
    private fun createCookieJar(): CookieJar {
        var cookieManager: CookieManager? = null
        return object : CookieJar {

            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                cookieManager = CookieManager.getInstance()
                var cookies = mutableListOf<Cookie>()
                // getCookie gives the cookie string for the URL, such as "a=1; b=2"; when it
                // returns null the list stays empty.
                cookieManager?.getCookie(url.toString())?.let { cookie ->
                    val parsedItems = cookie.split(Regex(";")).dropLastWhile { it.isEmpty() }
                    parsedItems.forEach {
                        // Each semicolon-separated piece is parsed as its own cookie; a
                        // piece Cookie.parse rejects is skipped.
                        Cookie.parse(url, it.trim { it <= ' ' })?.let { parsed -> cookies.add(parsed) }
                        Log.i("createCookieJar", "loadForRequest :Cookie.add ::  " + url)
                    }
                }
                return cookies
            }

            /**
             * Each response cookie is written in its Set-Cookie string form under the full request
             * URL.
             */
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                cookieManager = CookieManager.getInstance()
                cookies.forEach {
                    cookieManager?.setCookie(url.toString(), it.toString())
                    Log.i("createCookieJar", "saveFromResponse :  Cookie url : $url")
                }
            }
        }


    }

    private object Provider {
        val instance = HttpClientProvider()
    }

    companion object {
        /**
         * Delegates to the Provider object, whose single HttpClientProvider is created when
         * Provider is first loaded.
         */
        val instance: HttpClientProvider by lazy { Provider.instance }
    }



}
