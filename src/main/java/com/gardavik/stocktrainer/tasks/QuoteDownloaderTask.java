/*
 * Fetches stock quotes on a background thread and hands the resulting map, keyed by ticker, to an
 * IStockQuoteDownloadReceiver on the UI thread. doInBackground takes one comma-separated ticker
 * list and splits it into two groups. Tickers that contain '&' are stripped of the ampersand and
 * requested from the market data SDK with the BING_REALTIME config. Their converted results go
 * into a shared field, and the background thread polls a flag until that callback has run. Only
 * then are the remaining tickers requested, and the ampersand results are merged into that map.
 * onPostExecute dismisses any progress dialog and applies the collected ticker replacements to
 * three databases before it calls the receiver. Alongside these, the class has parsers for
 * comma-separated, XML and JSON quote responses; the XML parser also removes tickers the server
 * reports as invalid from the watch list and the portfolio.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.gardavik.alog.ALog;
import com.gardavik.marketdata.MarketDataSdkJava;
import com.gardavik.marketdata.config.PriceConfig;
import com.gardavik.marketdata.price.PriceDataItem;
import com.gardavik.marketdata.price.PriceDataProvider;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockDatabaseModelObject;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.dbhelper.TransactionDbImplementation;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.debug.DebugDbCRUD;
import com.gardavik.stocktrainer.interfaces.IStockQuoteDownloadReceiver;
import com.gardavik.stocktrainer.providers.MarketDataSdkProvider;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.PriceFactorCalculator;
import com.gardavik.stocktrainer.utils.PriceFactorUtil;
import com.google.common.base.Strings;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * params[0] must hold the comma-separated ticker list. The result maps each ticker to its
 * StockQuoteData. The public fields are shared between the UI-thread callbacks, the background
 * thread and SDK callbacks.
 */
public class QuoteDownloaderTask extends AsyncTask<String, Void, HashMap<String, StockQuoteData>> {

    public static final String TAG = QuoteDownloaderTask.class.getSimpleName();
    /**
     * Called directly in both onPostExecute and onCancelled with no null check, so it must be set
     * before the task runs.
     */
    public IStockQuoteDownloadReceiver downloadReceiver = null;
    public Context context;
    /**
     * Created only when the constructor gets a non-null context and showProgress is true, and null
     * otherwise; onPreExecute, onPostExecute and onCancelled all test that same condition before
     * they touch it.
     */
    public Dialog progress = null;
    public boolean bShowProgress = false;
    /**
     * Filled by invokeParser when a returned symbol differs from the one requested: the key is the
     * requested ticker and the value is the returned symbol. onPostExecute consumes it, then
     * resets it to null.
     */
    public HashMap<String, String>  tickerReplacementMap = null;
    public boolean useBasicQuoteUrl;
    /**
     * Set true just before the separate ampersand-ticker request is made, and cleared by that
     * request's callback; doInBackground polls it to know when the callback has finished.
     */
    public boolean isTwoStepRequest = false;
    /**
     * Holds the converted quotes for the ampersand tickers, keyed by getYTicker. Both
     * stockPriceDataFromMarketDataPriceDataItem and invokeParserQ2V7 copy every entry into their
     * result map, so these entries replace any entry with the same key.
     */
    public HashMap<String, StockQuoteData> convertedStockQuoteDataFromMarketDataSdk = null;
    /**
     * Gives the database helpers and TransactionEngine their application object; invokeParser
     * skips all invalid-ticker cleanup when this is null.
     */
    public StockTrainerApplication theApp;

    /**
     * Builds the dialog here but never shows it; onPreExecute does that. The stored flag, and not
     * the dialog itself, is what the later lifecycle methods check.
     */
    public QuoteDownloaderTask(Context ctx, IStockQuoteDownloadReceiver downloadReceiver, boolean useBasicQuoteUrl, boolean showProgress, StockTrainerApplication theApp) {
        this.context = ctx;
        this.downloadReceiver = downloadReceiver;
        this.useBasicQuoteUrl = useBasicQuoteUrl;
        this.bShowProgress = showProgress;
        this.theApp = theApp;

        if (ctx != null && showProgress) {
            // set up the progress bar
            PreferenceStore preferenceStore = new PreferenceStore(ctx);
            // The stored application flavor decides the dialog style: RETRO gets the app's own
            // spinner dialog, and every other flavor gets the helper-built dialog.
            ApplicationFlavor.FlavorType flavor = preferenceStore.getApplicationFlavor();
            if (flavor == ApplicationFlavor.FlavorType.RETRO) {
                ProgressDialog progressDialog = new StockTrainerProgressBar(ctx);
                // An indeterminate spinner with no progress value, because the download gives no
                // count to report.
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle(ctx.getString(R.string.please_wait));
                progressDialog.setIcon(ContextCompat.getDrawable(ctx, R.drawable.ic_launcher_retro));
                progressDialog.setMessage(ctx.getString(R.string.refreshing_stock_data));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                progress = progressDialog;
            } else {
                // The Dialog returned by the helper is stored in progress and shown later by
                // onPreExecute. Its dismiss listener sends any dismissal through dismissProgress.
                progress = MaterialDialogUtils.showProgress(ctx,
                        true,
                        ctx.getResources().getString(R.string.please_wait),
                        ctx.getResources().getString(R.string.refreshing_stock_data),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissProgress();
                            }
                        }
                );
            }
        }
    }

    /**
     * Synchronized so that a dismissal from the listener and one from another caller do not
     * overlap. Any exception thrown by dismiss is printed and ignored, so a dialog whose window is
     * already gone cannot crash the caller.
     */
    private synchronized void dismissProgress() {
        if (progress != null) {
            try {
                progress.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread before doInBackground. The guard matches the constructor's, so
     * progress is non-null whenever show is reached.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (context != null && bShowProgress) {
            progress.show();
        }
    }

    /**
     * Any exception on this path is caught and null is returned, so onPostExecute then passes a
     * null map to the receiver.
     */
    @Override
    public HashMap<String, StockQuoteData> doInBackground(String... params) {
        try {
            HashMap<String, StockQuoteData> downloadedData = null;

            // Stocks with an ampersand in them are excluded from the downloader list and
            // requested separately via Bing; those results are then added to the final map
            // of StockQuoteData objects
            StockTrainerApplication.getConfiguration();
                String origTickerList = params[0];
                String safeTickerList = sanitizeStocksList(params[0]);
                // The lists differ only when some entry contained '&' or was empty. For
                // "AAA,B&C,DDD", the safe list is "AAA,DDD", the ampersand list is "B&C," and the
                // SDK is asked for ["BC"]. For "AAA,,BBB", the lists also differ, but the
                // ampersand list is empty, so no second request is made.
                if (!safeTickerList.equalsIgnoreCase(origTickerList)) {
                    String badTickerList = getStockListWithAmpersand(origTickerList);
                    List<String> bingTickedList = getBingTickerListForStocksWithAmpersand(badTickerList);
                    if (bingTickedList != null && bingTickedList.size() > 0) {
                        // The flag is raised before requestPrice so that the wait loop below
                        // cannot run past a callback that has not started yet.
                        isTwoStepRequest = true;
                        MarketDataSdkJava.getInstance().requestPrice(bingTickedList, (tickers, priceDataProvider) -> {
                            if (priceDataProvider != null && priceDataProvider.getPriceData() != null && priceDataProvider.getPriceData().size() > 0) {
                                convertBingPriceDataToStockQuoteData(priceDataProvider.getPriceData());
                            }
                            // Cleared whether or not price data arrived; otherwise the wait loop
                            // would never end when the SDK returns nothing.
                            isTwoStepRequest = false;
                        }, PriceConfig.BING_REALTIME);
                    }
                } else {
                    isTwoStepRequest = false;
                }

                // URL encode the comma separated list of tickers
                String urlBasic = URLEncoder.encode(safeTickerList, "UTF-8");
                // Encoding turns commas into "%2C", and this restores them; for example "AAA,BBB"
                // becomes "AAA%2CBBB" and then "AAA,BBB" again.
                urlBasic = urlBasic.replaceAll("%2C", ",");

                // Stays empty unless the SDK currently holds a non-empty crumb, so the URL always
                // gets a crumb parameter, possibly with no value.
                String crumb = "";
                if (!Strings.isNullOrEmpty(MarketDataSdkProvider.getMarketDataSdk().getCrumb())) {
                    crumb = MarketDataSdkProvider.getMarketDataSdk().getCrumb();
                }

                String q2v7Url = Constants.QUOTE_DOWNLOADER_Q2V7_URL + urlBasic + "&crumb=" + crumb;

                // Wait for the separate Bing request to complete
                while(isTwoStepRequest) {
                    try {
                        // Checks the flag every 100 ms. The loop has no limit: it ends only when
                        // the callback clears isTwoStepRequest. Waiting here makes sure the
                        // converted ampersand quotes exist before the main results are merged with
                        // them.
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }

            ALog.d(TAG, "doInBackground - Using MarketDataSDK to get quotes");
            Log.d(TAG, "doInBackground - Using MarketDataSDK to get quotes");
                // The ampersand results are merged inside this call. If every ticker contained
                // '&', the safe list is empty, this returns null, and the separately fetched
                // quotes are not returned either.
                downloadedData = retrieveQuotesFromMarketDataSdk(safeTickerList);

            return downloadedData;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Synchronized, and it replaces the shared map each time it runs, so only the latest
     * callback's data is kept. Entries are keyed by getYTicker, whereas the main conversion keys
     * by getTicker. An item whose conversion throws is skipped and left out of the map.
     */
    private synchronized void convertBingPriceDataToStockQuoteData(List<PriceDataItem> priceDataItemList) {
        // Convert the data first and then store it

        convertedStockQuoteDataFromMarketDataSdk = new HashMap<>();

        for (PriceDataItem priceDataItem : priceDataItemList) {
            try {
                StockQuoteData stockQuoteData = new StockQuoteData();
                String tickerSymbol = priceDataItem.getYTicker();
                stockQuoteData.setTickerSymbol(tickerSymbol);
                stockQuoteData.setCompanyName(priceDataItem.getName());

                double changeInPrice = priceDataItem.getPriceChangeDouble();
                // A change of exactly zero counts as up.
                if (changeInPrice < 0) {
                    stockQuoteData.setPriceUp(false);
                } else {
                    stockQuoteData.setPriceUp(true);
                }

                // The change goes through the price factor and then penny-stock formatting; the
                // change percent on the next line is formatted but not factored.
                String newChangeInPrice = PriceFactorUtil.getPriceFactoredValue(String.valueOf(changeInPrice));
                stockQuoteData.setChangeInPrice(NumberFormatter.adjustForPennyStocks(newChangeInPrice));

                stockQuoteData.setChangePercent(NumberFormatter.adjustForPennyStocks(priceDataItem.getChangePercentDouble()));
                stockQuoteData.setHighPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getHighPriceDouble()))));
                stockQuoteData.setLowPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getLowPriceDouble()))));
                stockQuoteData.setLastPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getPriceDouble()))));
                stockQuoteData.setHighPrice52Wk(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getHighPriceYearDouble()))));
                stockQuoteData.setLowPrice52Wk(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getLowPriceYearDouble()))));
                // The market cap goes from long to double to string, is factored, parsed back to
                // double and then truncated for display; a parse failure drops the whole item
                // through the catch below.
                stockQuoteData.setMarketCap(NumberFormatter.truncateNumber(Double.parseDouble(PriceFactorUtil.getPriceFactoredValue(String.valueOf(Long.valueOf(priceDataItem.getMarketCapLong()).doubleValue())))));
                stockQuoteData.setOpenPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getOpenPriceDouble()))));
                // Volume is a share count, so it is truncated but never price-factored.
                stockQuoteData.setVolume(NumberFormatter.truncateNumber(Long.valueOf(priceDataItem.getVolumeLong()).doubleValue()));

                convertedStockQuoteDataFromMarketDataSdk.put(tickerSymbol, stockQuoteData);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Reports null for both the quotes and the replacements, so a cancelled run does not update
     * any database; the receiver must accept nulls here.
     */
    @Override
    public void onCancelled(HashMap<String, StockQuoteData> stockQuoteData) {
        if (context != null && bShowProgress) {
            try {
                progress.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.downloadReceiver.onQuotesDownloaded(null, null);
    }

    /**
     * Runs on the UI thread with the value from doInBackground, which may be null.
     */
    @Override
    public void onPostExecute(HashMap<String, StockQuoteData> result) {
        if (context != null && bShowProgress) {
            try {
                progress.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> tempMap = null;
        if (tickerReplacementMap != null && tickerReplacementMap.size() > 0) {
            // before we report back, update the tickers in the database
            tempMap = (HashMap<String, String>) tickerReplacementMap.clone();
            tickerReplacementMap.clear();
            tickerReplacementMap = null;
            updateTickersInDb(tempMap);
        }

        // tempMap is null when no replacements were collected.
        this.downloadReceiver.onQuotesDownloaded(result, tempMap);
    }

    /**
     * Applies the same requested-to-returned ticker map to the stocks, watch list and transaction
     * stores, in that order. It is called from onPostExecute, so this database work runs on the UI
     * thread.
     */
    private void updateTickersInDb(HashMap<String, String> tickerMap) {
        StocksDbImplementation stocksDb = StocksDbImplementation.getDbImplementationObject(this.theApp);
        WatchListDbImplementation watchListDb = WatchListDbImplementation.getDbImplementationObject(this.theApp);
        TransactionDbImplementation transactionDb = TransactionDbImplementation.getDbImplementationObject(this.theApp);

        stocksDb.updateTickers(tickerMap);
        watchListDb.updateTickers(tickerMap);
        transactionDb.updateTickers(tickerMap);
    }

    // Reads comma separated quote lines from the given URL
    private HashMap<String, StockQuoteData> retrieveQuotes(URL source) {
        // Reads the response line by line in one of two formats. When the URL contains the basic
        // prefix, each line is "ticker,price". Otherwise the ticker comes first and the price
        // fields are counted from the end: for a 7-field line, the last price is field 3, the
        // change field 4 and the percent field 5, and the last field is ignored. Any exception
        // makes the whole method return null.
        try {
            HashMap<String, StockQuoteData> results;

            BufferedReader stockBufferedReader = new BufferedReader(new InputStreamReader(source.openStream()));

            String stockLine;
            results = new HashMap<>();

            while ((stockLine = stockBufferedReader.readLine()) != null) {
                // The format is chosen by the source URL, so it is checked again on every line but
                // never changes within one call.
                if (source.toString().contains(Constants.QUOTE_DOWNLOADER_URL_BASIC)) {
                    StockQuoteData resultLine = new StockQuoteData();
                    String[] splits = stockLine.split(",");

                    // Quotes are stripped only when a second field exists; a line with a single
                    // field still reaches splits[1], which throws, and the method returns null.
                    if (splits.length >= 2) {
                        splits[0] = splits[0].replace('\"', ' ');
                        splits[0] = splits[0].trim();
                    }

                    resultLine.setTickerSymbol(splits[0]);

                    String priceStr = splits[1].trim();
                    ExchangeConfiguration exConfig = StockTrainerApplication.getConfiguration();
                    // The price is rescaled only when a configuration is loaded and its factor is
                    // above 1.11; with no configuration the raw text is kept.
                    if (exConfig != null && exConfig.getPriceFactor() > 1.11) {
                        priceStr = PriceFactorCalculator.calculatePrice(exConfig.getPriceFactor(), priceStr);
                    }
                    resultLine.setLastPrice(priceStr);

                    results.put(splits[0], resultLine);
                } else {
                    StockQuoteData resultLine = new StockQuoteData();
                    String[] splits = stockLine.split(",");
                    int changePercentIndex = splits.length - 2;
                    int changePriceIndex = changePercentIndex - 1;
                    int lastPriceIndex = changePriceIndex - 1;

                    // With fewer than 6 fields no value is set, but the empty object is still put
                    // into the map under whatever ticker it reports.
                    if (splits.length >= 6) {
                        resultLine.setChangePercent(splits[changePercentIndex].replace('\"', ' ').trim());
                        String changeStr = splits[changePriceIndex].replace('\"', ' ').trim();
                        String priceStr = splits[lastPriceIndex].replace('\"', ' ').trim();
                        resultLine.setTickerSymbol(splits[0].replace('\"', ' ').trim());

                        ExchangeConfiguration exConfig = StockTrainerApplication.getConfiguration();
                        // In this format both the price and the change are rescaled by the factor;
                        // the percent is not.
                        if (exConfig != null && exConfig.getPriceFactor() > 1.11) {
                            priceStr = PriceFactorCalculator.calculatePrice(exConfig.getPriceFactor(), priceStr);
                            changeStr = PriceFactorCalculator.calculatePrice(exConfig.getPriceFactor(), changeStr);
                        }

                        resultLine.setChangeInPrice(changeStr);
                        resultLine.setLastPrice(priceStr);
                    }

                    results.put(resultLine.getTickerSymbol(), resultLine);
                }
            }

            stockBufferedReader.close();

            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses an XML quote response in two phases. First it handles and then cuts out any messages
     * block, purging invalid tickers from the watch list and portfolio. Then it pull-parses each
     * quote element into a StockQuoteData. The result map is created only at a quotes start tag,
     * so the method returns null when that tag never appears.
     */
    private HashMap<String, StockQuoteData> invokeParser(String strResult) {
        StockQuoteData currentItem = null;
        String currentTag = "";
        String symbol = "";
        String symbolRequested = "";
        HashMap<String, StockQuoteData> results = null;

        // Check for a message
        int index = strResult.indexOf("<messages count=");
        // index2 is looked up without a check, so the cut at the end of this block expects a
        // closing messages tag after the opening one.
        if (index >= 0) {
            int index2 = strResult.indexOf("</messages>");

            // Check the invalid_ids section
            // Find <invalid_ids> and </invalid_ids>
            int invalidIdStart = strResult.indexOf("<invalid_ids>");
            int invalidIdEnd = strResult.indexOf("</invalid_ids>");
            if (invalidIdStart >= 0 && invalidIdEnd > invalidIdStart) {
                DebugDbCRUD db = new DebugDbCRUD();
                // For "<invalid_ids>AAA,BBB</invalid_ids>", the text between the tags is "AAA,BBB"
                // and it splits into ["AAA", "BBB"].
                String invalidStockIds = strResult.substring(invalidIdStart + "<invalid_ids>".length(), invalidIdEnd);
                String[] invalidStockIdList = invalidStockIds.split(",");
                if (invalidStockIds != null && invalidStockIds.length() > 0) {
                    db.addDebugRecord("Invalid Stock IDs found -  " + invalidStockIds);
                }

                // The Stock IDs are invalid. Remove them from Watcher and Portfolio
                if (theApp != null && invalidStockIdList != null && invalidStockIdList.length > 0) {
                    TransactionEngine engine = new TransactionEngine(theApp);
                    for (int i = 0; i < invalidStockIdList.length; i++) {
                        // Remove the stock from the Watch List
                        try {
                            // Each ticker is removed on its own; a failure is printed and the loop
                            // moves on to the next ticker.
                            db.addDebugRecord("Calling removeFromWatchList for " + invalidStockIdList[i]);
                            engine.removeFromWatchList(invalidStockIdList[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Remove the stock from the Portfolio - and more importantly
                    // refund the money to the available purchase amount
                    StocksDbImplementation stocksDbImpl = StocksDbImplementation.getDbImplementationObject(theApp);
                    // Every stored stock is compared with every invalid id, ignoring case. A stock
                    // whose share count or buy price will not parse throws before the refund, so
                    // it is neither refunded nor deleted.
                    try {
                        ArrayList<StockDatabaseModelObject> stocks = stocksDbImpl.getAllStocksFromDatabase();
                        if (stocks != null && stocks.size() > 0) {
                            db.addDebugRecord("Going to delete invalid stocks from Portfolio");
                            for (StockDatabaseModelObject dbObject : stocks) {
                                // Check if this one is an invalid stock
                                try {
                                    for (int j = 0; j < invalidStockIdList.length; j++) {
                                        if (dbObject.getTickerSymbol().equalsIgnoreCase(invalidStockIdList[j])) {
                                            // Refund the money
                                            int count = Integer.parseInt(dbObject.getStocksOwned());
                                            double price = Double.parseDouble(dbObject.getBuyPrice());
                                            // The refund is shares times buy price; for example 10
                                            // shares bought at 4.50 add 45.0 through addAmount,
                                            // and the stock is deleted after that.
                                            double amount = count * price;
                                            engine.addAmount(amount);
                                            db.addDebugRecord("Calling deleteStocksObject for stock " + dbObject.getTickerSymbol());
                                            stocksDbImpl.deleteStocksObject(dbObject.getTickerSymbol());
                                        }
                                    }
                                } catch (Exception ea) {
                                    ea.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Keeps the text before the character just ahead of "<messages" and the text after
            // "</messages>", whose length is the 11 added here, so the pull parser never sees the
            // messages block.
            strResult = strResult.substring(0, index - 1) + strResult.substring(index2 + 11);
        }

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(strResult));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    if (eventType == XmlPullParser.START_TAG) {
                        // currentTag remembers the latest open element, and text events are read
                        // only while it is non-empty.
                        currentTag = xpp.getName();

                        if (xpp.getName().equalsIgnoreCase("quotes")) {
                            // A fresh map is made for each quotes element, so a second one would
                            // discard the quotes collected before it.
                            results = new HashMap<>();
                        }

                        if (xpp.getName().equalsIgnoreCase("quote")) {
                            currentItem = new StockQuoteData();
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // When the returned symbol differs from the one requested, the pair is
                        // recorded and the item is keyed by the requested ticker, so the caller
                        // finds it under the name it asked for. For example, a request for "AAA"
                        // that returns "AAA.X" records AAA→AAA.X and stores the quote under AAA.
                        if (xpp.getName().equalsIgnoreCase("quote")) {
                            if (symbol != null && symbol.length() > 0 && symbolRequested != null && symbolRequested.length() > 0) {
                                if (!symbol.equalsIgnoreCase(symbolRequested)) {
                                    if (tickerReplacementMap == null) {
                                        tickerReplacementMap = new HashMap<>();
                                    }

                                    tickerReplacementMap.put(symbolRequested, symbol);
                                    currentItem.setTickerSymbol(symbolRequested);
                                }
                            }
                            // Both symbol fields are reset after every quote so that one quote's
                            // values cannot carry into the next comparison.
                            results.put(currentItem.getTickerSymbol(), currentItem);
                            currentItem = null;
                            currentTag = "";
                            symbol = "";
                            symbolRequested = "";
                        } else {
                            // Clearing the tag on every other end tag keeps the whitespace between
                            // elements from being read as a field value.
                            currentTag = "";
                        }
                    } else if (eventType == XmlPullParser.TEXT && currentTag != null && currentTag.trim().length() > 0) {
                        // Each field's text is routed by the open element's name. Price-like
                        // values are scaled by the price factor, then formatted for penny stocks.
                        String currentText = xpp.getText();

                        if (currentTag.equalsIgnoreCase("change")) {
                            String updatedValue = PriceFactorUtil.getPriceFactoredValue(currentText);
                            currentItem.setChangeInPrice(NumberFormatter.adjustForPennyStocks(updatedValue));
                            // priceUp is set to true here and set back to false only if the change
                            // is negative; because chg_percent can also set it to false, the
                            // outcome depends on the order of these two elements within the quote.
                            currentItem.setPriceUp(true);

                            try {
                                Double d = Double.valueOf(updatedValue);
                                if (d < 0) {
                                    currentItem.setPriceUp(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (currentTag.equalsIgnoreCase("chg_percent")) {
                            currentItem.setChangePercent(NumberFormatter.adjustForPennyStocks(currentText));

                            try {
                                double d = Double.valueOf(currentText);
                                if (d < 0) {
                                    currentItem.setPriceUp(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (currentTag.equalsIgnoreCase("issuer_name")) {
                            currentItem.setCompanyName(currentText);
                        } else if (currentTag.equalsIgnoreCase("day_high")) {
                            currentItem.setHighPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(currentText)));
                        } else if (currentTag.equalsIgnoreCase("day_low")) {
                            currentItem.setLowPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(currentText)));
                        } else if (currentTag.equalsIgnoreCase("price")) {
                            currentItem.setLastPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(currentText)));
                        } else if (currentTag.equalsIgnoreCase("year_high")) {
                            currentItem.setHighPrice52Wk(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(currentText)));
                        } else if (currentTag.equalsIgnoreCase("year_low")) {
                            currentItem.setLowPrice52Wk(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(currentText)));
                        } else if (currentTag.equalsIgnoreCase("market_cap")) {
                            try {
                                currentItem.setMarketCap(NumberFormatter.truncateNumber(Double.parseDouble(PriceFactorUtil.getPriceFactoredValue(currentText))));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (currentTag.equalsIgnoreCase("open")) {
                            currentItem.setOpenPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(currentText)));
                        } else if (currentTag.equalsIgnoreCase("symbol")) {
                            // The ticker keeps the raw text, but the trimmed copy is what gets
                            // compared with symbol_requested.
                            currentItem.setTickerSymbol(currentText);
                            symbol = currentText.trim();
                        } else if (currentTag.equalsIgnoreCase("symbol_requested")) {
                            symbolRequested = currentText.trim();
                        } else if (currentTag.equalsIgnoreCase("ts")) {
                            currentItem.setTimestamp(currentText);
                        } else if (currentTag.equalsIgnoreCase("volume")) {
                            // Volume text that will not parse throws into the catch below, which
                            // ends parsing and keeps only the quotes already stored.
                            currentItem.setVolume(NumberFormatter.truncateNumber(Double.parseDouble(currentText)));
                        }
                    }

                    // Moves to the next event; the loop runs until END_DOCUMENT unless an
                    // exception breaks it first.
                    eventType = xpp.next();
                } catch (Exception e) {
                    // Stop parsing and return what has been collected so far
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Parses a JSON body of the form quoteResponse.result[]. Null or empty input returns null; for
     * anything else the map is non-null, and it is empty if nothing usable was found. A non-null
     * error object causes every result to be skipped.
     */
    private HashMap<String, StockQuoteData> invokeParserQ2V7(String strResult) {
        HashMap<String, StockQuoteData> results = null;

        if (strResult == null || strResult.isEmpty()) {
            return null;
        }

        results = new HashMap<>();

        try {
            JSONObject rootObj = new JSONObject(strResult);
            JSONObject quoteResponseObj = rootObj.optJSONObject("quoteResponse");
            if (quoteResponseObj != null) {
                JSONObject errorObj = quoteResponseObj.optJSONObject("error");
                if (errorObj == null) {
                    JSONArray resultArray = quoteResponseObj.optJSONArray("result");
                    if (resultArray != null && resultArray.length() > 0) {
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject resultObj = resultArray.optJSONObject(i);
                            if (resultObj == null) {
                                continue;
                            }

                            String symbol = resultObj.optString("symbol", "");
                            String shortName = resultObj.optString("shortName", "");

                            // An entry is used only when both symbol and shortName are non-empty.
                            if (symbol != null && !symbol.isEmpty() && shortName != null && !shortName.isEmpty()) {
                                StockQuoteData currentItem;
                                currentItem = new StockQuoteData();
                                currentItem.setTickerSymbol(symbol);
                                currentItem.setCompanyName(shortName);

                                String updatedValue = "0.00";

                                // Missing numeric fields default to 0.0, so a quote with no change
                                // counts as up and shows zero for the other missing values.
                                double changeInPrice = resultObj.optDouble("regularMarketChange", 0.0);
                                if (changeInPrice < 0) {
                                    currentItem.setPriceUp(false);
                                } else {
                                    currentItem.setPriceUp(true);
                                }

                                updatedValue = PriceFactorUtil.getPriceFactoredValue(String.valueOf(changeInPrice));
                                currentItem.setChangeInPrice(NumberFormatter.adjustForPennyStocks(updatedValue));

                                // Like the other converters, the percent is formatted but not
                                // scaled by the price factor.
                                currentItem.setChangePercent(NumberFormatter.adjustForPennyStocks(resultObj.optDouble("regularMarketChangePercent", 0.0)));
                                currentItem.setHighPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(resultObj.optDouble("regularMarketDayHigh", 0.0)))));
                                currentItem.setLowPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(resultObj.optDouble("regularMarketDayLow", 0.0)))));
                                currentItem.setLastPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(resultObj.optDouble("regularMarketPrice", 0.0)))));
                                currentItem.setHighPrice52Wk(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(resultObj.optDouble("fiftyTwoWeekHigh", 0.0)))));
                                currentItem.setLowPrice52Wk(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(resultObj.optDouble("fiftyTwoWeekLow", 0.0)))));
                                currentItem.setMarketCap(NumberFormatter.truncateNumber(Double.parseDouble(PriceFactorUtil.getPriceFactoredValue(String.valueOf(resultObj.optDouble("marketCap", 0.0))))));
                                currentItem.setOpenPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(resultObj.optDouble("regularMarketOpen", 0.0)))));
                                currentItem.setVolume(NumberFormatter.truncateNumber(resultObj.optDouble("regularMarketVolume", 0.0)));

                                results.put(symbol, currentItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is logged; entries already stored are kept and still merged below.
            Log.e("QuoteDownloaderTask", "Exception in Q2V7 Parser - " + e);
        }

        // The ampersand quotes are copied in last, so they replace any parsed entry with the same
        // ticker.
        if (convertedStockQuoteDataFromMarketDataSdk != null && !convertedStockQuoteDataFromMarketDataSdk.isEmpty()) {
            for (String ticker : convertedStockQuoteDataFromMarketDataSdk.keySet()) {
                results.put(ticker, convertedStockQuoteDataFromMarketDataSdk.get(ticker));
            }
        }

        return results;
    }

    /**
     * Sends a blocking GET and parses the body as XML through invokeParser. A non-successful
     * response becomes an empty string that is still parsed. Any exception leaves the result null.
     */
    private HashMap<String, StockQuoteData> retrieveQuotes(String targetUrl) {
        HashMap<String, StockQuoteData> results = null;

            String strResult = "";
            // Falls back to a new default client when the shared factory has none.
            OkHttpClient okHttpClient = OkHttpFactory.getOkHttpClient();
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient();
            }

            try {
                Request request = new Request.Builder()
                        .url(targetUrl)
                        .addHeader("User-Agent", Constants.QUOTE_DOWNLOADER_SPECIAL_HEADER)
                        .addHeader("User-Agent", System.getProperty("http.agent"))
                        .build();

                // execute blocks the calling thread, so this must run off the UI thread.
                com.squareup.okhttp.Response strmResponse = okHttpClient.newCall(request).execute();
                if (strmResponse != null && !strmResponse.isSuccessful()) {
                    Log.e("QuoteDownloaderTask", "Error getting response from server");
                    strResult = "";
                } else {
                    if (strmResponse != null && strmResponse.body() != null) {
                        strResult = strmResponse.body().string();
                    } else {
                        strResult = "";
                    }
                }

                results = invokeParser(strResult);
            } catch (Exception e) {
                e.printStackTrace();
            }

        return results;
    }

    /**
     * Splits the comma-separated ticker list and blocks the calling thread until the SDK callback fires.
     * Returns null for an empty list, when the SDK delivers no price data, or when conversion
     * fails.
     */
    private HashMap<String, StockQuoteData> retrieveQuotesFromMarketDataSdk(String targetUrl) {
        List<String> stockList = new ArrayList<>();

        if (Strings.isNullOrEmpty(targetUrl)) {
            ALog.d(TAG, "retrieveQuotesFromMarketDataSdk - Stock list is empty");
            Log.d(TAG, "retrieveQuotesFromMarketDataSdk - Stock list is empty");
            return null;
        }

        // targetUrl holds the comma-separated ticker list from doInBackground. Entries are not
        // trimmed, and a trailing empty entry is dropped by split; for example "AAA,DDD," gives
        // ["AAA", "DDD"].
        String[] stocks = targetUrl.split(",");
        for (String stock : stocks) {
            stockList.add(stock);
        }

        ALog.d(TAG, "retrieveQuotesFromMarketDataSdk - Number of stocks in list: " + stockList.size());
        Log.d(TAG, "retrieveQuotesFromMarketDataSdk - Number of stocks in list: " + stockList.size());

        // The atomics carry the converted map and the completion flag from the SDK callback thread
        // back to this waiting thread.
        AtomicReference<HashMap<String, StockQuoteData>> atRef = new AtomicReference<>(null);

        AtomicBoolean waitForCompletion = new AtomicBoolean(false);
        try {
            MarketDataSdkProvider.getMarketDataSdk().requestPrice(stockList, (tickersReturned, priceDataProvider) -> {
                if (priceDataProvider != null && priceDataProvider.getPriceData() != null && priceDataProvider.getPriceData().size() > 0) {
                    try {
                        HashMap<String, StockQuoteData> results = stockPriceDataFromMarketDataPriceDataItem(priceDataProvider);
                        atRef.set(results);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Set whether or not data arrived, and also in the catch below when requestPrice
                // throws, so the wait loop below always has something to end it.
                waitForCompletion.set(true);
            });
        } catch (Exception e) {
            e.printStackTrace();
            waitForCompletion.set(true);
        }

        // Polls every 100 ms with no limit, returning only after the callback or the catch has set
        // the flag.
        while (!waitForCompletion.get()) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

        return atRef.get();
    }

    // Requests quotes from the Q2V7 endpoint, sending the matching session cookies as headers
    private HashMap<String, StockQuoteData> retrieveQuotesQ2V7(String targetUrl) {
        HashMap<String, StockQuoteData> results = null;

        String strResult = "";
        OkHttpClient okHttpClient = OkHttpFactory.getOkHttpClient();
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }

        try {
            // Only cookies whose text contains one of the listed markers are forwarded, each as
            // its own "cookie" header; all other SDK cookies are left out.
            Headers.Builder headerBuilder = new Headers.Builder();

            for (String cookie : MarketDataSdkProvider.getMarketDataSdk().getCookies()) {
                if (cookie.contains("A1=d=") || cookie.contains("gpp=") || cookie.contains("A1S=d=") || cookie.contains("gpp_sid=")
                        || cookie.contains("A3=d=") || cookie.contains("cmp=t") || cookie.contains("EuConsent") || cookie.contains("GUC") || cookie.contains("GUCS")) {
                    ALog.d(TAG, "retrieveQuotesQ2V7 - Adding cookie");
                    Log.d(TAG, "retrieveQuotesQ2V7 - Adding cookie");
                    headerBuilder.add("cookie", cookie);
                }
            }

            ALog.d(TAG, "retrieveQuotesQ2V7 - URL request: " + targetUrl);
            Log.d(TAG, "retrieveQuotesQ2V7 - URL request: " + targetUrl);
            Request request = new Request.Builder()
                    .url(targetUrl)
                    .headers(headerBuilder.build())
                    .build();

            com.squareup.okhttp.Response strmResponse = okHttpClient.newCall(request).execute();
            if (strmResponse != null && !strmResponse.isSuccessful()) {
                // On a non-successful response the log shows the body object's string form, not
                // its content, and an empty string is then parsed, which gives null.
                Log.e("QuoteDownloaderTask", "Error getting response from server for Q2V7 - " + strmResponse.body().toString());
                strResult = "";
            } else {
                if (strmResponse != null && strmResponse.body() != null) {
                    strResult = strmResponse.body().string();
                } else {
                    strResult = "";
                }
            }

            // Parsing also merges the ampersand quotes held in the shared field.
            results = invokeParserQ2V7(strResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Keeps only entries that contain '&'. A comma follows each kept entry unless it was last in
     * the original list, so the result can end in a comma: "AAA,B&C,DDD" gives "B&C,". Empty or
     * null input gives "".
     */
    private String getStockListWithAmpersand(String stockList) {
        if (Strings.isNullOrEmpty(stockList)) {
            return "";
        }
        String[] stocks = stockList.split(",");

        if (stocks == null || stocks.length == 0) {
            return "";
        }

        StringBuilder suspectedList = new StringBuilder();
        for (int i = 0; i < stocks.length; i++) {
            if (!Strings.isNullOrEmpty(stocks[i]) && stocks[i].contains("&")) {
                suspectedList.append(stocks[i]);
                if (i <= stocks.length - 2) {
                    suspectedList.append(",");
                }
            }
        }

        return suspectedList.toString();
    }

    /**
     * Strips every '&' from each entry that has one and drops the rest, so "B&C" becomes "BC". It
     * returns null only for null or empty input; input with no ampersands gives an empty list,
     * which doInBackground's size check also rejects.
     */
    @Nullable
    private List<String> getBingTickerListForStocksWithAmpersand(String stockList) {
        if (Strings.isNullOrEmpty(stockList)) {
            return null;
        }

        String[] stocks = stockList.split(",");

        if (stocks == null || stocks.length == 0) {
            return null;
        }

        List<String> sanitizedStocksList = new ArrayList<>();
        for (int i = 0; i < stocks.length; i++) {
            if (!Strings.isNullOrEmpty(stocks[i]) && stocks[i].contains("&")) {
                String tempTicker = stocks[i].replace("&", "");
                sanitizedStocksList.add(tempTicker);
            }
        }

        return sanitizedStocksList;
    }

    /**
     * Keeps every non-empty entry and removes any '&' from it, so "AAA,B&C" becomes ["AAA", "BC"].
     * Every path returns a list, empty for null or empty input.
     */
    @Nullable
    private List<String> getBingTickerListForQuoteDownloader(String stockList) {
        if (Strings.isNullOrEmpty(stockList)) {
            return new ArrayList<>();
        }

        String[] stocks = stockList.split(",");

        if (stocks == null || stocks.length == 0) {
            return new ArrayList<>();
        }

        List<String> sanitizedStocksList = new ArrayList<>();
        for (int i = 0; i < stocks.length; i++) {
            if (!Strings.isNullOrEmpty(stocks[i])) {
                if (stocks[i].contains("&")) {
                    stocks[i] = stocks[i].replace("&", "");
                }
                sanitizedStocksList.add(stocks[i]);
            }
        }

        return sanitizedStocksList;
    }

    /**
     * Keeps non-empty entries without '&', joined in their original order. A comma follows a kept
     * entry unless it was last in the original list, so "AAA,B&C" gives "AAA,"; the trailing comma
     * is dropped later when the list is split.
     */
    private String sanitizeStocksList(String stockList) {
        if (Strings.isNullOrEmpty(stockList)) {
            return "";
        }
        String[] stocks = stockList.split(",");

        if (stocks == null || stocks.length == 0) {
            return "";
        }

        StringBuilder suspectedList = new StringBuilder();
        for (int i = 0; i < stocks.length; i++) {
            if (!Strings.isNullOrEmpty(stocks[i]) && !stocks[i].contains("&")) {
                suspectedList.append(stocks[i]);
                if (i <= stocks.length - 2) {
                    suspectedList.append(",");
                }
            }
        }

        return suspectedList.toString();
    }

    /**
     * Converts every SDK item, keyed by getTicker, and then adds the ampersand quotes, which
     * replace any entry with the same key. An exception during the first loop discards everything
     * and returns null; the method also returns null when it has no data or the final map is
     * empty.
     */
    private HashMap<String, StockQuoteData> stockPriceDataFromMarketDataPriceDataItem(PriceDataProvider priceDataProvider) {

        HashMap<String, StockQuoteData> stockPriceDataMap = null;
        StockQuoteData stockQuoteData = null;

        if (priceDataProvider == null || priceDataProvider.getPriceData() == null || priceDataProvider.getPriceData().size() <= 0) {
            return null;
        }

        stockPriceDataMap = new HashMap<>();

        try {
            for (PriceDataItem priceDataItem : priceDataProvider.getPriceData()) {
                stockQuoteData = stockQuoteDataFromMarketDataPriceDataItem(priceDataItem);
                stockPriceDataMap.put(priceDataItem.getTicker(), stockQuoteData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Add any data retrieved from Bing into the map
        try {
            // A failure while merging is printed, and the map is still returned with whatever
            // entries it already holds.
            if (convertedStockQuoteDataFromMarketDataSdk != null && !convertedStockQuoteDataFromMarketDataSdk.isEmpty()) {
                for (String ticker : convertedStockQuoteDataFromMarketDataSdk.keySet()) {
                    stockPriceDataMap.put(ticker, convertedStockQuoteDataFromMarketDataSdk.get(ticker));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (stockPriceDataMap.size() > 0) {
            return stockPriceDataMap;
        } else {
            return null;
        }
    }

    /**
     * Uses the same field mapping as convertBingPriceDataToStockQuoteData. Any exception is
     * swallowed, so the object returned keeps every field set before the failing call and leaves
     * the rest unset.
     */
    private StockQuoteData stockQuoteDataFromMarketDataPriceDataItem(PriceDataItem priceDataItem) {
        StockQuoteData stockQuoteData = new StockQuoteData();

        try {
            stockQuoteData.setTickerSymbol(priceDataItem.getTicker());
            stockQuoteData.setCompanyName(priceDataItem.getName());

            double changeInPrice = priceDataItem.getPriceChangeDouble();
            if (changeInPrice < 0) {
                stockQuoteData.setPriceUp(false);
            } else {
                stockQuoteData.setPriceUp(true);
            }

            String newChangeInPrice = PriceFactorUtil.getPriceFactoredValue(String.valueOf(changeInPrice));
            stockQuoteData.setChangeInPrice(NumberFormatter.adjustForPennyStocks(newChangeInPrice));

            stockQuoteData.setChangePercent(NumberFormatter.adjustForPennyStocks(priceDataItem.getChangePercentDouble()));
            stockQuoteData.setHighPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getHighPriceDouble()))));
            stockQuoteData.setLowPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getLowPriceDouble()))));
            stockQuoteData.setLastPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getPriceDouble()))));
            stockQuoteData.setHighPrice52Wk(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getHighPriceYearDouble()))));
            stockQuoteData.setLowPrice52Wk(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getLowPriceYearDouble()))));
            stockQuoteData.setMarketCap(NumberFormatter.truncateNumber(Double.parseDouble(PriceFactorUtil.getPriceFactoredValue(String.valueOf(Long.valueOf(priceDataItem.getMarketCapLong()).doubleValue())))));
            stockQuoteData.setOpenPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(String.valueOf(priceDataItem.getOpenPriceDouble()))));
            stockQuoteData.setVolume(NumberFormatter.truncateNumber(Long.valueOf(priceDataItem.getVolumeLong()).doubleValue()));
        } catch (Exception e) {

        }

        return stockQuoteData;
    }
}
