/*
 * Looks up a single stock quote on a background thread and delivers it as StockQuoteData to an
 * IStockQuoteReceiver, with an optional progress dialog. The constructor picks the dialog style
 * from the stored application flavor and builds none when context is null or silent is set.
 * onPreExecute shows the dialog, and onPostExecute or onCancelled dismiss it, each guarded by the
 * same null and silent checks, before handing over the quote or null. doInBackground takes the
 * ticker and company name from its params and delegates the lookup to StockQuoteYahooWebUrl.
 * invokeParser is an XML pull parser that maps quote element text into a StockQuoteData.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.interfaces.IStockQuoteReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.PriceFactorUtil;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StockQuoteCustomTask extends AsyncTask<String, String, StockQuoteData> {
	
	public String url = Constants.QUOTE_DOWNLOADER_URL_SPECIAL;
	public static final String urlPartToReplace = "<comma_separated_stocks_list>";
	
	public IStockQuoteReceiver stockQuoteReceiver = null;
	public Dialog progress = null;
	/**
	 * ticker and companyName are filled from the execute arguments in doInBackground; invokeParser
	 * reads companyName as the fallback issuer name.
	 */
	public String ticker = "";
	public String companyName = "";
	public boolean silent = false;

	public StockQuoteCustomTask(IStockQuoteReceiver receiver, Context context, boolean silent) {
		super();
		stockQuoteReceiver = receiver;
		this.silent = silent;
		
		if(context != null && !silent) {
			PreferenceStore pstore = new PreferenceStore(context);
			if(pstore.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO) {
		        progress = new StockTrainerProgressBar(context);
		        ((StockTrainerProgressBar)progress).setIndeterminate(true);
		        ((StockTrainerProgressBar)progress).setTitle(context.getString(R.string.please_wait));
		        ((StockTrainerProgressBar)progress).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
		        ((StockTrainerProgressBar)progress).setMessage(context.getString(R.string.getting_stock_data));
		        ((StockTrainerProgressBar)progress).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			else {
				progress = MaterialDialogUtils.showProgress(context, true, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.getting_stock_data), new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface f) {
						onDialogDismissed(StockQuoteCustomTask.this);
					}
				});
			}
		}
		
	}
	
	public static void onDialogDismissed(StockQuoteCustomTask task) {
		task.dismissProgress();
	}
	
	/**
	 * Also checks silent, so a silent task never touches a dialog even if one exists.
	 */
	private synchronized void dismissProgress() {
		if(progress != null && !silent) {
			try {
				progress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * Walks the pull-parser events, remembering the current tag name on START_TAG and clearing it
	 * on END_TAG, so whitespace text between elements matches no field. Each TEXT event sets the
	 * field named by its tag. A fresh StockQuoteData is created at every quote start tag, so with
	 * several quotes only the last one is returned. Only parser and IO exceptions are caught: text
	 * under a field tag before any quote tag, or a volume that is not a number, throws out of this
	 * method.
	 */
	private StockQuoteData invokeParser(String xml) {
		StockQuoteData result = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml)); // pass input whatever xml you have
			int eventType = xpp.getEventType();
			String tag = "";
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tag = xpp.getName();
						if (xpp.getName().equalsIgnoreCase("quote")) 
							result = new StockQuoteData();
						
						break;
					case XmlPullParser.END_TAG:
						tag = "";
						break;
					case XmlPullParser.TEXT:
						String text = xpp.getText();
						
						if(tag.equalsIgnoreCase("price")) {
							result.setLastPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(text)));
						}
						else if(tag.equalsIgnoreCase("volume")) {
							// Unlike market_cap, this parse is not wrapped, so a non-numeric
							// volume ends the whole parse with an exception.
							result.setVolume(NumberFormatter.truncateNumber(Double.parseDouble(text)));
						}
						else if(tag.equalsIgnoreCase("market_cap")) {
				
							// A bad market cap value is printed and skipped, leaving that field
							// unset while parsing continues.
							try {
								result.setMarketCap(NumberFormatter.truncateNumber(Double.parseDouble(PriceFactorUtil.getPriceFactoredValue(text))));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if(tag.equalsIgnoreCase("ts")) {
							result.setTimestamp(text);
						}
						else if(tag.equalsIgnoreCase("symbol")) {
							result.setTickerSymbol(text);
						}
						else if(tag.equalsIgnoreCase("open")) {
							result.setOpenPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(text)));
						}
						else if(tag.equalsIgnoreCase("year_low")) {
							result.setLowPrice52Wk(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(text)));
						}
						else if(tag.equalsIgnoreCase("year_high")) {
							result.setHighPrice52Wk(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(text)));
						}
						else if(tag.equalsIgnoreCase("day_low")) {
							result.setLowPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(text)));
						}
						else if(tag.equalsIgnoreCase("day_high")) {
							result.setHighPrice(NumberFormatter.adjustForPennyStocks(PriceFactorUtil.getPriceFactoredValue(text)));
						}
						else if(tag.equalsIgnoreCase("issuer_name")) {
							// Keeps the longer of the feed's name and the known companyName, e.g.
							// "Apple" (5) against "Apple Inc." (10) keeps "Apple Inc."; on equal
							// length the known name wins.
							if(text.length() > companyName.length())
								result.setCompanyName(text);
							else
								result.setCompanyName(companyName);
						}
						else if(tag.equalsIgnoreCase("chg_percent")) {
							result.setChangePercent(NumberFormatter.adjustForPennyStocks(text));
							try {
								Double val = Double.valueOf(Double.parseDouble(text));
								// This branch can only set priceUp false, never true.
								if(val < 0) 
									result.setPriceUp(false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if(tag.equalsIgnoreCase("change")) {
							String strVal =  PriceFactorUtil.getPriceFactoredValue(text);
							result.setChangeInPrice(NumberFormatter.adjustForPennyStocks(strVal));
							// Sets priceUp true before the sign test, so whichever of chg_percent
							// and change comes last decides it: chg_percent "-1.2" followed by
							// change "0.5" ends with priceUp true.
							result.setPriceUp(true);
							try {
								Double val = Double.valueOf(Double.parseDouble(strVal));
								if(val < 0) 
									result.setPriceUp(false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						break;
				}
				eventType = xpp.next();
			}
        } 
        catch (XmlPullParserException e) {
            e.printStackTrace();
        } 
        catch (IOException e) {
            e.printStackTrace();
        }
		return result;
	}

	
	@Override
	public void onCancelled() {
		try {
			if(progress != null && !silent)
				progress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on the UI thread in place of onPostExecute after cancellation; the receiver gets
		// null, the same as a failed lookup.
		stockQuoteReceiver.onReceiveStockQuote(null);
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		try {
			if(progress != null && !silent)
				progress.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public StockQuoteData doInBackground(String... params) {
    	OkHttpClient client = OkHttpFactory.getOkHttpClient();
    	if(client == null) client = new OkHttpClient();
	    try {
	    	StockQuoteData response = null;
	    	
	    	// Expects at least two arguments, ticker then company name; with fewer, the index
	    	// error is caught below and the result is null.
	    	ticker = params[0];
	    	companyName = params[1];
	    	StockQuoteYahooWebUrl stockQuoteApi = new StockQuoteYahooWebUrl();
	    	response = stockQuoteApi.getStockQuoteFromMarketDataSDK(ticker, companyName);
	    	
	    	// Both branches return response, so a null from the lookup reaches the receiver
	    	// unchanged.
	    	if(response != null) {
	    		// all is good
	    		return response;
	    	}
	    	else {
	    		return response;
	    	}
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return null; 
	}

	@Override
	public void onPostExecute(StockQuoteData response) {
		try {
			if(progress != null && !silent)
				progress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stockQuoteReceiver.onReceiveStockQuote(response);
	}
}
