/*
 * Looks up companies matching a query by sending it as the query part of a GET to a fixed lookup
 * URL, expecting a JSON array back, and hands the parsed list to a receiver. The constructor
 * stores the query and, unless silent, builds a spinner dialog. onPreExecute shows the spinner on
 * the UI thread, and doInBackground fetches and parses on a worker thread. onPostExecute or
 * onCancelled then dismisses the spinner and calls the receiver once, with null on any failure or
 * cancellation.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.CompanyInformation;
import com.gardavik.stocktrainer.data.CompanyInformationList;
import com.gardavik.stocktrainer.interfaces.ICompanyListReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStockInfoTask extends AsyncTask<String, String, CompanyInformationList> {

    /**
     * Base endpoint; doInBackground appends "?" plus the query to this field itself, so after a
     * run it holds the full request URL.
     */
    public String url = Constants.STOCK_LOOKUP_API_URL;
    /**
     * Appended to the URL without any encoding, so it is sent exactly as the caller formatted it.
     */
    public String paramString;
    public String jsonString = null;
    public JSONArray jsonArray;
    public ICompanyListReceiver companyListReceiver = null;
    public StockTrainerProgressBar progress = null;
    public boolean runSilent = false;

    public SearchStockInfoTask(String search,
                               final ICompanyListReceiver companyListReceiver,
                               Context context, boolean silent)
    {
        paramString = search;
        this.companyListReceiver = companyListReceiver;
        this.runSilent = silent;
        // In silent mode progress stays null, which is why the callbacks check both runSilent and
        // null before touching it.
        if (!this.runSilent) {
            progress = new StockTrainerProgressBar(context);
            progress.setIndeterminate(true);
            progress.setTitle("Please Wait");
            progress.setIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
            progress.setMessage("Searching for stocks...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * Builds one CompanyInformation per JSON object in the array, reading Name, Exchange and
     * Symbol; optString yields an empty string for a missing key. Entries that are not objects are
     * skipped, and a JSONException on one entry is printed while the loop goes on. Null input
     * returns null, while an empty array returns a wrapper holding an empty list.
     */
    private CompanyInformationList invokeParser(JSONArray data)
    {
        CompanyInformationList companyInfo = null;

        if (data != null) {
            ArrayList<CompanyInformation> companyInfoList = new ArrayList<CompanyInformation>();
            for (int i = 0; i < data.length(); i++) {
                try {
                    Object object = data.get(i);
                    if (object.getClass() == JSONObject.class) {
                        JSONObject entry = (JSONObject) object;
                        CompanyInformation ci = new CompanyInformation();
                        ci.setCompanyName(entry.optString("Name"));
                        ci.setExchangeName(entry.optString("Exchange"));
                        ci.setTickerSymbol(entry.optString("Symbol"));
                        companyInfoList.add(ci);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            companyInfo = new CompanyInformationList();
            companyInfo.setCompanyInformationList(companyInfoList);
        }

        return companyInfo;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (!runSilent) {
            if (null != progress) {
                progress.show();
            }
        }
    }

    @Override
    public CompanyInformationList doInBackground(String... param) {

        try {
            // Initialize.
            OkHttpClient httpClient = OkHttpFactory.getOkHttpClient();
            // Prepare the request parameters.
            url += ("?" + paramString);
            // Prepare the request....
            Request request = new Request.Builder().url(url).build();
            // Execute the request....
            Response response = httpClient.newCall(request).execute();
            // If the response was unsuccessful, return failure.
            if (null != response && !response.isSuccessful()) {
                Log.e("SearchStockTask", "Error getting response from server");
                return null;
            }
            if (null != response && null != response.body()) {
                // Get the response body string result.
                jsonString = response.body().string();
                if (null == jsonString || jsonString.isEmpty()) {
                    return null;
                }
            }
            // Get the stock data array.
            jsonArray = new JSONArray(jsonString);
            return invokeParser(jsonArray);
        } catch (Exception ex) {
            Log.e("SearchStockTask", "Exception processing request "
                    + ex);
            return null;
        }
    }

    @Override
    public void onCancelled(CompanyInformationList results) {
        try {
            if (!runSilent) {
                if (null != progress) {
                    progress.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        companyListReceiver.onReceiveCompanyList(null);
    }

    @Override
    public void onPostExecute(CompanyInformationList results) {
        try {
            if (!runSilent) {
                if (null != progress) {
                    progress.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        companyListReceiver.onReceiveCompanyList(results);
    }
}
