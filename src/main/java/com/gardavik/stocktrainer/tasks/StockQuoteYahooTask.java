/*
 * Fetches a quote for one symbol on a background thread by combining two sources: data from
 * StockQuoteYahooWebUrl and comma-separated lines read from the base URL with the symbol appended.
 * Each CSV line needs at least 19 fields, and the leading ones form the company name. Prices go
 * through PriceFactorCalculator or NumberFormatter depending on the exchange configuration's price
 * factor. The two results are merged when web data exists. Unless the task is silent or has no
 * context, the constructor prepares a dialog chosen by application flavor, onPreExecute shows it,
 * and it is dismissed before the receiver gets the result or, on cancel, null.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.interfaces.IStockQuoteReceiver;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.PriceFactorCalculator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * StockQuoteYahooTask
 * 
 * Downloads and handles information about a stock quote.
 */
public class StockQuoteYahooTask extends
		AsyncTask<String, Void, StockQuoteData> {
	/**
	 * Base address; doInBackground appends the symbol directly, e.g. base + "XYZ", and stores the
	 * result back here.
	 */
	public String url = Constants.STOCK_QUOTE_API_URL_YAHOO;

	public IStockQuoteReceiver stockQuoteReceiver = null;
	/**
	 * Either a StockTrainerProgressBar or the dialog from MaterialDialogUtils; null when silent or
	 * when no context was given.
	 */
	public Dialog progress = null;
	public Context context = null;
	public boolean silent = false;

	/**
	 * Minimum fields per CSV line: one for the company name plus 18 fixed quote fields; the
	 * name-joining step in doInBackground uses the same count as the literal 19.
	 */
	public final int NUMBER_TOKENS_CSV = 19;

	public StockQuoteYahooTask(IStockQuoteReceiver iStockQuoteReceiver, Context _context, boolean _silent) {
		super();

		this.silent = _silent;
		this.stockQuoteReceiver = iStockQuoteReceiver;
		this.context = _context;

		// Dialog setup needs a context for preferences and resources; the flavor only decides
		// which kind of dialog is built.
		if (context != null && !this.silent) {
			PreferenceStore preferenceStore = new PreferenceStore(context);
			ApplicationFlavor.FlavorType flavor = preferenceStore.getApplicationFlavor();

			if (flavor == ApplicationFlavor.FlavorType.RETRO){
				// Initialize the progress bar and display
				progress = new StockTrainerProgressBar(context);
				((StockTrainerProgressBar)progress).setIndeterminate(true);
				((StockTrainerProgressBar)progress).setTitle(context.getString(R.string.please_wait));
				((StockTrainerProgressBar)progress).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
				((StockTrainerProgressBar)progress).setMessage(context.getString(R.string.getting_stock_data));
				((StockTrainerProgressBar)progress).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			} else {
				// The listener reaches the task through the static dismissTaskProgress, so a
				// dismiss of the dialog also runs the synchronized dismissProgress.
				DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dismissTaskProgress(StockQuoteYahooTask.this);
					}
				};

				progress = MaterialDialogUtils.showProgress(context, true,
						context.getResources().getString(R.string.please_wait),
						context.getResources().getString(R.string.getting_stock_data),
						dismissListener);
			}
		}
	}
	
	//Static method for anonymous inner class
	public static void dismissTaskProgress(StockQuoteYahooTask task){
		task.dismissProgress();
	}

	/**
	 * Guards against a missing dialog and silent mode; dismiss failures are printed, not thrown.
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

	@Override
	public void onCancelled() {
		// Mirrors onPostExecute but always reports null, so the receiver gets one callback either
		// way.
		if (context != null && !this.silent) {
			try {
				progress.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		stockQuoteReceiver.onReceiveStockQuote(null);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// Same condition as the constructor's dialog setup, so progress has been assigned whenever
		// this branch runs.
		if (context != null && !this.silent) {
			progress.show();
		}
	}

	@Override
	public StockQuoteData doInBackground(String... params) {
		StockQuoteData webUrlData = null;
		StockQuoteData apiUrlData = null;

		String companyName = "";
		try {
			String symbol = "";
			// params must hold the symbol, then the company name; with fewer than two entries the
			// index error is not one of the caught exceptions and escapes.
			symbol = params[0];
			companyName = params[1];

			url = url + symbol;
			
			// Quote data from the web URL is merged with the CSV data below
			StockQuoteYahooWebUrl webUrlYQL = new StockQuoteYahooWebUrl();
			// Web data is fetched before the CSV, and its result is used only in the final merge.
			webUrlData = webUrlYQL.getStockQuoteFromMarketDataSDK(symbol, companyName);

			URL urlToCall = new URL(url);
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlToCall.openStream()));
			String line;

			apiUrlData = new StockQuoteData();
			ExchangeConfiguration exchangeConfig = StockTrainerApplication.getConfiguration();

			// Every line with enough tokens overwrites the same apiUrlData, so the last valid line
			// wins.
			while ((line = reader.readLine()) != null) {
				// Quotes are dropped before splitting, so commas inside a quoted company name
				// become extra tokens; the name loop below rejoins them.
				line = line.replace("\"", "");
				String[] tokens = line.split(",");

				if (tokens.length >= NUMBER_TOKENS_CSV) {
					int currentToken = 0;
					// Tokens beyond 19 belong to the name: with 21 tokens lengthToFind is 2,
					// tokens 0 to 2 are joined with commas, and currentToken ends at 3 on the
					// symbol. With exactly 19 tokens the name is tokens[0] alone.
					int lengthToFind = tokens.length - 19;

					// The company name may itself contain commas, so join the leading tokens
					String companyNameFound = "";
					for (currentToken = 0; currentToken <= lengthToFind; currentToken++) {
						companyNameFound = companyNameFound + tokens[currentToken];
						if (currentToken < lengthToFind) {
							companyNameFound += ",";
						}
					}
					companyNameFound = companyNameFound.trim();
					// The longer of the caller's name and the CSV name wins, e.g. "Foo" from the
					// caller loses to "Foo Inc" from the CSV.
					if (companyName.length() > companyNameFound.length()) {
						apiUrlData.setCompanyName(companyName);
					} else {
						apiUrlData.setCompanyName(companyNameFound);
					}
					
					apiUrlData.setTickerSymbol(tokens[currentToken++].trim());

					String rawPrice = tokens[currentToken++].trim();
					if (null != exchangeConfig){
						// Factors above 1.11 go through PriceFactorCalculator; a smaller factor or
						// a missing configuration uses the penny-stock formatter instead.
						if (exchangeConfig.getPriceFactor() > 1.11) {
							apiUrlData.setLastPrice(PriceFactorCalculator.calculatePrice(
									exchangeConfig.getPriceFactor(), rawPrice));
						} else {
							apiUrlData.setLastPrice(NumberFormatter.adjustForPennyStocks(rawPrice));
						}
					} else {
						apiUrlData.setLastPrice(NumberFormatter.adjustForPennyStocks(rawPrice));
					}

					apiUrlData.setTimestamp(tokens[currentToken++].trim());
					
					String rawPriceChange = tokens[currentToken++].trim();
					// set the price direction
					if (rawPriceChange != null && rawPriceChange.length() > 0 && rawPriceChange.charAt(0) == '-') {
						apiUrlData.setPriceUp(false);
						//convert out the leading "-"
						rawPriceChange = rawPriceChange.replace('-', ' ');
					} else {
						apiUrlData.setPriceUp(true);
						//convert out the leading "+"
						rawPriceChange = rawPriceChange.replace('+', ' ');
					}
					
					rawPriceChange = rawPriceChange.trim();
					
					if (null != exchangeConfig){
						if (exchangeConfig.getPriceFactor() > 1.11) {
							apiUrlData.setChangeInPrice(PriceFactorCalculator.calculatePrice(
									exchangeConfig.getPriceFactor(), rawPriceChange));
						} else {
							apiUrlData.setChangeInPrice(NumberFormatter.adjustForPennyStocks(rawPriceChange));
						}
					} else {
						apiUrlData.setChangeInPrice(NumberFormatter.adjustForPennyStocks(rawPriceChange));
					}

					// The percent drops its sign the same way: "-1.25%" becomes "1.25", is
					// formatted, and gets "%" back. Direction is carried only by priceUp.
					String rawPercent = tokens[currentToken++].trim();
					if (rawPercent != null && rawPercent.length() > 0 && rawPercent.charAt(0) == '-') {
						//convert out the leading "-"
						rawPercent = rawPercent.replace('-', ' ');
					} else {
						//convert out the leading "+"
						rawPercent = rawPercent.replace('+', ' ');
					}

					if (rawPercent.contains("%")) {
						rawPercent = NumberFormatter.adjustForPennyStocks(rawPercent.replace("%", " ").trim()) + "%";
					}

					apiUrlData.setChangePercent(rawPercent.trim());

					// From here each field has its own fallback: any exception, including one from
					// a null exchangeConfig, stores the placeholder N\A for that field, and
					// parsing continues.
					try {
						apiUrlData.setHighPrice(PriceFactorCalculator.calculatePrice(exchangeConfig.getPriceFactor(), tokens[currentToken++].trim()));
					} catch (Exception e) {
						apiUrlData.setHighPrice("N\\A");
					}

					try {
						apiUrlData.setLowPrice(PriceFactorCalculator.calculatePrice(exchangeConfig.getPriceFactor(), tokens[currentToken++].trim()));
					} catch (Exception e) {
						apiUrlData.setLowPrice("N\\A");
					}

					try {
						apiUrlData.setOpenPrice(PriceFactorCalculator.calculatePrice(exchangeConfig.getPriceFactor(), tokens[currentToken++].trim()));
					} catch (Exception e) {
						apiUrlData.setOpenPrice("N\\A");
					}

					try {
						// Volume and market cap go through formatLongNumber instead of the price
						// factor.
						apiUrlData.setVolume(NumberFormatter.formatLongNumber(tokens[currentToken++].trim()));
					} catch (Exception e) {
						apiUrlData.setVolume("N\\A");
					}

					try {
						apiUrlData.setMarketCap(NumberFormatter.formatLongNumber(tokens[currentToken++].trim()));
					} catch (Exception e) {
						apiUrlData.setMarketCap("N\\A");
					}

					try {
						apiUrlData.setHighPrice52Wk(PriceFactorCalculator.calculatePrice(exchangeConfig.getPriceFactor(), tokens[currentToken++].trim()));
					} catch (Exception e) {
						apiUrlData.setHighPrice52Wk("N\\A");
					}
					
					try {
						apiUrlData.setLowPrice52Wk(PriceFactorCalculator.calculatePrice(exchangeConfig.getPriceFactor(), tokens[currentToken++].trim()));
					} catch (Exception e) {
						apiUrlData.setLowPrice52Wk("N\\A");
					}

					try {
						// The remaining six fields are stored as trimmed text without formatting.
						apiUrlData.setOneYearPriceTarget(tokens[currentToken++].trim());
					} catch (Exception e) {
						apiUrlData.setOneYearPriceTarget("N\\A");
					}

					try {
						apiUrlData.setPeRatio(tokens[currentToken++].trim());
					} catch (Exception e) {
						apiUrlData.setPeRatio("N\\A");
					}

					try {
						apiUrlData.setAskPrice(tokens[currentToken++].trim());
					} catch (Exception e) {
						apiUrlData.setAskPrice("N\\A");
					}

					try {
						apiUrlData.setBidPrice(tokens[currentToken++].trim());
					} catch (Exception e) {
						apiUrlData.setBidPrice("N\\A");
					}

					try {
						apiUrlData.setAskSize(tokens[currentToken++].trim());
					} catch (Exception e) {
						apiUrlData.setAskSize("N\\A");
					}

					try {
						apiUrlData.setBidSize(tokens[currentToken++].trim());
					} catch (Exception e) {
						apiUrlData.setBidSize("N\\A");
					}
				} else {
					// Too few tokens: the response is not a valid quote line
					reader.close();
					// A short line, including a blank one, ends the whole task with null and
					// discards any web data already fetched.
					return null;
				}

			}
			reader.close();

		} catch (MalformedURLException e) {
			// URL and I/O failures return null, which also discards the web data.
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// When web data is present the result is a merge; otherwise the CSV data is returned
		// alone. apiUrlData is always set once the reading loop has started.
		if (webUrlData != null) {
			return StockQuoteYahooWebUrl.mergeWebUrlDataAndApiUrlData(webUrlData,
					apiUrlData);
		} else if (apiUrlData != null) {
			return apiUrlData;
		} else if (webUrlData != null) {
			return webUrlData;
		} else {
			return null;
		}
	}

	@Override
	public void onPostExecute(StockQuoteData result) {
		// Dismiss errors are swallowed, so onReceiveStockQuote still runs with the result, which
		// may be null.
		if (context != null && !this.silent) {
			try {
				progress.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		stockQuoteReceiver.onReceiveStockQuote(result);
	}

}
