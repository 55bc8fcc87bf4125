/*
 * Shows one stock quote for the ticker and company passed in the launching intent's extras, and
 * lets the user trade it or add it to the watchlist. onCreateComplete binds the views, sizes them
 * from the screen width and hides the chart and buttons, then retrieveStockQuote starts an async
 * quote task whose callback, onReceiveStockQuote, fills the screen through showStockQuoteData and
 * draws an intraday chart in a WebView. When cloud sync or market timing is enforced, buy and sell
 * first fetch the network time, and onNetworkTimeReceived checks market hours before calling
 * buyStock or sellStock. transactionType must be set before that callback arrives, and stockData
 * must hold a quote before any trade or watchlist add. strCurrentTicker and nCurrentChartType
 * record the last drawn chart so a double tap can reopen it in the landscape chart activity.
 */
package com.gardavik.stocktrainer.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.couchdb.CloudManager;
import com.gardavik.stocktrainer.couchdb.CouchDBDocumentInitializerTask;
import com.gardavik.stocktrainer.couchdb.ICouchDBDocumentInitializedReceiver;
import com.gardavik.stocktrainer.data.StockQuoteData;
import com.gardavik.stocktrainer.data.WatchListCache;
import com.gardavik.stocktrainer.export.ShareActionLauncher;
import com.gardavik.stocktrainer.interfaces.INetworkTimeReceiver;
import com.gardavik.stocktrainer.interfaces.IScreenCaptureResultReceiver;
import com.gardavik.stocktrainer.interfaces.IStockQuoteReceiver;
import com.gardavik.stocktrainer.tasks.ExportScreenshotTask;
import com.gardavik.stocktrainer.tasks.NetworkTimeTask;
import com.gardavik.stocktrainer.tasks.StockQuoteCustomTask;
import com.gardavik.stocktrainer.tasks.StockQuoteYahooTask;
import com.gardavik.stocktrainer.tradelogic.TransactionEngine;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.MarketOpenChecker;
import com.gardavik.stocktrainer.utils.NetworkUtils;
import com.gardavik.stocktrainer.utils.NewsFeedUtils;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.gardavik.stocktrainer.utils.ScreenManager;
import com.cylarex.materialdesignlibrary.handlers.ActionBarHandler;
import com.cylarex.materialdesignlibrary.handlers.ActionBarSearchHandler;
import com.cylarex.materialdesignlibrary.listeners.OnSearchListener;
import com.google.android.material.snackbar.Snackbar;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Quote results, button clicks, screenshot results and network time all come back through the four
 * implemented callback interfaces, so one instance keeps the state shared across them.
 */
public class StockQuoteMaterialActivity extends com.cylarex.materialdesignlibrary.activities.Activity
		implements IStockQuoteReceiver, View.OnClickListener, IScreenCaptureResultReceiver, INetworkTimeReceiver {

	/**
	 * Set by getContentView to one of two layouts, chosen by the same international-layout flag
	 * that onCreateComplete uses to pick its column widths, so both must read the same
	 * configuration.
	 */
	public int layoutId;



	/**
	 * Pixel size of the default display, filled in onCreateComplete and zero before that; header
	 * column widths, chart sizes and the WebView height are all derived from these.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;

	/**
	 * Header views found inside stockHeaderLayout; their XML widths are replaced by fractions of
	 * screenWidth in onCreateComplete.
	 */
	public TextView tvCurrentStockPrice = null;
	public TextView tvChangePercent = null;
	public TextView tvCompanyName = null;
	public TextView tvTickerSymbol = null;

	public ImageView imageStockUp = null;

	/**
	 * Detail fields split across the left and right columns; a field stays null if its column is
	 * missing, and showStockQuoteData writes to each one without null checks, so the layout must
	 * provide all of them.
	 */
	public TextView tvHighPrice = null;
	public TextView tvLowPrice = null;
	public TextView tvOpenPrice = null;
	public TextView tvVolume = null;
	public TextView tvChangeInPrice = null;
	public TextView tvMarketCap = null;
	public TextView tvHighPrice52Wk = null;
	public TextView tvLowPrice52Wk = null;
	public TextView tvAskPrice = null;
	public TextView tvAskSize = null;
	public TextView tvBidPrice = null;
	public TextView tvBidSize = null;
	public TextView tvPERatio = null;
	public TextView tvOYPTarget = null;

	/**
	 * Query prefixes for the non-Yahoo chart URL; drawChart appends to them with +=, so it resets
	 * them to these starting values before each build.
	 */
	public WebView wvChartView = null;
	public String chartHeight = "height=";
	public String chartWidth = "width=";
	public String chartSymbol = "symbol=US:";
	/**
	 * Nine time-span buttons kept mutually exclusive by one shared listener; they start invisible
	 * and are shown only once a quote is displayed with a chart.
	 */
	public RadioButton radioIntraday = null;
	public RadioButton radioOneWeek = null;
	public RadioButton radioOneMonth = null;
	public RadioButton radioThreeMonth = null;
	public RadioButton radioSixMonth = null;
	public RadioButton radioOneYear = null;
	public RadioButton radioTwoYear = null;
	public RadioButton radioFiveYear = null;
	public RadioButton radioMax = null;
    public SegmentedGroup chartTimeSpanSegment;

	/**
	 * Each button has this activity as its click listener, and onClick tells them apart by
	 * reference comparison.
	 */
	public com.rey.material.widget.Button buttonBuyStock = null;
	public com.rey.material.widget.Button buttonSellStock = null;
	public com.rey.material.widget.Button buttonWatchlist = null;

	/**
	 * Last non-null quote received; buy, sell, the watchlist add and the market-open check all
	 * read it, and a later failed fetch does not clear it.
	 */
	public StockQuoteData stockData = null;

	public LinearLayout stockHeaderLayout = null;
	public LinearLayout stockInfoLayout = null;
	public LinearLayout chartViewLayout = null;
	public LinearLayout buySellButtonLayout = null;

	public TextView tvNoStockQuoteRetreieved = null;

	/**
	 * Created lazily on the first touch of the chart WebView and reused for every later touch.
	 */
	public GestureDetector gestureDetector = null;

	/**
	 * The ticker and chart time-frame code last passed to drawChart, handed to the landscape chart
	 * activity on a double tap; code 1 is intraday.
	 */
	public String strCurrentTicker = "";
	public int nCurrentChartType = 1;
    /**
     * Full ticker including any exchange suffix, set by showStockQuoteData and used by
     * showNewsFeed; the screen shows a version with the suffix stripped.
     */
    public String fullyQualifiedTicker;

    //transaction fields
    public String transactionType = "buy";
	/**
	 * Filled from the network time result and passed to the transaction manager; when neither the
	 * cloud sync flag nor the market timing flag is set, no time is fetched, so these keep
	 * whatever was stored before, or null.
	 */
	public String transactionDay;
	public String transactionTime;
	public String transactionDate;

    @Override
	public void onCreate(Bundle savedInstanceState) {

        //apply the theme ASAP, before call to super
        if (StockTrainerApplication.theme != null) {
            setTheme(StockTrainerApplication.theme.style);
        }
		super.onCreate(savedInstanceState);

	}

    @Override
    public boolean startWithSearchInToolbar() {
        // The toolbar starts in its normal state rather than showing the search field.
        return false;
    }

    @Override
	public ActionBarHandler getActionBarHandler() {
		// The search callback has an empty body, so any query typed in the toolbar search has no
		// effect on this screen.
		boolean isDarkTheme = StockTrainerApplication.isNightTheme();
        return new ActionBarSearchHandler(StockQuoteMaterialActivity.this , new OnSearchListener() {
            @Override
            public void onSearched(String query) {

            }
        }, isDarkTheme);
	}

	@Override
	public void onCreateComplete() {


		/** set up the tool bar ***/
		if (Build.VERSION.SDK_INT >= 11 && getToolbar() != null) {
			setSupportActionBar(getToolbar().getToolbar());

			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);

				//discard the stock icon and use "up" / back arrow instead
				Drawable upArrow = ContextCompat.getDrawable(StockQuoteMaterialActivity.this, R.drawable.md_nav_back);
				// SRC_ATOP paints white only over the arrow's opaque pixels, so its shape is kept
				// while its color follows the toolbar.
				upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				getSupportActionBar().setHomeAsUpIndicator(upArrow);
			}
		}
		/*** end setting up tool bar ***/




		ExchangeConfiguration exchangeConfiguration = StockTrainerApplication.getConfiguration();
		// Without an exchange configuration in the application, a United States configuration is
		// built locally; drawChart, showStockQuoteData and getContentView repeat the same
		// fallback.
		if (exchangeConfiguration == null) {
			ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
			exchangeConfiguration = factory.createConfiguration(
					ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenHeight = metrics.heightPixels;
		screenWidth  = metrics.widthPixels;
		
		// All widths are pixels derived from screenWidth; for a 1080 px wide screen: price 216,
		// percent change 140 (140.4 truncated), company 324, ticker 162.
		int textViewWidthByPercent = (int)(screenWidth*0.2);
		int textViewWidthByPercentForPercentChange = (int)(screenWidth*0.13);
		int textViewWidthByPercentForCompanyName = (int)(screenWidth*0.3);
		int textViewWidthByPercentForTicker = (int)(screenWidth*0.15);


		tvNoStockQuoteRetreieved = (TextView)findViewById(R.id.textNoStockQuoteFound);
		stockHeaderLayout = (LinearLayout)findViewById(R.id.companyInfolayout);
		if (stockHeaderLayout != null) {
			// The standard layout resizes all four header columns; the international branch gives
			// the ticker 40%, the price 30% and the change 15% (1080 px gives 432, 324 and 162)
			// and leaves the company name at its layout width.
			if (!exchangeConfiguration.getUseInternationalLayout()) {
				tvChangePercent = (TextView)stockHeaderLayout.findViewById(R.id.stockQuoteChangePercent);
				ViewGroup.LayoutParams layoutParams = tvChangePercent.getLayoutParams();
				layoutParams.width = textViewWidthByPercentForPercentChange;
				tvChangePercent.setLayoutParams(layoutParams);

				tvCurrentStockPrice = (TextView)stockHeaderLayout.findViewById(R.id.stockQuoteCurrentPrice);
				layoutParams = tvCurrentStockPrice.getLayoutParams();
				layoutParams.width = textViewWidthByPercent;
				tvCurrentStockPrice.setLayoutParams(layoutParams);

				tvCompanyName = (TextView)stockHeaderLayout.findViewById(R.id.stockQuoteCompanyName);
				layoutParams = tvCompanyName.getLayoutParams();
				layoutParams.width = textViewWidthByPercentForCompanyName;
				tvCompanyName.setLayoutParams(layoutParams);

				tvTickerSymbol = (TextView)stockHeaderLayout.findViewById(R.id.stockQuoteSymbol);
				layoutParams = tvTickerSymbol.getLayoutParams();
				layoutParams.width = textViewWidthByPercentForTicker;
				tvTickerSymbol.setLayoutParams(layoutParams);
			} else {
				//set up the custom layout view
				textViewWidthByPercentForTicker = (int)(screenWidth * 0.40);
				int textViewWidthByPercentForCurrentPrice = (int)(screenWidth * 0.30);
				int textViewWidthByPercentForChange = (int)(screenWidth * 0.15);

				tvChangePercent = (TextView)stockHeaderLayout.findViewById(R.id.stockQuoteChangePercent);
				ViewGroup.LayoutParams layoutParams = tvChangePercent.getLayoutParams();
				layoutParams.width = textViewWidthByPercentForChange;
				tvChangePercent.setLayoutParams(layoutParams);

				tvCurrentStockPrice = (TextView)stockHeaderLayout.findViewById(R.id.stockQuoteCurrentPrice);
				layoutParams = tvCurrentStockPrice.getLayoutParams();
				layoutParams.width = textViewWidthByPercentForCurrentPrice;
				tvCurrentStockPrice.setLayoutParams(layoutParams);

				tvTickerSymbol = (TextView)stockHeaderLayout.findViewById(R.id.stockQuoteSymbol);
				layoutParams = tvTickerSymbol.getLayoutParams();
				layoutParams.width = textViewWidthByPercentForTicker;
				tvTickerSymbol.setLayoutParams(layoutParams);

				// Here the company name is looked up in the whole content view rather than inside
				// the header layout.
				tvCompanyName = (TextView)findViewById(R.id.stockQuoteCompanyName);
			}

			imageStockUp = (ImageView)stockHeaderLayout.findViewById(R.id.stockUpOrDownImage);

			stockInfoLayout = (LinearLayout)findViewById(R.id.stockQuoteInfolayout);

			// The two columns are optional at this point; a missing column leaves its fields null.
			if (stockInfoLayout != null) {
				LinearLayout leftLayout = (LinearLayout)stockInfoLayout.findViewById(R.id.leftlayout);
				LinearLayout rightLayout = (LinearLayout)stockInfoLayout.findViewById(R.id.rightlayout);

				if (leftLayout != null) {
					tvHighPrice = (TextView)leftLayout.findViewById(R.id.highPrice);
					tvOpenPrice = (TextView)leftLayout.findViewById(R.id.openPrice);
					tvChangeInPrice = (TextView)leftLayout.findViewById(R.id.changePrice);
					tvHighPrice52Wk = (TextView)leftLayout.findViewById(R.id.highPrice52Wk);
					tvAskPrice = (TextView)leftLayout.findViewById(R.id.askPrice);
					tvAskSize = (TextView)leftLayout.findViewById(R.id.askSize);
					tvPERatio = (TextView)leftLayout.findViewById(R.id.peRatio);
				}

				if (rightLayout != null) {
					tvLowPrice = (TextView)rightLayout.findViewById(R.id.lowPrice);
					tvVolume = (TextView)rightLayout.findViewById(R.id.volume);
					tvMarketCap = (TextView)rightLayout.findViewById(R.id.marketCap);
					tvLowPrice52Wk = (TextView)rightLayout.findViewById(R.id.lowPrice52Wk);
					tvBidPrice = (TextView)rightLayout.findViewById(R.id.bidPrice);
					tvBidSize = (TextView)rightLayout.findViewById(R.id.bidSize);
					tvOYPTarget = (TextView)rightLayout.findViewById(R.id.oypTarget);
				}
			}

			chartViewLayout = (LinearLayout)findViewById(R.id.webViewLayout);
			if (chartViewLayout != null) {

                //tint the chart time span segment with the theme color
                chartTimeSpanSegment = (SegmentedGroup)chartViewLayout.findViewById(R.id.chartTimeSpanSegment);
                // The segmented control takes the theme's primary color only when a theme is set;
                // otherwise it keeps its default tint.
                if (chartTimeSpanSegment != null && StockTrainerApplication.theme != null) {
                    chartTimeSpanSegment.setTintColor(getResources().getColor(StockTrainerApplication.theme.primaryColor));
                }

				// Every radio button is hidden until a quote arrives; showStockQuoteData makes
				// them visible or removes them.
				radioIntraday = (RadioButton)chartViewLayout.findViewById(R.id.radioIntradayChart);
				if(radioIntraday != null){
					radioIntraday.setVisibility(View.INVISIBLE);
				}
				radioOneWeek = (RadioButton)chartViewLayout.findViewById(R.id.radioOneWeekChart);
				if(radioOneWeek != null){
					radioOneWeek.setVisibility(View.INVISIBLE);
				}
				radioOneMonth = (RadioButton)chartViewLayout.findViewById(R.id.radioOneMonthChart);
				if(radioOneMonth != null){
					radioOneMonth.setVisibility(View.INVISIBLE);
				}
				radioThreeMonth = (RadioButton)chartViewLayout.findViewById(R.id.radioThreeMonthChart);
				if(radioThreeMonth != null){
					radioThreeMonth.setVisibility(View.INVISIBLE);
				}
				radioSixMonth = (RadioButton)chartViewLayout.findViewById(R.id.radioSixMonthChart);
				if(radioSixMonth != null){
					radioSixMonth.setVisibility(View.INVISIBLE);
				}
				radioOneYear = (RadioButton)chartViewLayout.findViewById(R.id.radioOneYearChart);
				if(radioOneYear != null){
					radioOneYear.setVisibility(View.INVISIBLE);
				}
				radioTwoYear = (RadioButton)chartViewLayout.findViewById(R.id.radioTwoYearChart);
				if(radioTwoYear != null){
					radioTwoYear.setVisibility(View.INVISIBLE);
				}
				radioFiveYear = (RadioButton)chartViewLayout.findViewById(R.id.radioFiveYearChart);
				if(radioFiveYear != null){
					radioFiveYear.setVisibility(View.INVISIBLE);
				}
				radioMax = (RadioButton)chartViewLayout.findViewById(R.id.radioMaxChart);
				if(radioMax != null){
					radioMax.setVisibility(View.INVISIBLE);
				}

				// Acts as a hand-made radio group: when a button becomes checked, every other
				// button is set unchecked. Those uncheck events call back here with isChecked
				// false and are ignored, so there is no recursion. The checked button then maps to
				// a drawChart time-frame code: intraday 1, one week 5, one month 2, three months
				// 3, six months 9, one year 4, two years 6, five years 7, max 8.
				CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							radioIntraday.setChecked( radioIntraday == buttonView);
							radioOneWeek.setChecked( radioOneWeek == buttonView);
							radioOneMonth.setChecked( radioOneMonth == buttonView);
							radioThreeMonth.setChecked( radioThreeMonth == buttonView);
							radioSixMonth.setChecked( radioSixMonth == buttonView);
							radioOneYear.setChecked( radioOneYear == buttonView);
							radioTwoYear.setChecked( radioTwoYear == buttonView);
							radioFiveYear.setChecked( radioFiveYear == buttonView);
							radioMax.setChecked( radioMax == buttonView);

							if(buttonView== radioIntraday){
								drawChart(1);
							}
							else if(buttonView== radioOneWeek){
								drawChart(5);
							}
							else if(buttonView== radioOneMonth){
								drawChart(2);
							}
							else if(buttonView== radioThreeMonth){
								drawChart(3);
							}
							else if(buttonView== radioSixMonth){
								drawChart(9);
							}
							else if(buttonView== radioOneYear){
								drawChart(4);
							}
							else if(buttonView== radioTwoYear){
								drawChart(6);
							}
							else if(buttonView== radioFiveYear){
								drawChart(7);
							}
							else if(buttonView== radioMax){
								drawChart(8);
							}
						}
					}
				};

				// Registered without null checks, so the chart layout must contain all nine
				// buttons.
				radioIntraday.setOnCheckedChangeListener(listener);
				radioOneWeek.setOnCheckedChangeListener(listener);
				radioOneMonth.setOnCheckedChangeListener(listener);
				radioThreeMonth.setOnCheckedChangeListener(listener);
				radioSixMonth.setOnCheckedChangeListener(listener);
				radioOneYear.setOnCheckedChangeListener(listener);
				radioTwoYear.setOnCheckedChangeListener(listener);
				radioFiveYear.setOnCheckedChangeListener(listener);
				radioMax.setOnCheckedChangeListener(listener);

				wvChartView = (WebView)chartViewLayout.findViewById(R.id.webViewChart);
				if (wvChartView != null) {
					wvChartView.getSettings().setSupportMultipleWindows(false);
					// Touches are fed to the gesture detector, but false is returned so the
					// WebView still receives every touch and handles its own scrolling.
					wvChartView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {

							if (gestureDetector == null) {
								gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
									@Override
									public boolean onDoubleTapEvent(MotionEvent e) {

										// The double tap acts only on the ACTION_UP of the second
										// tap, so it opens the landscape chart once per double tap
										// rather than on every event in the sequence.
										if (e.getAction() == MotionEvent.ACTION_UP) {
											handleDoubleTapChartView();
											return true;
										}
										return false;
									}
								});
							}
							gestureDetector.onTouchEvent(event);
							return false;
						}
					});
					// Links followed inside the chart are loaded in this same WebView rather than
					// being handed to another app.
					wvChartView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							view.loadUrl(url);
							return false;
						}

					});
				}

				// The chart stays hidden until a quote is shown.
				chartViewLayout.setVisibility(View.INVISIBLE);
			}

			// Buy, sell and watchlist buttons each sit in their own sub-layout; each one found is
			// bound to this activity and filled with the theme's primary color when a theme is
			// set.
			buySellButtonLayout = (LinearLayout)findViewById(R.id.buySellLayout);
			if (buySellButtonLayout != null) {
				LinearLayout buyLayout = (LinearLayout)buySellButtonLayout.findViewById(R.id.buyButtonLayout);
				LinearLayout sellLayout = (LinearLayout)buySellButtonLayout.findViewById(R.id.sellButtonLayout);
				LinearLayout watchlistLayout = (LinearLayout)buySellButtonLayout.findViewById(R.id.watchlistButtonLayout);

				if (buyLayout != null) {
					buttonBuyStock = (com.rey.material.widget.Button)buyLayout.findViewById(R.id.buyStockButton);

					if (buttonBuyStock != null) {
						buttonBuyStock.setOnClickListener(this);

                        if (StockTrainerApplication.theme != null) {
                            int primaryColor = getResources().getColor(StockTrainerApplication.theme.primaryColor);
                            buttonBuyStock.setBackgroundColor(primaryColor);
                        }
					}
				}

				if (sellLayout != null) {
					buttonSellStock = (com.rey.material.widget.Button)sellLayout.findViewById(R.id.sellStockButton);

					if (buttonSellStock != null) {
						buttonSellStock.setOnClickListener(this);

                        if (StockTrainerApplication.theme != null) {
                            int primaryColor = getResources().getColor(StockTrainerApplication.theme.primaryColor);
                            buttonSellStock.setBackgroundColor(primaryColor);
                        }
					}
				}

				if (watchlistLayout != null) {
					buttonWatchlist = (com.rey.material.widget.Button)watchlistLayout.findViewById(R.id.watchStockButton);

					if (buttonWatchlist != null) {
						buttonWatchlist.setOnClickListener(this);

                        if (StockTrainerApplication.theme != null) {
                            int primaryColor = getResources().getColor(StockTrainerApplication.theme.primaryColor);
                            buttonWatchlist.setBackgroundColor(primaryColor);
                        }
					}
				}
			}
		}

		// Unlike the blocks above, this runs outside the header null check, so the layout must
		// always contain the buy/sell layout.
		buySellButtonLayout.setVisibility(View.INVISIBLE);

		// The quote arrives asynchronously in onReceiveStockQuote; until then only the
		// hidden-state views are on screen.
		retrieveStockQuote();
	}

	@Override
	public void onReceiveStockQuote(StockQuoteData stockData) {
		// A null result means the fetch failed: all panels are removed and the not-found message
		// is shown, while any earlier stockData is kept.
		if (stockData == null) {
			onStockQuoteRetrieved(false);
		} else {
			this.stockData = stockData;
			// Passing true redraws the chart as intraday on every successful fetch, including a
			// refresh.
			showStockQuoteData(stockData, true);
		}
	}

	/**
	 * GONE removes the panels from the layout entirely, so the not-found message takes their
	 * place; VISIBLE restores all four and removes the message.
	 */
	private void onStockQuoteRetrieved(boolean isStockRetrieved) {
		if (isStockRetrieved) {
			stockHeaderLayout.setVisibility(View.VISIBLE);
			stockInfoLayout.setVisibility(View.VISIBLE);
			chartViewLayout.setVisibility(View.VISIBLE);
			buySellButtonLayout.setVisibility(View.VISIBLE);
			tvNoStockQuoteRetreieved.setVisibility(View.GONE);
		} else {
			stockHeaderLayout.setVisibility(View.GONE);
			stockInfoLayout.setVisibility(View.GONE);
			chartViewLayout.setVisibility(View.GONE);
			buySellButtonLayout.setVisibility(View.GONE);
			tvNoStockQuoteRetreieved.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == buttonBuyStock) {

			// If either flag is set, a network-time request comes before the trade so the
			// market-hours check and the transaction timestamp use that time. When offline, only
			// the error is shown. With both flags off, the transaction dialog opens at once.
			if (Constants.ENABLE_CLOUD_DATA_SYNC || Constants.ENFORCE_MARKET_TIMINGS) {
			    //check network connectivity before we make API call
			    if (!NetworkUtils.isOnline(this)) {
                    NetworkUtils.showNoNetworkError(this, this);
			        return;
                }

				requestNetworkTime("buy");
			} else {
				buyStock();
			}

		} else if (v == buttonSellStock) {

			if (Constants.ENABLE_CLOUD_DATA_SYNC || Constants.ENFORCE_MARKET_TIMINGS) {
                //check network connectivity before we make API call
                if (!NetworkUtils.isOnline(this)) {
                    NetworkUtils.showNoNetworkError(this, this);
                    return;
                }
				requestNetworkTime("sell");
			} else {
				sellStock();
			}

		} else if (v == buttonWatchlist) {

			//check to see if we're on the cloud. If we are, initialize
			//the cloud documents before adding to the watchlist
			if (Constants.ENABLE_CLOUD_DATA_SYNC) {
				//check network connectivity before we make API call
				if (!NetworkUtils.isOnline(this)) {
					NetworkUtils.showNoNetworkError(this, this);
					return;
				}

				// addStockToWatchlist runs whether initialization succeeded or not, because the
				// success flag is not checked.
				new CouchDBDocumentInitializerTask(this.getApplicationContext(), this, new ICouchDBDocumentInitializedReceiver() {

					@Override
					public void onDocumentsInitialized(boolean sucesfully) {
						addStockToWatchlist();
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {

				addStockToWatchlist();
			}

		}
	}

	/**
	 * Requests the network time before a transaction of the given type
	 */
	private void requestNetworkTime(String type) {
        // Stored in a field because the time callback carries no transaction type; a second tap
        // before the result arrives replaces the first type.
        transactionType = type;
		// Because this activity is passed as the receiver, the result comes back in
		// onNetworkTimeReceived.
		NetworkTimeTask task = new NetworkTimeTask(this, StockTrainerApplication.getConfiguration(), this, false);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    @Override
    public void onNetworkTimeReceived(String date, String time, String dayOfWeek) {

        // Stored before the market check so buyStock and sellStock pass this time to the
        // transaction manager.
        transactionDay = dayOfWeek;
        transactionDate = date;
        transactionTime = time;

        //check to make sure market is open at this time...
        if (StockTrainerApplication.getConfiguration() != null) {
            boolean isMarketOpenNow = MarketOpenChecker.isMarketOpen(
                    StockTrainerApplication.getConfiguration(),
                    time,
                    dayOfWeek,
                    date);

            // Trading is blocked only when ENFORCE_MARKET_TIMINGS is set and either the network
            // time or the quote itself reports the market closed.
            if ((!isMarketOpenNow || !stockData.getMarketOpen()) && Constants.ENFORCE_MARKET_TIMINGS) {
                // Any exception from building or showing the dialog is only logged.
                try {
                    new MaterialDialog.Builder(this)
                            .title(R.string.market_closed_title)
                            .content(R.string.market_closed_message)
                            .positiveText(R.string.ok_button)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Connectivity is checked again here, after the asynchronous time request; if the
                // device is offline, the trade is dropped after the error is shown.
                if (Constants.ENABLE_CLOUD_DATA_SYNC) {
                    //check network connectivity before we make API call
                    if (!NetworkUtils.isOnline(this)) {
                        try {
                            NetworkUtils.showNoNetworkError(this, this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    new CouchDBDocumentInitializerTask(this.getApplicationContext(), this, new ICouchDBDocumentInitializedReceiver() {

                        @Override
                        public void onDocumentsInitialized(boolean sucesfully) {
                            // The stored type decides the direction once the cloud documents are
                            // ready, whatever the initializer reported.
                            if (transactionType.equalsIgnoreCase("buy")) {
                                buyStock();
                            } else {
                                sellStock();
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    if (transactionType.equalsIgnoreCase("buy")) {
                        buyStock();
                    } else {
                        sellStock();
                    }
                }
            }
        }
    }

    private void buyStock() {
		// The root content view is fetched before the try so that the error Snackbar has a view to
		// attach to if building the manager or the dialog throws.
		View view = findViewById(android.R.id.content);
		try {

			//the stock transaction manager handles the work for buying
			//and selling stock
			StockTrainerApplication stockTrainerApplication = (StockTrainerApplication)getApplication();
            // A new manager and TransactionEngine are built for each tap; true asks the dialog for
            // a purchase, and the date and time may be null when no network time was fetched.
            StockTransactionMaterialManager stockTransactionManager = new StockTransactionMaterialManager(this, new
                    TransactionEngine(stockTrainerApplication), stockData, stockTrainerApplication,
                    transactionDate, transactionTime);
            stockTransactionManager.showTransactionDialog(true);
		} catch (Exception e) {
			try {
				// Any failure is reported through a Snackbar; if the Snackbar itself throws, a
				// Toast with the same message is shown instead.
				Snackbar.make(view,
						getResources().getString(R.string.unknown_error_when_trading_stock),
						Snackbar.LENGTH_LONG).show();
			} catch (Exception ee) {
				//if the snackbar fails, fall back to a toast
				Toast.makeText(this, getString(R.string.unknown_error_when_trading_stock), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void sellStock() {

		View view = findViewById(android.R.id.content);
		try {
			//the stock transaction manager handles the work for buying
			//and selling stock
			StockTrainerApplication stockTrainerApplication = (StockTrainerApplication)getApplication();
            // Same construction as buyStock; false asks the dialog for a sale.
            StockTransactionMaterialManager stockTransactionManager = new StockTransactionMaterialManager(this, new
                    TransactionEngine(stockTrainerApplication), stockData, stockTrainerApplication,
                    transactionDate, transactionTime);
            stockTransactionManager.showTransactionDialog(false);
		} catch (Exception e) {
			try {
				Snackbar.make(view,
						getResources().getString(R.string.unknown_error_when_trading_stock),
						Snackbar.LENGTH_LONG).show();
			} catch (Exception ee) {
				//if the snackbar fails, fall back to a toast
				Toast.makeText(this, getString(R.string.unknown_error_when_trading_stock), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Does nothing until a quote has been received. addToWatchlist returns 0 for an added stock,
	 * -1 for one already in the watchlist, and any other value for a failure; each case picks its
	 * message and button text.
	 */
	private void addStockToWatchlist() {

		if (stockData != null) {
			StockTrainerApplication stockTrainerApplication = (StockTrainerApplication)getApplication();
			//the watchlist is pushed to the cloud
			//after a successful add
			TransactionEngine transactionLogic = new TransactionEngine(stockTrainerApplication);
            String dialogTitle = getResources().getString(R.string.addWatchlistTitle);
			int result = transactionLogic.addToWatchlist(stockData);
			String dialogMessage = "";

            String positiveText = "";

            boolean showError = false;
			if (result == 0) { //0 means watchlist added successfully
				dialogMessage = getResources().getString(R.string.addWatchListSuccess);
                positiveText = getResources().getString(R.string.great_button);

                //clear cache so the watchlist gets rebuilt
                WatchListCache.getCache().clearCache();
            } else if (result == -1) {//-1 means already exists in watchlist
                dialogMessage = getResources().getString(R.string.already_in_watchlist);
                positiveText = getResources().getString(R.string.sorryButton);
                showError = true;
            } else {
				dialogMessage = getResources().getString(R.string.addWatchListFail);
                positiveText = getResources().getString(R.string.sorryButton);
                showError = true;
			}

            String ticker = stockData.getTickerSymbol();

            //drop ".TO" or ".MI" and other suffixes when displaying ticker for Canada / Italy etc....
            int lastPeriodIndex = ticker.lastIndexOf(".");
            if (lastPeriodIndex > 0 && lastPeriodIndex < ticker.length()) {
                ticker = ticker.substring(0, lastPeriodIndex);
            }

            //replace "replaceme" in the watchlist success message from strings.xml with the ticker
            dialogMessage = dialogMessage.replace("replaceme", ticker);

			// Both error outcomes get a modal dialog, and any exception while showing it is only
			// logged.
			if (showError) {

                try {
                    new MaterialDialog.Builder(this)
                            .title(dialogTitle)
                            .content(dialogMessage)
                            .positiveText(positiveText)
                            .show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // Email and exchange country identify the cloud watchlist record; all whitespace
                // is removed from the country, so "United States" becomes "UnitedStates".
                PreferenceStore prefs = new PreferenceStore(this);
                String strEmail = prefs.getEmail();
                String strCountry = prefs.getStockExchangeCountry();
                strCountry = strCountry.replaceAll("\\s","");

                //push watchlist document to couch db
                //but don't do it if we're not online...
                if (Constants.ENABLE_CLOUD_DATA_SYNC && NetworkUtils.isOnline(StockQuoteMaterialActivity.this)) {
                    CloudManager.recordWatchlistInCloud(strEmail, strCountry, this, stockTrainerApplication);
                }

                //we do not show a dialog here to make the UI experience a little more fluid
                Snackbar.make(chartViewLayout, dialogMessage, Snackbar.LENGTH_LONG)
                        .setAction(R.string.cool, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // nothing to do, the action only dismisses the snackbar
                            }
                        }).show();


            }
		}
	}

	/**
	 * Builds and loads the chart URL for the given time-frame code. The ticker comes from the
	 * intent extras rather than from stockData. The ticker and code are saved first, so a later
	 * double tap reopens the same chart.
	 */
	private void drawChart(int nChartTimeFrame) {
		Bundle extras = getIntent().getExtras();

		String strTicker = extras.getString("ticker");
		strCurrentTicker = strTicker; //save the ticker to be passed to chart view onClick
		nCurrentChartType = nChartTimeFrame; //save the chart type in case we double tap for landscape view

		ExchangeConfiguration exchangeConfiguration = StockTrainerApplication.getConfiguration();
		if (exchangeConfiguration == null) {
			ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
			exchangeConfiguration = factory.createConfiguration(
					ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
		}

		// With a missing or empty ticker, nothing is loaded and the WebView keeps its current
		// page.
		if (strTicker != null && strTicker.length() > 0) {

			String url = "";

			// Only codes 1 to 4 have a string resource on this path; any other code, such as one
			// week (5), starts from an empty URL, and only the size and symbol parameters are
			// added.
			if (!exchangeConfiguration.getUseYahooCharts()) {
				// Reset here because the += below would otherwise pile width, height and symbol
				// onto the previous chart's values.
				chartHeight = "height=";
				chartWidth = "width=";
				chartSymbol = "symbol=US:";

                if (nChartTimeFrame == 1) {
                    // build intraday url
                    url = getResources().getString(R.string.stringIntraday);
                } else if (nChartTimeFrame == 2){
                    // build one month chart
                    url = getResources().getString(R.string.stringOneMonthChart);
                } else if (nChartTimeFrame == 3){
                    // build three month chart
                    url = getResources().getString(R.string.stringThreeMonthsChart);
                } else if (nChartTimeFrame == 4){
                    // build one year chart
                    url = getResources().getString(R.string.stringOneYearChart);
                } else {
                    url = "";
                }

				if (wvChartView != null) {
					ScreenManager screenManager = new ScreenManager(this);
					double nScreenSize = screenManager.getScreenSizeInches();

					String nViewWidth = "";
					String nViewHeight = "";
					// On screens up to 7 inches the size follows the pixel size: 1080x1920 gives
					// width 1080/2+60 = "600" and height 1920*0.2 = "384.0", a double turned into
					// a string. Up to 7.6 inches is 580x280, above 7.61 is 780x340, and sizes
					// between 7.6 and 7.61 fall to 320x160.
					if (nScreenSize <= 7) {
						nViewWidth = String.valueOf((screenWidth / 2) + 60);
						nViewHeight = String.valueOf(screenHeight * 0.2);
					} else if (nScreenSize <= 7.6) {
						nViewWidth = "580";
						nViewHeight = "280";
					} else if (nScreenSize > 7.61) {
						nViewWidth = "780";
						nViewHeight = "340";
					} else {
						nViewWidth = "320";
						nViewHeight = "160";
					}



					// For ticker AAPL on a 1080x1920 phone the URL gains
					// "&width=600&height=384.0&symbol=US:AAPL".
					chartWidth += nViewWidth + "&";
					chartHeight += nViewHeight + "&";
					chartSymbol += strTicker;

					url += "&" + chartWidth + chartHeight + chartSymbol;
				}
			} else {
				//build chart for Yahoo!
				url = Constants.YAHOO_CHART_BASE_URL + strTicker + "&";
				if (nChartTimeFrame == 1) {
					// build intraday url
					url = Constants.YAHOO_CHART_BASE_URL_INTRADAY + strTicker + "&";
				} else if (nChartTimeFrame == 5) {
					// build one week chart
					url += "t=5d";
				} else if (nChartTimeFrame == 2){
					// build one month chart
					url += "t=1m";
				} else if (nChartTimeFrame == 3){
					// build three month chart
					url += "t=3m";
				} else if (nChartTimeFrame == 9){
					// build 6 month chart
					url += "t=6m";
				} else if (nChartTimeFrame == 4){
					// build one year chart
					url += "t=1y";
				} else if (nChartTimeFrame == 6){
					// build two year chart
					url += "t=2y";
				} else if (nChartTimeFrame == 7){
					// build 5 year chart
					url += "t=5y";
				} else if (nChartTimeFrame == 8){
					// build max chart
					url += "t=my";
				} else {
					// build intraday url by default
					url += "t=1d";
				}

				// Non-intraday charts also get "q=l" between separators; for example, one month on
				// a phone up to 7 inches becomes base + "AAPL&t=1m&q=l&z=s".
				if (nChartTimeFrame != 1) {
					url += "&";

					url += "q=l";
					url += "&";
				}

                ScreenManager screenManager = new ScreenManager(this);
                double nScreenSize = screenManager.getScreenSizeInches();

                // Intraday charts get explicit pixel sizes, while the others get a z= size letter;
                // the same 7, 7.6 and 7.61 inch bands as the other provider choose the size.
                if (nScreenSize <= 7) {
                    if (nChartTimeFrame == 1) { //set the single day chart view size
                        url += "&width=340&height=200";
                    } else {
                        url += "z=s";
                    }
                } else if (nScreenSize <= 7.6) {
                    if (nChartTimeFrame == 1) {
                        url += "&width=500&height=280";
                    } else {
                        url += "z=m";
                    }
                } else if (nScreenSize > 7.61) {
                    if (nChartTimeFrame == 1) {
                        url += "&width=780&height=340";
                    } else {
                        url += "z=l";
                    }
                } else {
                    if (nChartTimeFrame == 1) {
                        url += "&width=340&height=200";
                    } else {
                        url += "z=s";
                    }
                }
			}

			//adjust webview layout
			ViewGroup.LayoutParams layoutParams = wvChartView.getLayoutParams();
			layoutParams.height = (int)(95 + (screenHeight * 0.3));
			wvChartView.setLayoutParams(layoutParams);

			// Load failures are only logged, and the previous chart stays on screen.
			try {
				wvChartView.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Before any chart is drawn, strCurrentTicker is still "" and the code is 1, and those are the
	 * values passed.
	 */
	private void handleDoubleTapChartView() {
		//launch the landscape activity and pass ticker and chart type to load
		Intent intent = new Intent(this, ChartViewMaterialActivity.class);
		intent.putExtra("ticker", strCurrentTicker);
		intent.putExtra("charttype", nCurrentChartType);

		startActivity(intent);
	}

	/**
	 * Fills every header and detail field from the quote; a null quote shows the not-found state
	 * instead. drawChart chooses whether the chart and its time-span buttons are shown and reset
	 * to intraday, or removed from the layout.
	 */
	public void showStockQuoteData(StockQuoteData stockQuoteData, boolean drawChart) {
		//if for whatever reason this fails, set stock retrieved to false then return
		if (stockQuoteData == null) {
			onStockQuoteRetrieved(false);
			return;
		}

		/***if we got here, we have a valid stock quote! ***/
		onStockQuoteRetrieved(true);

		/*** set the price color ***/

		if (stockQuoteData.getPriceUp()) {
            //Display Green Price
            tvCurrentStockPrice.setTextColor(Color.rgb(34, 139, 34));
            tvChangePercent.setTextColor(Color.rgb(34, 139, 34));
		} else {
			//Display Red Price
			tvCurrentStockPrice.setTextColor(Color.RED);
            tvChangePercent.setTextColor(Color.RED);
		}

		/***set the price with the currency sign in front ***/
		ExchangeConfiguration exchangeConfiguration = StockTrainerApplication.getConfiguration();
		if (exchangeConfiguration == null) {
			ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
			exchangeConfiguration = factory.createConfiguration(
					ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
		}

		// A custom font is loaded from the app assets only when the configuration names one, and
		// it is applied to the price alone.
		if (exchangeConfiguration.getFont() != null &&
				exchangeConfiguration.getFont().length() > 0) {
			Typeface typeFace = Typeface.createFromAsset(getAssets(), exchangeConfiguration.getFont());
			tvCurrentStockPrice.setTypeface(typeFace);
		}

		// The configured currency symbol is put directly before the price, for example "€" and
		// "12.30" give "€12.30".
		tvCurrentStockPrice.setText( exchangeConfiguration.getCurrency() +
				stockQuoteData.getLastPrice());

		//append percent sign to percent changeif there isn't a % sign already there
		if (stockQuoteData.getChangePercent() != null && stockQuoteData.getChangePercent().length() > 0
				&& stockQuoteData.getChangePercent().charAt(stockQuoteData.getChangePercent().length() - 1) != '%') {
			tvChangePercent.setText(stockQuoteData.getChangePercent() + "%");
		} else {
			tvChangePercent.setText(stockQuoteData.getChangePercent());
		}

		tvCompanyName.setText(stockQuoteData.getCompanyName());

        //set up fully qualified ticker
        fullyQualifiedTicker = stockQuoteData.getTickerSymbol();

        //drop ".TO" or ".MI" and other suffixes when displaying ticker
        String tickerToDisplay = fullyQualifiedTicker;
        int lastPeriodIndex = tickerToDisplay.lastIndexOf(".");
        if (lastPeriodIndex > 0 && lastPeriodIndex < tickerToDisplay.length()) {
            tickerToDisplay = tickerToDisplay.substring(0, lastPeriodIndex);
        }

		tvTickerSymbol.setText(tickerToDisplay);

		// The view shows the ticker without its suffix, while its tag keeps the full symbol.
		tvTickerSymbol.setTag(stockQuoteData.getTickerSymbol());

		//add the stock image
		if (stockQuoteData.getPriceUp()) {
			imageStockUp.setImageDrawable(
					getResources().getDrawable(R.drawable.ic_thumbs_up_green));
		} else {
			imageStockUp.setImageDrawable(
					getResources().getDrawable(R.drawable.ic_thumbs_down));
		}

		// Labels are fixed English text joined with tab characters rather than string resources.
		tvHighPrice.setText("High Price:\t" + stockQuoteData.getHighPrice());
		tvLowPrice.setText("Low Price: \t" + stockQuoteData.getLowPrice());


		//reduce decimals
		String changeInPrice = NumberFormatter.reduceDecimals(stockQuoteData.getChangeInPrice());
		tvChangeInPrice.setText("Change:      \t" + changeInPrice);


		tvOpenPrice.setText("Open Price:\t" + stockQuoteData.getOpenPrice());

		//reduce decimals on volume
        String volumeNoDecimals = NumberFormatter.formatLongNumber(stockQuoteData.getVolume());
        volumeNoDecimals = NumberFormatter.removeDecimals(volumeNoDecimals);
		tvVolume.setText("Volume:      \t" + volumeNoDecimals);


		String marketCap = NumberFormatter.formatLongNumber(stockQuoteData.getMarketCap());
		tvMarketCap.setText("MarketCap:\t" + marketCap);

		tvHighPrice52Wk.setText("52-wk High:\t" + stockQuoteData.getHighPrice52Wk());
		tvLowPrice52Wk.setText("52-wk Low:\t" + stockQuoteData.getLowPriceWk());
		tvAskPrice.setText("Ask Price:\t" + stockQuoteData.getAskPrice());
		tvAskSize.setText("Ask Size:\t" + stockQuoteData.getAskSize());

		tvPERatio.setText("P\\E Ratio:\t" + stockQuoteData.getPERatio());
		tvBidPrice.setText("Bid Price:\t" + stockQuoteData.getBidPrice());
		tvBidSize.setText("Bid Size\t" + stockQuoteData.getBidSize());
		tvOYPTarget.setText("1 Yr Target:\t" + stockQuoteData.getOneYearPriceTarget());

		// If intraday was not checked before, setChecked(true) also fires the shared listener,
		// which calls drawChart(1) before the explicit call below; the later false settings
		// uncheck buttons only, and the listener ignores those events.
		if (drawChart) {
			//select the radio button for one day chart
			radioIntraday.setVisibility(View.VISIBLE);
			radioOneWeek.setVisibility(View.VISIBLE);
			radioOneMonth.setVisibility(View.VISIBLE);
			radioThreeMonth.setVisibility(View.VISIBLE);
			radioOneYear.setVisibility(View.VISIBLE);
			radioSixMonth.setVisibility(View.VISIBLE);
			radioTwoYear.setVisibility(View.VISIBLE);
			radioFiveYear.setVisibility(View.VISIBLE);
			radioMax.setVisibility(View.VISIBLE);
			radioIntraday.setChecked(true);
			radioOneWeek.setChecked(false);
			radioOneMonth.setChecked(false);
			radioThreeMonth.setChecked(false);
			radioSixMonth.setChecked(false);
			radioOneYear.setChecked(false);
			radioTwoYear.setChecked(false);
			radioFiveYear.setChecked(false);
			radioMax.setChecked(false);
			drawChart(1);

			chartViewLayout.setVisibility(View.VISIBLE);
		} else {
			radioIntraday.setVisibility(View.GONE);
			radioOneWeek.setVisibility(View.GONE);
			radioOneMonth.setVisibility(View.GONE);
			radioThreeMonth.setVisibility(View.GONE);
			radioSixMonth.setVisibility(View.GONE);
			radioOneYear.setVisibility(View.GONE);
			radioTwoYear.setVisibility(View.GONE);
			radioFiveYear.setVisibility(View.GONE);
			radioMax.setVisibility(View.GONE);

			chartViewLayout.setVisibility(View.GONE);
		}

		// The trade buttons are shown whether or not a chart is drawn.
		buySellButtonLayout.setVisibility(View.VISIBLE);
	}

    /**
     * Creates and kicks off an async task that captures the stock quote
     * view as a screenshot.
     */
    private void exportScreenshot() {

        // Only the quote scroll view is captured, and nothing happens if the layout lacks it; the
        // result arrives in onScreenshotCaptured.
        View viewToCapture = findViewById(R.id.stockQuoteScrollView);
        if (viewToCapture != null) {

            ExportScreenshotTask exportScreenshotTask =
                    new ExportScreenshotTask(this, viewToCapture,
                            "Quote", this);
            exportScreenshotTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

	/**
	 * Without intent extras the screen closes through onBackPressed. An empty ticker starts no
	 * fetch, so the panels stay in their initial hidden state. Otherwise the custom-URL task or
	 * the Yahoo task is chosen from the configuration, and both get the ticker and company, which
	 * may be null, as arguments.
	 */
	private void retrieveStockQuote() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            onBackPressed();
        } else {


            Bundle extras = getIntent().getExtras();
            String ticker = extras.getString("ticker");
            String company = extras.getString("company");

            if (ticker != null && ticker.length() > 0) {

                if (StockTrainerApplication.getConfiguration() != null && StockTrainerApplication.getConfiguration().getUseSpecialStockUrl()) {

                    StockQuoteCustomTask task = new StockQuoteCustomTask(this, this, false);
                    //set up the task arguments
                    String[] args = new String[]{ticker, company};
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
                } else {

                    StockQuoteYahooTask yahooTask = new StockQuoteYahooTask(this, this, false);
                    //set up the task arguments
                    String[] args = new String[]{ticker, company};
                    yahooTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
                }
            }
        }
	}

	@Override
	public int getContentView() {
		ExchangeConfiguration exchangeConfiguration = StockTrainerApplication.getConfiguration();
		if (exchangeConfiguration == null) {
			ExchangeConfigurationFactory factory = new ExchangeConfigurationFactory();
			exchangeConfiguration = factory.createConfiguration(
					ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
		}

		// Chooses between the standard and the international layout; onCreateComplete applies the
		// matching column widths to whichever one is loaded.
		if (!exchangeConfiguration.getUseInternationalLayout()) {
			layoutId = R.layout.stock_quote_data_material_layout;
		} else {
			layoutId = R.layout.stock_quote_data_material_international_layout;
		}

		return layoutId;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow, set up in onCreateComplete, behaves like the back button.
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public ActivityInfoValue getOrientationLock() {
		// The screen is locked to portrait; a wider chart is shown by double-tapping, which opens
		// a separate activity.
		return ActivityInfoValue.PORTRAIT;
	}

	@Override
	public void onRefreshItemClicked() {
		// A refresh fetches the quote again, and a successful result resets the chart to intraday.
		retrieveStockQuote();
	}

	@Override
	public void onScreenshotItemClicked() {
		exportScreenshot();
	}

    //purposefully ignore this implementation
    @Override
    public void onSurveyItemClicked() {
        // Only writes a log entry; no survey is opened from here.
        Log.i("SurveyIcon", "Do not click survey activity, flag is false");
    }

	@Override
	public void onScreenshotCaptured(boolean succesfully, String fileName) {
		if (succesfully && (fileName != null) && (fileName.length() > 0)) {
			try {
				String filePath = Environment.getExternalStorageDirectory().toString();
				if (filePath != null && filePath.length() > 0) {

					String finalUrl = filePath + "/stocktrainer/screenshots/" + fileName;

					//share the captured image
					ShareActionLauncher shareLauncher = new ShareActionLauncher(this, finalUrl, "image/*", "Send Screenshot");
					shareLauncher.launchShareAction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { //alert the user that the screenshot could not be captured
            // A failed capture is reported with a Snackbar on the chart layout, or with a short
            // Toast if that layout was never found.
            if (chartViewLayout != null) {
                Snackbar.make(chartViewLayout, getResources().getString(R.string.unable_to_capture_screenshot),
                        Snackbar.LENGTH_LONG)
                        .setAction(R.string.bummer, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // nothing to do, the action only dismisses the snackbar
                            }
                        }).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.unable_to_capture_screenshot),
                        Toast.LENGTH_SHORT).show();
            }
		}
	}

	/**
	 * Opens news for the full ticker, suffix included, and only after a quote has set it.
	 */
	private void showNewsFeed() {
        if (fullyQualifiedTicker != null && !fullyQualifiedTicker.isEmpty()) {
            NewsFeedUtils.showNewsFeed(this, fullyQualifiedTicker);
        }
    }
}
