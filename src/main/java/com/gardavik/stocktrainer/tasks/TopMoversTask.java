/*
 * Fetches the top-moving-stocks list on a background thread and hands it to an ITopMoversReceiver
 * on the UI thread. The request URL is the url field plus "?" and the caller's query string, and
 * TopMoversParser turns the JSON body into the list. An HTTP error, an empty body or a parse error
 * reaches the receiver as null, and so does cancellation. A progress dialog is shown during the
 * fetch only when a Context is supplied.
 */
package com.gardavik.stocktrainer.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.TopMovingStockList;
import com.gardavik.stocktrainer.interfaces.ITopMoversReceiver;
import com.gardavik.stocktrainer.parser.TopMoversParser;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class TopMoversTask extends AsyncTask<Void, Void, TopMovingStockList> {

  public Context context;
    
  public String url         = Constants.TOP_MOVING_STOCKS_URL; 
  public String paramString = "";
  public String jsonString  = null;
  public JSONObject jsonResponse;

  public ITopMoversReceiver topMoversReceiver = null;
  public StockTrainerProgressBar progress = null;
  
  /**
   * A null context skips the dialog entirely; the receiver must be non-null because both
   * completion paths call it.
   */
  public TopMoversTask(String paramString, ITopMoversReceiver topMoversReceiver, Context context) {
    this.paramString         = paramString;
    this.topMoversReceiver   = topMoversReceiver;
    this.context             = context;
    if (context != null) {
      this.progress = new StockTrainerProgressBar(context);
      this.progress.setIndeterminate(true);
      this.progress.setTitle("Please Wait");
      this.progress.setIcon(context.getResources().getDrawable(R.drawable.ic_launcher_retro));
      this.progress.setMessage("Searching for stocks...");
      this.progress.setProgressStyle(0);
    }
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
    if (context != null) {
      progress.show();
    }
  }

  @Override
  public TopMovingStockList doInBackground(Void... voids) {
    TopMovingStockList topMoversList = null;
    try {
      OkHttpClient okHttpClient = OkHttpFactory.getOkHttpClient();
      Response response = null;
      // Appends the query to the url field itself, so the field holds the full request URL after
      // the call.
      url = url + "?" + paramString;
      Request request = new Request.Builder().url(url).build();
      response = okHttpClient.newCall(request).execute();
      
      // A status outside the 2xx range returns null before the body is read.
      if (response != null && !response.isSuccessful()) {
        Log.e("AddDeviceTask", "Error getting response from server");
        return null;
      }

      // If the body is null, jsonString stays null and building the JSONObject below fails, which
      // the catch turns into a null list.
      if (response != null && response.body() != null) {
        jsonString = response.body().string();
        if (jsonString == null || jsonString.isEmpty()) {
          return null;
        }
      }

      jsonResponse = new JSONObject(jsonString);
      TopMoversParser topMoverParser = new TopMoversParser();
      topMoversList = topMoverParser.invokeParser(jsonResponse);
    }
    catch (Exception e) {
      Log.e("TopMoversRask", "Exception processing request" + e);
    }
    return topMoversList;
  }

  @Override
  public void onPostExecute(TopMovingStockList topMovingStockList) {
    // A failed dismiss is only logged, so the receiver is still notified.
    if (context != null) {
      try {
        progress.dismiss();
      } catch (Exception de) {
        de.printStackTrace();
      }
    }
    topMoversReceiver.onReceiveTopMovers(topMovingStockList);
  }
  
  @Override
  public void onCancelled(TopMovingStockList stockList) {
    if (context != null) {
      try {
        progress.dismiss();
      } catch (Exception de) {
        de.printStackTrace();
      }
    }
    // Cancellation reports null, the same value the receiver gets for a failed fetch.
    topMoversReceiver.onReceiveTopMovers(null);
  }
  
}
