/*
 * Shows one stock's quote, key statistics, after-hours figures and news, and routes buy, sell and
 * watchlist actions. onCreateComplete reads a StockQuoteData, an optional StockMicrosoftModel and
 * a news list from the intent extras, fills the header card, builds stockDataItems through
 * populateStockData, and hands a StockDataAdapter to a StockInfoAdapter that drives the list and
 * its clicks. When cloud sync or market timings are enforced, buy and sell first go through
 * requestNetworkTime; onNetworkTimeReceived then checks market hours and may initialize cloud
 * documents before buyStock or sellStock opens the transaction dialog, with transactionType
 * carrying the chosen side across these asynchronous steps. When trade monetization is on, a
 * trade-limit dialog can block a trade and offer a rewarded video that grants more trades, and a
 * refresh delivers a new quote through onReceiveStockQuote.
 */
package com.gardavik.stocktrainer.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.adapters.StockDataAdapter;
import com.gardavik.stocktrainer.adapters.StockInfoAdapter;
import com.gardavik.stocktrainer.couchdb.CloudManager;
import com.gardavik.stocktrainer.couchdb.CouchDBDocumentInitializerTask;
import com.gardavik.stocktrainer.couchdb.ICouchDBDocumentInitializedReceiver;
import com.gardavik.stocktrainer.data.NewsItemModel;
import com.gardavik.stocktrainer.data.StockMicrosoftModel;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.export.ShareActionLauncher;
import com.gardavik.stocktrainer.inapp.InAppPurchasesManager;
import com.gardavik.stocktrainer.interfaces.INetworkTimeReceiver;
import com.gardavik.stocktrainer.interfaces.IScreenCaptureResultReceiver;
import com.gardavik.stocktrainer.interfaces.IStockQuoteReceiver;
import com.gardavik.stocktrainer.interfaces.ITransactionButtonListener;
import com.gardavik.stocktrainer.monetization.RewardedVideoAd;
import com.gardavik.stocktrainer.monetization.TradeMonetizer;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.tasks.ExportScreenshotTask;
import com.gardavik.stocktrainer.tasks.NetworkTimeTask;
import com.gardavik.stocktrainer.tasks.StockQuoteCustomTask;
import com.gardavik.stocktrainer.tasks.StockQuoteYahooTask;
import com.gardavik.stocktrainer.tradelogic.StopLimitCRUD;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.utils.AnalyticsTracker;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.MarketOpenChecker;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ThemeEngine;
import com.cylarex.materialdesignlibrary.activities.Activity;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.handlers.ActionBarSearchHandler;
import com.cylarex.materialdesignlibrary.listeners.OnSearchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.snackbar.Snackbar;
import com.rey.material.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import saschpe.android.customtabs.CustomTabsHelper;
import saschpe.android.customtabs.WebViewFallback;

/**
 * Implements the quote, transaction-button, screenshot and network-time callback interfaces so the
 * adapters and background tasks it starts, which are given this activity, report back here.
 */
public class StockQuoteNewsMaterialActivity extends
		Activity implements IStockQuoteReceiver, ITransactionButtonListener, IScreenCaptureResultReceiver, INetworkTimeReceiver {

	/**
	 * Button type strings; onTransactionButtonClicked compares them ignoring case, and BUY is also
	 * the default side held in transactionType.
	 */
	public static final String BUY = "buy";
	public static final String SELL = "sell";
    public static final String WATCHLIST = "watchlist";
	
	/**
	 * Current quote; a refresh replaces it, and if the intent carries none the activity finishes
	 * during onCreateComplete.
	 */
	public StockQuoteData stockData = null;
	public StockMicrosoftModel stockMicrosoftModel = null;
    public String selectedTicker;
    public String selectedCompany;
    public String exchange;
    /**
     * Display values in the same index order as stockDataLabels; the same list object is cleared
     * and refilled on each populateStockData call and is the list the StockDataAdapter was built
     * with.
     */
    public List<String> stockDataItems = new ArrayList<String>();
    public List<NewsItemModel> newsList;
    /**
     * Side of the pending trade, written by requestNetworkTime and read only once the network time
     * (and possibly cloud document setup) has come back.
     */
    public String transactionType = BUY;
    /**
     * Null means the value is unknown, and populateStockData then shows "N\A" for it.
     */
    public Double dividend = null;
    public Double oneYearReturn = null;
    /**
     * Set from the network time reply and passed to the transaction dialog; they stay null when a
     * trade opens directly without the network time step.
     */
    public String transactionDay, transactionDate, transactionTime;
    /**
     * An after-hours price of -1.0 marks "no after-hours price"; the two change fields default to
     * 0.0 when unknown.
     */
    public Double afterHoursPriceDouble, afterHoursPriceChange, afterHoursPercentChange;

    public ListView listView;
	public String[] stockDataLabels;
    public TextView tvMarketStatus;

	public AdView bannerAdGoogle;
	/**
	 * Null until a rewarded ad finishes loading; showRewardedVideoAd treats null as "no ad
	 * available" and grants trades without one.
	 */
	public RewardedAd rewardedVideoAdMob = null;

    /**
     * Created once per activity and attached to every rewarded ad that loads, so all loads share
     * the same full-screen callback and reward listener.
     */
    public final RewardedVideoAd.RewardedVideoAdFullScreenContentCallback moreTradesVideoAdFullScreenCallback = new RewardedVideoAd.RewardedVideoAdFullScreenContentCallback(this, "More Trades Video Ad");
    public final OnUserEarnedRewardListener moreTradesOnUserEarnedRewardListener = this::videoAdRewarded;

    public final String tipRanksUrl = "https://www.tipranks.com/stocks/replaceme/price-target?utm_source=stocktrainer.example&utm_medium=in%20app%20link&utm_campaign=stock%20trainer%20app";

    /**
     * Read once when the activity is constructed; picks the layout in getContentView and the gain,
     * loss and toolbar colors throughout.
     */
    public boolean nightTheme = StockTrainerApplication.isNightTheme();
	/**
	 * Becomes true in onCreateComplete when StopLimitCRUD finds a stop-limit order for the
	 * selected ticker.
	 */
	public boolean openOrderExists = false;
	
	public StockDataAdapter stockDataAdapter;
	public StockInfoAdapter stockInfoAdapter;

    public static final String TAG = StockQuoteNewsMaterialActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so it applies to the views built during
        // creation.
        ThemeEngine.Theme theme = StockTrainerApplication.theme;
        if (theme != null) {
            setTheme(theme.style);
        }
        super.onCreate(savedInstanceState);
        // The night theme also overrides the toolbar color.
        if (nightTheme) {
            setToolbarColor(getResources().getColor(R.color.rhactionbar));
        }
    }

	@Override
    public void onCreateComplete(){
    	// The up arrow drawable is tinted opaque white with SRC_ATOP so only its drawn pixels
    	// change color.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getToolbar() != null) {
    		setSupportActionBar(getToolbar().getToolbar());
    		if (getSupportActionBar() != null) {
    			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			    Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.md_nav_back);
			    upArrow.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
			    getSupportActionBar().setHomeAsUpIndicator(upArrow);
    		}
    	}

        tvMarketStatus = findViewById(R.id.tvMarketStatus);
    	
    	// If there are no extras, b is null and the getParcelable call below throws, which the
    	// outer catch turns into finish().
    	Bundle b = getIntent().getExtras();
        try {
            stockData = b.getParcelable("stockdata");
            selectedTicker = stockData.getTickerSymbol();
            selectedCompany = stockData.getCompanyName();
            try {
            	// The stop-limit lookup has its own catch so a failing order store does not close
            	// the screen.
            	if (new StopLimitCRUD().getStopLimitOrder(selectedTicker) != null) {
            		openOrderExists = true;
            	}
            } catch (Exception e) {
				e.printStackTrace();
			}
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // Reached when the "stockdata" extra is absent, since getParcelable then yields null
        // without throwing.
        if (stockData == null) {
            // Something went wrong, kill the activity
            finish();
            return;
        }
        // Each model getter is wrapped on its own so one failing field falls back to its default
        // without losing the others: dividend and one-year return to null, after-hours changes to
        // 0.0, after-hours price to -1.0 and exchange to an empty string.
        stockMicrosoftModel = (StockMicrosoftModel) b.getSerializable("stockdatamicrosoft");
        if (stockMicrosoftModel != null) {
            try {
                dividend = stockMicrosoftModel.getDvRt();
            } catch (Exception e) {
                e.printStackTrace();
                dividend = null;
            }
            try {
                afterHoursPriceChange = stockMicrosoftModel.getPostCh();
            } catch (Exception e) {
                afterHoursPriceChange = 0.0;   
            }
            try {
                afterHoursPercentChange = stockMicrosoftModel.getPostChp();
            } catch (Exception e) {
                afterHoursPercentChange = 0.0;
            }
            try {
                afterHoursPriceDouble = stockMicrosoftModel.getPost();
            } catch (Exception e) {
                afterHoursPriceDouble = -1.0;
            }
            try {
                exchange = stockMicrosoftModel.getEExNm();
            } catch (Exception e) {
                exchange = "";
            }
            try {
                oneYearReturn = stockMicrosoftModel.getYrr();
            } catch (Exception e) {
                oneYearReturn = null;
            }
        } else {
            // Without the model every field gets the same defaults as a failed getter.
            dividend = null;
            afterHoursPriceChange = 0.0;
            afterHoursPercentChange = 0.0;
            afterHoursPriceDouble = -1.0;
            exchange = "";
            oneYearReturn = null;
        }
        try {
            // A missing or unreadable news list leaves newsList null, which later gives the info
            // adapter no news.
            newsList = b.getParcelableArrayList("newsList");
        } catch (Exception e) {
            e.printStackTrace();
            newsList = null;
        }

        if (stockData != null) {
	        // Take care of status for market open or not
	        if (stockData.getMarketOpen()) {
	            if (tvMarketStatus != null)
	                tvMarketStatus.setVisibility(View.GONE);
	        }
	        else {
                if (tvMarketStatus != null)
                    tvMarketStatus.setVisibility(View.VISIBLE);
	        }
	        // Must run before the adapters are built, since it creates stockDataLabels on first
	        // use.
	        populateStockData();
	
	
	        // Retrieve the stock symbol
	        String stockSymbol = stockData.getTickerSymbol();
	        // Only the part before the first dot is shown, so "VOD.L" becomes "VOD" and "A.B.C"
	        // becomes "A".
	        if (stockSymbol.contains(".")) {
	            // Strip off the stock exchange notation
	            String[] split = stockSymbol.split("\\.");
	            if (split != null && split.length > 1) {
	                stockSymbol = split[0];
	            }
	        }
	        String companyAndTickerSymbol = stockData.getCompanyName() + " (" + stockSymbol + ")";
	        // Turns an HTML-escaped ampersand in the company name back into "&" for display.
	        companyAndTickerSymbol = companyAndTickerSymbol.replace("&amp;", "&");
	        String changeInPriceAndPercent = stockData.getChangeInPrice() + " " + stockData.getChangePercent();
	        String lastPrice = stockData.getLastPrice();
	        String extraSpace = "  ";
	        // Two leading spaces separate the exchange name from the edge of its text view.
	        String marketName = extraSpace + exchange;
	
	        Double afterHourPriceLabel = afterHoursPriceDouble;

            // Load monetization listeners
            bannerAdGoogle = findViewById(R.id.adBannerGoogle);
            // The rewarded ad is preloaded now so it is ready when the trade-limit dialog offers
            // it.
            if (Constants.AD_NETWORK_TO_USE == 1 && Constants.ENABLE_TRADE_MONETIZATION) {
                loadRewardedVideoAdMob();
            }

	        // Use the new card design
	        android.widget.TextView title_text_view = findViewById(R.id.company_text_view);
	        android.widget.TextView subtitle_text_view = findViewById(R.id.market_name_text_view);
	        
	        android.widget.TextView priceTextView = findViewById(R.id.price_text_view);
	        android.widget.TextView priceChangeTextView = findViewById(R.id.price_change_text_view);
            android.widget.TextView lastTradeTextView = findViewById(R.id.last_trade_date);
            android.widget.TextView afterHourPriceTextView = findViewById(R.id.after_hour_price);
            android.widget.TextView afterHourChangeTextView = findViewById(R.id.after_hour_change);
            android.widget.TextView afterHourDateTextView = findViewById(R.id.after_hour_date);
            android.widget.TextView afterHoursLabel = findViewById(R.id.after_hours_label);
	        
	        title_text_view.setText(companyAndTickerSymbol);
	        subtitle_text_view.setText(marketName);
	        priceTextView.setText(lastPrice);
	        priceChangeTextView.setText(changeInPriceAndPercent);
            lastTradeTextView.setText("");
            afterHourDateTextView.setText("");
            // Compares against the -1 marker set when no after-hours price is available.
            if (afterHourPriceLabel != -1) {
                try {
                    afterHourPriceTextView.setText(NumberFormatter.doubleToTwoDecimalString(afterHourPriceLabel));
                } catch (Exception e) {
                    afterHourPriceTextView.setText("N\\A");
                }
                // Non-negative values get an explicit "+" because the formatter adds only a minus
                // sign: a change of 1.5 and a percent of 0.25 give "+1.5 (+0.25%)", while -2 and
                // -0.8 give "-2 (-0.8%)".
                afterHourChangeTextView.setText(String.format("%s (%s%%)", (afterHoursPriceChange >= 0.0 ? "+" : "") + NumberFormat.getNumberInstance().format(afterHoursPriceChange),
                        (afterHoursPercentChange >= 0.0 ? "+" : "") + NumberFormat.getNumberInstance().format(afterHoursPercentChange)));
            } else {
                // Dashes stand in for both after-hours fields when there is no after-hours price.
                afterHourPriceTextView.setText("-");
                afterHourChangeTextView.setText("-");
                if (nightTheme)
                    afterHourChangeTextView.setTextColor(getResources().getColor(R.color.rhneutral));
                else
                    afterHourChangeTextView.setTextColor(getResources().getColor(R.color.stock_default_color));
            }
	        
	        // The day's change uses gain or loss colors from the quote's up flag, with separate
	        // palettes for night and day themes.
	        if (stockData.getPriceUp()) {
	        	if (nightTheme) {
	        		priceChangeTextView.setTextColor(getResources().getColor(R.color.rhgain));
	        	}
	        	else {
	        		priceChangeTextView.setTextColor(getResources().getColor(R.color.stock_positive_color));
	        	}
	        }
	        else {
	        	if (nightTheme) {
	        		priceChangeTextView.setTextColor(getResources().getColor(R.color.rhloss));
	        	}
	        	else {
		            priceChangeTextView.setTextColor(getResources().getColor(R.color.stock_negative_color));
	        	}
	        }
            // A negative after-hours change gets the loss color; zero or positive gets the gain
            // color.
            if (afterHoursPriceChange < 0.0 || afterHoursPriceChange < 0.0)
                afterHourChangeTextView.setTextColor(getResources().getColor(nightTheme ? R.color.rhloss : R.color.stock_negative_color));
            else
                afterHourChangeTextView.setTextColor(getResources().getColor(nightTheme ? R.color.rhgain : R.color.stock_positive_color));
            
            // The after-hours row is shown only for a United States exchange configuration.
            if (!shouldShowAfterHoursAndDividendData()) {
                afterHourDateTextView.setVisibility(View.GONE);
                afterHourChangeTextView.setVisibility(View.GONE);
                afterHourPriceTextView.setVisibility(View.GONE);
                afterHoursLabel.setVisibility(View.GONE);
            }
            else {
                afterHourDateTextView.setVisibility(View.VISIBLE);
                afterHourChangeTextView.setVisibility(View.VISIBLE);
                afterHourPriceTextView.setVisibility(View.VISIBLE);
                afterHoursLabel.setVisibility(View.VISIBLE);
            }
        }
	
    	// The data adapter is built on the same stockDataItems list that populateStockData
    	// refills, and is then wrapped by the info adapter.
    	stockDataAdapter = new StockDataAdapter(R.layout.stock_grid_item, this, stockDataItems, stockDataLabels);
    	// The blank item goes into a copy, so newsList itself keeps only real articles.
    	if (newsList != null && newsList.size() > 0) {
    		// Add one blank item at the end to make sure we can scroll down completely to view the last article
    		ArrayList<NewsItemModel> forInfoAdapter = new ArrayList<>();
			forInfoAdapter.addAll(newsList);
    		forInfoAdapter.add(new NewsItemModel());
	    	stockInfoAdapter = new StockInfoAdapter(this, this, stockData, stockDataAdapter, forInfoAdapter);
        }
	    else {
	    	// With no news the info adapter gets a null list.
	    	stockInfoAdapter = new StockInfoAdapter(this, this, stockData, stockDataAdapter, null);
	    }

	    listView = findViewById(R.id.stock_data_list);
        listView.setAdapter(stockInfoAdapter);
        
        // The info adapter is also the item click listener, so row clicks are handled there.
        listView.setOnItemClickListener(stockInfoAdapter);

        // The banner view was looked up inside the quote branch above; the banner is loaded only
        // when Google AdMob is the configured network.
        if (Constants.AD_NETWORK_TO_USE == Constants.GOOGLE_AD_MOB) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bannerAdGoogle.loadAd(adRequest);
            // The banner is hidden when loading fails and shown when an ad arrives, so a failed
            // banner takes no space; every event is also sent to analytics.
            bannerAdGoogle.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AnalyticsTracker.sendEventToAnalytics(StockQuoteNewsMaterialActivity.this, "ad_manager", "quote_banner_ad_closed", "QuoteAdClosed", null);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                    bannerAdGoogle.setVisibility(View.GONE);
                    try {
                        // Reading the error detail can throw; the catch keeps a logging failure
                        // from reaching the ad callback.
                        ALog.e(TAG, "onAdFailedToLoad - Error: " + errorCode.zzb().toString());
                    } catch (Exception e) {
                        // doesnt matter
                    }
                    AnalyticsTracker.sendEventToAnalytics(StockQuoteNewsMaterialActivity.this, "ad_manager", "quote_banner_ad_load_failed", "QuoteAdLoadFailed", null);
                }

                @Override
                public void onAdLoaded() {
                    bannerAdGoogle.setVisibility(View.VISIBLE);
                    AnalyticsTracker.sendEventToAnalytics(StockQuoteNewsMaterialActivity.this, "ad_manager", "quote_banner_ad_loaded", "QuoteAdLoaded", null);
                }

                @Override
                public void onAdOpened() {
                    AnalyticsTracker.sendEventToAnalytics(StockQuoteNewsMaterialActivity.this, "ad_manager", "quote_banner_ad_opened", "QuoteAdOpened", null);
                }
            });
        }
	}
	
	/**
	 * Premium users get no margin change; for others the list margin is set to 8 through
	 * ViewMarginFixer, and any failure is only printed.
	 */
	public void fixMarginForAds() {
		if (InAppPurchasesManager.isPremium())
			return;
		
		try {
	        ViewMarginFixer.updateListViewMargin(listView, 8);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Labels are built once and reused; items are rebuilt from stockData and the model fields on
	 * every call, in exactly the same 16-entry order as the labels so each value sits under its
	 * label.
	 */
	private void populateStockData() {
		if (stockDataLabels == null) {
			stockDataLabels = new String[] {
	        		"High Price",
	                "Low Price",
	                "Open Price",
	        		"Volume",
	        		"Change",
	                "Market Cap",
	                "52-week High",
	                "52-week Low",
	                "Ask Price",
	                "Bid Price",
	                "Ask Size",
	                "Bid Size",
                    "1 Yr Return",
	            	"Beta",
	        		"P\\E Ratio",
	        		"Dividend"
	        	};
		}
		
		// Clearing first keeps a refresh from appending a second set of values to the list the
		// adapter already holds.
		stockDataItems.clear();

		String changeInPrice = stockData.getChangeInPrice();
		try {
			// Each formatting step is attempted separately; on failure the raw text from the quote
			// is kept.
			changeInPrice = NumberFormatter.reduceDecimals(changeInPrice);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		String volume = stockData.getVolume();
		try {
			// Volume is shortened by formatLongNumber and then has its decimals removed.
			volume = NumberFormatter.formatLongNumber(volume);
			volume = NumberFormatter.removeDecimals(volume);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String marketCap = stockData.getMarketCap();
		try {
			marketCap = NumberFormatter.formatLongNumber(marketCap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The escaped backslash makes the shown text N\A.
		String oneYearReturnString = "N\\A";
        if (oneYearReturn != null) {
            try {
                // The return is shown as two-decimal text with a percent sign; a formatting
                // failure leaves "N\A".
                oneYearReturnString = NumberFormatter.doubleToTwoDecimalString(oneYearReturn) + "%";
            } catch (Exception e) {
                // doesnt matter
            }
        }
		String dividendString = "N\\A";
		if (dividend != null) {
			try {
				dividendString = NumberFormatter.doubleToTwoDecimalString(dividend) + "%";
			} catch (Exception e) {
				// doesnt matter
			}
		}
		// A non-empty dividend-and-yield text from the quote takes precedence over the dividend
		// rate from the model.
		if (stockData.getDividendAndYield() != null && !stockData.getDividendAndYield().isEmpty()) {
			dividendString = stockData.getDividendAndYield();
		}
        stockDataItems.add(stockData.getHighPrice());
        stockDataItems.add(stockData.getLowPrice());
        stockDataItems.add(stockData.getOpenPrice());
        stockDataItems.add(volume);
        stockDataItems.add(changeInPrice);
        stockDataItems.add(marketCap);
        stockDataItems.add(stockData.getHighPrice52Wk());
        stockDataItems.add(stockData.getLowPriceWk());
        stockDataItems.add(stockData.getAskPrice());
        stockDataItems.add(stockData.getBidPrice());
        stockDataItems.add(stockData.getAskSize());
        stockDataItems.add(stockData.getBidSize());
        stockDataItems.add(oneYearReturnString);
        stockDataItems.add(stockData.getBeta());
        stockDataItems.add(stockData.getPERatio());
        stockDataItems.add(dividendString);
	}

    @Override
	public void onReceiveStockQuote(StockQuoteData quote) {
		// A null quote leaves the current display unchanged; otherwise the new quote replaces
		// stockData and the visible figures are redrawn.
		if (quote == null) {
			onStockQuoteRetrieved(false);
		}
		else {
			stockData = quote;

			showStockQuoteData(quote, true);
		}
	}
	
	/**
	 * Hook for the result of a quote fetch; it currently does nothing with either outcome.
	 */
	private void onStockQuoteRetrieved(boolean success) {
		
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	// The toolbar's home arrow behaves like the back button.
    	case android.R.id.home:
            onBackPressed();
            return true;
    	}
    	
    	return super.onOptionsItemSelected(item);
    }

	@Override
	public int getContentView() {
		// The dark layout goes with the night theme chosen when the activity was constructed.
		if (nightTheme)
			return R.layout.stock_quote_with_news_layout_dark;
		return R.layout.stock_quote_with_news_layout;
	}

	@Override
	public ActionBarHandler getActionBarHandler() {
		boolean isDarkTheme = StockTrainerApplication.isNightTheme();
		// The search handler gets a listener that ignores searches, and startWithSearchInToolbar
		// keeps the search closed.
		return new ActionBarSearchHandler(this, new OnSearchListener() {
			@Override
			public void onSearched(String s) {

			}
		}, isDarkTheme);
	}

	@Override
	public boolean startWithSearchInToolbar() {
		return false;
	}

	@Override
	public ActivityInfoValue getOrientationLock() {
		// Locks this screen to portrait.
		return ActivityInfoValue.PORTRAIT;
	}

	@Override
	public void onTransactionButtonClicked(String buttonType) {
		// Buy and sell trade at once only when neither cloud sync nor market timings are enforced;
		// otherwise they need a connection and go through requestNetworkTime, or show the
		// no-network error.
		if (buttonType.equalsIgnoreCase(BUY)) {
        	if (!Constants.ENABLE_CLOUD_DATA_SYNC && !Constants.ENFORCE_MARKET_TIMINGS) {
        		buyStock();
        	}
        	else {
                // Perform internet operations and then buy stock 
                if (NetworkUtils.isOnline(this)) {
            		requestNetworkTime(BUY);
                }
                else {
					NetworkUtils.showNoNetworkError(this, this);
                }
        	}
        }
        else if (buttonType.equalsIgnoreCase(SELL)) {
        	if (!Constants.ENABLE_CLOUD_DATA_SYNC && !Constants.ENFORCE_MARKET_TIMINGS) {
        		sellStock();
        	}
        	else {
	            // Perform internet operations and then sell stock
	            if (NetworkUtils.isOnline(this)) {
	        		requestNetworkTime(SELL);
	            }
	            else {
					NetworkUtils.showNoNetworkError(this, this);
	            }
        	}
        }
        else if (buttonType.equalsIgnoreCase(WATCHLIST)) {
            // With cloud sync the cloud documents are initialized first and the stock is added
            // once that finishes, whatever docsCreated reports; without sync it is added at once.
            if (Constants.ENABLE_CLOUD_DATA_SYNC) {
                if (NetworkUtils.isOnline(this)) {
                    new CouchDBDocumentInitializerTask(getApplicationContext(),
                            this,
                            new ICouchDBDocumentInitializedReceiver() {
                        @Override
                        public void onDocumentsInitialized(boolean docsCreated) {
                            addStockToWatchlist();
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else {
					NetworkUtils.showNoNetworkError(this, this);
                }
            }
            else {
                addStockToWatchlist();
            }
        }
	}

	@Override
	public void onSurveyItemClicked() {
		// Do nothing
		Log.i("SurveyIcon", "Do not click survey activity, flag is false");
	}

	@Override
	public void onRefreshItemClicked() {
		// Refresh fetches a fresh quote for the selected ticker.
		retrieveStockQuote();
	}

	@Override
	public void onScreenshotItemClicked() {
		exportScreenshot();
	}

	private void retrieveStockQuote() {
        // Without the original extras there is nothing to refresh from, so the screen is left.
        if (getIntent() == null || getIntent().getExtras() == null) {
            onBackPressed();
            return;
        }

        if (selectedTicker != null && selectedTicker.length() > 0) {
        	// The configuration flag selects the custom quote source over the Yahoo one; both take
        	// the ticker and company name and get this activity as receiver.
        	if (StockTrainerApplication.getConfiguration() != null && StockTrainerApplication.getConfiguration().getUseSpecialStockUrl()) {
                new StockQuoteCustomTask(StockQuoteNewsMaterialActivity.this, this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedTicker, selectedCompany);
        	}
        	else {
	        	new StockQuoteYahooTask(StockQuoteNewsMaterialActivity.this, this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedTicker, selectedCompany);
	        }
        }
	}
	
	@Override
    public void onScreenshotCaptured(boolean success, String filepath) {
		if (success 
				&& filepath != null && filepath.length() > 0) {
			// Now we have a file to use, let's launch share action
			try {
				String path = Environment.getExternalStorageDirectory().toString();
				if (path != null && path.length() > 0) {
					String filePath = path + "/stocktrainer/screenshots/" + filepath;
					ShareActionLauncher launcher = new ShareActionLauncher(this, filePath, "image/*", "Send Screenshot");
					launcher.launchShareAction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			// For Snackbar a duration of 0 is LENGTH_LONG, for Toast it is LENGTH_SHORT; the Toast
			// is used only when the list view does not exist.
			int duration = 0;
			if (listView != null) {
	    		Snackbar.make(listView, getResources().getString(R.string.unable_to_capture_screenshot), duration)
                .setAction(R.string.bummer, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	// Do nothing
                    }
                }).show();
			}
			else {
				Toast.makeText(StockQuoteNewsMaterialActivity.this, getResources().getString(R.string.unable_to_capture_screenshot), duration).show();
			}
		}
    }
	
	private void exportScreenshot() {
		// The screenshot covers the quote scroll view; the task reports its result through
		// onScreenshotCaptured.
		View viewToExport = findViewById(R.id.stockQuoteScrollView);
		if (viewToExport != null) {
			new ExportScreenshotTask(this, viewToExport, "Quote", this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * Adds the current stock through TransactionEngine: code 0 means added, -1 means already on
	 * the watchlist, anything else means failure. Success clears the watchlist cache, records the
	 * change in the cloud when sync is on and online, and shows a Snackbar; the other codes show a
	 * dialog.
	 */
	private void addStockToWatchlist() {
        if (stockData == null) {
            return;
        }
    	String dialogTitle;
    	String dialogMessage;
    	String dialogButton;
    	boolean showAlertDialog = true;
		TransactionEngine transEngine = new TransactionEngine((StockTrainerApplication)getApplication());

	    dialogTitle = getResources().getString(R.string.addWatchlistTitle);
	    int successCode = transEngine.addToWatchlist(stockData);
	    if (successCode == 0) {
	        dialogMessage = getResources().getString(R.string.addWatchListSuccess);
	        dialogButton = getResources().getString(R.string.great_button);
	        showAlertDialog = false;
	        WatchListCache.getCache().clearCache();
	    }
	    else if (successCode == -1){
	    	dialogMessage = getResources().getString(R.string.already_in_watchlist);
	        dialogButton = getResources().getString(R.string.sorryButton);
	    }
	    else {
	        dialogMessage = getResources().getString(R.string.addWatchListFail);
	        dialogButton = getResources().getString(R.string.sorryButton);
	    }
	    // The text after the last dot is dropped for display, so "VOD.L" shows as "VOD" and
	    // "A.B.C" as "A.B"; a dot at index 0 is kept because the index must be above 0.
	    int smsCode = stockData.getTickerSymbol().lastIndexOf(".");
	    String ticker = stockData.getTickerSymbol();
	    String tickerToDisplay = ticker;
	    if (smsCode > 0 && smsCode < ticker.length()) {
	        tickerToDisplay = ticker.substring(0, smsCode);
	    }
	    // The message strings carry a "replaceme" marker that is swapped for the display ticker.
	    dialogMessage = dialogMessage.replace("replaceme", tickerToDisplay);
	    if (showAlertDialog) {
	    	try {
	            new MaterialDialog.Builder(StockQuoteNewsMaterialActivity.this)
	            .title(dialogTitle)
	            .content(dialogMessage)
                .positiveText(dialogButton)
	            .show();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    else {
            // we need to add it to the cloud
            PreferenceStore store = new PreferenceStore(this);
            String userEmail = store.getEmail();
            String stockTradePrefix = store.getStockExchangeCountry();
            // All whitespace is removed from the stored country, so "United States" becomes
            // "UnitedStates" before it is used as the cloud prefix.
            stockTradePrefix = stockTradePrefix.replaceAll("\\s", "");

            if (Constants.ENABLE_CLOUD_DATA_SYNC && NetworkUtils.isOnline(this)) {
                CloudManager.recordWatchlistInCloud(userEmail, stockTradePrefix, this, (StockTrainerApplication)getApplication());
            }

	    	Snackbar.make(listView, dialogMessage, Snackbar.LENGTH_LONG)
	            .setAction(R.string.cool, new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                	// Do nothing
	                }
	            }).show();
	    }
    }

    private void requestNetworkTime(String transactionType) {
        // The side is saved on the field because the network time reply, not this call, decides
        // whether to trade.
        this.transactionType = transactionType;

        // Request network time, irrespective of the buy or sell
        new NetworkTimeTask(this, StockTrainerApplication.getConfiguration(), this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The date and time are kept for the transaction dialog. Without an exchange configuration the
     * request ends with no action. The closed-market block applies when the network time or the
     * quote's own open flag says closed, and only while market timings are enforced.
     */
    @Override
    public void onNetworkTimeReceived(String date, String time, String day) {
        transactionDay = day;
        transactionDate = date;
        transactionTime = time;

        if (StockTrainerApplication.getConfiguration() != null) {
            boolean isMarketOpenNow = MarketOpenChecker.isMarketOpen(StockTrainerApplication.getConfiguration(), time, day, date);
            if ((!isMarketOpenNow || !stockData.getMarketOpen()) && Constants.ENFORCE_MARKET_TIMINGS) {
            	// Display alert
            	try {
	        		new MaterialDialog.Builder(StockQuoteNewsMaterialActivity.this)
	        		.title(R.string.market_closed_title)
	        		.content(R.string.market_closed_message)
                    .positiveText(R.string.ok_button)
	        		.show();
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            else {
            	// With cloud sync the trade opens only after the cloud documents are initialized;
            	// the callback reads transactionType when it runs.
            	if (Constants.ENABLE_CLOUD_DATA_SYNC) {
	                if (NetworkUtils.isOnline(StockQuoteNewsMaterialActivity.this)) {
	                    new CouchDBDocumentInitializerTask(getApplicationContext(),
	                            StockQuoteNewsMaterialActivity.this, new ICouchDBDocumentInitializedReceiver() {
	                        @Override
	                        public void onDocumentsInitialized(boolean docsInitialized) {
	                        	if (transactionType.equalsIgnoreCase(BUY))
	                        		buyStock();
	                        	else
	                        		sellStock();
	                        }
	                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                }
	                else {
	                	try {
							NetworkUtils.showNoNetworkError(StockQuoteNewsMaterialActivity.this, this);
	                	} catch (Exception e) {
	                		e.printStackTrace();
	                	}
	                }
            	}
            	else {
            		// Without cloud sync the saved side goes straight to the buy or sell dialog.
            		if (transactionType.equalsIgnoreCase(BUY))
                		buyStock();
                	else
                		sellStock();
            	}
            }
        }
    }

    /**
     * Opens the buy dialog unless the trade-limit dialog took over; the dialog gets the network
     * date and time kept earlier. Any failure shows an error Snackbar on the content view, falling
     * back to a Toast if the Snackbar itself fails.
     */
    private void buyStock() {
        if (showTradeLimitDialogIfApplicable())
            return;

        View v = findViewById(android.R.id.content);

        try {
            TransactionEngine engine = new TransactionEngine((StockTrainerApplication) getApplication());

            StockTransactionMaterialManager manager = new StockTransactionMaterialManager(this, engine, stockData, (StockTrainerApplication) getApplication(), transactionDate, transactionTime);

            manager.showTransactionDialog(true);
        } catch (Exception e) {
            try {
                Snackbar.make(v, getResources().getString(R.string.unknown_error_when_trading_stock), Snackbar.LENGTH_LONG).show();
            } catch (Exception e2) {
                Toast.makeText(this, getString(R.string.unknown_error_when_trading_stock), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow as buyStock but opens the dialog for selling.
     */
    private void sellStock() {
        if (showTradeLimitDialogIfApplicable())
            return;

        View v = findViewById(android.R.id.content);

        try {
            final TransactionEngine engine = new TransactionEngine((StockTrainerApplication) getApplication());

            StockTransactionMaterialManager manager = new StockTransactionMaterialManager(this, engine, stockData, (StockTrainerApplication) getApplication(), transactionDate, transactionTime);

            manager.showTransactionDialog(false);
        } catch (Exception e) {
            try {
                Snackbar.make(v, getResources().getString(R.string.unknown_error_when_trading_stock), Snackbar.LENGTH_LONG).show();
            } catch (Exception e2) {
                Toast.makeText(this, getString(R.string.unknown_error_when_trading_stock), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when trade monetization is on, no trades remain (count 0 or below) and the
     * limit dialog was shown; any exception is swallowed and yields false, so the trade goes
     * ahead.
     */
    private boolean showTradeLimitDialogIfApplicable() {
        boolean dialogApplicable = false;
        try {
            Activity activity = this;
            // Choosing to watch an ad sends an analytics event and then shows the rewarded video.
            final MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    AnalyticsTracker.sendEventToAnalytics(activity, "ad_manager", "trade_watch_ads_clicked", "TradeWatchAdsClicked", null);
                    if (activity instanceof StockQuoteNewsMaterialActivity)
                        ((StockQuoteNewsMaterialActivity)activity).showRewardedVideoAd();
                }

            };

            // Check remaining trades count
            if (Constants.ENABLE_TRADE_MONETIZATION) {
                int remainingTradesCount = TradeMonetizer.numberOfTradesAllowed();
                if (remainingTradesCount <= 0) {
                    // Notify analytics
                    AnalyticsTracker.sendEventToAnalytics(activity, "ad_manager", "trade_limit_reached", "TradeLimitReached", null);
                    // Bring up dialog to view ads
                    new MaterialDialog.Builder(activity)
                            .title(R.string.no_trades_left_title)
                            .content(R.string.no_trades_left_message_disclosure)
                            .positiveText(R.string.no_trades_left_watch_ad)
                            .negativeText(R.string.no_trades_left_dismiss)
                            .onPositive(callback)
                            .show();
                    dialogApplicable = true;
                }
            }
        } catch (Exception e) {
        }
        return dialogApplicable;
    }

    /**************************************************************************/
    /**************************** Ads Management *****************************/
    /**************************************************************************/

    private void loadRewardedVideoAdMob() {
        // A load that returns no ad is only logged; a loaded ad is stored, gets the shared
        // full-screen callback, and is reported to analytics.
        ALog.i(TAG, "loadRewardedVideoAdMob");
        RewardedVideoAd.loadVideoAd(this, getRewardedVideoAdUnitId(), (loaded, ad) -> {
            ALog.i(TAG, "loadRewardedVideoAdMob - " + loaded);
            if (ad == null) {
                Log.i(TAG, "loadRewardedVideoAdMob - Rewarded ad is null, load again");
                return;
            }
            rewardedVideoAdMob = ad;
            setupRewardedVideoAdListeners();
            onRewardedVideoAdLoaded();
        });
    }

    private String getRewardedVideoAdUnitId() {
        return "YOUR_REWARDED_AD_UNIT_ID";
    }

    private void setupRewardedVideoAdListeners() {
        // Without a stored ad there is nothing to attach the callback to.
        if (rewardedVideoAdMob == null) {
            ALog.e(TAG, "setupRewardedVideoAdListeners - Ad is null");
            return;
        }
        // Set fullscreen callback
        rewardedVideoAdMob.setFullScreenContentCallback(moreTradesVideoAdFullScreenCallback);
    }

    /**
     * Loading only records the event; the ad is shown later, from the trade-limit dialog.
     */
    private void onRewardedVideoAdLoaded() {
        // Let them know
        // do nothing right away, we only show ads when we need to with buttons etc.
        AnalyticsTracker.sendEventToAnalytics(this, "ad_manager", "trade_video_ad_loaded", "TradeVideoAdLoaded", null);
    }

    /**
     * When no ad is loaded the user still receives 2 trades and a new load starts; otherwise the
     * ad is shown with the shared reward listener. Errors are only logged.
     */
    public void showRewardedVideoAd() {
        try {
            if (Constants.ENABLE_TRADE_MONETIZATION) {
                int adNetwork = Constants.AD_NETWORK_TO_USE;
                if (rewardedVideoAdMob == null) {
                    ALog.e(TAG, "showRewardedVideoAd - Ad is null - Load again");
                    Log.e(TAG, "showRewardedVideoAd - Ad is null - Load again");
                    TradeMonetizer.grantMoreTrades(2);

                    loadRewardedVideoAdMob();
                }
                else {
                    ALog.i(TAG, "showRewardedVideoAd - Show the ad");
                    Log.e(TAG, "showRewardedVideoAd - Ad is null - Load again");
                    rewardedVideoAdMob.show(this, moreTradesOnUserEarnedRewardListener);
                }
            }
        }
        catch (Exception e) {
            ALog.e(TAG, "showRewardedVideoAd - Exception: " + e);
        }
    }

    /**
     * A missing reward item grants nothing and starts a new ad load; a real reward is logged to
     * analytics and grants 2 trades.
     */
    private void videoAdRewarded(RewardItem rewardItem) {
        if (rewardItem == null) {
            // Load again
            loadRewardedVideoAdMob();
            ALog.e(TAG, "videoAdRewarded - reward item is null");
            return;
        }
        AnalyticsTracker.sendEventToAnalytics(this, "ad_manager", "trade_video_ad_rewarded", "TradeVideoAdRewarded", null);
        TradeMonetizer.grantMoreTrades(2);
    }

	/**
	 * Updates only the last price, the day's change and its color, then rebuilds the statistics
	 * and passes them to the data adapter; the header name and after-hours fields keep their
	 * values.
	 */
	public void showStockQuoteData(StockQuoteData quote, boolean displayErrorAlert) {
		if (quote == null) {
			onStockQuoteRetrieved(false);
		}
		else {
			onStockQuoteRetrieved(true);
			stockData = quote;
	
	        String changeInPriceAndPercent = stockData.getChangeInPrice() + " " + stockData.getChangePercent();
	        String lastPrice = stockData.getLastPrice();
	        
	        android.widget.TextView priceTextView = findViewById(R.id.price_text_view);
	        android.widget.TextView priceChangeTextView = findViewById(R.id.price_change_text_view);
	        if (stockData.getPriceUp()) {
	        	if (nightTheme)
	        		priceChangeTextView.setTextColor(getResources().getColor(R.color.rhgain));
	        	else 
	        		priceChangeTextView.setTextColor(getResources().getColor(R.color.stock_positive_color));
	        }
	        else {
	        	if (nightTheme) 
	        		priceChangeTextView.setTextColor(getResources().getColor(R.color.rhloss));
	        	else
		            priceChangeTextView.setTextColor(getResources().getColor(R.color.stock_negative_color));
	        }
	        priceTextView.setText(lastPrice);
	        priceChangeTextView.setText(changeInPriceAndPercent);
	        
	        populateStockData();
			// updateData receives the same list object populateStockData just refilled.
			stockDataAdapter.updateData(stockDataItems, stockDataLabels);
		}
	}

	/**
	 * Without an exchange configuration the United States configuration is assumed; the result is
	 * true only when the country matches the first supported country entry, ignoring case.
	 */
	private boolean shouldShowAfterHoursAndDividendData() {
		ExchangeConfiguration configuration = StockTrainerApplication.getConfiguration();
		if (configuration == null)
			configuration = (new ExchangeConfigurationFactory()).createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
		boolean isUnitedStates = configuration.getCountry().equalsIgnoreCase(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_LIST[0]);
		// If its the US, show it, otherwise hide from viewers
		if (isUnitedStates)
			return true;

		return false;
	}

	@Override
	public void onTipRanksTextViewClicked(String stockSymbol) {
		// An empty or null symbol opens nothing.
		if (stockSymbol == null || stockSymbol.length() <= 0)
			return;

		AnalyticsTracker.sendEventToAnalytics(this, "tip_ranks", "tip_ranks_link_clicked", "TipRanksStockPage", null);

		try {
			// Replace the link with the correct stock
			final String tipRanksBaseUrl = "https://www.tipranks.com/stocks/replaceme/price-target?utm_source=stocktrainer.example&utm_medium=in%20app%20link&utm_campaign=stock%20trainer%20app";
			// The page link carries a "replaceme" marker that is swapped for the symbol.
			String linkToLoad = tipRanksBaseUrl.replace("replaceme", stockSymbol);

			// Setup custom tab, with a share action
			int fallbackColor = getResources().getColor(R.color.colorPrimary);
			Bitmap drawableBitmap = getBitmapFromVectorDrawable(R.drawable.ic_arrow_back_white_24dp);
			// The tab toolbar uses the theme's primary color, else the app's primary color, and
			// the night theme overrides both.
			int toolbarColor = StockTrainerApplication.theme != null ? StockTrainerApplication.theme.primaryColor : fallbackColor;
			if (StockTrainerApplication.isNightTheme())
				toolbarColor = getResources().getColor(R.color.rhactionbar);

			CustomTabsIntent.Builder mBuilder = new CustomTabsIntent.Builder()
					.addDefaultShareMenuItem()
					.setToolbarColor(toolbarColor)
					.setShowTitle(true)
					.setCloseButtonIcon(drawableBitmap)
					.setStartAnimations(this, R.anim.slide_in_right_alife, R.anim.slide_out_left_alife)
					.setExitAnimations(this, R.anim.slide_in_left_alife, R.anim.slide_out_right_alife);

			CustomTabsIntent customTabsIntent = mBuilder.build();
			// Adds the keep-alive extra to the custom tab intent before it is opened.
			CustomTabsHelper.Companion.addKeepAliveExtra(this, customTabsIntent.intent);

			// WebViewFallback opens the page in a web view when no browser supports custom tabs;
			// any failure here is swallowed.
			CustomTabsHelper.Companion.openCustomTab(this, customTabsIntent, Uri.parse(linkToLoad), new WebViewFallback());
		}
		catch (Exception e) {
			// doesnt matter
		}
	}

	/**
	 * Draws a drawable resource onto an ARGB_8888 bitmap at its intrinsic size, used for the
	 * custom tab close button; returns null if the resource cannot be loaded.
	 */
	private Bitmap getBitmapFromVectorDrawable(int drawableId) {
		// fetching local drawable
		Drawable drawable = AppCompatResources.getDrawable(this, drawableId);
		if (drawable == null)
			return null;

		// Below API 21 the drawable is wrapped and mutated through DrawableCompat before drawing.
		if (Build.VERSION.SDK_INT < 21)
			drawable = DrawableCompat.wrap(drawable).mutate();

		// converting to bitmap
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the canvas or the drawable would draw at its previous or empty
		// bounds; a drawable with no intrinsic size makes createBitmap throw, which the caller's
		// catch absorbs.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
