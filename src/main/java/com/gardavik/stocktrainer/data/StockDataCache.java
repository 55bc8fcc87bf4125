/*
 * Keeps one shared portfolio snapshot for the app. refreshStockData either hands back the last
 * computed list and total, or reloads when forced, when flagged, or when the snapshot is older
 * than five minutes. A reload reads every stored holding from the database and joins their tickers
 * into one comma-separated request for QuoteDownloaderTask. onQuotesDownloaded then turns each
 * quote and its stored purchase into a MyStocksData row, sums the current market value, stamps the
 * time and passes both to the receiver given last. The row list is static, so every caller sees
 * the same list object.
 */
package com.gardavik.stocktrainer.data;

import android.content.Context;
import android.os.AsyncTask;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.StocksDbImplementation;
import com.gardavik.stocktrainer.interfaces.IStockCacheDataReceiver;
import com.gardavik.stocktrainer.interfaces.IStockQuoteDownloadReceiver;
import com.gardavik.stocktrainer.tasks.QuoteDownloaderTask;
import com.gardavik.stocktrainer.utils.DateTimeUtils;
import com.gardavik.stocktrainer.utils.NumberDisplayUtils;
import com.gardavik.stocktrainer.utils.NumberFormatter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

public class StockDataCache implements IStockQuoteDownloadReceiver {

	public String timestamp;
	
	public static StockDataCache singletonInstance;
	/**
	 * Replaced on each refreshStockData call, so an async download reports to whichever receiver
	 * was set most recently.
	 */
	public IStockCacheDataReceiver callbackReceiver;
	/**
	 * Holdings as last read from the database; null until the first reload, then searched by
	 * ticker when quotes arrive.
	 */
	public ArrayList<StockDatabaseModelObject> dbStocksArray = null;
	public ArrayList<String> arrTickers = new ArrayList<String>();
	public String portfolioValue = "0.00";
	/**
	 * Set by clearCache to force the next refresh to reload; cleared as soon as that reload
	 * starts.
	 */
	public boolean bPendingRefresh = false;
	
	public static ArrayList<MyStocksData> arrMyStocks = new ArrayList<MyStocksData>();
	
	public static StockDataCache getCache() {
		if(singletonInstance == null) {
			singletonInstance = new StockDataCache();
		}
		
		return singletonInstance;
	}
	
	/**
	 * Returns the shared list itself, which each reload clears and refills in place.
	 */
	public static ArrayList<MyStocksData> getCachedStockData() {
		return arrMyStocks;
	}
	
	private String getTimestamp() {
		return timestamp;
	}
	
	private void setTimestamp(String in) {
		timestamp = in;
	}
	
	/**
	 * True when the stored timestamp is more than five minutes old, e.g. stored 10:00:00 and now
	 * 10:05:01 gives a cutoff of 10:00:01, which is after it. A null or unparsable timestamp, as
	 * before the first download, throws and counts as expired.
	 */
	private boolean cacheExpired() {
		try {
			Timestamp expiredTs = new Timestamp(System.currentTimeMillis() - 1000 * 60 * 5);
			Timestamp myTs = Timestamp.valueOf(getTimestamp());
			
			return expiredTs.after(myTs);
		}catch(Exception caught) {
			caught.printStackTrace();
			
			return true;
		}
	}
	
	/**
	 * Case-insensitive linear search; returns null when no holding matches.
	 */
	private StockDatabaseModelObject getStockDbObjFromArray(String ticker) {
		for(int i = 0; i < dbStocksArray.size(); i ++)
			if(dbStocksArray.get(i).getTickerSymbol().equalsIgnoreCase(ticker))
				return dbStocksArray.get(i);
		
		return null;
	}
	
	private void getStockQuoteData(Context context, StockTrainerApplication app, boolean useThreads) {
		if(arrMyStocks != null)
			arrMyStocks.clear();
		
		if(dbStocksArray != null)
			dbStocksArray.clear();

		if(arrTickers  != null)
			arrTickers.clear();
			
		dbStocksArray = StocksDbImplementation.getDbImplementationObject(app).getAllStocksFromDatabase();
		
		String strTicker = "";
		
		// Builds "AAA,BBB,CCC" with the comma left off only after the last symbol, while
		// arrTickers keeps the same symbols in the same order for matching the results.
		for(int i = 0; i < dbStocksArray.size(); i ++) {
			StockDatabaseModelObject dbObj = dbStocksArray.get(i);
			
			arrTickers.add(dbObj.getTickerSymbol());
			
			if(i == dbStocksArray.size() - 1)
				strTicker += dbObj.getTickerSymbol();
			else
				strTicker += (dbObj.getTickerSymbol() + ",");
		}
		
		// With no stored holdings no download starts, and the receiver gets a null list and a zero
		// total.
		if(strTicker.length() > 0 && arrTickers.size() > 0) {
			// The cache registers itself as the download receiver, so results come back through
			// onQuotesDownloaded.
			QuoteDownloaderTask downloadTask = new QuoteDownloaderTask(context, (IStockQuoteDownloadReceiver) this, true, useThreads, app);
			
			// Uses the shared thread pool rather than AsyncTask's default serial executor.
			downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {strTicker});
		}
		else {
			callbackReceiver.onStockCacheDataReceived(null, "0.00");
		}
	}
	
	
	@Override
	public void onQuotesDownloaded(HashMap<String, StockQuoteData> result, HashMap<String, String> arrCompanyNames){
		// Missing or empty results report a null list and zero without updating the timestamp or
		// the stored portfolio value.
		if(result == null || result.size() <= 0) {
			callbackReceiver.onStockCacheDataReceived(null, "0.00");
			return;
		}
		
		double totalInvestments = 0.0;
		
		try{
			arrMyStocks.clear();
			
			// Goes in database order and skips tickers absent from the results, so the output can
			// be shorter than the holdings.
			for(int i = 0; i < arrTickers.size(); i ++) {
				StockQuoteData data = result.get(arrTickers.get(i));
				
				boolean bGainFlag = false;
				
				if(data != null) {
					//Get the information from the database.
					StockDatabaseModelObject dbObj = getStockDbObjFromArray(arrTickers.get(i));
						
					MyStocksData stockData = new MyStocksData();
					
					//Fix to accommodate for stocks less than $1.00
					String buyPrice = dbObj.getBuyPrice();
					buyPrice = NumberFormatter.adjustForPennyStocks(buyPrice);
					double buyPriceNum = Double.parseDouble(buyPrice);
					
					stockData.setBuyPrice(buyPrice);
					stockData.setCompanyName(dbObj.getCompanyName());
					stockData.setQuantity(dbObj.getStocksOwned());
					
					//Regular ticker symbol from database.
					stockData.setTicker(dbObj.getTickerSymbol());
					
					if(arrCompanyNames != null) {
						//Now resolve company names
						String strCompanyName = arrCompanyNames.get(dbObj.getTickerSymbol());
						
						//If company name is found set it as the name, otherwise, ticker symbol will show instead.
						if(strCompanyName != null && !strCompanyName.isEmpty())
							stockData.setTicker(strCompanyName);
					}
					
					//Fix to accommodate for stocks less than $1.00
					String lastPrice;

					// An unavailable price counts as zero, so that holding adds nothing to the
					// total and shows a loss equal to its buy price.
					if(data.getLastPrice().equalsIgnoreCase("N/A"))
						data.setLastPrice("0.00");
					
					lastPrice = data.getLastPrice();
					lastPrice = NumberFormatter.adjustForPennyStocks(lastPrice);
				
					stockData.setLastPrice(lastPrice);
					
					double dblLastPrice = Double.parseDouble(lastPrice);
					long nVolume = Long.parseLong(dbObj.getStocksOwned());
					
					// The total is market value, e.g. 10 shares at 12.50 adds 125.00.
					totalInvestments += nVolume * dblLastPrice;
						
					// Only the flag keeps the sign, and the amounts below are absolute, e.g. buy
					// 20 and last 15 give flag false, gain/loss 5, total 50 for 10 shares, and
					// 5/20*100 = 25 percent.
					double fGainLoss = dblLastPrice - buyPriceNum;
					
					//Gain flag is set when the change is not negative.
					bGainFlag = fGainLoss < 0 ? false : true;
					
					fGainLoss = Math.abs(fGainLoss);

					stockData.setGainFlag(bGainFlag);
					stockData.setGainLoss(NumberFormatter.adjustForPennyStocks(fGainLoss));
					
					stockData.setTotalGainLoss(NumberFormatter.adjustForPennyStocks(nVolume * fGainLoss));
					stockData.setGainLossPercent(NumberFormatter.adjustForPennyStocks((fGainLoss / buyPriceNum) * 100.00));
					
					double fCurrentInvesmentValue = Long.parseLong(dbObj.getStocksOwned()) * dblLastPrice;
					double fOriginalInvestmentValue = Long.parseLong(dbObj.getStocksOwned()) * buyPriceNum;
					
					stockData.setCurrentValueInvestment(NumberFormatter.adjustForPennyStocks(fCurrentInvesmentValue));
					stockData.setOriginalValueInvestment(NumberFormatter.adjustForPennyStocks(fOriginalInvestmentValue));
					
					//If gain == 0 -> neutral
					//If gain < 0 -> loss
					//all else is gain.
					int nGainLossState = MyStocksData.LOSS;
					
					// The gain/loss/neutral state compares both prices after truncateDecimal to
					// two places, so it can disagree with the flag above on sub-cent differences.
					if(NumberDisplayUtils.truncateDecimal(dblLastPrice, 2).compareTo(NumberDisplayUtils.truncateDecimal(buyPriceNum, 2)) == 0) {
						nGainLossState = MyStocksData.NEUTRAL;
					}
					else {
						if(NumberDisplayUtils.truncateDecimal(dblLastPrice, 2).compareTo(NumberDisplayUtils.truncateDecimal(buyPriceNum, 2)) > 0) {
							nGainLossState = MyStocksData.GAIN;
						}
					}					
					
					stockData.setGainLossOrNeutral(nGainLossState);
					
					arrMyStocks.add(stockData);
				}
			}
			
			// Stamped only after a complete pass, which starts the five-minute window checked by
			// cacheExpired.
			this.setTimestamp(DateTimeUtils.getTimestamp().toString());
			
			this.setPortfolioValue(NumberFormatter.adjustForPennyStocks(totalInvestments));
			
			callbackReceiver.onStockCacheDataReceived(arrMyStocks, this.getPortfolioValue());
			
		}catch(Exception caught) {
			// A parse failure ends the pass without calling the receiver, leaving the old
			// timestamp and total and a partly rebuilt list.
			caught.printStackTrace();
		}
	}
	
	public String getPortfolioValue() {
		return portfolioValue;
	}
	
	public void setPortfolioValue(String in) {
		portfolioValue = in;
	}
	
	public void clearCache() {
		// Backdates the timestamp by six minutes so cacheExpired reports true, and also raises the
		// pending flag.
		setTimestamp((new Timestamp(System.currentTimeMillis() - (1000 * 60 * 6))).toString());
		bPendingRefresh = true;
	}
	

	/**
	 * Downloads with threads enabled.
	 */
	public synchronized void refreshStockData(Context context, StockTrainerApplication app, IStockCacheDataReceiver cb, boolean bOverrideExpireCheck) {
		refreshStockData(context, app, cb, bOverrideExpireCheck, true);
	}
	
	public synchronized void refreshStockData(Context context, StockTrainerApplication app, IStockCacheDataReceiver cb, boolean bOverrideExpireCheck, boolean useThreads) {
		callbackReceiver = cb;
		
		// A reload answers later through onQuotesDownloaded, while the cached path calls the
		// receiver at once on the calling thread.
		if(bOverrideExpireCheck || this.cacheExpired() || bPendingRefresh) {
			bPendingRefresh = false;
			
			getStockQuoteData(context, app, useThreads);
		}
		else {
			callbackReceiver.onStockCacheDataReceived(arrMyStocks, this.getPortfolioValue());
		}
	}
}
