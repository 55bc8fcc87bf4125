/*
 * Callback that ChartSetupHelper's gesture listener invokes when the line chart is double-tapped.
 */
package com.gardavik.stocktrainer.charts;

public interface IChartGestureReceiver {

    void onChartDoubleTapped();
}
