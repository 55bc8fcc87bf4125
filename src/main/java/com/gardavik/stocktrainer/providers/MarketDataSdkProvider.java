/*
 * Builds and holds the single MarketDataSdk. createMarketDataSdk turns the six configs of a
 * MarketDataConfigProvider into a MarketDataConfig, initializes the SDK with it and keeps the
 * instance for getMarketDataSdk.
 */
package com.gardavik.stocktrainer.providers;

import androidx.annotation.NonNull;

import com.gardavik.marketdata.MarketDataSdk;
import com.gardavik.marketdata.MarketDataSdkJava;
import com.gardavik.marketdata.config.MarketDataConfig;

/** Provides the {@link MarketDataSdk} singleton. */
public final class MarketDataSdkProvider {
    public static MarketDataSdk marketDataSdk;

    public static void createMarketDataSdk(@NonNull MarketDataConfigProvider context) {
        // Only the first completed call takes effect, and later calls ignore their configs. The
        // field is set only after initialize returns, so if initialize throws, a later call tries
        // again.
        if (marketDataSdk != null) {
            return;
        }

        MarketDataConfig marketDataConfig =
                new  MarketDataConfig(
                        context.getSearchConfig(),
                        context.getPriceConfig(),
                        context.getQuoteConfig(),
                        context.getChartConfig(),
                        context.getNewsConfig(),
                        context.getTopMoversConfig());
        MarketDataSdkJava mdInstance = MarketDataSdkJava.getInstance();
        mdInstance.initialize(marketDataConfig);
        marketDataSdk = MarketDataSdkJava.getInstance();
    }

    /**
     * Returns null until createMarketDataSdk has completed.
     */
    public static MarketDataSdk getMarketDataSdk() {
        return marketDataSdk;
    }
}
