/*
 * Single-method callback that hands a finished ChartData object to its receiver.
 */
package com.gardavik.stocktrainer.charts;

public interface IChartDataReceiver {

    void onChartDataReceived(ChartData chartData);
}
