/*
 * Builds StockQuoteData objects for one ticker from three sources: two parsers for a quoteSummary
 * JSON string (one reads the preformatted "fmt" strings, the other reads plain numbers), and a
 * blocking wrapper around the market-data SDK's asynchronous quote callback. Every path keeps the
 * caller's company name unless the fetched name is strictly longer, stamps the result with the
 * ticker field, and runs price-like values through adjustForPriceFactor; sizes, volume, market cap
 * and ratios stay unscaled. The ticker and companyName fields are shared state that the parsers
 * and the SDK mapping read, so they must be set before any of them runs.
 * mergeWebUrlDataAndApiUrlData then combines two such results field by field.
 */
package com.gardavik.stocktrainer.tasks;

import android.os.Looper;

import com.gardavik.marketdata.price.PriceDataItem;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.providers.MarketDataSdkProvider;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.PriceFactorCalculator;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class StockQuoteYahooWebUrl
{

    /**
     * Fallback display name; the parsers and the SDK mapping call length() on it, so it must be
     * non-null before they run (in the JSON parsers a null ends in the catch and a null result).
     */
    public String companyName;
    /**
     * Copied unchanged into each StockQuoteData that the parsers and the SDK mapping build;
     * getStockQuoteFromMarketDataSDK overwrites it on each call.
     */
    public String ticker;
  
    /**
     * Reads the display string under "fmt" from a value object. Callers pass optJSONObject
     * results, which are null for absent keys; the resulting NullPointerException lands in the
     * catch, so a missing field yields "" instead of failing the whole parse.
     */
    private String getFormattedValue(JSONObject node) {
        String formattedValue = "";
        try {
            formattedValue = node.optString("fmt", "");
        }
        catch (Exception e) {
            // missing node: fall back to an empty value
        }
        return formattedValue;
    }
    /**
     * Turns a quoteSummary response whose values are objects carrying a "fmt" string into a
     * StockQuoteData, or returns null. Hard requirements are quoteSummary, result[0],
     * summaryDetail, price, regularMarketChange, regularMarketChangePercent, dividendRate,
     * dividendYield and regularMarketPrice; if any is missing, the parse throws into the catch.
     * The other fields are optional and come out as "" when absent.
     */
    private StockQuoteData invokeParserForWebUrlQuotesWithFormattedData(String jsonStringResponse) {
        StockQuoteData sqd = null;
        try {
            JSONObject payload = new JSONObject(jsonStringResponse);
            payload = payload.getJSONObject("quoteSummary");
            JSONObject error = payload.optJSONObject("error");
            // A non-null "error" object makes the method return null before result is read.
            if (error != null) {
                return sqd;
            }
            // Only the first entry of result is used; an empty array throws and yields null.
            payload = payload.getJSONArray("result").getJSONObject(0);
            JSONObject priceJSON = payload.getJSONObject("summaryDetail");
            JSONObject specsJSON = payload.getJSONObject("price");
            String longCompanyName = specsJSON.optString("longName", "");
            // Name choice: longName, then shortName, and the caller's companyName wins unless the
            // fetched name is strictly longer. E.g. companyName "Acme Corp" (9 chars) with
            // longName "Acme Corporation" (16) keeps the fetched name; with only shortName "Acme"
            // it keeps "Acme Corp".
            if (longCompanyName.isEmpty()) {
                longCompanyName = specsJSON.optString("shortName", "");
            }
            if (longCompanyName.isEmpty() || longCompanyName.length() <= companyName.length()) {
                longCompanyName = companyName;
            }
            //determine if market is open.
            //"marketState":"REGULAR" indicates open market
            final String marketState = specsJSON.optString("marketState", "");
            // REGULAR means open. Any other state that contains "pre" or "post"
            // (case-insensitive), or that equals CLOSED, means closed. Every remaining value,
            // including an empty or absent marketState, counts as open. E.g. "PREPRE" gives false,
            // "POSTPOST" gives false and "" gives true.
            final boolean isMarketOpen = marketState.equalsIgnoreCase("REGULAR") ? true
                                       : (marketState.toLowerCase().contains("post") || marketState.toLowerCase().contains("pre") || marketState.equalsIgnoreCase("CLOSED")) ? false : true;
            // Both change values use getJSONObject, so a response without them fails the whole
            // parse rather than yielding blanks.
            final String priceChange = getFormattedValue(specsJSON.getJSONObject("regularMarketChange"));
            final String changePercent = getFormattedValue(specsJSON.getJSONObject("regularMarketChangePercent"));
            // The tick is down when either formatted string starts with "-", e.g. "-1.25" or
            // "-0.80%"; empty strings count as up.
            final boolean calculatedUpTick = priceChange.startsWith("-") || changePercent.startsWith("-") ? false : true;

            final String dividendRate = getFormattedValue(priceJSON.getJSONObject("dividendRate"));
            final String dividendYield = getFormattedValue(priceJSON.getJSONObject("dividendYield"));
            // Builds "rate (yield)" from the two formatted strings, e.g. "0.96" and "0.55%" give
            // "0.96 (0.55%)". A rate without a yield stands alone, and no rate means no entry at
            // all, even if a yield exists.
            final String dividendAndYield = dividendRate.isEmpty() ? "" : (dividendYield.isEmpty() ? dividendRate : dividendRate + " (" + dividendYield + ")");

            final String beta = getFormattedValue(priceJSON.optJSONObject("beta"));
            final String ask = getFormattedValue(priceJSON.optJSONObject("ask"));
            final String bid = getFormattedValue(priceJSON.optJSONObject("bid"));
            final String askSize = getFormattedValue(priceJSON.optJSONObject("askSize"));
            final String bidSize = getFormattedValue(priceJSON.optJSONObject("bidSize"));
            final String pe = getFormattedValue(priceJSON.optJSONObject("trailingPE"));
            final String low52 = getFormattedValue(priceJSON.optJSONObject("fiftyTwoWeekLow"));
            final String high52 = getFormattedValue(priceJSON.optJSONObject("fiftyTwoWeekHigh"));
            final String priceDayHigh = getFormattedValue(priceJSON.optJSONObject("dayHigh"));
            final String priceDayLow = getFormattedValue(priceJSON.optJSONObject("dayLow"));
            // Unlike the other fields, last price comes from the numeric "raw" value via
            // String.valueOf, e.g. 187.5 gives "187.5". A missing raw gives "0.0", and a missing
            // regularMarketPrice object throws and nulls the result.
            final String lastPrice = String.valueOf(specsJSON.optJSONObject("regularMarketPrice").optDouble("raw", 0.0d));
            final String openPrice = getFormattedValue(priceJSON.optJSONObject("open"));
            final String volume = getFormattedValue(priceJSON.optJSONObject("volume"));
            final String marketCap = getFormattedValue(priceJSON.optJSONObject("marketCap"));
    
            // Only price-denominated values are rescaled by the configured factor; the percent
            // change, sizes, volume, market cap, P/E and beta keep their source values.
            String adjustedAsk = ask;
            String adjustedBid = bid;
            String adjustedLastPrice = lastPrice;
            String adjustedChhange = priceChange;
            String adjustedDayHigh = priceDayHigh;
            String adjustedDayLow = priceDayLow;
            String adjustedOpenPrice = openPrice;
            String adjustedHigh52 = high52;
            String adjustedLow52 = low52;
            adjustedAsk = adjustForPriceFactor(adjustedAsk);
            adjustedBid = adjustForPriceFactor(adjustedBid);
            adjustedChhange = adjustForPriceFactor(adjustedChhange);
            adjustedDayHigh = adjustForPriceFactor(adjustedDayHigh);
            adjustedHigh52 = adjustForPriceFactor(adjustedHigh52);
            adjustedLow52 = adjustForPriceFactor(adjustedLow52);
            adjustedDayLow = adjustForPriceFactor(adjustedDayLow);
            adjustedOpenPrice = adjustForPriceFactor(adjustedOpenPrice);
            adjustedLastPrice = adjustForPriceFactor(adjustedLastPrice);
    
            sqd = new StockQuoteData();
            sqd.setAskPrice(adjustedAsk);
            sqd.setAskSize(askSize);
            sqd.setBidPrice(adjustedBid);
            sqd.setBidSize(bidSize);
            sqd.setChangeInPrice(adjustedChhange);
            sqd.setChangePercent(changePercent);
            sqd.setCompanyName(longCompanyName);
            sqd.setHighPrice(adjustedDayHigh);
            sqd.setHighPrice52Wk(adjustedHigh52);
            sqd.setLastPrice(adjustedLastPrice);
            sqd.setLowPrice52Wk(adjustedLow52);
            sqd.setLowPrice(adjustedDayLow);
            sqd.setMarketCap(marketCap);
            sqd.setMarketOpen(isMarketOpen);
            sqd.setOpenPrice(adjustedOpenPrice);
            sqd.setPeRatio(pe);
            sqd.setPriceUp(calculatedUpTick);
            sqd.setTickerSymbol(ticker);
            sqd.setVolume(volume);
            // Dividend info is set only when present, so an absent dividend leaves
            // StockQuoteData's own default for that field in place.
            if (!dividendAndYield.isEmpty()) {
                sqd.setDividendAndYield(dividendAndYield);
            }
            sqd.setBeta(beta);
        }
        catch (Exception e) {
            // Any parse failure, including the required-field lookups above, is logged and
            // reported as a null result.
            e.printStackTrace();
            sqd = null;
        }
        return sqd;
    }
    /**
     * Parses the same quoteSummary layout as the formatted variant but expects each field to be a
     * plain number, and formats values here with NumberFormatter. Zero doubles as "absent":
     * optDouble falls back to 0, and most fields then become "", so a genuine zero reads the same
     * as a missing value. Only quoteSummary, result[0], summaryDetail and price are required here.
     */
    private StockQuoteData invokeParserForWebUrlQuotes(String jsonStringResponse) {
        StockQuoteData sqd = null;
        try {
            JSONObject payload = new JSONObject(jsonStringResponse);
            payload = payload.getJSONObject("quoteSummary");
            JSONObject error = payload.optJSONObject("error");
            if (error != null) {
                return sqd;
            }
            payload = payload.getJSONArray("result").getJSONObject(0);
            JSONObject priceJSON = payload.getJSONObject("summaryDetail");
            JSONObject specsJSON = payload.getJSONObject("price");
            String longCompanyName = specsJSON.optString("longName", "");
            if (longCompanyName.isEmpty()) {
                longCompanyName = specsJSON.optString("shortName", "");
            }
            if (longCompanyName.isEmpty() || longCompanyName.length() <= companyName.length()) {
                longCompanyName = companyName;
            }
            //determine if market is open.
            //"marketState":"REGULAR" indicates open market
            final String marketState = specsJSON.optString("marketState", "");
            final boolean isMarketOpen = marketState.equalsIgnoreCase("REGULAR") ? true
                                       : (marketState.toLowerCase().contains("post") || marketState.toLowerCase().contains("pre") || marketState.equalsIgnoreCase("CLOSED")) ? false : true;
            final double priceChange = specsJSON.optDouble("regularMarketChange", 0);
            final double changePercent = specsJSON.optDouble("regularMarketChangePercent", 0);
            // Up when either the change or the percent is non-negative, so the tick is down only
            // when both are negative; absent values default to 0 and therefore read as up. E.g.
            // -1.2 and -0.5 give false, while -1.2 and 0.1 give true.
            final boolean calculatedUpTick = priceChange >= 0 || changePercent >= 0;
    
            final double dividendRate = priceJSON.optDouble("dividendRate", 0);
            final double dividendYield = priceJSON.optDouble("dividendYield", 0);
            
            final String dividendRateString = (dividendRate != 0) ? NumberFormatter.adjustForPennyStocks(dividendRate) : "";
            // Yield is treated as a fraction and scaled to percent, e.g. 0.0055 becomes 0.55
            // before formatting, and "%" is appended below.
            final String dividendYieldString = (dividendYield != 0) ? NumberFormatter.adjustForPennyStocks(dividendYield * 100) : "";
            // Same rule as the formatted variant: no rate means no entry, and the rate stands
            // alone if the yield is zero.
            final String dividendAndYield = dividendRateString.isEmpty() ? "" : dividendYieldString.isEmpty() ? dividendRateString : (dividendRateString + " (" + dividendYieldString + "%)");
    
            final double beta = priceJSON.optDouble("beta", 0);
            final String betaString = (beta != 0) ? NumberFormatter.adjustForPennyStocks(beta) : "";

            String askPrice = "";
            String bidPrice = "";
            String askSize = "";
            String bidSize = "";
            
            final double ask = priceJSON.optDouble("ask", 0);
            final double bid = priceJSON.optDouble("bid", 0);
            final double askSz = priceJSON.optDouble("askSize", 0);
            final double bidSz = priceJSON.optDouble("bidSize", 0);
            
            askPrice = ask > 0 ? NumberFormatter.adjustForPennyStocks(ask) : "";
            // Sizes are written with String.valueOf(double), so 800 shows as "800.0"; ask, bid and
            // their sizes become "" unless strictly positive.
            askSize = askSz > 0 ? String.valueOf(askSz) : "";
            bidPrice = bid > 0 ? NumberFormatter.adjustForPennyStocks(bid) : "";
            bidSize = bidSz > 0 ? String.valueOf(bidSz) : "";
            
            final double peRatio = priceJSON.optDouble("trailingPE", 0);
            final double low52 = priceJSON.optDouble("fiftyTwoWeekLow", 0);
            final double high52 = priceJSON.optDouble("fiftyTwoWeekHigh", 0);
            final double priceDayHigh = priceJSON.optDouble("dayHigh", 0);
            final double priceDayLow = priceJSON.optDouble("dayLow", 0);
            final double lastPrice = specsJSON.optDouble("regularMarketPrice", 0);
            final double openPrice = priceJSON.optDouble("open", 0);
            // Volume and market cap go through truncateNumber instead of the price formatter; each
            // optDouble is read twice, once for the zero test and once for formatting.
            final String volume = priceJSON.optDouble("volume", 0) != 0 ? NumberFormatter.truncateNumber(priceJSON.optDouble("volume", 0)) : "";
            final String marketCap = priceJSON.optDouble("marketCap", 0) != 0 ? NumberFormatter.truncateNumber(priceJSON.optDouble("marketCap", 0)) : "";
    
            final String peRatioString = (peRatio != 0) ? NumberFormatter.adjustForPennyStocks(peRatio) : "";
            String low52String = (low52 != 0) ? NumberFormatter.adjustForPennyStocks(low52) : "";
            String high52String = (high52 != 0) ? NumberFormatter.adjustForPennyStocks(high52) : "";
            String priceDayHighString = (priceDayHigh != 0) ? NumberFormatter.adjustForPennyStocks(priceDayHigh) : "";
            String priceDayLowString = (priceDayLow != 0) ? NumberFormatter.adjustForPennyStocks(priceDayLow) : "";
            // Price change uses two-decimal formatting rather than adjustForPennyStocks, and
            // becomes "" when exactly zero.
            String priceChangeString = (priceChange != 0) ? NumberFormatter.doubleToTwoDecimalString(priceChange) : "";
            String lastPriceString = (lastPrice != 0) ? NumberFormatter.adjustForPennyStocks(lastPrice) : "";
            String openPriceString = (openPrice != 0) ? NumberFormatter.adjustForPennyStocks(openPrice) : "";
            
            askPrice = adjustForPriceFactor(askPrice);
            bidPrice = adjustForPriceFactor(bidPrice);
            priceChangeString = adjustForPriceFactor(priceChangeString);
            priceDayHighString = adjustForPriceFactor(priceDayHighString);
            high52String = adjustForPriceFactor(high52String);
            low52String = adjustForPriceFactor(low52String);
            priceDayLowString = adjustForPriceFactor(priceDayLowString);
            openPriceString = adjustForPriceFactor(openPriceString);
            lastPriceString = adjustForPriceFactor(lastPriceString);
    
            sqd = new StockQuoteData();
            sqd.setAskPrice(askPrice);
            sqd.setAskSize(askSize);
            sqd.setBidPrice(bidPrice);
            sqd.setBidSize(bidSize);
            sqd.setChangeInPrice(priceChangeString);
            // Percent change is always formatted, even when it is 0 or absent, unlike the other
            // numeric fields.
            sqd.setChangePercent(NumberFormatter.doubleToTwoDecimalString(changePercent));
            sqd.setCompanyName(longCompanyName);
            sqd.setHighPrice(priceDayHighString);
            sqd.setHighPrice52Wk(high52String);
            sqd.setLastPrice(lastPriceString);
            sqd.setLowPrice52Wk(low52String);
            sqd.setLowPrice(priceDayLowString);
            sqd.setMarketCap(marketCap);
            sqd.setMarketOpen(isMarketOpen);
            sqd.setOpenPrice(openPriceString);
            sqd.setPeRatio(peRatioString);
            sqd.setPriceUp(calculatedUpTick);
            sqd.setTickerSymbol(ticker);
            sqd.setVolume(volume);
            if (!dividendAndYield.isEmpty())
                sqd.setDividendAndYield(dividendAndYield);
            // Beta is set only when non-zero, leaving the StockQuoteData default otherwise.
            if (!betaString.isEmpty())
                sqd.setBeta(betaString);
            }
        catch (Exception e) {
            e.printStackTrace();
            sqd = null;
        }
        return sqd;
    }
    
    /**
     * Picks the first non-empty of two strings and prefers data1: ("12.4", "12.5") gives "12.4",
     * ("", "12.5") gives "12.5", and ("", "") gives "". Both arguments must be non-null, since
     * isEmpty() is called on each.
     */
    public static String getValidData(String data1, String data2) {
        return ((data1.isEmpty() && data2.isEmpty())
                ? ""
                : (!data1.isEmpty() && !data2.isEmpty())
                  ? data1
                  : (data1.isEmpty() && !data2.isEmpty())
                    ? data2
                    : data1);
    }
    
    /**
     * Merges two quotes field by field with getValidData, where the first argument wins when
     * non-empty. Both quotes must be non-null, and so must every string getter used here.
     */
    public static StockQuoteData mergeWebUrlDataAndApiUrlData(StockQuoteData webUrlData, StockQuoteData apiUrlData) {
        StockQuoteData merged = new StockQuoteData();
        
        String askPrice = getValidData(webUrlData.getAskPrice(), apiUrlData.getAskPrice());
        String askSize = getValidData(webUrlData.getAskSize(), apiUrlData.getAskSize());
        String bidPrice = getValidData(webUrlData.getBidPrice(), apiUrlData.getBidPrice());
        String bidSize = getValidData(webUrlData.getBidSize(), apiUrlData.getBidSize());
        String beta = getValidData(webUrlData.getBeta(), apiUrlData.getBeta());
        String changeInPrice = getValidData(webUrlData.getChangeInPrice(), apiUrlData.getChangeInPrice());
        String changePercent = getValidData(webUrlData.getChangePercent(), apiUrlData.getChangePercent());
        String changeYearToDate = getValidData(webUrlData.getChangeYearToDate(), apiUrlData.getChangeYearToDate());
        String changeYtdPercent = getValidData(webUrlData.getChangeYtdPercent(), apiUrlData.getChangeYtdPercent());
        String companyName = getValidData(webUrlData.getCompanyName(), apiUrlData.getCompanyName());
        String dividendAndYield = getValidData(webUrlData.getDividendAndYield(), apiUrlData.getDividendAndYield());
        String highPrice = getValidData(webUrlData.getHighPrice(), apiUrlData.getHighPrice());
        String highPrice52Wk = getValidData(webUrlData.getHighPrice52Wk(), apiUrlData.getHighPrice52Wk());
        String lowPrice = getValidData(webUrlData.getLowPrice(), apiUrlData.getLowPrice());
        String lowPriceWk = getValidData(webUrlData.getLowPriceWk(), apiUrlData.getLowPriceWk());
        String lastPrice = getValidData(webUrlData.getLastPrice(), apiUrlData.getLastPrice());
        // Argument order is swapped for market cap and volume, so the API value wins here and the
        // web value is only a fallback.
        String marketCap = getValidData(  apiUrlData.getMarketCap(), webUrlData.getMarketCap());
        String volume = getValidData(     apiUrlData.getVolume(), webUrlData.getVolume());
        // The boolean and ticker fields are not merged: market state comes only from the web data,
        // while the up/down tick and ticker come only from the API data, whatever the other side
        // holds.
        boolean marketIsOpen = webUrlData.getMarketOpen();
        String oneYearPriceTarget = getValidData(webUrlData.getOneYearPriceTarget(), apiUrlData.getOneYearPriceTarget());
        String openPrice = getValidData(webUrlData.getOpenPrice(), apiUrlData.getOpenPrice());
        String peRatio = getValidData(webUrlData.getPERatio(), apiUrlData.getPERatio());
        boolean priceIsUpTick = apiUrlData.getPriceUp();
        String tickerSymbol = apiUrlData.getTickerSymbol();
        String timeStamp = getValidData(webUrlData.getTimestamp(), apiUrlData.getTimestamp());
        
        merged.setAskPrice(       askPrice);
        merged.setAskSize(        askSize);
        merged.setBidPrice(       bidPrice);
        merged.setBidSize(        bidSize);
        merged.setBeta(           beta);
        merged.setChangeInPrice(  changeInPrice);
        merged.setChangePercent(  changePercent);
        merged.setChangeYearToDate(changeYearToDate);
        merged.setChangeYtdPercent(changeYtdPercent);
        merged.setCompanyName(    companyName);
        merged.setDividendAndYield(dividendAndYield);
        merged.setHighPrice(      highPrice);
        merged.setHighPrice52Wk(  highPrice52Wk);
        merged.setLowPrice(       lowPrice);
        merged.setLowPrice52Wk(   lowPriceWk);
        merged.setLastPrice(      lastPrice);
        merged.setMarketCap(      marketCap);
        merged.setVolume(         volume);
        merged.setMarketOpen(     marketIsOpen);
        merged.setOneYearPriceTarget(oneYearPriceTarget);
        merged.setOpenPrice(      openPrice);
        merged.setPeRatio(        peRatio);
        merged.setPriceUp(        priceIsUpTick);
        merged.setTickerSymbol(   tickerSymbol);
        merged.setTimestamp(      timeStamp);

        return merged;
    }

    /**
     * Rescales a formatted price when a configuration exists and its factor is above 1.1; other
     * prices come back as they are.
     */
    private static String adjustForPriceFactor(String price) {
        // A factor of 1.1 or less, or no configuration, leaves the string untouched. When scaling
        // applies, calculatePrice works from the formatted string, and the returned string is
        // whatever adjustForPennyStocks produces for the scaled value, not the input's own format.
        if ((StockTrainerApplication.getConfiguration() != null) && (StockTrainerApplication.getConfiguration().getPriceFactor() > 1.1)) {
            final double priceFactor = StockTrainerApplication.getConfiguration().getPriceFactor();
            return NumberFormatter.adjustForPennyStocks(PriceFactorCalculator.calculatePrice(priceFactor, price));
        }
        return price;
    }

    /**
     * Maps an SDK PriceDataItem onto StockQuoteData with the same name-fallback and price-factor
     * rules as the JSON parsers. The tick is down when either the price-change or the percent
     * string starts with "-". The item's one-year change values fill the year-to-date fields, and
     * the ticker field, not the item, supplies the symbol. The item's name and change strings must
     * be non-null.
     */
    private StockQuoteData stockQuoteDataFromMarketDataPriceDataItem(PriceDataItem item) {
        StockQuoteData sqd = new StockQuoteData();

        String longCompanyName = (item.getName().isEmpty() || item.getName().length() <= companyName.length())? companyName: item.getName();
        final boolean calculatedUpTick = item.getPriceChange().startsWith("-") || item.getChangePercent().startsWith("-") ? false : true;

        sqd.setAskPrice(adjustForPriceFactor(item.getAskPrice()));
        sqd.setBidPrice(adjustForPriceFactor(item.getBidPrice()));
        sqd.setAskSize(item.getAskSize());
        sqd.setBidSize(item.getBidSize());

        sqd.setChangePercent(item.getChangePercent());
        sqd.setChangeInPrice(adjustForPriceFactor(item.getPriceChange()));
        sqd.setBeta(item.getBeta());
        sqd.setChangeYearToDate(item.getChangeOneYear());
        sqd.setChangeYtdPercent(item.getChangePercentOneYear());
        sqd.setCompanyName(longCompanyName);
        sqd.setDividendAndYield(item.getDividendAndYield());

        sqd.setHighPrice(adjustForPriceFactor(item.getHighPrice()));
        sqd.setHighPrice52Wk(adjustForPriceFactor(item.getHighPriceYear()));
        sqd.setLowPrice(adjustForPriceFactor(item.getLowPrice()));
        sqd.setLowPrice52Wk(adjustForPriceFactor(item.getLowPriceYear()));
        sqd.setLastPrice(adjustForPriceFactor(item.getPrice()));
        sqd.setMarketCap(item.getMarketCap());
        sqd.setMarketOpen(item.getMarketOpen());
        sqd.setOneYearPriceTarget(item.getTargetOneYear());
        sqd.setOpenPrice(adjustForPriceFactor(item.getOpenPrice()));
        sqd.setPeRatio(item.getPERatio());
        sqd.setPriceUp(calculatedUpTick);
        sqd.setTickerSymbol(ticker);
        sqd.setTimestamp(item.getTimestampString());
        sqd.setVolume(item.getVolume());

        return sqd;
    }

    /*** This needs to be run outside of UI thread */
    public StockQuoteData getStockQuoteFromMarketDataSDK(String ticker, String companyName) {
        // Returns null without calling the SDK for an empty ticker, or when called on the main
        // thread, since the method blocks until the callback fires.
        if (ticker.isEmpty()) {
            return null;
        }
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }

        // Stored on the instance because the callback's mapping reads ticker and companyName from
        // these fields; two calls overlapping on one instance would share them.
        this.ticker  = ticker;
        this.companyName = companyName;
        StockQuoteData sqd = null;
        // The callback may run on another thread, so the result and the completion flag live in
        // atomics that make its writes visible to this waiting thread.
        AtomicReference<StockQuoteData> sqd1 = new AtomicReference<StockQuoteData>(sqd);
        AtomicBoolean complete = new AtomicBoolean(false);
        try {
            MarketDataSdkProvider.getMarketDataSdk().requestQuote(ticker, (symbol, priceDataItem) -> {
                if (priceDataItem != null) {
                    // When the callback delivers no item, the reference stays null and the method
                    // returns null.
                    sqd1.set(stockQuoteDataFromMarketDataPriceDataItem(priceDataItem));
                }
                // Set after the result is stored, so the waiting loop never sees completion before
                // the quote is in place.
                complete.set(true);
            });
        } catch (Exception e) {
            e.printStackTrace();
            // the request failed, so no callback will arrive
            complete.set(true);
        }
        //spin wheels until processing is complete.
        while (!complete.get()) {
            // Polls every 100 ms; the loop has no time limit, so the call returns only once the
            // callback or the exception path sets complete. An interrupt is swallowed and polling
            // continues.
            try {
                Thread.sleep(100);
            } catch (Exception ignore) {}
        }
        return sqd1.get();
    }
}
