/*
 * Searches a lookup service for a query string, keeps only the results on exchanges the current
 * exchange configuration supports, and delivers them to a receiver along with how many were
 * dropped. The constructor builds an optional spinner and switches the endpoint to the alternate
 * URL. doInBackground appends the URL-encoded query to that URL, fetches the body, reads its
 * "items" array and passes it to invokeParserYahooAlternate. There each entry has its exchange
 * remapped by symbol suffix where needed and is then checked through isStockExchangeSupported.
 * onPostExecute dismisses the spinner, caches a non-null result under the search string and calls
 * the receiver; onCancelled calls it with null.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.CompanyInformation;
import com.gardavik.stocktrainer.data.CompanyInformationList;
import com.gardavik.stocktrainer.interfaces.ICompanyListReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStockInfoYahooTask extends AsyncTask<String, Void, CompanyInformationList> {

    /**
     * Replaced in the constructor by the alternate endpoint before any request is made.
     */
    public String url = Constants.STOCK_LOOKUP_API_URL_YAHOO;
    public ICompanyListReceiver companyListReceiver = null;
    public StockTrainerProgressBar progress = null;
    public boolean runSilent = false;
    /**
     * Response body text; it stays empty when the status is unsuccessful, which makes the JSON
     * parse in doInBackground fail and the task return null.
     */
    public String httpResponse = "";
    public Context context;
    /**
     * Maps a raw search string to its delivered result; doInBackground returns a hit without a
     * request, and onPostExecute adds only non-null lists. It is read on the worker thread and
     * written on the UI thread, which the concurrent map tolerates.
     */
    public Map<String, CompanyInformationList> companyInformationListMap = new ConcurrentHashMap<>();
    /**
     * Set from the first parameter in doInBackground and read in onPostExecute as the cache key,
     * so the key is the unencoded query.
     */
    public String currentSearch = "";

    public SearchStockInfoYahooTask(final ICompanyListReceiver companyListReceiver,
                                    Context context, boolean silent)
    {
        this.companyListReceiver = companyListReceiver;
        this.context = context;
        this.runSilent = silent;
        // Without a context, or in silent mode, no dialog is built and progress stays null; the
        // callbacks test both before using it.
        if (null != context && !this.runSilent) {
            progress = new StockTrainerProgressBar(context);
            progress.setIndeterminate(true);
            progress.setTitle(this.context.getResources().getString(R.string.please_wait));
            progress.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
            progress.setMessage(this.context.getResources().getString(R.string.searching_for_stocks));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        url = Constants.STOCK_LOOKUP_API_URL_YAHOO_ALTERNATE;
    }

    /**
     * Parses the ResultSet.Result shape, using lowercase keys. Entries whose exch is "yhd" or
     * whose exchDisp is "industry" are always mapped to LSE/London, whatever their symbol. The
     * display name prefers exchDisp, then exch, then an empty string. If ResultSet is missing, the
     * result is an empty list with a filtered count of zero.
     */
    private CompanyInformationList invokeParser(JSONObject results)
    {
        CompanyInformationList companyInfo = null;

        int totalItems = 0;
        int numSupported = 0;
        if (null != results) {
            ArrayList<CompanyInformation> companyInfoList = new ArrayList<CompanyInformation>();
            JSONObject response = results.optJSONObject("ResultSet");
            JSONArray items = null;
            if (null != response) {
                items = response.optJSONArray("Result");
                int length = items.length();
                totalItems = length;
                for (int i = 0; i < length; i++) {
                    try {
                        Object object = items.get(i);
                        if (object.getClass() == JSONObject.class) {
                            JSONObject entry = (JSONObject) object;
                            String type = entry.optString("type");
                            String typeDisp = entry.optString("typeDisp");
                            String exchange = entry.optString("exch");
                            String exchangeAlternate = entry.optString("exchDisp");
                            if(exchange.equalsIgnoreCase("yhd") || exchangeAlternate.equalsIgnoreCase("industry")) {
                                exchange = "LSE";
                                exchangeAlternate = "London";
                            }
                            if (this.isStockExchangeSupported(type, typeDisp, exchange, exchangeAlternate)) {
                                numSupported = numSupported+1;
                                CompanyInformation ci = new CompanyInformation();
                                ci.setCompanyName(entry.optString("name"));
                                if (exchangeAlternate.length() > 0) {
                                    ci.setExchangeName(exchangeAlternate);
                                } else if (exchange.length() > 0) {
                                    ci.setExchangeName(exchange);
                                } else {
                                    ci.setExchangeName("");
                                }
                                ci.setTickerSymbol(entry.optString("symbol"));
                                companyInfoList.add(ci);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            companyInfo = new CompanyInformationList();
            companyInfo.setCompanyInformationList(companyInfoList);
            companyInfo.setNonFilteredResultsCount(totalItems -  numSupported);
        }
        return companyInfo;
    }

    /**
     * Parses the "items" array. For entries whose exch is "yhd" or whose exchDisp is "industry",
     * the symbol suffix, compared in lower case, picks the replacement pair; other entries keep
     * their own values. Example: symbol "ABC.TO" with exch "YHD" becomes exch "TOR" and exchDisp
     * "Toronto" before the support check, while "ABC.TO" with exch "TOR" is left as is.
     */
    private CompanyInformationList invokeParserYahooAlternate(JSONArray results)
    {
        CompanyInformationList companyInfo = null;

        int totalItems = 0;
        int numSupported = 0;
        if (null != results) {
            ArrayList<CompanyInformation> companyInfoList = new ArrayList<CompanyInformation>();
            // All entries are counted, objects or not, so nonFilteredResultsCount also covers
            // skipped non-objects: 10 items with 7 accepted gives 3.
            totalItems = results.length();

            for (int i = 0; i < totalItems; i++) {
                try {
                    Object object = results.get(i);
                    if (object.getClass() == JSONObject.class) {
                        JSONObject entry = (JSONObject) object;
                        String type = entry.optString("type");
                        String typeDisp = entry.optString("typeDisp");
                        String exchange = entry.optString("exch");
                        String exchangeAlternate = entry.optString("exchDisp");
                        String symbol = entry.optString("symbol", "");
                        if(symbol.toLowerCase().endsWith(".to") &&
                                (exchange.equalsIgnoreCase("yhd") || exchangeAlternate.equalsIgnoreCase("industry"))) {
                            // Toronto Stock Exchange
                            exchange = "TOR";
                            exchangeAlternate = "Toronto";
                        } else if(symbol.toLowerCase().endsWith(".l") &&
                                (exchange.equalsIgnoreCase("yhd") || exchangeAlternate.equalsIgnoreCase("industry"))) {
                            // London Stock Exchange
                            exchange = "LSE";
                            exchangeAlternate = "London";
                        } else if(symbol.toLowerCase().endsWith(".bo") &&
                                (exchange.equalsIgnoreCase("yhd") || exchangeAlternate.equalsIgnoreCase("industry"))) {
                            // Bombay Stock Exchange
                            exchange = "BSE";
                            exchangeAlternate = "Bombay";
                        } else if(symbol.toLowerCase().endsWith(".ns") &&
                                (exchange.equalsIgnoreCase("yhd") || exchangeAlternate.equalsIgnoreCase("industry"))) {
                            // National Stock Exchange - India
                            exchange = "NSI";
                            exchangeAlternate = "NSE";
                        }
                        if (this.isStockExchangeSupported(type, typeDisp, exchange, exchangeAlternate)) {
                            numSupported = numSupported + 1;
                            CompanyInformation ci = new CompanyInformation();
                            ci.setCompanyName(entry.optString("name"));
                            // The stored exchange name prefers the display form, so a remapped
                            // entry shows "Toronto" rather than "TOR"; an entry with neither value
                            // is still kept if the configuration accepts it.
                            if (exchangeAlternate.length() > 0) {
                                ci.setExchangeName(exchangeAlternate);
                            } else if (exchange.length() > 0) {
                                ci.setExchangeName(exchange);
                            } else {
                                ci.setExchangeName("");
                            }
                            ci.setTickerSymbol(entry.optString("symbol"));
                            companyInfoList.add(ci);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            companyInfo = new CompanyInformationList();
            companyInfo.setCompanyInformationList(companyInfoList);
            companyInfo.setNonFilteredResultsCount(totalItems -  numSupported);
        }
        return companyInfo;
    }

    /**
     * Uses the application's configuration, or a newly built United States configuration when none
     * is set, and asks it about the display name and the code together. Any exception from the
     * check counts as unsupported, so the entry is dropped.
     */
    private boolean isStockExchangeSupported(String type, String typeDisp, String exchange, String exchangeAlternate)
    {
        // Try to get the configuration from the application.
        ExchangeConfiguration config = StockTrainerApplication.getConfiguration();
        if (null == config) {
            // Fall back to the default exchange configuration.
            ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
            config = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }
        boolean found = false;

        try {
            // Check if the exchange is supported.
            found = config.isExchangeSupported(exchangeAlternate, exchange);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return found;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (null != this.context && !this.runSilent) {
            if (null != progress) {
                progress.show();
            }
        }
    }

    @Override
    public CompanyInformationList doInBackground(String... param) {
        // A null client from the factory falls back to a fresh default OkHttpClient.
        final OkHttpClient httpClient = OkHttpFactory.getOkHttpClient();
        OkHttpClient _retClient = httpClient;
        if (null == _retClient) {
            _retClient = new OkHttpClient();
        }
        // At least one parameter is required and only the first is used; a cached hit returns
        // before any encoding or network work.
        currentSearch = param[0];
        if(null != companyInformationListMap && companyInformationListMap.containsKey(currentSearch)) {
            return companyInformationListMap.get(currentSearch);
        }
        String encodeStr = param[0];
        try {
            // Encode the search string if there are any special chars in it.
            encodeStr = URLEncoder.encode(param[0], "UTF-8");
            if(encodeStr.contains("+")) {
                encodeStr = encodeStr.replaceAll("\\+", "%20");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Prepare the request parameters.
        url += encodeStr;

        try {
            Request request = new Request.Builder().url(url).build();
            Response response = _retClient.newCall(request).execute();

            // An unsuccessful status is only logged; the empty body that remains makes the parse
            // below fail, so null is still returned.
            if (null != response && !response.isSuccessful()) {
                Log.e("FindStocksTask", "Error getting response from server");
            }
            else if (null != response && null != response.body()) {
                httpResponse = response.body().string();
            }
        } catch (Exception ex) {
            final String strMessage = "Error converting result " + ex.toString();
            Log.e("Buffer Error", strMessage);
            return null;
        }
        CompanyInformationList companyInformationList = null;

        try {
            // Any parse problem, including a missing "items" key, is swallowed and the result
            // stays null.
            JSONObject results = new JSONObject(httpResponse);
            // Invoke the parser.
            JSONArray resultsYahooAlternate = results.getJSONArray("items");
            companyInformationList = invokeParserYahooAlternate(resultsYahooAlternate);
        } catch (Exception e1) {}
        return companyInformationList;
    }

    @Override
    public void onCancelled(CompanyInformationList results) {
        if (null != this.context && !this.runSilent) {
            if (null != progress) {
                try {
                    progress.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        companyListReceiver.onReceiveCompanyList(null);
    }

    @Override
    public void onPostExecute(CompanyInformationList results) {
        if (null != this.context && !this.runSilent) {
            if (null != progress) {
                try {
                    progress.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Only non-null lists are cached, so a failed search for the same string on this task is
        // sent again rather than served from the map.
        if(null != results && null != results.getCompanyInformationList()) {
            companyInformationListMap.put(currentSearch, results);
        }
        companyListReceiver.onReceiveCompanyList(results);
    }
}
