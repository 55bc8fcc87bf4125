/*
 * Fetches chart data for one order's ticker over HTTP and turns it into parallel lists of close
 * prices and timestamps for a receiver. fetchPriceList builds the URL from the ticker and enqueues
 * the request on the shared OkHttp client. The response arrives on an OkHttp worker thread, where
 * the callback passes the body to invokeParser. It then hands the result, the ticker and the order
 * timestamp to the receiver. The static accessors let that anonymous callback read the fetcher's
 * fields, and the fetch and the parse lock on the same fetcher instance.
 */
package com.gardavik.stocktrainer.tradelogic;

import android.util.Log;

import androidx.annotation.NonNull;

import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PriceFactorCalculator;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * StopLimitPriceFetcher is a helper class used to monitor active stop and limit orders.
 * It fetches the price data for an order's ticker over HTTP, parses the close prices and
 * their timestamps, and hands the result to a receiver.
 *
 */
public final class StopLimitPriceFetcher {

    /**
     * Called once per response that has a body, off the thread that called fetchPriceList. The
     * lists in the result can be empty when parsing finds nothing.
     */
    public interface StopLimitPriceFetchedReceiver {
        void onPricesFetched(@NonNull final String ticker, final long orderTimestamp,
                             final StopLimitPriceFetcherResult result);
    }

    /**
     * The two lists are filled index by index, so priceList.get(i) and timestampList.get(i)
     * describe the same data point.
     */
    public class StopLimitPriceFetcherResult {
        public List<Double> priceList;
        public List<Long> timestampList;

        public StopLimitPriceFetcherResult(@NonNull List<Double> priceList, @NonNull List<Long> timestampList) {
            this.priceList = priceList;
            this.timestampList = timestampList;
        }

        public List<Double> getPriceList() {
            return priceList;
        }

        public List<Long> getTimestampList() {
            return timestampList;
        }
    }

    public static final String TAG = "StopLimitPriceFetcher";

    /**
     * Set by the constructor and passed back to the receiver, so it can tell which order the
     * prices belong to.
     */
    public String ticker;
    public long orderTimestamp;
    public StopLimitPriceFetchedReceiver receiver;

    public StopLimitPriceFetcher(@NonNull final String ticker,
                  final long orderTimestamp,
                  @NonNull StopLimitPriceFetchedReceiver receiver) {
        this.ticker = ticker;
        this.receiver = receiver;
        this.orderTimestamp = orderTimestamp;
        ALog.d(TAG,"Constructor called for ticker " + ticker);
    }

    /**
     * Walks chart.result[0] to read its timestamp array and indicators.quote[0].close. A missing
     * level before the close check, such as a null chart object or an absent timestamp array,
     * throws inside the outer try. That handler clears both lists, so an empty result is returned.
     */
    private synchronized StopLimitPriceFetcherResult invokeParser(final String tradeDataJson) {

        ALog.d(TAG,"invokeParser called");

        List<Double> closePrices = new ArrayList<>();
        List<Long> timestampList = new ArrayList<>();

        if(tradeDataJson == null || tradeDataJson.isEmpty()) {
            ALog.w(TAG, "invokeParser - response String is null or empty");
            closePrices.clear();
            timestampList.clear();
            return new StopLimitPriceFetcherResult(closePrices, timestampList);
        }

        try {
            JSONObject jsonObject = new JSONObject(tradeDataJson);
            JSONObject chartObject = jsonObject.optJSONObject("chart");
            JSONArray jsonArray = chartObject.optJSONArray("result");
            JSONObject meta = jsonArray.optJSONObject(0);

            JSONArray timestampArray = meta.getJSONArray("timestamp");

            JSONObject indicators = meta.optJSONObject("indicators");
            JSONArray quoteArray = indicators.optJSONArray("quote");
            JSONObject quoteObject = quoteArray.optJSONObject(0);
            JSONArray closeArray = quoteObject.optJSONArray("close");
            // A missing or empty close array ends parsing with two empty lists.
            if(closeArray == null) {
                ALog.e(TAG, "invokeParser - Close prices array is null");
                return new StopLimitPriceFetcherResult(closePrices, timestampList);
            } else if(closeArray.length() == 0) {
                ALog.e(TAG, "invokeParser - Close prices array is empty");
                return new StopLimitPriceFetcherResult(closePrices, timestampList);
            }
            int closeArrayLength = closeArray.length();
            int timestampArrayLength = timestampArray.length();
            // Pairs are taken only up to the shorter array: with 5 closes and 4 timestamps, 4
            // pairs are produced.
            int arrayLength = Math.min(closeArrayLength, timestampArrayLength);
            ALog.i(TAG, "invokeParser - Close prices array length is " + arrayLength);
            for(int i = 0; i < arrayLength; i++) {
                try {
                    // A close entry that is not a Double, such as a JSON null, throws here. The
                    // inner catch then skips the whole index, so neither list grows and the two
                    // stay aligned.
                    double value = (Double) closeArray.get(i);
                    ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
                    // Prices are rescaled through PriceFactorCalculator only when a configuration
                    // exists and its price factor exceeds 1.11; otherwise the raw close is kept.
                    if(configuration != null && configuration.getPriceFactor() > 1.11) {
                        value = PriceFactorCalculator.calculatePrice(configuration.getPriceFactor(), value);
                    }
                    closePrices.add(value);
                    // The timestamp may be stored as a Long, a Double or an Integer
                    Long timestamp = null;
                    try {
                        timestamp = (Long) timestampArray.get(i);
                    } catch (Exception ignored) {}
                    // Each failed cast is swallowed so that the next type is tried. Only the
                    // Integer branch multiplies by 1000. A value that matches none of the three
                    // types is added as null, which keeps the lists the same length.
                    if(timestamp == null) {
                        try {
                            timestamp = ((Double) timestampArray.get(i)).longValue();
                        } catch (Exception ignored) {}
                    }
                    if(timestamp == null) {
                        try {
                            timestamp = ((Integer) timestampArray.get(i)).longValue() * 1000;
                        } catch (Exception ignored) {}
                    }
                    timestampList.add(timestamp);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        } catch (Exception ex1) {
            ALog.e(TAG, "invokeParser - Exception " + ex1);
            ex1.printStackTrace();
            closePrices.clear();
            timestampList.clear();
        }

        return new StopLimitPriceFetcherResult(closePrices, timestampList);
    }

    /**
     * Does nothing when the ticker is null or empty or no receiver is set. The lock is held only
     * while the request is built and enqueued, so the later parse on the callback thread can take
     * it.
     */
    public synchronized void fetchPriceList() {

        if(ticker == null || ticker.isEmpty() || receiver == null) {
            return;
        }

        ALog.d(TAG, "fetchPriceList called");

        try {
            // The literal <ticker> placeholder in the configured URL is replaced by the ticker.
            final String API_URL = Constants.STOP_LIMIT_TRADES_URL.replace("<ticker>", ticker);
            final Request request = new Request.Builder()
                    .url(API_URL)
                    .get()
                    .build();
            OkHttpFactory.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // On failure the receiver is never called, so no result reaches it for this
                    // fetch.
                    ALog.e(getTag(),"fetchPriceList - Request failed with exception - " + e);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.i(getTag(),"fetchPriceList - Request successful");
                    // The status code is not checked: any body is parsed. A body that is not the
                    // expected chart JSON yields empty lists rather than an error.
                    if(response.body() != null) {
                        String tradeDataJson = response.body().string();
                        StopLimitPriceFetcherResult result = parseResponse(StopLimitPriceFetcher.this, tradeDataJson);
                        if(getReceiver(StopLimitPriceFetcher.this) != null) {
                            ALog.d(getTag(),
                                    "fetchPriceList - Invoke the callback for ticker " + getTicker(StopLimitPriceFetcher.this));
                            getReceiver(StopLimitPriceFetcher.this).onPricesFetched(
                                    getTicker(StopLimitPriceFetcher.this),
                                    getOrderTimestamp(StopLimitPriceFetcher.this),
                                    result);
                        }
                    } else {
                        ALog.e(getTag(),"fetchPriceList - Response body is null");
                    }

                }
            });

        } catch (Exception ex) {
            ALog.e(TAG, "Exception in fetchPriceList - " + ex);
            ex.printStackTrace();
        }

    }

    /**
     * These static helpers let the anonymous Callback reach the fetcher's state through
     * StopLimitPriceFetcher.this.
     */
    public static StopLimitPriceFetcherResult parseResponse(StopLimitPriceFetcher fetcher, String response) {
        return fetcher.invokeParser(response);
    }

    public static StopLimitPriceFetchedReceiver getReceiver(StopLimitPriceFetcher fetcher) {
        return fetcher.receiver;
    }

    public static long getOrderTimestamp(StopLimitPriceFetcher fetcher) {
        return fetcher.orderTimestamp;
    }

    public static String getTicker(StopLimitPriceFetcher fetcher) {
        return fetcher.ticker;
    }

    public static String getTag() {
        return TAG;
    }
}
