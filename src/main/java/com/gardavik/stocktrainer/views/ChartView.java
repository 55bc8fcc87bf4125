/*
 * Keeps a chart screen's header, web view and radio buttons in step with a TechnicalChartsFactory,
 * which holds the chart settings (ticker, time span, chart type, size and indicator sets) and
 * builds the URL that the web view loads. initialize must run first: it stores the context and
 * screen manager, seeds the factory, looks up the views and attaches the listeners. Time-span and
 * chart-type listeners and the two indicator dialogs change the factory and then call
 * drawChartWithTechnicalChartsFactory, which picks a chart size from the screen diagonal and loads
 * the rebuilt URL. Dialog picks are held in temp arrays and are committed to the factory only when
 * the positive button is pressed. initialize never draws, so the first chart appears through
 * activityResumed or a listener.
 */
package com.gardavik.stocktrainer.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackMultiChoice;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.utils.ScreenManager;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.AdvancedTechnicalIndicators;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.BasicTechnicalIndicators;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.ChartSize;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.ChartType;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.ExponentialMovingAverageIndicator;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.MovingAverageIndicator;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.TimeSpan;

import java.util.HashSet;
import java.util.Set;

@Deprecated
public class ChartView {
	
	/**
	 * Header label found in initialize; it shows the app name and is hidden when showHeader is
	 * false.
	 */
	public TextView tvHeader = null;
	public WebView wvChartView = null; 
	public Context context;
	public RadioButton radioIntraday = null;
	public RadioButton radioOneWeek = null;
	public RadioButton radioOneMonth = null;
	public RadioButton radioThreeMonth = null;
	public RadioButton radioSixMonth = null;
	public RadioButton radioOneYear = null;
	public RadioButton radioTwoYear = null;
	public RadioButton radioFiveYear = null;
	public RadioButton radioMax = null;
	public RadioButton radioLineChart = null;
	public RadioButton radioBarChart = null;
	public RadioButton radioCandlestickChart = null;
	/**
	 * Single owner of every chart setting. All listeners and process and clear methods mutate this
	 * one instance, and each draw rebuilds its URL from scratch.
	 */
	public TechnicalChartsFactory technicalChartsFactory = new TechnicalChartsFactory();
	public RadioButton radioTechnicalDataBasic = null;
	public RadioButton radioTechnicalDataAdvanced = null;
	/**
	 * Supplies the screen size in inches that drawChartWithTechnicalChartsFactory uses to choose
	 * MEDIUM or LARGE. It is set only in initialize.
	 */
	public ScreenManager screenManager;
	
	/**
	 * Committed indicator picks: process methods set them on a positive button press, and clear
	 * methods reset them to null.
	 */
	public Integer[] basicIndicatorsSelectedIndex = null;
	public Integer[] advancedIndicatorsSelectedIndex = null;
	
	public CharSequence[] basicIndicatorsSelectedValues = null;
	public CharSequence[] advancedIndicatorsSelectedValues = null;
	
	/**
	 * Working picks for an open dialog. Each dialog opening resets them to empty arrays, and the
	 * multi-choice callback overwrites them on every toggle.
	 */
	public Integer[] tempBasicIndicatorsSelectedIndex = null;
	public Integer[] tempAdvancedIndicatorsSelectedIndex = null;
	
	public CharSequence[] tempBasicIndicatorsSelectedValues = null;
	public CharSequence[] tempAdvancedIndicatorsSelectedValues = null;
	
	
	/**
	 * Shared by all nine time-span buttons. Android calls it for a button becoming unchecked as
	 * well as checked, so the redraw at the end runs for both events, while only the checked event
	 * changes settings.
	 */
	public CompoundButton.OnCheckedChangeListener chartTimeSpanChangeListener = new CompoundButton.OnCheckedChangeListener() {
		 
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (isChecked)
            {  
            	// Mirrors the checked button in the selected flag of the nine buttons, so exactly
            	// one of them reads as selected.
            	radioIntraday.setSelected(radioIntraday==buttonView);
            	radioOneWeek.setSelected(radioOneWeek==buttonView);                
        		radioOneMonth.setSelected(radioOneMonth==buttonView);
        		radioThreeMonth.setSelected(radioThreeMonth==buttonView);
        		radioSixMonth.setSelected(radioSixMonth==buttonView);
        		radioOneYear.setSelected(radioOneYear==buttonView);
        		radioTwoYear.setSelected(radioTwoYear==buttonView);
        		radioFiveYear.setSelected(radioFiveYear==buttonView);
        		radioMax.setSelected(radioMax==buttonView);
        		
        		// Maps the checked button to a factory span. The button named for one week sets
        		// FIVE_DAYS, and the intraday button sets ONE_DAY.
        		if (buttonView == radioIntraday) {
        			technicalChartsFactory.setTimeSpan(TimeSpan.ONE_DAY);
        		} else if (buttonView == radioOneWeek) {
        			technicalChartsFactory.setTimeSpan(TimeSpan.FIVE_DAYS);
        		} else if (buttonView == radioOneMonth) {
        			technicalChartsFactory.setTimeSpan(TimeSpan.ONE_MONTH);
        		} else if (buttonView == radioThreeMonth) {
        			technicalChartsFactory.setTimeSpan(TimeSpan.THREE_MONTHS);
        		} else if (buttonView == radioSixMonth) {
        			technicalChartsFactory.setTimeSpan(TimeSpan.SIX_MONTHS);
        		} else if (buttonView == radioOneYear) {
        			technicalChartsFactory.setTimeSpan(TimeSpan.ONE_YEAR);
        		} else if (buttonView == radioTwoYear) {
        			technicalChartsFactory.setTimeSpan(TimeSpan.TWO_YEARS);
        		} else if (buttonView == radioFiveYear) {
        			technicalChartsFactory.setTimeSpan(TimeSpan.FIVE_YEARS);
        		} else if (buttonView == radioMax) {
        			technicalChartsFactory.setTimeSpan(TimeSpan.MAXIMUM);
        		}
        		
            }
            
            drawChartWithTechnicalChartsFactory();
        }
    };
    
    
    /**
     * Shared by the line, bar and candlestick buttons. It works like the time-span listener: the
     * checked event sets selected flags and the factory chart type, and every event redraws.
     */
    public CompoundButton.OnCheckedChangeListener chartTypeChangeListner = new CompoundButton.OnCheckedChangeListener() {
			 
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {  
            if (isChecked)
            {  
            	radioLineChart.setSelected(radioLineChart == buttonView);
            	radioBarChart.setSelected(radioBarChart == buttonView);
            	radioCandlestickChart.setSelected(radioCandlestickChart == buttonView);
            	
            	if (buttonView == radioLineChart) {
            		technicalChartsFactory.setChartType(ChartType.LINE);
            	} else if (buttonView == radioBarChart) {
            		technicalChartsFactory.setChartType(ChartType.BAR);
            	} else if (buttonView == radioCandlestickChart) {
            		technicalChartsFactory.setChartType(ChartType.CANDLE);
            	} 
            	
            }
            
            drawChartWithTechnicalChartsFactory();
        }
    };
      
    /**
     * Opens a multi-choice dialog for basic indicators, capped at four picks. Only the positive
     * button applies the pick, and the neutral button removes all basic and moving-average
     * indicators.
     */
    public View.OnClickListener basicTechnicalDataClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			try {
			
				radioTechnicalDataBasic.setSelected(true);
				
				// Resets the working picks so that a positive press with nothing toggled does not
				// reapply picks from an earlier opening of the dialog.
				tempBasicIndicatorsSelectedIndex = new Integer[0];       
				tempBasicIndicatorsSelectedValues = new CharSequence[0]; 
					
				
				// Passes null as the preselected indices, so the list does not restore the
				// committed picks when the dialog opens.
				new MaterialDialog.Builder(context)
	            .title(R.string.add_basic_indicators_title)
	            .content(R.string.add_basic_indicators_content)
	            .items(R.array.basic_indicators_array)
	            .itemsCallbackMultiChoice(null, new ListCallbackMultiChoice() {
				
					@Override
					public boolean onSelection(MaterialDialog dialog, Integer[] indexes, CharSequence[] values) {
						
						boolean success = true;
						
						// At most four basic indicators may be selected
						if (indexes.length <= 4) {
							success = true;		
						} else {
							success = false;
						}
						
						if (success) {
							tempBasicIndicatorsSelectedIndex = indexes;
							tempBasicIndicatorsSelectedValues = values;
						}
											
						return (success);
					}
				
	            })       
	            .positiveText(R.string.add_technical_data_button)
	            .negativeText(R.string.cancel_technical_data_button)
	            .neutralText(R.string.clear_technical_data_button)
	            .callback(new ButtonCallback() {
	                @Override
	                public void onNegative(MaterialDialog materialDialog) {
	                	// Cancel only dismisses. The temp picks are discarded, because the next
	                	// opening resets them, and the factory is untouched.
	                	super.onNegative(materialDialog);		                
	                }
	                
	                @Override
	                public void onNeutral(MaterialDialog materialDialog) {
	                	super.onNeutral(materialDialog);
	                	clearBasicIndicators();
	                }
	
	                @Override
	                public void onPositive(MaterialDialog materialDialog) {
	                	super.onPositive(materialDialog);
	                	
	                	// Applies nothing when the pick is empty. Pressing the positive button
	                	// with no items checked leaves the current indicators on the chart; only
	                	// the neutral button removes them.
	                	if ((tempBasicIndicatorsSelectedIndex != null) && (tempBasicIndicatorsSelectedIndex.length > 0) && (tempBasicIndicatorsSelectedValues != null) && (tempBasicIndicatorsSelectedValues.length > 0)) {
	                		processBasicIndicators(tempBasicIndicatorsSelectedIndex, tempBasicIndicatorsSelectedValues);
	                	}
	                }
	    })	    
	    .alwaysCallMultiChoiceCallback()
	    .show();  
			
	  		
		    } catch (Exception e) {
		    	// Any failure while building or showing the dialog is printed, and no dialog
		    	// appears.
		    	e.printStackTrace();
		    }
	  		
		}
	};
	
	/**
	 * Opens the dialog for advanced indicators. It follows the basic flow, but has no content text
	 * and no limit on the number of picks.
	 */
	public View.OnClickListener advancedTechnicalDataClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
	  		
			try {
			
				radioTechnicalDataBasic.setSelected(true);
				
				// Resets the working picks for the same reason as in the basic dialog.
				tempAdvancedIndicatorsSelectedIndex = new Integer[0];       
				tempAdvancedIndicatorsSelectedValues = new CharSequence[0]; 
				
				new MaterialDialog.Builder(context)
	            .title(R.string.add_advanced_indicators_title)
	            .items(R.array.advanced_indicators_array)
	            .itemsCallbackMultiChoice(null, new ListCallbackMultiChoice() {
				
					@Override
					public boolean onSelection(MaterialDialog dialog, Integer[] indexes, CharSequence[] values) {
						
						tempAdvancedIndicatorsSelectedIndex = indexes;
		                tempAdvancedIndicatorsSelectedValues = values;
		                // Every toggle is accepted, so any number of advanced indicators can be
		                // picked.
		                return true; // allow selection
					}
				
	            })       
	            .positiveText(R.string.add_technical_data_button)
	            .negativeText(R.string.cancel_technical_data_button)
	            .neutralText(R.string.clear_technical_data_button)
	            .callback(new ButtonCallback() {
	                @Override
	                public void onNegative(MaterialDialog materialDialog) {
	                	super.onNegative(materialDialog);		                
	                }
	                
	                @Override
	                public void onNeutral(MaterialDialog materialDialog) {
	                	super.onNeutral(materialDialog);	                	
	                	clearAdvancedIndicators();
	                }
	
	                @Override
	                public void onPositive(MaterialDialog materialDialog) {
	                	super.onPositive(materialDialog);
	                	
	                	// An empty pick with the positive button leaves the advanced indicators
	                	// unchanged.
	                	if ((tempAdvancedIndicatorsSelectedIndex != null) && (tempAdvancedIndicatorsSelectedIndex.length > 0) && (tempAdvancedIndicatorsSelectedValues != null) && (tempAdvancedIndicatorsSelectedValues.length > 0)) {
	                		processAdvancedIndicators(tempAdvancedIndicatorsSelectedIndex, tempAdvancedIndicatorsSelectedValues);
	                	}
	                }
	    })	    
	    .alwaysCallMultiChoiceCallback()
	    .show();
	  		  
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }	  		
		}
	};
	
	/**
	 * Commits the basic pick and replaces the factory's basic and moving-average indicators with
	 * it. Clearing first is what makes a new pick replace the old one instead of adding to it.
	 */
	private void processBasicIndicators(Integer[] indexes, CharSequence[] values) {
		
		try {
		
			basicIndicatorsSelectedIndex = indexes;
			basicIndicatorsSelectedValues = values;
			
			technicalChartsFactory.clearBasicTechnicalIndicators();
			technicalChartsFactory.clearMovingAverageIndicators();
			
			HashSet<BasicTechnicalIndicators> basicIndicators = new HashSet<BasicTechnicalIndicators>();
			
			HashSet<MovingAverageIndicator> movingAverageIndicators = new HashSet<MovingAverageIndicator>();
			HashSet<ExponentialMovingAverageIndicator> exponentialMovingAverageIndicators = new HashSet<ExponentialMovingAverageIndicator>();
			
			// Maps display strings case-insensitively onto three enum sets. The strings must match
			// the entries of R.array.basic_indicators_array; a value that matches nothing is
			// skipped silently. Example: "10-Day Moving Average" and "Bollinger Bands" give moving
			// averages {TEN_DAY}, basic {BOLLINGER_BAND} and an empty exponential set.
			for (CharSequence item : basicIndicatorsSelectedValues) { 
				
				String value = item.toString();
				
				if (value.equalsIgnoreCase("5-Day Moving Average")) {
					movingAverageIndicators.add(MovingAverageIndicator.FIVE_DAY);
				} else if (value.equalsIgnoreCase("10-Day Moving Average")) {
					movingAverageIndicators.add(MovingAverageIndicator.TEN_DAY);
				} else if (value.equalsIgnoreCase("20-Day Moving Average")) {
					movingAverageIndicators.add(MovingAverageIndicator.TWENTY_DAY);
				} else if (value.equalsIgnoreCase("50-Day Moving Average")) {
					movingAverageIndicators.add(MovingAverageIndicator.FIFTY_DAY);
				} else if (value.equalsIgnoreCase("100-Day Moving Average")) {
					movingAverageIndicators.add(MovingAverageIndicator.HUNDRED_DAY);
				} else if (value.equalsIgnoreCase("200-Day Moving Average")) {
					movingAverageIndicators.add(MovingAverageIndicator.TWO_HUNDRED_DAY);
				} else if (value.equalsIgnoreCase("5-Day Exponential Moving Average")) {
					exponentialMovingAverageIndicators.add(ExponentialMovingAverageIndicator.FIVE_DAY);
				} else if (value.equalsIgnoreCase("10-Day Exponential Moving Average")) {
					exponentialMovingAverageIndicators.add(ExponentialMovingAverageIndicator.TEN_DAY);	
				} else if (value.equalsIgnoreCase("20-Day Exponential Moving Average")) {
					exponentialMovingAverageIndicators.add(ExponentialMovingAverageIndicator.TWENTY_DAY);
				} else if (value.equalsIgnoreCase("50-Day Exponential Moving Average")) {
					exponentialMovingAverageIndicators.add(ExponentialMovingAverageIndicator.FIFTY_DAY);
				} else if (value.equalsIgnoreCase("100-Day Exponential Moving Average")) {
					exponentialMovingAverageIndicators.add(ExponentialMovingAverageIndicator.HUNDRED_DAY);
				} else if (value.equalsIgnoreCase("200-Day Exponential Moving Average")) {
					exponentialMovingAverageIndicators.add(ExponentialMovingAverageIndicator.TWO_HUNDRED_DAY);
				} else if (value.equalsIgnoreCase("Bollinger Bands")) {
					basicIndicators.add(BasicTechnicalIndicators.BOLLINGER_BAND);
				} else if (value.equalsIgnoreCase("Parabolic Stop and Reverse")) {
					basicIndicators.add(BasicTechnicalIndicators.PARABOLIC_SAR);
				} else if (value.equalsIgnoreCase("Splits")) {
					basicIndicators.add(BasicTechnicalIndicators.SPLITS);
				} else if (value.equalsIgnoreCase("Volume (within Chart)")) {
					basicIndicators.add(BasicTechnicalIndicators.VOLUME);
				} 
			}
			
			// Passes each set to the factory only when it is non-empty. The simple and exponential
			// moving averages are added together in one call if either set has entries.
			if (basicIndicators.size() > 0) {        				
				technicalChartsFactory.addBasicTechnicalIndicators(basicIndicators);
			}
			
			if ((movingAverageIndicators.size() > 0) || (exponentialMovingAverageIndicators.size() > 0)) {
				technicalChartsFactory.addMovingAverageIndicators(movingAverageIndicators, exponentialMovingAverageIndicators);
			}
							
			// Redraws even when nothing mapped, so the chart then shows without basic indicators.
			drawChartWithTechnicalChartsFactory();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Commits the advanced pick and replaces the factory's advanced indicators with it, mapping
	 * each string onto AdvancedTechnicalIndicators.
	 */
	private void processAdvancedIndicators(Integer[] indexes, CharSequence[] values) {
		
		try {
		
			advancedIndicatorsSelectedIndex = indexes;
			advancedIndicatorsSelectedValues = values;
			
			technicalChartsFactory.clearAdvancedTechnicalIndicators();
			
			HashSet<AdvancedTechnicalIndicators> advancedIndicators = new HashSet<AdvancedTechnicalIndicators>();
			
			// Matching is exact apart from letter case. The strings must equal the
			// R.array.advanced_indicators_array entries, and values that match nothing are
			// dropped.
			for (CharSequence item : advancedIndicatorsSelectedValues) {        					    
			    
				String value = item.toString();
				
				if (value.equalsIgnoreCase("Stochastic")) {
					advancedIndicators.add(AdvancedTechnicalIndicators.STOCHASTIC);
				} else if (value.equalsIgnoreCase("Slow Stochastic")) {
					advancedIndicators.add(AdvancedTechnicalIndicators.SLOW_STOCHASTIC);
				} else if (value.equalsIgnoreCase("MACD (Moving Average Convergence Divergence")) {
					advancedIndicators.add(AdvancedTechnicalIndicators.MOVING_AVERAGE_CONVERGENCE_DIVERGENCE);
				} else if (value.equalsIgnoreCase("Money Flow Index")) {
					advancedIndicators.add(AdvancedTechnicalIndicators.MONEY_FLOW_INDEX);
				} else if (value.equalsIgnoreCase("Rate of Change")) {
					advancedIndicators.add(AdvancedTechnicalIndicators.RATE_OF_CHANGE);
				} else if (value.equalsIgnoreCase("Relative Strength Index")) {
					advancedIndicators.add(AdvancedTechnicalIndicators.RELATIVE_STRENGTH_INDEX);
				} else if (value.equalsIgnoreCase("Volume")) {
					advancedIndicators.add(AdvancedTechnicalIndicators.VOLUME);
				} else if (value.equalsIgnoreCase("Volume with Moving Average")) {
					advancedIndicators.add(AdvancedTechnicalIndicators.VOLUME_WITH_MOVING_AVERAGE);
				} else if (value.equalsIgnoreCase("Williams Percent Range")) {
					advancedIndicators.add(AdvancedTechnicalIndicators.WILLIAMS_PERCENTAGE_RANGE);
				}  
			}
			
			// Unlike the basic path, this redraws only when at least one value mapped. If none
			// did, the cleared advanced state first appears at the next redraw.
			if (advancedIndicators.size() > 0) {        				
				technicalChartsFactory.addAdvancedTechnicalIndicators(advancedIndicators);
				drawChartWithTechnicalChartsFactory();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs from the neutral button. It forgets the committed basic picks, removes both the basic
	 * and the moving-average indicators from the factory, and redraws.
	 */
	private void clearBasicIndicators() {
		
		try {
		
			basicIndicatorsSelectedIndex = null;
			basicIndicatorsSelectedValues = null;
			
			technicalChartsFactory.clearBasicTechnicalIndicators();
			technicalChartsFactory.clearMovingAverageIndicators();
						
			drawChartWithTechnicalChartsFactory();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs from the neutral button. It forgets the committed advanced picks, removes only the
	 * advanced indicators, and redraws.
	 */
	private void clearAdvancedIndicators() {
		
		try {
		
			advancedIndicatorsSelectedIndex = null;
			advancedIndicatorsSelectedValues = null;
			
			technicalChartsFactory.clearAdvancedTechnicalIndicators();
			
			drawChartWithTechnicalChartsFactory();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Configures the chart web view for a single window with pinch and built-in zoom controls. It
	 * is called from initialize and from activityResumed once wvChartView has been found.
	 */
	private void setupWebView() {
		
		wvChartView.getSettings().setSupportMultipleWindows(false);
		wvChartView.getSettings().setSupportZoom(true);
		wvChartView.getSettings().setBuiltInZoomControls(true);
		
	    // Loads each navigated URL in this same web view, so links followed inside the chart stay
	    // in the view.
	    wvChartView.setWebViewClient(new WebViewClient() {
	        @Override
	        public boolean shouldOverrideUrlLoading (WebView webView, String urlNewString) {
	            webView.loadUrl(urlNewString);
	            return false;
	        }
	    });
	    
	}
	
	/**
	 * Sets the selected flags of the time-span buttons from the factory's span. It uses
	 * setSelected rather than setChecked, so no checked-change listener fires and no redraw
	 * happens. An unmatched span marks the intraday button.
	 */
	private void updateChartTimeSpanButtons() {
		
		radioIntraday.setSelected(false);
    	radioOneWeek.setSelected(false);                
		radioOneMonth.setSelected(false);
		radioThreeMonth.setSelected(false);
		radioSixMonth.setSelected(false);
		radioOneYear.setSelected(false);
		radioTwoYear.setSelected(false);
		radioFiveYear.setSelected(false);
		radioMax.setSelected(false);
		
		// The first case matches span ONE_DAY to the intraday button, and the second matches
		// FIVE_DAYS to the one-week button, the same pairing the listener uses.
		switch (technicalChartsFactory.getTimeSpan()) {
		case ONE_DAY:
			radioIntraday.setSelected(true);
			break;
		case FIVE_DAYS:
			radioOneWeek.setSelected(true);
			break;
		case FIVE_YEARS:
			radioFiveYear.setSelected(true);
			break;
		case MAXIMUM:
			radioMax.setSelected(true);
			break;
		case ONE_MONTH:
			radioOneMonth.setSelected(true);
			break;
		case ONE_YEAR:
			radioOneYear.setSelected(true);
			break;
		case SIX_MONTHS:
			radioSixMonth.setSelected(true);
			break;
		case THREE_MONTHS:
			radioThreeMonth.setSelected(true);
			break;
		case TWO_YEARS:
			radioTwoYear.setSelected(true);
			break;
		default:
			radioIntraday.setSelected(true);				
			break;
				
		}
		
		
		
	}
	
	/**
	 * Sets the chart-type buttons' selected flags from the factory's chart type the same way. An
	 * unmatched type falls back to the line button.
	 */
	private void updateChartTypeButtons() {
		
		radioLineChart.setSelected(false);
    	radioBarChart.setSelected(false);
    	radioCandlestickChart.setSelected(false);
    	
    	switch (technicalChartsFactory.getChartType()) {
    	case BAR:
    		radioBarChart.setSelected(true);
    		break;
    	case CANDLE:
    		radioCandlestickChart.setSelected(true);
    		break;
    	case LINE:
    		radioLineChart.setSelected(true);
    		break;
		default:
			radioLineChart.setSelected(true);
			break;
    	}
	}
	
	/**
	 * Rebuilds the chart URL from the current factory settings and loads it into the web view.
	 * Every listener, process and clear method ends here.
	 */
	private void drawChartWithTechnicalChartsFactory() {
		
		// Drops the last built URL so that buildUrl starts from the current settings only.
		technicalChartsFactory.clearPreviousUrl();
		
		// With a null or empty ticker, nothing is loaded and the web view keeps whatever it showed
		// before.
		if ((technicalChartsFactory.getTicker() != null) && !technicalChartsFactory.getTicker().isEmpty()) {
            
			// Picks the size from the screen diagonal. Example: a 5.5-inch screen gets MEDIUM, and
			// a 10.1-inch screen gets LARGE.
			if (screenManager.getScreenSizeInches() <= 7.19) {
				technicalChartsFactory.setChartSize(ChartSize.MEDIUM);
			} else {
				technicalChartsFactory.setChartSize(ChartSize.LARGE);
			}
			
			String chartUrl = technicalChartsFactory.buildUrl();
	          
			try {
				// A load failure is printed, and the previous page stays in the view.
				wvChartView.loadUrl(chartUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
          
		}
		
	}
	
	/**
	 * Must run before any listener, dialog or draw, because those use the context, screen manager
	 * and view fields set here. It configures the factory and views but does not draw.
	 */
	public void initialize(Context context, View parentView, String ticker, int timeSpanValue, ChartType chartTypeValue, boolean showHeader, ScreenManager screenManager) {
		
		this.context = context;
		this.screenManager = screenManager;
		
		technicalChartsFactory.setTicker(ticker);
		technicalChartsFactory.setChartType(chartTypeValue);
		 
		// Decodes the integer span code, whose values are not in span order: 1 is ONE_DAY, 2 is
		// ONE_MONTH, 5 is FIVE_DAYS and 9 is SIX_MONTHS. Any other code, such as 0 or 10, falls
		// back to ONE_DAY.
		switch (timeSpanValue) {
		case 1: 
			technicalChartsFactory.setTimeSpan(TimeSpan.ONE_DAY);
			break;
		case 2:
			technicalChartsFactory.setTimeSpan(TimeSpan.ONE_MONTH);
			break;
		case 3:
			technicalChartsFactory.setTimeSpan(TimeSpan.THREE_MONTHS);				
			break;
		case 4: 
			technicalChartsFactory.setTimeSpan(TimeSpan.ONE_YEAR);
			break;
		case 5:
			technicalChartsFactory.setTimeSpan(TimeSpan.FIVE_DAYS);				
			break;
		case 6:
			technicalChartsFactory.setTimeSpan(TimeSpan.TWO_YEARS);				
			break;
		case 7:
			technicalChartsFactory.setTimeSpan(TimeSpan.FIVE_YEARS);				
			break;
		case 8:
			technicalChartsFactory.setTimeSpan(TimeSpan.MAXIMUM);				
			break;
		case 9:
			technicalChartsFactory.setTimeSpan(TimeSpan.SIX_MONTHS);				
			break;
		default:
			technicalChartsFactory.setTimeSpan(TimeSpan.ONE_DAY);				
			break;
		}
				
		tvHeader = (TextView) parentView.findViewById(R.id.headerChartView);
		// Falls back to a fixed title if reading the app name string throws.
		try {
			tvHeader.setText(context.getText(R.string.app_name));
		} catch (Exception e) {
			tvHeader.setText("Stock Trainer");
		}
		
		if (!showHeader) {
			tvHeader.setVisibility(View.GONE);
		}
		
		wvChartView = (WebView) parentView.findViewById(R.id.mainChartView);
		
		// Both technical-data buttons are marked selected and use click listeners rather than
		// checked-change listeners, so every tap opens its dialog even when the button is already
		// checked.
		radioTechnicalDataBasic = (RadioButton) parentView.findViewById(R.id.radioTechnicalDataBasic);
		radioTechnicalDataBasic.setSelected(true);
		radioTechnicalDataBasic.setOnClickListener(basicTechnicalDataClickListener);
		
		radioTechnicalDataAdvanced = (RadioButton) parentView.findViewById(R.id.radioTechnicalDataAdvanced);
		radioTechnicalDataAdvanced.setSelected(true);
		radioTechnicalDataAdvanced.setOnClickListener(advancedTechnicalDataClickListener);
					
		// The time-span and chart-type buttons are optional in the layout. A listener is attached
		// only to the buttons actually found.
		radioIntraday = (RadioButton) parentView.findViewById(R.id.radioIntradayChart);
		if(radioIntraday != null){
			radioIntraday.setOnCheckedChangeListener(chartTimeSpanChangeListener);
		}
		
		radioOneWeek = (RadioButton) parentView.findViewById(R.id.radioOneWeekChart);
		if(radioOneWeek != null){
			radioOneWeek.setOnCheckedChangeListener(chartTimeSpanChangeListener);
		}
		
		radioOneMonth = (RadioButton) parentView.findViewById(R.id.radioOneMonthChart);
		if(radioOneMonth != null){
			radioOneMonth.setOnCheckedChangeListener(chartTimeSpanChangeListener);
		}
		
		radioThreeMonth = (RadioButton) parentView.findViewById(R.id.radioThreeMonthChart);
		if(radioThreeMonth != null){
			radioThreeMonth.setOnCheckedChangeListener(chartTimeSpanChangeListener);
		}
		
		radioSixMonth = (RadioButton) parentView.findViewById(R.id.radioSixMonthChart);
		if(radioSixMonth != null){
			radioSixMonth.setOnCheckedChangeListener(chartTimeSpanChangeListener);
		}
		
		radioOneYear = (RadioButton) parentView.findViewById(R.id.radioOneYearChart);
		if(radioOneYear != null){
			radioOneYear.setOnCheckedChangeListener(chartTimeSpanChangeListener);
		}
		
		radioTwoYear = (RadioButton) parentView.findViewById(R.id.radioTwoYearChart);
		if(radioTwoYear != null){
			radioTwoYear.setOnCheckedChangeListener(chartTimeSpanChangeListener);
		}
		
		radioFiveYear = (RadioButton) parentView.findViewById(R.id.radioFiveYearChart);
		if(radioFiveYear != null){
			radioFiveYear.setOnCheckedChangeListener(chartTimeSpanChangeListener);
		}
		
		radioMax = (RadioButton) parentView.findViewById(R.id.radioMaxChart);			
		if(radioMax != null){
			radioMax.setOnCheckedChangeListener(chartTimeSpanChangeListener);
		}
		
		radioLineChart = (RadioButton) parentView.findViewById(R.id.radioLineChart);
		if(radioLineChart != null){
			radioLineChart.setOnCheckedChangeListener(chartTypeChangeListner);
		}
		
		radioBarChart = (RadioButton) parentView.findViewById(R.id.radioBarChart);
		if(radioBarChart != null){
			radioBarChart.setOnCheckedChangeListener(chartTypeChangeListner);
		}
		
		radioCandlestickChart = (RadioButton) parentView.findViewById(R.id.radioCandlestickChart);
		if(radioCandlestickChart != null){
			// Loads a font from the app assets for the candlestick button's label.
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/yahoo_finance_font.ttf");
			radioCandlestickChart.setTypeface(typeface);
			radioCandlestickChart.setOnCheckedChangeListener(chartTypeChangeListner);
		}
						
		// Syncs the selected flags to the factory only after all buttons have been looked up,
		// without triggering the listeners.
		updateChartTimeSpanButtons();
		updateChartTypeButtons();
				
		// Done last, because wvChartView must already have been found.
		setupWebView();
				
	}
	
	public WebView getChartWebView() {			
		return (wvChartView);
	}
	
	/**
	 * Call on resume to show the chart. It finds and configures the web view again only when the
	 * field is null, then redraws with the factory's current settings.
	 */
	public void activityResumed(View parentView) {
		if (wvChartView == null) {
			wvChartView = (WebView) parentView.findViewById(R.id.mainChartView);
			setupWebView();
		}
		
		drawChartWithTechnicalChartsFactory();		
	}
}
