/*
 * Fetches the exchange price factor from the application configuration and, when it is above 1.11,
 * passes the price to PriceFactorCalculator. A missing configuration, a small factor or any
 * exception returns the input unchanged.
 */
package com.gardavik.stocktrainer.utils;

import com.gardavik.stocktrainer.StockTrainerApplication;

/**
 * Applies the configured exchange price factor to price values.
 */

public class PriceFactorUtil {

    public static String getPriceFactoredValue(String priceValue)
    {
        try {

            ExchangeConfiguration configurationData = StockTrainerApplication.getConfiguration();

            if (configurationData != null)
            {
                double d_price_factor = configurationData.getPriceFactor();
                // This threshold is stricter than the calculator's 1.10, so factors from 1.10 up
                // to 1.11 leave the price untouched.
                if (d_price_factor > 1.11)
                {
                    priceValue = PriceFactorCalculator.calculatePrice(d_price_factor, priceValue);
                }
            }


        } catch (Exception e) {
            // nothing to do
        }

        return priceValue;
    }

    public static Double getPriceFactoredValue(Double priceValue)
    {
        try {
            // Round-trips through the string form: 100.0 with factor 4 is divided to 25 by the
            // calculator, then formatted and parsed back. A null input becomes "null", fails to
            // parse, and null is returned.
            return Double.valueOf(getPriceFactoredValue(String.valueOf(priceValue)));
        }
        catch (Exception ex)
        {
            return priceValue;
        }
    }
}
