package com.gardavik.marketdata

/**
 * Entry point for Java callers. Java reaches the companion's lazy instance only through
 * MarketDataSdk.Companion, so getInstance hands out that same single instance from a static call.
 * Every request method is the one MarketDataSdk declares.
 */
class MarketDataSdkJava internal constructor() : MarketDataSdk() {

    companion object {
        /**
         * MarketDataSdk.instance is built as a MarketDataSdkJava, so Java and Kotlin callers share
         * one config, one cookie holder and one crumb.
         */
        @JvmStatic
        fun getInstance(): MarketDataSdkJava = MarketDataSdk.instance as MarketDataSdkJava
    }
}
