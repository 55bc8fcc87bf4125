/*
 * Fetches a list of stock picks over HTTP on a background thread and hands it to an
 * IStockPickReceiver. The constructor builds a spinner dialog, onPreExecute shows it unless silent
 * is set, and doInBackground requests url with paramString as its query, reads the body and parses
 * it as JSON with StockPicksParser. onPostExecute or onCancelled then dismisses the dialog and
 * passes the list, or null, to the receiver. Failures in the worker are logged and become null, so
 * the receiver must accept null.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.StockPicks;
import com.gardavik.stocktrainer.interfaces.IStockPickReceiver;
import com.gardavik.stocktrainer.parser.StockPicksParser;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONObject;

public class StockPicksTask extends AsyncTask<Void, Void, ArrayList<StockPicks>> {
	/**
	 * Holds the base address until doInBackground appends "?" plus paramString to it in place, so
	 * after a run the field holds the full request URL.
	 */
	public String url = Constants.CRAMERS_PICK_OF_THE_DAY_URL;
	public String jsonString = null;
	public String paramString;
	public IStockPickReceiver stockPicksReceiver = null;
	public StockTrainerProgressBar progress = null;
	
	/**
	 * Only onPreExecute reads this, so setSilent must be called before execute to have any effect;
	 * the dialog is built in the constructor either way.
	 */
	public boolean silent = false;
	
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public StockPicksTask(String paramString, IStockPickReceiver receiver, Context context) {
		super();
		this.paramString = paramString;
		this.stockPicksReceiver = receiver;
        progress = new StockTrainerProgressBar(context);
        progress.setIndeterminate(true);
        progress.setTitle("Please Wait");
        progress.setIcon(context.getResources().getDrawable(R.drawable.ic_launcher_retro));
        progress.setMessage("Looking up Cramer's Picks...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	@Override
	public void onCancelled() {
		try {
			progress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stockPicksReceiver.onStockPicksReceived(null);
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if(!silent) progress.show();
	}

	@Override
	public ArrayList<StockPicks> doInBackground(Void... params) {
		try {

			OkHttpClient client = OkHttpFactory.getOkHttpClient();
			// paramString is appended without encoding, so it must already be a valid query
			// string, e.g. "a=1" turns the base into base + "?a=1".
			url += "?" + paramString;
			
			Request request = new Request.Builder()
	      		   .url(url)
	      		   .build();

			Response response = client.newCall(request).execute();
			if (response != null && !response.isSuccessful()) {
				Log.e("StockPicksTask", "Error getting response from server");
				return null;
			}
			if(response != null && response.body() != null) {
				jsonString = response.body().string();
			}
			// jsonString stays null when the response had no body, which falls to the else branch
			// and yields null.
			if(jsonString != null && !jsonString.isEmpty()) {
				JSONObject result = new JSONObject(jsonString);
				return new StockPicksParser().invokeParser(result);
			}
			else {
				return null;
			}
	    }
	    catch (Exception e) {
	    	Log.e("StockPicksTask", "Exception processing request. " + e);
	    	return null; 
	    }
	}

	@Override
	public void onPostExecute(ArrayList<StockPicks> response) {
		try {
			progress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		stockPicksReceiver.onStockPicksReceived(response);
	}
}
