/*
 * Fetches one stock quote as JSON over HTTP on a background thread and hands the parsed
 * StockQuoteData to an IStockQuoteReceiver, whether the task completes or is cancelled. The
 * constructor picks the request URL and query string from useGoogleApi. Unless the task is silent,
 * the constructor also builds a spinner dialog that onPreExecute shows and onPostExecute or
 * onCancelled dismisses. doInBackground downloads the body into jsonString, keeps the parsed
 * object in jsonObject, and passes it to the parser that matches useGoogleApi. Download and parse
 * errors are logged and give null, while field errors inside a parser leave a partly filled
 * object.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.interfaces.IStockQuoteReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * StockQuoteTask
 * 
 * Downloads and handles information about a stock quote.
 */
public class StockQuoteTask extends AsyncTask<String, String, StockQuoteData> {
	public String url = Constants.STOCK_QUOTE_API_URL;

	/**
	 * Query string appended after '?' in doInBackground; for the default API it is "symbol=" plus
	 * the ticker, e.g. "symbol=XYZ".
	 */
	public String paramString = "";
	/**
	 * Holds the parsed response once doInBackground reaches the parse step; null before that.
	 */
	public JSONObject jsonObject;
	/**
	 * Raw response body; if the download fails it stays null, which makes the JSONObject
	 * constructor throw and the parse step return null.
	 */
	public String jsonString = null;

	public IStockQuoteReceiver stockQuoteReceiver = null;
	public StockTrainerProgressBar progress = null;
	/**
	 * Both the URL choice in the constructor and the parser choice in doInBackground depend on
	 * this flag; invokeParser and invokeParserGoogle each return null when the flag does not match
	 * them.
	 */
	public boolean useGoogleApi = false;
	/**
	 * When true no dialog is created, and the show and dismiss calls in the lifecycle methods are
	 * skipped.
	 */
	public boolean silent = false;

	public StockQuoteTask(String symbol, IStockQuoteReceiver iStockQuoteReceiver, Context context, boolean silent) {
		super();
		this.silent = silent;
		
		if (useGoogleApi){
			this.url = Constants.STOCK_QUOTE_API_URL_GOOGLE;
			this.paramString = String.format("q=%s&infotype=infoquoteall", symbol);
		} else {
			this.url = Constants.STOCK_QUOTE_API_URL;
			this.paramString = "symbol=" + symbol;
		}
		
		this.stockQuoteReceiver = iStockQuoteReceiver;

		// A non-silent task needs a non-null context here, because its resources supply the dialog
		// icon.
		if (!this.silent) {
			// Initialize the progress bar and display
			progress = new StockTrainerProgressBar(context);
			progress.setIndeterminate(true);
			progress.setTitle("Please Wait");
			progress.setIcon(context.getResources().getDrawable(R.drawable.ic_launcher_retro));
			progress.setMessage("Retrieving stock quote...");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
	}

	/**
	 * Dismisses only a dialog that exists and only outside silent mode; any exception from dismiss
	 * is printed rather than thrown.
	 */
	private synchronized void dismissProgress() {
		if (progress != null && !this.silent) {
			try {
				progress.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Parses the JSON data into a StockQuoteData object.
	 */
	private StockQuoteData invokeParser(JSONObject quoteJson) {
		if (useGoogleApi){
			return null;
		}
		
		// Stays null only for a null input; otherwise an object is returned even if some fields
		// fail.
		StockQuoteData data = null;
		if (quoteJson != null) {
			// The quote fields sit under a nested "Data" object. If that object is absent, json is
			// null, the first optString throws, and the caught exception leaves an empty
			// StockQuoteData.
			JSONObject json = quoteJson.optJSONObject("Data");
			data = new StockQuoteData();
			try {
				// Now marshal the quote data
				data.setChangeInPrice(json.optString("Change"));
				data.setChangePercent(json.optString("ChangePercent"));
				data.setChangeYearToDate(json.optString("ChangeYTD"));
				data.setChangeYtdPercent(json.optString("ChangePercentYTD"));
				data.setCompanyName(json.optString("Name"));
				data.setHighPrice(json.optString("High"));
				data.setLastPrice(json.optString("LastPrice"));
				data.setLowPrice(json.optString("Low"));
				data.setMarketCap(json.optString("MarketCap"));
				data.setOpenPrice(json.optString("Open"));
				data.setTickerSymbol(json.optString("Symbol"));
				data.setTimestamp(json.optString("Timestamp"));
				data.setVolume(json.optString("Volume"));
				// The direction flag comes from the change string: "-0.42" parses to -0.42 and
				// sets priceUp false, and "0" also gives false. A blank or non-numeric value
				// throws and leaves priceUp unset, while the string fields above are already
				// filled.
				double changePrice = Double.parseDouble(data.getChangeInPrice());
				if (Double.valueOf(changePrice) > 0) {
					data.setPriceUp(true);
				} else {
					data.setPriceUp(false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return data;
	}
		
	
	/**
	 * Parses the Google JSON data into a StockQuoteData object.
	 */
	private StockQuoteData invokeParserGoogle(JSONObject json) {
		if (!useGoogleApi){
			return null;
		}
		
		StockQuoteData data = null;
		if (json != null) {
			data = new StockQuoteData();
			try {
				// Now marshal the quote data
				data.setChangeInPrice(json.optString("c"));
				data.setChangePercent(json.optString("cp"));
				data.setChangeYearToDate(json.optString("ChangeYTD"));
				data.setChangeYtdPercent(json.optString("ChangePercentYTD"));
				data.setCompanyName(json.optString("name"));
				// Commas are stripped from price fields, so "1,234.50" becomes "1234.50"; change,
				// market cap and volume are kept as received.
				data.setHighPrice(json.optString("hi").replace(",", ""));
				data.setHighPrice52Wk(json.optString("hi52").replace(",", ""));
				data.setLowPrice(json.optString("lo").replace(",", ""));
				data.setLowPrice52Wk(json.optString("lo52").replace(",", ""));
				data.setLastPrice(json.optString("l").replace(",", ""));
				data.setMarketCap(json.optString("mc"));
				data.setOpenPrice(json.optString("op").replace(",", ""));
				data.setTickerSymbol(json.optString("t"));
				data.setTimestamp(json.optString("lt"));
				data.setVolume(json.optString("vo"));
				// Same direction rule as invokeParser, applied to the "c" value.
				double changePrice = Double.parseDouble(data.getChangeInPrice());
				if (Double.valueOf(changePrice) > 0) {
					data.setPriceUp(true);
				} else {
					data.setPriceUp(false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return data;
	}

	@Override
	public void onCancelled() {
		// Cancellation closes the dialog and reports null, so the receiver gets a callback whether
		// the task finishes or is cancelled.
		try {
			if (!this.silent){
				progress.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		stockQuoteReceiver.onReceiveStockQuote(null);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// progress is non-null whenever silent is false, because the constructor builds it in that
		// case.
		if (!this.silent){
			progress.show();
		}
	}

	@Override
	public StockQuoteData doInBackground(String... params) {
		JSONObject jsonObj = null;
		// Execute HTTP request
		try {
			OkHttpClient okHttpClient = OkHttpFactory.getOkHttpClient();

			// The full request URL replaces the url field, e.g. base + "?" + "symbol=XYZ".
			url = this.url + "?" + this.paramString;

			Request request = new Request.Builder().url(url).build();

			Response response = okHttpClient.newCall(request).execute();
			// A status outside the successful range returns null before the body is read.
			if (response != null && !response.isSuccessful()){
				Log.e("StockQuoteTask", "Error getting response from server");
				return null;
			}
			
			if (response != null && response.body() != null) {
				jsonString = response.body().string();
				// An empty body is treated like a failed request.
				if (jsonString == null || jsonString.isEmpty()) {
					return null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Read the json response
		try {
			// Parse exceptions, including the one from a null jsonString left by a failed
			// download, are logged and yield null.
			jsonObj = new JSONObject(jsonString);
			jsonObject = jsonObj;
			// useGoogleApi selects the parser; each parser returns null in the other mode, so the
			// choice must agree with the flag.
			return (!useGoogleApi ? invokeParser(jsonObj) : invokeParserGoogle(jsonObj));
		} catch (Exception e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			return null;
		}
	}

	@Override
	public void onPostExecute(StockQuoteData result) {
		try {
			// The dialog is closed before the receiver runs, and dismiss exceptions are swallowed
			// so the callback still fires.
			if (!this.silent){
				progress.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		stockQuoteReceiver.onReceiveStockQuote(result);
	}

}
