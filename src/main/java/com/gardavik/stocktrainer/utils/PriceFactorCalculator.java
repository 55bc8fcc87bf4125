/*
 * Divides a quoted price by an exchange price factor and formats the result, with one overload for
 * price strings and one for doubles.
 */
package com.gardavik.stocktrainer.utils;

/**
 * Calculate un-factored price.
 *
 */
public class PriceFactorCalculator {

    public static String calculatePrice(double factor,String price)
    {
        if(price == null)
        {
            // A null price gives "0.00".
            return "0.00";
        }

        if(price.contains(","))
        {
            // Commas are removed before the factor check, so even an unfactored price comes back
            // without separators: "1,234.50" returns "1234.50".
            price = price.replace(",", "");
        }

        if(factor < 1.10)
        {
            // Factors below 1.10 count as no factor.
            return price;
        }

        try {

            double priceValue = Double.parseDouble(price);

            priceValue /= factor;

            // Factor 2 on "1,234.50" gives 617.25, which is formatted by doubleToTwoDecimalString;
            // results under 1 go to adjustForPennyStocks instead.
            if(priceValue >= 1)
            {
                price = NumberFormatter.doubleToTwoDecimalString(priceValue);
            }
            else
            {
                price = NumberFormatter.adjustForPennyStocks(priceValue);
            }

        }
        catch(Exception ex)
        {
            // A price that does not parse is returned with its commas removed but otherwise
            // unchanged.
            ex.printStackTrace();
        }

        return price;
    }

    public static double calculatePrice(double factor,double price)
    {
        if(factor < 1.10)
        {
            // Same 1.10 threshold as the string overload.
            return price;
        }

        return (price / factor);
    }
}
