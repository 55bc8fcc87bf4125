/*
 * Receives the crumb text, which is empty on failure or without a body.
 */
package com.gardavik.marketdata.crumb

interface CrumbResultHandler {

    fun onCrumbFetched(crumb: String)

}
