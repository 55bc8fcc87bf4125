/*
 * Builds one chart URL from start to end with TechnicalChartsFactory. It fills sets of basic,
 * moving-average, exponential moving-average and advanced indicators, then sets chart type, size,
 * scale, main ticker and time span. It adds two comparison tickers and prints what buildUrl
 * returns. There are no assertions, so the result is checked by reading the printed URL.
 */
package com.gardavik.stocktrainer.test;

import com.gardavik.stocktrainer.utils.TechnicalChartsFactory;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.AdvancedTechnicalIndicators;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.BasicTechnicalIndicators;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.ExponentialMovingAverageIndicator;
import com.gardavik.stocktrainer.utils.TechnicalChartsFactory.MovingAverageIndicator;

import java.util.HashSet;

public class TechnicalChartsFactoryTest {
	
	
	// Test the technical factory class.
	public void testTechnicalChartsFactory()
	{
		// A single factory instance collects every setting below before buildUrl is called.
		TechnicalChartsFactory tcf = new TechnicalChartsFactory();
		
		// HashSet iteration follows hash order, not the order items were added, so any code that
		// walks these sets sees them in hash order.
		HashSet<BasicTechnicalIndicators> basicTechnicalFactorySet = new HashSet<TechnicalChartsFactory.BasicTechnicalIndicators>();
		basicTechnicalFactorySet.add(BasicTechnicalIndicators.BOLLINGER_BAND);
		basicTechnicalFactorySet.add(BasicTechnicalIndicators.VOLUME);
		
		// The same three periods are chosen for both the simple and the exponential averages,
		// which are separate enum types.
		HashSet<MovingAverageIndicator> movingAverageIndicatorSet = new HashSet<TechnicalChartsFactory.MovingAverageIndicator>();
		movingAverageIndicatorSet.add(MovingAverageIndicator.TEN_DAY);
		movingAverageIndicatorSet.add(MovingAverageIndicator.TWENTY_DAY);
		movingAverageIndicatorSet.add(MovingAverageIndicator.FIVE_DAY);
		
		HashSet<ExponentialMovingAverageIndicator> exponentialMovingAverageIndicatorSet = 
				new HashSet<TechnicalChartsFactory.ExponentialMovingAverageIndicator>();
		
		exponentialMovingAverageIndicatorSet.add(ExponentialMovingAverageIndicator.TEN_DAY);
		exponentialMovingAverageIndicatorSet.add(ExponentialMovingAverageIndicator.TWENTY_DAY);
		exponentialMovingAverageIndicatorSet.add(ExponentialMovingAverageIndicator.FIVE_DAY);
		
		HashSet<AdvancedTechnicalIndicators> advancedTechnicalIndicatorsSet = 
				new HashSet<TechnicalChartsFactory.AdvancedTechnicalIndicators>();
		
		advancedTechnicalIndicatorsSet.add(AdvancedTechnicalIndicators.VOLUME_WITH_MOVING_AVERAGE);
		advancedTechnicalIndicatorsSet.add(AdvancedTechnicalIndicators.MOVING_AVERAGE_CONVERGENCE_DIVERGENCE);
		advancedTechnicalIndicatorsSet.add(AdvancedTechnicalIndicators.STOCHASTIC);
		
		// AAPL and GOOG are compared against the main ticker MSFT, which is set further down.
		HashSet<String> comparingTickersSet = new HashSet<String>();
		comparingTickersSet.add("AAPL");
		comparingTickersSet.add("GOOG");
		
		tcf.setChartType(com.gardavik.stocktrainer.utils.
				TechnicalChartsFactory.ChartType.CANDLE);
		
		tcf.setChartSize(com.gardavik.stocktrainer.utils.
				TechnicalChartsFactory.ChartSize.LARGE);
		
		tcf.setScaleType(com.gardavik.stocktrainer.utils.
				TechnicalChartsFactory.ScaleType.LOGARITHMIC);
		
		tcf.setTicker("MSFT");
		
		tcf.setTimeSpan(com.gardavik.stocktrainer.utils.
				TechnicalChartsFactory.TimeSpan.SIX_MONTHS);
		
		tcf.addBasicTechnicalIndicators(basicTechnicalFactorySet);
		
		// Simple and exponential averages are passed together in one call rather than through
		// separate setters.
		tcf.addMovingAverageIndicators(movingAverageIndicatorSet, exponentialMovingAverageIndicatorSet);
		
		tcf.addAdvancedTechnicalIndicators(advancedTechnicalIndicatorsSet);
		
		tcf.setComparingTickers(comparingTickersSet);
		
		// Called last, after every option has been set on tcf.
		String url = tcf.buildUrl();
		
		System.out.println(url);
	}

}
