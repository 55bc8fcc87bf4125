/*
 * Returns a new Yahoo test crumb API instance on every call.
 */
package com.gardavik.marketdata.crumb

class CrumbApiFactory {

    companion object {

        @JvmStatic
        fun getCrumbApi(): CrumbApi {
            return CrumbYahooTestApi()
        }
    }
}
