package com.gardavik.stocktrainer.providers;

import androidx.annotation.NonNull;

import com.gardavik.marketdata.config.ChartConfig;
import com.gardavik.marketdata.config.NewsConfig;
import com.gardavik.marketdata.config.PriceConfig;
import com.gardavik.marketdata.config.QuoteConfig;
import com.gardavik.marketdata.config.SearchConfig;
import com.gardavik.marketdata.config.TopMoversConfig;

/** Holds the configs from which the market data SDK config is built. */
public final class MarketDataConfigProvider {
    /**
     * These fields are public and mutable, so they can be reassigned after build. The getters
     * return whatever value is current.
     */
    public SearchConfig searchConfig;
    public PriceConfig priceConfig;
    public QuoteConfig quoteConfig;
    public ChartConfig chartConfig;
    public NewsConfig newsConfig;
    public TopMoversConfig topMoversConfig;

    /**
     * Takes the builder's references at build time. Setter calls on the builder afterwards do not
     * change this instance.
     */
    private MarketDataConfigProvider(Builder builder) {
        searchConfig = builder.searchConfig;
        priceConfig = builder.priceConfig;
        quoteConfig = builder.quoteConfig;
        chartConfig = builder.chartConfig;
        newsConfig = builder.newsConfig;
        topMoversConfig = builder.topMoversConfig;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public ChartConfig getChartConfig() {
        return chartConfig;
    }

    public NewsConfig getNewsConfig() {
        return newsConfig;
    }

    public PriceConfig getPriceConfig() {
        return priceConfig;
    }

    public QuoteConfig getQuoteConfig() {
        return quoteConfig;
    }

    public SearchConfig getSearchConfig() {
        return searchConfig;
    }

    public TopMoversConfig getTopMoversConfig() {
        return topMoversConfig;
    }

    /**
     * Fluent builder. Each setter returns this so calls can be chained, and setting the same
     * config twice keeps the last value.
     */
    public static final class Builder {
        public SearchConfig searchConfig;
        public PriceConfig priceConfig;
        public QuoteConfig quoteConfig;
        public ChartConfig chartConfig;
        public NewsConfig newsConfig;
        public TopMoversConfig topMoversConfig;

        /**
         * Private, so a Builder can only be obtained through newBuilder().
         */
        private Builder() { }

        /**
         * Nothing is checked here. Any config left unset stays null and is passed as null into
         * MarketDataConfig by MarketDataSdkProvider.
         */
        public MarketDataConfigProvider build() {
            return new MarketDataConfigProvider(this);
        }

        /**
         * The {@link ChartConfig} to use in the library.
         * @param chartConfig The {@link ChartConfig} to use.
         * @return Returns the current {@link Builder}.
         */
        @NonNull
        public Builder chartConfig(@NonNull ChartConfig chartConfig) {
            this.chartConfig = chartConfig;
            return this;
        }

        /**
         * The {@link NewsConfig} to use in the library.
         * @param newsConfig The {@link NewsConfig} to use.
         * @return Returns the current {@link Builder}.
         */
        @NonNull
        public Builder newsConfig(@NonNull NewsConfig newsConfig) {
            this.newsConfig = newsConfig;
            return this;
        }

        /**
         * The {@link PriceConfig} to use in the library.
         * @param priceConfig The {@link PriceConfig} to use.
         * @return Returns the current {@link Builder}.
         */
        @NonNull
        public Builder priceConfig(@NonNull PriceConfig priceConfig) {
            this.priceConfig = priceConfig;
            return this;
        }

        /**
         * The {@link QuoteConfig} to use in the library.
         * @param quoteConfig The {@link QuoteConfig} to use.
         * @return Returns the current {@link Builder}.
         */
        @NonNull
        public Builder quoteConfig(@NonNull QuoteConfig quoteConfig) {
            this.quoteConfig = quoteConfig;
            return this;
        }

        /**
         * The {@link SearchConfig} to use in the library.
         * @param searchConfig The {@link SearchConfig} to use.
         * @return Returns the current {@link Builder}.
         */
        @NonNull
        public Builder searchConfig(@NonNull SearchConfig searchConfig) {
            this.searchConfig = searchConfig;
            return this;
        }

        /**
         * The {@link TopMoversConfig} to use in the library.
         * @param topMoversConfig The {@link TopMoversConfig} to use.
         * @return Returns the current {@link Builder}.
         */
        @NonNull
        public Builder topMoversConfig(@NonNull TopMoversConfig topMoversConfig) {
            this.topMoversConfig = topMoversConfig;
            return this;
        }
    }
}
