/*
 * Keeps one shared copy of the watchlist with live quote data and refreshes it at most every five
 * minutes unless a refresh is forced or pending. refreshWatchListData either answers at once from
 * the static list or calls getWatchListData. That method reads the tickers from the watchlist
 * database and starts a QuoteDownloaderTask with this cache as the download receiver.
 * onQuotesDownloaded then rebuilds the list, stamps the time and hands the list to the receiver
 * stored by the last refresh call. The list is static and handed out directly, so receivers see it
 * cleared and refilled by later downloads.
 */
package com.gardavik.stocktrainer.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.dbhelper.WatchListDbImplementation;
import com.gardavik.stocktrainer.interfaces.IStockQuoteDownloadReceiver;
import com.gardavik.stocktrainer.interfaces.IWatchlistCacheDataReceiver;
import com.gardavik.stocktrainer.tasks.QuoteDownloaderTask;
import com.gardavik.stocktrainer.utils.DateTimeUtils;
import com.gardavik.stocktrainer.utils.NumberFormatter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Caches the watchlist data for 5 minutes.
 */
public class WatchListCache implements
		IStockQuoteDownloadReceiver {

	// Singleton instance.
	public static WatchListCache singletonInstance = null;

	// Cache array of data for download.
	public static ArrayList<MyStocksData> arrWatchListStocks = new ArrayList<MyStocksData>();

	public IWatchlistCacheDataReceiver callbackReceiver;
	/**
	 * Holds the database rows of the current refresh, which are looked up by ticker when quotes
	 * arrive. It is null until the first refresh.
	 */
	public ArrayList<StockDatabaseModelObject> dbStocksArray = null;
	/**
	 * Ticker order as read from the database. onQuotesDownloaded walks it, so the rebuilt list
	 * follows this order.
	 */
	public ArrayList<String> arrTickers = new ArrayList<String>();
	public String timestamp;
	public boolean bPendingRefresh; // fetch new data as soon as asked for it

	public WatchListCache() {
		bPendingRefresh = false;
	}

	/**
	 * The cache counts as expired when the last successful download is more than 300000 ms (5
	 * minutes) old. A timestamp that cannot be parsed, including the null one before any download,
	 * also counts as expired.
	 */
	private boolean cacheExpired() {

		Timestamp expiryTime = new Timestamp(System.currentTimeMillis()
				- (60 * 5 * 1000));

		try {

			Timestamp ts_tm = Timestamp.valueOf(getTimestamp());

			if (expiryTime.after(ts_tm)) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

	}    
	

	/**
	 * Get the singleton cache instance.
	 */
	public static WatchListCache getCache() {
		if (singletonInstance == null) {
			singletonInstance = new WatchListCache();
		}

		return singletonInstance;
	}

	/**
	 * Get cached stock data
	 */
	public static ArrayList<MyStocksData> getCachedStockData() {
		return WatchListCache.arrWatchListStocks;
	}

	private StockDatabaseModelObject getStockDbObjFromArray(String ticker) {
		StockDatabaseModelObject result = null;
		for (int i = 0; i < dbStocksArray.size(); i++) {
			if (dbStocksArray.get(i).getTickerSymbol()
					.equalsIgnoreCase(ticker)) {
				result = dbStocksArray.get(i);
				break;
			}
		}
		return result;
	}

	/**
	 * @return the timestamp
	 */
	private String getTimestamp() {
		return timestamp;
	}

	/**
	 * Joins the tickers with commas, so AAPL and MSFT give "AAPL,MSFT", and downloads them on the
	 * thread pool. An empty watchlist notifies the receiver with null straight away instead.
	 */
	private void getWatchListData(Context context, StockTrainerApplication app, boolean niceMode) {

		String tickers = "";

		if (arrWatchListStocks != null)
			arrWatchListStocks.clear();
		if (dbStocksArray != null)
			dbStocksArray.clear();
		if (arrTickers != null)
			arrTickers.clear();

		dbStocksArray = WatchListDbImplementation.getDbImplementationObject(app)
				.getAllStocksFromDatabase();

		String strTicker = null;
		String tmpTicker = "";
		for (int i = 0; i < dbStocksArray.size(); i++) {
			strTicker = dbStocksArray.get(i).getTickerSymbol();
			arrTickers.add(strTicker);
			if (i == dbStocksArray.size() - 1) {
				tmpTicker += strTicker;
			} else {
				tmpTicker += strTicker + ",";
			}
		}

		tickers = (tmpTicker == null) ? "" : tmpTicker;

		if (tickers.length() > 0 && arrTickers.size() > 0) {			
			String[] params = new String[1];
			params[0] = tickers;
			new QuoteDownloaderTask(context, this, false, niceMode, app)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		}else{
			
			this.callbackReceiver.onStockCacheDataReceived(null);
			
		}

	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	private void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Backdates the timestamp by six minutes so cacheExpired reports true, and sets the pending
	 * flag so the next refresh downloads.
	 */
	public void clearCache() {
		Timestamp expiredTime = new Timestamp(System.currentTimeMillis()
				- (60 * 6 * 1000));
		timestamp = expiredTime.toString();
		bPendingRefresh = true;
	}

	/**
	 * A ticker with no quote is dropped from the list. The timestamp is set only after a
	 * successful rebuild, so an empty result or a thrown exception leaves the cache due for
	 * another download. An exception is printed, and the receiver is not called.
	 */
	@Override
	public void onQuotesDownloaded(HashMap<String, StockQuoteData> quotes, HashMap<String, String> fullTickers) {
		// Notify the receiver when no quotes were downloaded
		if (quotes == null || quotes.size() <= 0) {
			this.callbackReceiver.onStockCacheDataReceived(null);
			return;
		}

		try {
			if (arrWatchListStocks != null) {
				arrWatchListStocks.clear();
			}

			for (int i = 0; i < arrTickers.size(); i++) {
				StockQuoteData quoteData = quotes.get(arrTickers.get(i));
				if (quoteData == null) {
					continue;
				}
				
				StockDatabaseModelObject stockItem = getStockDbObjFromArray(arrTickers
						.get(i));

				MyStocksData tmpStockData = new MyStocksData();

				tmpStockData.setCompanyName(stockItem.getCompanyName());
				String ticker = stockItem.getTickerSymbol();
				tmpStockData.setTicker(ticker);
				if(fullTickers != null){
					String fullTicker = fullTickers.get(ticker);
					if(fullTicker != null && !fullTicker.isEmpty()){
						tmpStockData.setTicker(fullTicker);
					}
				}
				// An "N/A" price becomes 0.00 so parseDouble below does not throw.
				if (quoteData.getLastPrice().equalsIgnoreCase("N/A")) {
					quoteData.setLastPrice("0.00");
				}

				tmpStockData.setLastPrice(NumberFormatter
						.adjustForPennyStocks(Double.parseDouble(quoteData
								.getLastPrice())));

				tmpStockData.setGainLoss(quoteData.getChangeInPrice());
				tmpStockData.setGainLossPercent(quoteData.getChangePercent());
				// A change or percent starting with '-' marks a loss. An empty string makes charAt
				// throw, which is logged and leaves the stock marked as a gain.
				boolean bFlag = true;
				try {
					if (quoteData.getChangeInPrice().charAt(0) == '-'
							|| quoteData.getChangePercent().charAt(0) == '-') {
						bFlag = false;
					}
				} catch (Exception e) {
					Log.e("WatchListCache", e.getMessage());
				}
				tmpStockData.setGainFlag(bFlag);
				arrWatchListStocks.add(tmpStockData);
			}

			setTimestamp(DateTimeUtils.getTimestamp().toString());

			this.callbackReceiver.onStockCacheDataReceived(arrWatchListStocks);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Uses nice mode by default.
	 */
	public synchronized void refreshWatchListData(Context context, StockTrainerApplication app,IWatchlistCacheDataReceiver callbackReceiver, boolean bForceFetchFresh){
		this.refreshWatchListData(context, app, callbackReceiver, bForceFetchFresh, true);
	}

	/**
	 * The receiver is stored before either branch because the asynchronous download path reports
	 * to it later.
	 */
	public synchronized void refreshWatchListData(Context context, StockTrainerApplication app, IWatchlistCacheDataReceiver callbackReceiver,
			boolean bForceFetchFresh, boolean niceMode) {

		this.callbackReceiver = callbackReceiver;

		if (bForceFetchFresh || cacheExpired() || bPendingRefresh) {
			bPendingRefresh = false;
			getWatchListData(context, app, niceMode);
		} else {
			this.callbackReceiver.onStockCacheDataReceived(arrWatchListStocks);
		}

	}

}
