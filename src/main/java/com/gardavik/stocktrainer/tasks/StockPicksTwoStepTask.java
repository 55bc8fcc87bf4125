/*
 * Gets a list of stock picks by scraping an HTML page, and falls back to a server that parses the
 * page when local parsing finds nothing. setup builds a progress dialog styled by the stored
 * application flavor, or none when context is null or silent is set. onPreExecute shows it, and
 * onPostExecute or onCancelled dismiss it before passing the list or null to the receiver.
 * doInBackground fetches the page and tries getStockPicksFromHtmlLocally. Only if that gives null
 * or an empty list does it post the URL-encoded page as form field "html" to a second endpoint and
 * parse the JSON reply with StockPicksParser.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.StockPicks;
import com.gardavik.stocktrainer.interfaces.IStockPickReceiver;
import com.gardavik.stocktrainer.parser.StockPicksHTMLParser;
import com.gardavik.stocktrainer.parser.StockPicksParser;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class StockPicksTwoStepTask extends AsyncTask<Void, Void, ArrayList<StockPicks>> {
	public IStockPickReceiver stockPicksReceiver = null;
	public Context context;
	public Dialog progress = null;
	public boolean silent = false;
	
	public StockPicksTwoStepTask(IStockPickReceiver receiver, Context context) {
		super();
		setup(receiver, context);
	}
	
	/**
	 * silent is assigned before setup runs so that setup can skip building the dialog; the
	 * two-argument constructor leaves it false.
	 */
	public StockPicksTwoStepTask(IStockPickReceiver receiver, Context context, boolean silent) {
		super();
		this.silent = silent; 
		setup(receiver, context);
	}
	
	/**
	 * progress stays null when context is null or silent is true, the same condition under which
	 * onPreExecute skips showing it.
	 */
	private void setup(IStockPickReceiver receiver, Context context) {
		this.stockPicksReceiver = receiver;
		this.context = context;
		if(context != null && !silent) {
			PreferenceStore pstore = new PreferenceStore(context);
			if(pstore.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO) {
		        progress = new StockTrainerProgressBar(context);
		        ((StockTrainerProgressBar)progress).setIndeterminate(true);
		        ((StockTrainerProgressBar)progress).setTitle(context.getString(R.string.please_wait));
		        ((StockTrainerProgressBar)progress).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
		        ((StockTrainerProgressBar)progress).setMessage(context.getString(R.string.fetching_cramers_picks));
		        ((StockTrainerProgressBar)progress).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			else {
				// The dismiss listener routes through onDialogDismissed, so closing the material
				// dialog ends up in dismissProgress on this task.
				progress = MaterialDialogUtils.showProgress(context, true, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.fetching_cramers_picks), new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface f) {
						onDialogDismissed(StockPicksTwoStepTask.this);
					}
				});
			}
		}
	}
	
	/**
	 * A static entry point that lets the anonymous dismiss listener reach the private
	 * dismissProgress of a given task.
	 */
	public static void onDialogDismissed(StockPicksTwoStepTask task) {
		task.dismissProgress();
	}
	
	/**
	 * Synchronized and null-checked so it can be called whether or not a dialog was built, and any
	 * exception from dismiss is only printed.
	 */
	private synchronized void dismissProgress() {
		if(progress != null) {
			try {
				progress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	@Override
	public void onCancelled() {
		try {
			if(context != null)
				progress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stockPicksReceiver.onStockPicksReceived(null);
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		
		if(context != null && !silent) {
			progress.show();
		}
	}
	
	/**
	 * Narrows the page to the table rows in three cuts, then hands that fragment to
	 * StockPicksHTMLParser. First it keeps the text from the "stockTable" marker up to but not
	 * including the last character. Next it keeps the text from the first "</tr>", dropping
	 * everything before the first row end. Finally it keeps the text before "</table>". A missing
	 * marker or any exception gives null.
	 */
	private ArrayList<StockPicks> getStockPicksFromHtmlLocally(String html) {
		try {
			int startIndex = html.indexOf("stockTable");
			int endIndex = 0;
			if(startIndex >= 0) {
				html = html.substring(startIndex, html.length()-1);
				startIndex = html.indexOf("</tr>");
				if(startIndex >= 0) {
					html = html.substring(startIndex, html.length()).trim();
					endIndex = html.indexOf("</table>");
					// endIndex is measured in the already trimmed text but compared with
					// startIndex, the position of "</tr>" in the previous text, so "</table>" must
					// lie further in than that position for parsing to happen.
					if(endIndex > startIndex) {
						html = html.substring(0, endIndex).trim();
						
						StockPicksHTMLParser parser = new StockPicksHTMLParser();
						return parser.parseHtmlWithoutXMLParser(html);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	@Override
	public ArrayList<StockPicks> doInBackground(Void... params) {
		try {
			String htmlLastScrapedFromSite = "";

			OkHttpClient client = OkHttpFactory.getOkHttpClient();
			// Falls back to a default client when the factory returns none.
			if(client == null) client = new OkHttpClient();
			Request request = new Request.Builder()
	      		   .url(Constants.CRAMERS_PICKS_THE_STREET_URL)
	      		   .build();

			Response response = client.newCall(request).execute();
			if (response != null && !response.isSuccessful()) {
				Log.e("StockPicksTwoStepTask", "Step 1 - Error getting response from server");
				return null;
			}
			if(response != null && response.body() != null) {
				htmlLastScrapedFromSite = response.body().string();
				if(htmlLastScrapedFromSite == null || htmlLastScrapedFromSite.isEmpty()) {
					return null;
				}
			}
			// URL encoding leaves letters unchanged, so the "stockTable" test on the encoded text
			// matches the raw page; the encoded form is kept for the server fallback.
			String encodedHtml = URLEncoder.encode(htmlLastScrapedFromSite, "UTF-8");
			if(encodedHtml == null || !encodedHtml.contains("stockTable")) 
				return null;
			ArrayList<StockPicks> stocks = getStockPicksFromHtmlLocally(htmlLastScrapedFromSite);
			// An empty list is treated like a failed local parse and triggers the server request.
			if(stocks != null && stocks.size() > 0)
				return stocks;
			
			// Local parsing failed, let the server parse the page
			String jsonString = "";
			RequestBody reqbody = new FormEncodingBuilder()
							 .add("html", encodedHtml)
							 .build();
			request = new Request.Builder()
					   .url(Constants.CRAMERS_PICK_OF_THE_DAY_URL_INDIRECT)
					   .post(reqbody)
					   .build();
		    response = client.newCall(request).execute();
			if (response != null && !response.isSuccessful()) {
				Log.e("StockPicksTwoStepTask", "Step 2 - Error getting response from server");
				return null;
			}
			// If the reply has no body, jsonString stays "" and the JSONObject constructor throws,
			// which the outer catch turns into null.
			if(response != null && response.body() != null) {
				jsonString = response.body().string();
				if(jsonString == null || jsonString.isEmpty()) {
					return null;
				}
			}
			JSONObject result = new JSONObject(jsonString);
			stocks = new StockPicksParser().invokeParser(result);
			return stocks;
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    	return null; 
	    }		
	}

	@Override
	public void onPostExecute(ArrayList<StockPicks> response) {
		try {
			if(context != null)
				progress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stockPicksReceiver.onStockPicksReceived(response);
	}
}
