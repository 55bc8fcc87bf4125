package com.gardavik.marketdata.topmovers

import android.content.Context
import com.gardavik.marketdata.Preconditions
import java.util.Locale
import okhttp3.Response

/**
 * A single interface for market movers API services. Add new endpoints to the
 * [com.gardavik.marketdata.config.TopMoversConfig] enum and extend this class to add support
 * for executing querying and parsing the results of new APIs.
 */
abstract class MoversApi {
    val defaultMaxResults = 25
    var maxResults: Int = defaultMaxResults

    lateinit var country: String
    lateinit var type: MoverType

    lateinit var context: Context
    var moversResultHandler: MoversResultHandler? = null

    /**
     * Execute the various sub-methods of the API class to query and parse the REST API response.
     */
    @Throws(java.lang.IllegalArgumentException::class)
    internal fun fetch(country: String, type: MoverType, maxResults: Int, context: Context, moversResultHandler: MoversResultHandler?) {
        // Checked before any field is assigned, so a rejected call leaves the earlier settings in
        // place.
        Preconditions.isNullOrBlank(country, "country")

        // Locale.US keeps the lowercasing independent of the device locale, such as Turkish dotted
        // i.
        this.country = country.lowercase(Locale.US)
        this.type = type
        this.context = context
        this.maxResults = maxResults
        // A null handler keeps the one from an earlier fetch rather than clearing it.
        if (moversResultHandler != null) {
            this.moversResultHandler = moversResultHandler
        }

        // Runs last because execute reads the fields set above; lateinit fields throw if read
        // before the first fetch.
        execute()
    }

    /**
     * The main method that needs to be implemented by the API subclass to execute an actual query
     * to the REST API, hand off the data, time it, process the error handling, etc.
     */
    internal abstract fun execute()

    /**
     * This method needs to be implemented by child APIs so specific code can parse the response
     * into an object that contains a list of mover data items.
     */
    internal abstract fun parse(response: Response): MoversDataProvider?
}
