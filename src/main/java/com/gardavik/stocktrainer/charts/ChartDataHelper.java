/*
 * Fetches price-chart JSON for a ticker over a chosen time span and turns it into ChartData for a
 * caller-supplied receiver. getChartData checks the ticker, builds the URL with getChartURL and
 * serves spans other than one day from chartDataCache when an entry exists. Otherwise it makes an
 * asynchronous OkHttp request, and its callback parses the body through the static createChartData
 * into parseResponseAndCreateChartData. The parse resets and then updates the min/max instance
 * fields, which every parse on this helper shares. The receiver is told exactly once per path,
 * with null on each failure path.
 */
package com.gardavik.stocktrainer.charts;

import android.util.Log;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PriceFactorUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartDataHelper {

    /**
     * Running min/max values per price series are instance state overwritten by each parse.
     * Double.MIN_VALUE is the smallest positive double, not the most negative. A series made up
     * only of -1 fallbacks therefore leaves its maximum at that tiny positive value.
     */
    public Double closeMinPrice = Double.MAX_VALUE;
    public Double closeMaxPrice = Double.MIN_VALUE;

    public Double openMinPrice = Double.MAX_VALUE;
    public Double openMaxPrice = Double.MIN_VALUE;

    public Double highMinPrice = Double.MAX_VALUE;
    public Double highMaxPrice = Double.MIN_VALUE;

    public Double lowMinPrice = Double.MAX_VALUE;
    public Double lowMaxPrice = Double.MIN_VALUE;

    /**
     * Keyed only by the time-span code; the ticker is not part of the key.
     */
    public Map<Integer, ChartData> chartDataCache = new HashMap<Integer, ChartData>();

    public static final String TICKER_PLACEHOLDER = "<placeholder>";

    /**
     * These codes, 0 to 10, select the request URL in getChartURL and the label format in the
     * parse, and they also serve as cache keys.
     */
    public static final int TIME_SPAN_ONE_DAY = 0;

    public static final int TIME_SPAN_FIVE_DAYS = 1;

    public static final int TIME_SPAN_ONE_MONTH = 2;

    public static final int TIME_SPAN_THREE_MONTHS = 3;

    public static final int TIME_SPAN_SIX_MONTHS = 4;

    public static final int TIME_SPAN_ONE_YEAR = 5;

    public static final int TIME_SPAN_TWO_YEARS = 6;

    public static final int TIME_SPAN_FIVE_YEARS = 7;

    public static final int TIME_SPAN_TEN_YEARS = 8;

    public static final int TIME_SPAN_MAX = 9;

    public static final int TIME_SPAN_YTD = 10;

    /**
     * Each URL pairs a range with a bar interval: for example, range=1d uses 1m bars and range=5y
     * uses 1mo bars. getChartURL swaps TICKER_PLACEHOLDER for the ticker.
     */
    public final String ONE_DAY_CHART_URL = "https://query1.finance.yahoo.com/v8/finance/chart/"+TICKER_PLACEHOLDER+"?range=1d&includePrePost=false&interval=1m&corsDomain=finance.yahoo.com&.tsrc=finance";

    public final String FIVE_DAY_CHART_URL = "https://partner-query.finance.yahoo.com/v8/finance/chart/"+TICKER_PLACEHOLDER+"?range=5d&comparisons=undefined&includePrePost=false&interval=15m&corsDomain=finance.yahoo.com";

    public final String ONE_MONTH_CHART_URL = "https://partner-query.finance.yahoo.com/v8/finance/chart/"+TICKER_PLACEHOLDER+"?range=1mo&comparisons=undefined&includePrePost=false&interval=1h&corsDomain=finance.yahoo.com";

    public final String THREE_MONTH_CHART_URL = "https://partner-query.finance.yahoo.com/v8/finance/chart/"+TICKER_PLACEHOLDER+"?range=3mo&comparisons=undefined&includePrePost=false&interval=1d&corsDomain=finance.yahoo.com";

    public final String SIX_MONTH_CHART_URL = "https://partner-query.finance.yahoo.com/v8/finance/chart/"+TICKER_PLACEHOLDER+"?range=6mo&comparisons=undefined&includePrePost=false&interval=1d&corsDomain=finance.yahoo.com";

    public final String ONE_YEAR_CHART_URL = "https://partner-query.finance.yahoo.com/v8/finance/chart/"+TICKER_PLACEHOLDER+"?range=1y&comparisons=undefined&includePrePost=false&interval=1wk&corsDomain=finance.yahoo.com";

    public final String TWO_YEAR_CHART_URL = "https://partner-query.finance.yahoo.com/v8/finance/chart/"+TICKER_PLACEHOLDER+"?range=2y&comparisons=undefined&includePrePost=false&interval=1wk&corsDomain=finance.yahoo.com";

    public final String FIVE_YEAR_CHART_URL = "https://partner-query.finance.yahoo.com/v8/finance/chart/"+TICKER_PLACEHOLDER+"?range=5y&comparisons=undefined&includePrePost=false&interval=1mo&corsDomain=finance.yahoo.com";

    public final String TEN_YEAR_CHART_URL = "https://partner-query.finance.yahoo.com/v8/finance/chart/"+TICKER_PLACEHOLDER+"?range=10y&comparisons=undefined&includePrePost=false&interval=1mo&corsDomain=finance.yahoo.com";

    public final String MAX_CHART_URL = "https://partner-query.finance.yahoo.com/v8/finance/chart/"+TICKER_PLACEHOLDER+"?range=max&comparisons=undefined&includePrePost=false&interval=1mo&corsDomain=finance.yahoo.com";

    public final String YTD_CHART_URL = "https://partner-query.finance.yahoo.com/v8/finance/chart/"+TICKER_PLACEHOLDER+"?range=ytd&comparisons=undefined&includePrePost=false&interval=1d&corsDomain=finance.yahoo.com";

    /**
     * Starts from the one-day URL, so a code outside 0 to 10 falls back to it. The ticker is
     * inserted verbatim, without URL encoding.
     */
    private String getChartURL(String ticker, int timeSpan) {
        String chartUrlToUse = ONE_DAY_CHART_URL;
        switch (timeSpan) {
            case TIME_SPAN_ONE_DAY : {
                chartUrlToUse = ONE_DAY_CHART_URL;
                break;
            }
            case TIME_SPAN_FIVE_DAYS : {
                chartUrlToUse = FIVE_DAY_CHART_URL;
                break;
            }
            case TIME_SPAN_ONE_MONTH : {
                chartUrlToUse = ONE_MONTH_CHART_URL;
                break;
            }
            case TIME_SPAN_THREE_MONTHS : {
                chartUrlToUse = THREE_MONTH_CHART_URL;
                break;
            }
            case TIME_SPAN_SIX_MONTHS : {
                chartUrlToUse = SIX_MONTH_CHART_URL;
                break;
            }
            case TIME_SPAN_ONE_YEAR : {
                chartUrlToUse = ONE_YEAR_CHART_URL;
                break;
            }
            case TIME_SPAN_TWO_YEARS : {
                chartUrlToUse = TWO_YEAR_CHART_URL;
                break;
            }
            case TIME_SPAN_FIVE_YEARS : {
                chartUrlToUse = FIVE_YEAR_CHART_URL;
                break;
            }
            case TIME_SPAN_TEN_YEARS : {
                chartUrlToUse = TEN_YEAR_CHART_URL;
                break;
            }
            case TIME_SPAN_MAX : {
                chartUrlToUse = MAX_CHART_URL;
                break;
            }
            case TIME_SPAN_YTD : {
                chartUrlToUse = YTD_CHART_URL;
                break;
            }
        }
        return chartUrlToUse.replace(TICKER_PLACEHOLDER, ticker);
    }

    /**
     * Reads chart.result[0].indicators.quote[0] and turns its close, open, high and low arrays
     * into four lists. Each loop keeps a raw list and a factored list, and builds labels from
     * result[0].timestamp. Any exception, such as a missing key or an empty result array, is
     * logged and leaves the return value null. A partial ChartData is never returned.
     */
    private ChartData parseResponseAndCreateChartData(String jsonResponse, int timeSpan) {
        ChartData chartData = null;
        closeMinPrice = Double.MAX_VALUE;
        closeMaxPrice = Double.MIN_VALUE;
        openMinPrice = Double.MAX_VALUE;
        openMaxPrice = Double.MIN_VALUE;
        highMinPrice = Double.MAX_VALUE;
        highMaxPrice = Double.MIN_VALUE;
        lowMinPrice = Double.MAX_VALUE;
        lowMaxPrice = Double.MIN_VALUE;
        try {
            JSONObject rootObject = new JSONObject(jsonResponse);
            JSONObject chartObject = rootObject.getJSONObject("chart");
            JSONArray resultArray = chartObject.getJSONArray("result");
            JSONObject resultObject = resultArray.getJSONObject(0);
            JSONObject indicators = resultObject.getJSONObject("indicators");
            JSONArray quoteArray = indicators.getJSONArray("quote");
            JSONObject quoteObject = quoteArray.getJSONObject(0);

            // A missing value falls back to the previous entry, or -1 for the first one
            List<Double> closePriceList = new ArrayList<>();
            // The raw list supplies the carry-forward value, so PriceFactorUtil is applied once
            // per price and never to an already factored one. Trace for [10.5, null, 11.0]: index
            // 0 reads index -1, which throws and keeps -1, then takes 10.5. Index 1 gets 10.5 from
            // the raw list and keeps it, because optDouble returns the fallback for a JSON null.
            // Index 2 takes 11.0.
            List<Double> rawClosePriceList = new ArrayList<>();
            JSONArray closePrices = quoteObject.getJSONArray("close");
            for (int i = 0; i < closePrices.length(); i++) {
                Double closePrice = -1.0;
                try {
                    closePrice = rawClosePriceList.get(i - 1);
                } catch (Exception e) {

                }
                try {
                    closePrice = closePrices.optDouble(i, closePrice);
                } catch (Exception e) {

                }
                // Min/max comparisons use the raw price, including any -1 fallback. A response
                // whose first close is null therefore ends with closeMinPrice at -1.
                if (closePrice < closeMinPrice) {
                    closeMinPrice = closePrice;
                }
                if (closePrice > closeMaxPrice) {
                    closeMaxPrice = closePrice;
                }
                rawClosePriceList.add(closePrice);
                closePriceList.add(PriceFactorUtil.getPriceFactoredValue(closePrice));
            }

            // Repeats the close-price logic for open prices, with its own raw list and min/max
            // fields.
            List<Double> openPriceList = new ArrayList<>();
            List<Double> rawOpenPriceList = new ArrayList<>();
            JSONArray openPrices = quoteObject.getJSONArray("open");
            for (int i = 0; i < openPrices.length(); i++) {
                Double openPrice = -1.0;
                try {
                    openPrice = rawOpenPriceList.get(i - 1);
                } catch (Exception e) {

                }
                try {
                    openPrice = openPrices.optDouble(i, openPrice);
                } catch (Exception e) {

                }
                if (openPrice < openMinPrice) {
                    openMinPrice = openPrice;
                }
                if (openPrice > openMaxPrice) {
                    openMaxPrice = openPrice;
                }
                rawOpenPriceList.add(openPrice);
                openPriceList.add(PriceFactorUtil.getPriceFactoredValue(openPrice));
            }

            // Repeats the same logic for high prices.
            List<Double> highPriceList = new ArrayList<>();
            List<Double> rawHighPriceList = new ArrayList<>();
            JSONArray highPrices = quoteObject.getJSONArray("high");
            for (int i = 0; i < highPrices.length(); i++) {
                Double highPrice = -1.0;
                try {
                    highPrice = rawHighPriceList.get(i - 1);
                } catch (Exception e) {

                }
                try {
                    highPrice = highPrices.optDouble(i, highPrice);
                } catch (Exception e) {

                }
                if (highPrice < highMinPrice) {
                    highMinPrice = highPrice;
                }
                if (highPrice > highMaxPrice) {
                    highMaxPrice = highPrice;
                }
                rawHighPriceList.add(highPrice);
                highPriceList.add(PriceFactorUtil.getPriceFactoredValue(highPrice));
            }

            // Repeats the same logic for low prices.
            List<Double> lowPriceList = new ArrayList<>();
            List<Double> rawLowPriceList = new ArrayList<>();
            JSONArray lowPrices = quoteObject.getJSONArray("low");
            for (int i = 0; i < lowPrices.length(); i++) {
                Double lowPrice = -1.0;
                try {
                    lowPrice = rawLowPriceList.get(i - 1);
                } catch (Exception e) {

                }
                try {
                    lowPrice = lowPrices.optDouble(i, lowPrice);
                } catch (Exception e) {

                }
                if (lowPrice < lowMinPrice) {
                    lowMinPrice = lowPrice;
                }
                if (lowPrice > lowMaxPrice) {
                    lowMaxPrice = lowPrice;
                }
                rawLowPriceList.add(lowPrice);
                lowPriceList.add(PriceFactorUtil.getPriceFactoredValue(lowPrice));
            }

            List<String> labelList = new ArrayList<>();
            JSONArray labelArray = resultObject.getJSONArray("timestamp");
            for (int i = 0; i < labelArray.length(); i++) {
                // Timestamps arrive in seconds, and Date needs milliseconds. For example, 1000
                // becomes 1000000.
                Long timeStamp = labelArray.getLong(i) * 1000L;
                Date date = new Date(timeStamp);

                // A new formatter is built for each label. Intraday spans show clock time, spans
                // up to one year and YTD show month/day, and two years and longer show
                // month/two-digit year.
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm", Locale.US);
                switch (timeSpan) {
                    case  TIME_SPAN_ONE_DAY : {
                        sdf = new SimpleDateFormat("h:mm", Locale.US);
                        break;
                    }
                    case TIME_SPAN_FIVE_DAYS : {
                        sdf = new SimpleDateFormat("M/d", Locale.US);
                        break;
                    }
                    case TIME_SPAN_MAX : {
                        sdf = new SimpleDateFormat("M/yy", Locale.US);
                        break;
                    }
                    case TIME_SPAN_YTD : {
                        sdf = new SimpleDateFormat("M/d", Locale.US);
                        break;
                    }
                    case TIME_SPAN_ONE_YEAR : {
                        sdf = new SimpleDateFormat("M/d", Locale.US);
                        break;
                    }
                    case TIME_SPAN_ONE_MONTH : {
                        sdf = new SimpleDateFormat("M/d", Locale.US);
                        break;
                    }
                    case TIME_SPAN_THREE_MONTHS : {
                        sdf = new SimpleDateFormat("M/d", Locale.US);
                        break;
                    }
                    case TIME_SPAN_SIX_MONTHS : {
                        sdf = new SimpleDateFormat("M/d", Locale.US);
                        break;
                    }
                    case TIME_SPAN_TWO_YEARS : {
                        sdf = new SimpleDateFormat("M/yy", Locale.US);
                        break;
                    }
                    case TIME_SPAN_FIVE_YEARS : {
                        sdf = new SimpleDateFormat("M/yy", Locale.US);
                        break;
                    }
                    case TIME_SPAN_TEN_YEARS : {
                        sdf = new SimpleDateFormat("M/yy", Locale.US);
                        break;
                    }
                    default : sdf = new SimpleDateFormat("h:mm", Locale.US);
                }
                // Starts from a New York fallback. If getConfiguration returns null, the US
                // configuration supplies the zone. If fetching the zone throws, the fallback
                // stands and parsing continues.
                String timeZone = "America/New_York";
                try {
                    ExchangeConfiguration exchangeConfiguration = StockTrainerApplication.getConfiguration();
                    if(exchangeConfiguration == null)  exchangeConfiguration = new ExchangeConfigurationFactory().createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
                    timeZone = exchangeConfiguration.getTimezoneId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
                String label = sdf.format(date);
                labelList.add(label);
            }

            chartData = new ChartData();
            chartData.setLabelList(labelList);
            chartData.setClosePriceList(closePriceList);
            chartData.setOpenPriceList(openPriceList);
            chartData.setHighPriceList(highPriceList);
            chartData.setLowPriceList(lowPriceList);
            chartData.setTimeSpan(timeSpan);
            // The stored range covers raw close prices only; the open, high and low extremes are
            // kept in fields but are not copied into ChartData.
            chartData.setMaximumClosePrice(closeMaxPrice);
            chartData.setMinimumClosePrice(closeMinPrice);
        } catch (Exception e) {
            Log.e("ChartDataHelper", "Exception when parsing chart data JSON. Details; "+e);
        }
        return chartData;
    }

    /**
     * The receiver is called with null for a null or empty ticker before any request. A cache hit
     * returns at once, without a network call.
     */
    public void getChartData(String ticker, int timeSpan, final IChartDataReceiver chartDataReceiver){
        if(ticker == null || ticker.isEmpty()) {
            chartDataReceiver.onChartDataReceived(null);
            return;
        }
        final String chartURL = getChartURL(ticker, timeSpan);
        if(chartURL == null || chartURL.isEmpty()) {
            chartDataReceiver.onChartDataReceived(null);
            return;
        }
        // One-day charts are never served from the cache
        if(timeSpan != TIME_SPAN_ONE_DAY) {
            if(chartDataCache.containsKey(Integer.valueOf(timeSpan))) {
                ChartData chartData = chartDataCache.get(Integer.valueOf(timeSpan));
                // A null stored by an earlier failed parse does not count as a hit, so the request
                // is made again and replaces the entry.
                if(chartData != null && chartDataReceiver != null) {
                    chartDataReceiver.onChartDataReceived(chartData);
                    return;
                }
            }
        }
        Request request = new Request.Builder().url(chartURL).build();
        // OkHttp runs these callbacks on its dispatcher thread, so the receiver is not called on
        // the thread that called getChartData.
        OkHttpFactory.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                chartDataReceiver.onChartDataReceived(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {                                      ChartData chartData = null;
                try {
                    if (response != null && response.body() != null) {
                        String responseString = response.body().string();
                        // Goes through the static createChartData, which calls the private parse
                        // on this helper, so the min/max fields and the cache updated here are
                        // this instance's.
                        chartData = createChartData(ChartDataHelper.this, responseString, timeSpan);
                        if(timeSpan != TIME_SPAN_ONE_DAY) {
                            // The result is cached even when it is null, and the check at the
                            // cache lookup skips a null entry.
                            getChartDataCache(ChartDataHelper.this).put(Integer.valueOf(timeSpan), chartData);
                        }
                        chartDataReceiver.onChartDataReceived(chartData);
                    } else {
                        chartDataReceiver.onChartDataReceived(null);
                    }
                } catch (Exception e) {
                    chartDataReceiver.onChartDataReceived(chartData);
                }
            }
        });
    }

    /**
     * Returns the live map, not a copy, as a raw Map, so puts through it land in chartDataCache.
     */
    public static Map getChartDataCache(ChartDataHelper chartDataHelper) {
        return chartDataHelper.chartDataCache;
    }

    /**
     * Exposes the private parse so that callers holding only a helper reference, like the response
     * callback above, can run it.
     */
    public static ChartData createChartData(ChartDataHelper chartDataHelper, String response, int timeSpan) {
        return chartDataHelper.parseResponseAndCreateChartData(response, timeSpan);
    }

}
