/*
 * Exposes one shared entry point for market-data requests. A caller must call initialize once with
 * a MarketDataConfig. After that, each request method takes either the per-call override config or
 * the matching section of the stored config, builds an API object through that feature's factory,
 * and passes it the symbol, term or list. Results arrive only through the handler passed in, never
 * as a return value. Cookies and the crumb live in the holder owned by CookieApi.instance, which
 * initialize refreshes and the update methods change directly, while resetConfig clears the stored
 * config so that initialize can run again.
 */
package com.gardavik.marketdata

import android.content.Context
import com.gardavik.marketdata.charts.ChartApiFactory
import com.gardavik.marketdata.charts.ChartResultHandler
import com.gardavik.marketdata.charts.ChartTime
import com.gardavik.marketdata.config.ChartConfig
import com.gardavik.marketdata.config.MarketDataConfig
import com.gardavik.marketdata.config.NewsConfig
import com.gardavik.marketdata.config.PriceConfig
import com.gardavik.marketdata.config.QuoteConfig
import com.gardavik.marketdata.config.SearchConfig
import com.gardavik.marketdata.config.TopMoversConfig
import com.gardavik.marketdata.cookie.CookieApi
import com.gardavik.marketdata.crumb.CrumbApiFactory
import com.gardavik.marketdata.crumb.CrumbResultHandler
import com.gardavik.marketdata.detailedquote.QuoteApiFactory
import com.gardavik.marketdata.detailedquote.QuoteResultHandler
import com.gardavik.marketdata.news.NewsApiFactory
import com.gardavik.marketdata.news.NewsResultHandler
import com.gardavik.marketdata.price.PriceApiFactory
import com.gardavik.marketdata.price.PriceResultHandler
import com.gardavik.marketdata.search.SearchApiFactory
import com.gardavik.marketdata.search.SearchResultHandler
import com.gardavik.marketdata.topmovers.MoverType
import com.gardavik.marketdata.topmovers.MoversApiFactory
import com.gardavik.marketdata.topmovers.MoversResultHandler
import java.io.UnsupportedEncodingException

open class MarketDataSdk {

    /**
     * Keeps the single instance in a nested object, so it is created only when Provider is first
     * touched, and that happens inside the companion's lazy initializer.
     */
    private object Provider {
        val instance = MarketDataSdkJava()
    }

    companion object {
        /**
         * The value is typed as MarketDataSdk although the object built is a MarketDataSdkJava,
         * and Kotlin's default synchronized lazy means concurrent first reads still get one
         * instance.
         */
        val instance: MarketDataSdk by lazy { Provider.instance }
    }

    /**
     * Null means the SDK is not initialized: every request method checks it first, and initialize
     * refuses to run while it is set.
     */
    private var config: MarketDataConfig? = null

    /**
     * Reads straight from the cookie holder, so the result reflects the most recent refreshCookies
     * or updateCookies call.
     */
    fun getCookies(): Set<String> {
        return CookieApi.instance.cookieHolder.cookieSet
    }

    fun getCrumb(): String? {
        return CookieApi.instance.cookieHolder.crumb
    }

    @Throws(IllegalStateException::class)
    fun initialize(config: MarketDataConfig) {
        // A second call without resetConfig throws here, before anything is assigned, so the first
        // config stays in place and no cookie refresh happens.
        if (this.config != null) {
            throw IllegalStateException("Cannot initialize the SDK as it is already initialized")
        }

        this.config = config
        // The config is stored before the refresh starts, so request methods already pass their
        // initialization check even while cookies are still being fetched.
        CookieApi.instance.refreshCookies()
    }

    @JvmOverloads
    @Throws(IllegalStateException::class)
    fun requestChart(
        symbol: String,
        time: ChartTime,
        resultHandler: ChartResultHandler,
        overrideConfig: ChartConfig? = null
    ) {
        // Fails before any override is looked at, so even a full override config cannot be used on
        // an uninitialized SDK.
        val currentConfig = this.config
            ?: throw IllegalStateException("Market Data SDK has not been initialized")
        // An override wins over the stored section; when both are null, the method returns without
        // calling the handler, and the caller gets no callback at all.
        val configToUse = overrideConfig ?: currentConfig.chartConfig
        if (configToUse != null) {
            val chartApi = ChartApiFactory.getChartApi(configToUse)
            chartApi.fetch(symbol, time, resultHandler)
        }
    }

    @Throws(IllegalStateException::class)
    fun requestCrumbFromYahoo(crumbResultHandler: CrumbResultHandler) {
        // Only the presence of a config is checked here, because the crumb API is built without
        // one.
        config ?: throw IllegalStateException("Market Data SDK has not been initialized")
        val crumbApi = CrumbApiFactory.getCrumbApi()
        crumbApi.fetch(crumbResultHandler)
    }

    @JvmOverloads
    @Throws(IllegalStateException::class)
    fun requestNews(
        symbol: String,
        resultHandler: NewsResultHandler,
        overrideConfig: NewsConfig? = null
    ) {
        val currentConfig = this.config
            ?: throw IllegalArgumentException("Market Data SDK has not been initialized")
        // Follows the same path as requestChart: initialization check, then override-or-stored
        // config, then a silent no-op when neither exists.
        val configToUse = overrideConfig ?: currentConfig.newsConfig
        if (configToUse != null) {
            val newsApi = NewsApiFactory.getNewsApi(configToUse)
            newsApi.fetch(symbol, resultHandler)
        }
    }

    @JvmOverloads
    @Throws(IllegalStateException::class, UnsupportedEncodingException::class)
    fun requestPrice(
        inputList: List<String>,
        priceResultHandler: PriceResultHandler,
        overrideConfig: PriceConfig? = null
    ) {
        val currentConfig = this.config
            ?: throw IllegalStateException("Market Data SDK has not been initialized")
        // For example, a PriceConfig override passed while the stored priceConfig is null still
        // fetches, using the override.
        val configToUse = overrideConfig ?: currentConfig.priceConfig
        if (configToUse != null) {
            val priceApi = PriceApiFactory.getPriceApi(configToUse)
            priceApi.fetch(inputList, priceResultHandler)
        }
    }

    @JvmOverloads
    @Throws(IllegalStateException::class)
    fun requestQuote(
        symbol: String,
        quoteResultHandler: QuoteResultHandler,
        overrideConfig: QuoteConfig? = null
    ) {
        val currentConfig = this.config
            ?: throw IllegalStateException("Market Data SDK has not been initialized")
        val configToUse = overrideConfig ?: currentConfig.quoteConfig
        if (configToUse != null) {
            val quoteAPI = QuoteApiFactory.getQuoteApi(configToUse)
            quoteAPI.fetch(symbol, quoteResultHandler)
        }
    }

    @JvmOverloads
    @Throws(IllegalStateException::class)
    fun requestSearch(
        searchTerm: String,
        searchResultHandler: SearchResultHandler,
        overrideConfig: SearchConfig? = null
    ) {
        val currentConfig = this.config
            ?: throw IllegalArgumentException("Market Data SDK has not been initialized")
        val configToUse = overrideConfig ?: currentConfig.searchConfig
        if (configToUse != null) {
            val searchAPI = SearchApiFactory.getSearchApi(configToUse)
            // The search API is driven through search rather than fetch, but the config selection
            // is the same as in the other request methods.
            searchAPI.search(searchTerm, searchResultHandler)
        }
    }

    /**
     * This overload takes an explicit maxResults and an optional override, and it forwards the
     * Context unchanged to the movers API.
     */
    @Throws(IllegalStateException::class)
    fun requestTopMovers(
        country: String,
        type: MoverType,
        maxResults: Int = 25,
        context: Context,
        resultHandler: MoversResultHandler,
        overrideConfig: TopMoversConfig? = null
    ) {
        val currentConfig = this.config
            ?: throw IllegalArgumentException("Market Data SDK has not been initialized")
        val configToUse = overrideConfig ?: currentConfig.topMoversConfig
        if (configToUse != null) {
            val moversAPI = MoversApiFactory.getMoversApi(configToUse)
            moversAPI.fetch(country, type, maxResults, context, resultHandler)
        }
    }

    @Throws(IllegalStateException::class)
    fun requestTopMovers(
        country: String,
        type: MoverType,
        maxResults: Int = 25,
        context: Context,
        resultHandler: MoversResultHandler
    ) {
        // Passes a null override so that the stored topMoversConfig is used.
        requestTopMovers(country, type, maxResults, context, resultHandler, null)
    }

    // Fetches the default number of movers (25)
    @JvmOverloads
    @Throws(IllegalStateException::class)
    fun requestTopMovers(
        country: String,
        type: MoverType,
        context: Context,
        resultHandler: MoversResultHandler,
        overrideConfig: TopMoversConfig? = null
    ) {
        val currentConfig = this.config
            ?: throw IllegalArgumentException("Market Data SDK has not been initialized")
        val configToUse = overrideConfig ?: currentConfig.topMoversConfig
        if (configToUse != null) {
            val moversAPI = MoversApiFactory.getMoversApi(configToUse)
            // The count here is a literal rather than routed through the maxResults overloads, so
            // changing the default means editing both this value and the parameter defaults above.
            moversAPI.fetch(country, type, 25, context, resultHandler)
        }
    }

    fun resetConfig() {
        // Clears the config on the shared instance, not on the receiver, and leaves the cookies
        // and crumb in the cookie holder as they are.
        instance.config = null
    }

    fun updateCookies(cookie: String) {
        val cookieApi = CookieApi.instance
        val cookieHolder = cookieApi.cookieHolder
        // Writes into the same holder that getCookies reads, so the change shows up on the next
        // getCookies call.
        cookieHolder.addCookie(cookie)
    }

    fun updateCrumb(crumb: String) {
        // Replaces the value that getCrumb returns, in the holder shared with CookieApi.
        CookieApi.instance.cookieHolder.updateCrumb(crumb)
    }
}
