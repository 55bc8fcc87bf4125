/*
 * Builds a TopMovingStockList from a "stocks" object holding an exchange, a type and a nested
 * "stocks" array. Each entry becomes a TopMovingStock. Price and price change are rescaled through
 * PriceFactorCalculator when the application configuration has a factor above 1.11. Entries whose
 * price reads N/A, NA or null are left out. An exception after the list is created returns it as
 * built so far.
 */
package com.gardavik.stocktrainer.parser;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.data.TopMovingStockList;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.PriceFactorCalculator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopMoversParser {
    public TopMovingStockList invokeParser(JSONObject obj) {
        TopMovingStockList topMovingStockList = null;
        JSONArray stocksArray = null;
        JSONObject stocksObject = null;

        if (obj != null) {
            try {
                // A missing "stocks" object makes the next call throw, and the method returns
                // null.
                stocksObject = obj.optJSONObject("stocks");

                // Get top items data
                String exchangeName = stocksObject.optString("exchange");
                String moverType = stocksObject.optString("type");

                topMovingStockList = new TopMovingStockList();
                topMovingStockList.setExchange(exchangeName);
                topMovingStockList.setType(moverType);

                // A missing inner array makes the loop throw, which returns the list with exchange
                // and type set but no stock array.
                stocksArray = stocksObject.optJSONArray("stocks");
                ArrayList<TopMovingStock> stocks = new ArrayList<TopMovingStock>();
                for (int i = 0; i < stocksArray.length(); i++) {

                    JSONObject stockObject = stocksArray.getJSONObject(i);
                    TopMovingStock stock = new TopMovingStock();
                    stock.setCompanyName(stockObject.optString("company"));
                    stock.setTicker(stockObject.optString("ticker"));
                    String lastPrice = stockObject.optString("price");
                    String changeInPrice = stockObject.optString("priceChange");
                    // Percent change is wrapped in parentheses, so "2.5" becomes "(2.5)". It is
                    // never rescaled.
                    stock.setChangeInPercent("(" + stockObject.optString("percentChange") + ")");
                    // The configuration is fetched again for every entry. A null configuration, or
                    // a factor of 1.11 or less, keeps the prices exactly as received.
                    ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
                    if (configuration != null) {
                        if (configuration.getPriceFactor() > 1.11) {
                            lastPrice = PriceFactorCalculator.calculatePrice(configuration.getPriceFactor(), lastPrice);
                            changeInPrice = PriceFactorCalculator.calculatePrice(configuration.getPriceFactor(), changeInPrice);
                        }
                    }
                    stock.setLastPrice(lastPrice);
                    stock.setChangeInPrice(changeInPrice);
                    // optString yields "" for a missing price. That does not match any of these
                    // markers, so such entries are kept with an empty price.
                    if (lastPrice.equalsIgnoreCase("N/A") ||
                            lastPrice.equalsIgnoreCase("null") ||
                            lastPrice.equalsIgnoreCase("NA")) {
                        // don't add this value
                    } else {
                        stocks.add(stock);
                    }
                }
                topMovingStockList.setTopMovingStockArray(stocks);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return topMovingStockList;
    }
}
