/*
 * Fetches a quote web page and extracts the crumb token embedded in its HTML, storing it in the
 * shared cookieHolder. refreshCookies clears the holder, sends an asynchronous request through the
 * shared HTTP client and, on response, parses the body on a new thread with getCrumb. getCrumb
 * tries the fixed-window CrumbStore parser first and falls back to the RequestPlugin parser when
 * that yields a blank string. An atomic flag makes refreshCookies return early while a refresh is
 * pending, and parse failures are logged and yield an empty crumb rather than throwing.
 */
package com.gardavik.marketdata.cookie

import android.util.Log
import com.gardavik.marketdata.HttpClientProvider
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.apache.commons.text.StringEscapeUtils

class CookieApi {

    private val logTag = CookieApi.javaClass.simpleName

    private val requestUrl = "https://finance.yahoo.com/quote/AAPL/"
    private val contentTypeKey = "Content-Type"
    private val contentTypeValue = "application/x-www-form-urlencoded; charset=UTF-8"

    /**
     * Marker that comes before the crumb in the older page layout; the parser skips it plus one
     * more character, the crumb's opening quote.
     */
    private val crumbStoreKey = "CrumbStore\":{\"crumb\":"
    private val crumbEndKey = "\"}"
    internal val cookieHolder = CookieHolder("")

    private val crumbStoreRegEx = ".*\"CrumbStore\":\\{\"crumb\":\"[^\"]*\"\\}$"


    /**
     * Set when a request starts and cleared in onFailure or after the response is parsed, so a
     * call that overlaps a pending refresh returns early.
     */
    private val isRefreshInProgress = AtomicBoolean(false)

    // region - Singleton

    private object Provider {
        val instance = CookieApi()
    }

    /**
     * The companion's lazy property defers building the single Provider instance until it is first
     * read.
     */
    companion object {
        val instance: CookieApi by lazy { Provider.instance }
    }

    // endregion

    private fun getCrumb(html: String): String {
        if (html.isBlank()) {
            Log.e("createCookieJar", "getCrumb - responseText is null or empty")
            return ""
        }

        val crumb: String
        try {
            // A blank result, for example when the CrumbStore marker is absent, falls through to
            // getCrumb2023.
            crumb = getCrumb2022(html)
            return if (crumb.isBlank()) {
                getCrumb2023(html)
            } else crumb
        } catch (e: Exception) {
            Log.e("createCookieJar", "getCrumb - Exception: e")
        }
        return ""
    }

    private fun getCrumb2022(responseText: String): String {
        if (responseText.isBlank()) {
            Log.e(logTag, "getCrumb - responseText is null or empty")
            return ""
        }

        try {

            // Example: the marker is 21 characters long, so with the marker at index 100 the
            // window covers indices 122 to 141, past the opening quote; if fewer than 20
            // characters remain, substring throws and the catch returns an empty string.
            val startPos = responseText.indexOf(crumbStoreKey)
            if (startPos >= 0) {
                val cleanedCrumbStoreData = responseText.substring(
                    startPos + crumbStoreKey.length + 1,
                    startPos + crumbStoreKey.length + 1 + 20
                )
                // A crumb is found only if it and the closing quote-brace both fit in the
                // 20-character window, so it can be at most 18 characters long.
                val endPos = cleanedCrumbStoreData.indexOf(crumbEndKey)
                if (endPos >= 0) {
                    val crumb = cleanedCrumbStoreData.substring(0, endPos)
                    return crumb
                }
            }
        } catch (e: Exception) {
            Log.e(logTag, "getCrumb - Exception: $e")
        }
        return ""
    }

    private fun getCrumb2023(html: String): String {
        Log.i("createCookieJar", "Using alternate crumb retriever")

        try {
            // These markers match JSON embedded inside a string, where each quote in the page
            // appears as backslash-quote.
            val crumbIsStartKey = "RequestPlugin\\\":{\\\"user\\\":{\\\"crumb\\\":\\\""
            val crumbIsEndKey = "\\\",\\\"firstName\\\":"

            val startPos = html.indexOf(crumbIsStartKey)
            if (startPos > 0){
                val endPos = startPos + crumbIsStartKey.length
                // The end marker is searched from the start of the page, not from startPos; if it
                // lies before endPos, substring throws and the catch returns an empty string.
                val endPos2 = html.indexOf(crumbIsEndKey)
                var log = String.format("getCrumb2023 - startPos: %d, endPos: %d", endPos, endPos2)
                Log.i("createCookieJar", log)
                if (endPos2 >= 0){
                    val crumbStr = html.substring(endPos, endPos2)
                    Log.i("createCookieJar", "getCrumb2023 - crumbStr = $crumbStr")
                    if (crumbStr.isNotBlank()) {
                        log = String.format("getCrumb2023 - RAW DATA - Crumb: %s", crumbStr)
                        Log.i("createCookieJar", log)
                        // Two passes undo the two levels of backslash escaping around the value.
                        val crumb = StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeJava(crumbStr))
                        log = String.format("getCrumb2023 - FORMATTED DATA - Crumb: %s", crumb)
                        Log.i("createCookieJar", log)
                        return crumb
                    }
                }
            }
        } catch (e: Exception){
            Log.e("createCookieJar", "getCrumb2023 - Exception: e")
        }
        return ""
    }

    internal fun refreshCookies() {

        // A call made while the flag is set is dropped, not queued.
        if (isRefreshInProgress.get()) {
            Log.w(logTag, "refreshCookies - isRefreshInProgress is true")
            return
        }

        isRefreshInProgress.set(true)

        // The holder is cleared before the request, so readers see an empty crumb and no cookies
        // until parsing succeeds; if parsing fails, the crumb stays empty.
        cookieHolder.reset()

        val httpClient = HttpClientProvider.instance.httpClient

        val request = Request.Builder()
            .url(requestUrl)
            .addHeader(contentTypeKey, contentTypeValue)
            .build()
        var crumb: String? = null
        // The call is asynchronous, so refreshCookies returns before the crumb is set; if
        // httpClient is null, no request is made.
        httpClient?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e(logTag, "refreshCookies - Error in network call")
                isRefreshInProgress.set(false)
            }

            override fun onResponse(call: Call, response: Response) {
                Log.i(logTag, "refreshCookies - Network call successful")
                // Parsing runs on a new thread, and the finally block clears the flag whether or
                // not a crumb was found.
                Thread(Runnable {
                    try {
                        crumb = getCrumb(response.body?.string() ?: "")
                        if (!crumb.isNullOrBlank()) {
                            var log = String.format("refreshCookies - RAW DATA - Crumb: %s", crumb)
                            Log.i(logTag, log)
                            // Another unescapeJava pass is applied on top of the two done inside
                            // getCrumb2023.
                            cookieHolder.crumb = StringEscapeUtils.unescapeJava(crumb)
                            log = String.format("refreshCookies - FORMATTED DATA - Crumb: %s", cookieHolder.crumb)
                            Log.i(logTag, log)
                        }
                    } catch (e: Exception) {
                        Log.e(logTag, "refreshCookies - Exception: $e")
                    } finally {
                        isRefreshInProgress.set(false)
                    }
                }).start()
            }
        })
    }
}
