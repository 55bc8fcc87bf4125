/*
 * Builds a candlestick chart from ChartData's high, low, open and close lists, with one candle per
 * label at x = index. drawChart stores the chart, data, formatter and context in fields. On its
 * first call only, it runs initChart to set the background, axes, legend and theme colors. Every
 * call then replaces the chart's data with a newly built set, starts an x animation and resets the
 * zoom. drawChart and its helpers are synchronized on the helper instance, so overlapping calls
 * run one after another.
 */
package com.gardavik.stocktrainer.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChartDrawHelperCandleStick {

    public CandleStickChart candleStickChart;
    public ChartData chartData;
    /**
     * Cleared by the first drawChart that passes its checks. From then on, initChart's settings
     * (formatter, maximum visible count, pinch zoom, colors) stay as that call left them, even for
     * later data or a different chart.
     */
    public boolean initialDraw = true;
    public IAxisValueFormatter axisValueFormatter;
    public Context context;
    /**
     * Read only in initChart, so it must be set before the first drawChart to take effect.
     */
    public boolean enablePinchZoom = false;

    public ChartDrawHelperCandleStick() {
    }

    /**
     * Runs a 3000 ms animation along x; drawChart starts it just before handing over the new data.
     */
    private synchronized void animateX() {
        candleStickChart.animateX(3000);
    }

    private synchronized void animateXY() {
        candleStickChart.animateXY(3000, 3000);
    }

    private synchronized void animateY() {
        candleStickChart.animateY(3000);
    }

    private synchronized void initChart() {
        if (StockTrainerApplication.isNightTheme()) {
            candleStickChart.setBackgroundColor(ContextCompat.getColor(context, R.color.rhwindow_background));
        } else {
            candleStickChart.setBackgroundColor(Color.WHITE);
        }

        candleStickChart.getDescription().setEnabled(false);

        // values are drawn as long as no more entries than data points are visible
        candleStickChart.setMaxVisibleValueCount(chartData.getClosePriceList().size());

        // when enabled, pinch zoom scales both axes together
        candleStickChart.setPinchZoom(enablePinchZoom);

        candleStickChart.setDrawGridBackground(false);

        XAxis xAxis = candleStickChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        if (axisValueFormatter != null) {
            xAxis.setValueFormatter(axisValueFormatter);
        }

        YAxis leftAxis = candleStickChart.getAxisLeft();
        // Forces exactly ten evenly spaced labels on the left axis. It is the only y axis shown,
        // because the right one is disabled below.
        leftAxis.setLabelCount(10, true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);

        YAxis rightAxis = candleStickChart.getAxisRight();
        rightAxis.setEnabled(false);

        if (StockTrainerApplication.isNightTheme()) {
            xAxis.setTextColor(ContextCompat.getColor(context, R.color.rhgain));
            leftAxis.setTextColor(ContextCompat.getColor(context, R.color.rhgain));
            rightAxis.setTextColor(ContextCompat.getColor(context, R.color.rhgain));
        } else {
            xAxis.setTextColor(ContextCompat.getColor(context, R.color.black));
            leftAxis.setTextColor(ContextCompat.getColor(context, R.color.black));
            rightAxis.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        Legend l = candleStickChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Runs after setData so the chart recomputes its bounds from the new candles and returns to
     * the unzoomed view.
     */
    private synchronized void updateChart() {
        candleStickChart.notifyDataSetChanged();
        candleStickChart.resetZoom();
    }

    /**
     * Returns without touching the chart when the label or close list is null or empty, despite
     * the annotations.
     */
    public synchronized void drawChart(@NonNull CandleStickChart chart, @NonNull ChartData theData, @NonNull IAxisValueFormatter axisValueFormatter, @NonNull Context context) {
        if (chart == null || theData == null || theData.getLabelList() == null || theData.getClosePriceList() == null
                || theData.getLabelList().size() <= 0 || theData.getClosePriceList().size() <= 0) {
            return;
        }

        candleStickChart = chart;
        this.chartData = theData;
        this.axisValueFormatter = axisValueFormatter;
        this.context = context;

        if (initialDraw) {
            initialDraw = false;
            initChart();
        }

        // Clears touch tracking and zoom before the new data arrives, so gesture state from the
        // previous data does not carry over.
        candleStickChart.resetTracking();
        candleStickChart.resetZoom();

        List<CandleEntry> yValues = new ArrayList<>();

        // The loop runs over the label list's length and reads the high, low, open and close lists
        // at the same index. Each of those lists must therefore hold at least as many values as
        // there are labels.
        for (int i = 0; i < chartData.getLabelList().size(); i++) {
            float valHigh = (float) chartData.getHighPriceList().get(i).doubleValue();
            float valLow = (float) chartData.getLowPriceList().get(i).doubleValue();
            float valOpen = (float) chartData.getOpenPriceList().get(i).doubleValue();
            float valClose = (float) chartData.getClosePriceList().get(i).doubleValue();

            CandleEntry v = new CandleEntry(i, valHigh, valLow, valOpen, valClose);
            yValues.add(v);
        }

        // Rising candles use the gain color and falling ones the loss color, both filled. Candles
        // whose open equals their close take the neutral color set below.
        CandleDataSet candleDataSet = new CandleDataSet(yValues, "Data Set");
        candleDataSet.setDrawIcons(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setShadowWidth(2f);
        candleDataSet.setDecreasingColor(ContextCompat.getColor(context, R.color.rhloss));
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setIncreasingColor(ContextCompat.getColor(context, R.color.rhgain));
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);

        if (StockTrainerApplication.isNightTheme()) {
            candleDataSet.setNeutralColor(Color.WHITE);
            candleDataSet.setShadowColor(Color.YELLOW);
            candleDataSet.setColor(Color.WHITE);

        } else {
            candleDataSet.setNeutralColor(Color.BLACK);
            candleDataSet.setShadowColor(Color.DKGRAY);
            candleDataSet.setColor(Color.BLACK);
        }

        // A new CandleData replaces the previous one on every call; nothing from the old data set
        // is reused.
        CandleData data = new CandleData(candleDataSet);

        animateX();

        // set data
        candleStickChart.setData(data);

        updateChart();
    }

    /**
     * Not synchronized, and it uses the stored chart. Before any successful drawChart that field
     * is null, and the resulting exception is caught and printed.
     */
    public void redrawChart() {
        try {
            candleStickChart.postInvalidateDelayed(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
