/*
 * Connects a small line chart and a row of time-span radio buttons to chart data for one ticker.
 * The constructor finds the views, configures the chart through ChartSetupHelper and at once
 * requests data for span 0. Each radio button that becomes checked maps to a span index and
 * requests new data through ChartDataHelper. Data arrives in chartDataReceiver, which stores it in
 * chartData and then, on the UI thread, updates the period percent-change label and draws the
 * chart. axisValueFormatter reads the stored chartData to label the x axis, and a double tap on
 * the chart opens ChartViewMaterialActivity with the ticker and the current span.
 */
package com.gardavik.stocktrainer.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatTextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.activities.ChartViewMaterialActivity;
import com.gardavik.stocktrainer.charts.ChartData;
import com.gardavik.stocktrainer.charts.ChartDataHelper;
import com.gardavik.stocktrainer.charts.ChartDrawHelper;
import com.gardavik.stocktrainer.charts.ChartSetupHelper;
import com.gardavik.stocktrainer.charts.ChartValueMarkerView;
import com.gardavik.stocktrainer.charts.IChartDataReceiver;
import com.gardavik.stocktrainer.charts.IChartGestureReceiver;
import com.gardavik.stocktrainer.utils.NumberFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ChartSmallHolder {

    public String strCurrentTicker;
    public String title;
    public Activity activity;
    public SegmentedGroup segmentedGroup;
    public LineChart lineChart = null;
    public MarkerView markerView = null;
    public RadioButton radioIntraday = null;
    public RadioButton radioOneWeek = null;
    public RadioButton radioOneMonth = null;
    public RadioButton radioThreeMonth = null;
    public RadioButton radioSixMonth = null;
    public RadioButton radioOneYear = null;
    public RadioButton radioTwoYear = null;
    public RadioButton radioFiveYear = null;
    public RadioButton radioMax = null;
    public AppCompatTextView percentChangeInChartPeriod = null;
    /**
     * Span index of the data last requested. 0 is intraday, and it is also the span the
     * constructor fetches first.
     */
    public int selectedSpanTime = 0;
    /**
     * Last non-null data delivered to chartDataReceiver. axisValueFormatter reads it for the
     * x-axis labels.
     */
    public ChartData chartData;
    public ChartDataHelper chartDataHelper = new ChartDataHelper();
    public ChartDrawHelper chartDrawHelper = new ChartDrawHelper();
    /**
     * Starts true so that only the first draw after construction also calls redrawChart. The data
     * receiver clears it.
     */
    public boolean redrawChart = true;

    /**
     * Passed to ChartSetupHelper in the constructor. Like the other listener fields, it is
     * initialised before the constructor body runs, so it is already non-null there.
     */
    public IChartGestureReceiver chartGestureReceiver = new IChartGestureReceiver() {
        @Override
        public void onChartDoubleTapped() {
            handleDoubleTapChartView();
        }
    };

    /**
     * Opens the full chart screen for the same ticker. The current span index is passed under the
     * charttype extra so that screen starts on the same span.
     */
    private void handleDoubleTapChartView() {
        Intent intent = new Intent(activity, ChartViewMaterialActivity.class);
        intent.putExtra("ticker", strCurrentTicker);
        intent.putExtra("charttype", selectedSpanTime);
        activity.startActivity(intent);
    }

    /**
     * Callback handed to ChartDataHelper.getChartData. A null result is ignored and leaves the
     * previous chartData in place.
     */
    public IChartDataReceiver chartDataReceiver = new IChartDataReceiver() {
        @Override
        public void onChartDataReceived(final ChartData chartData) {

            if (chartData == null) {
                return;
            }

            // Stored before the switch to the UI thread, so axisValueFormatter reads the new
            // labels while drawChart runs.
            ChartSmallHolder.this.chartData = chartData;

            // UI thread is needed for displaying Chart!
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label compares the first and last close, so it needs at least two
                        // prices. A missing list or a shorter one hides the label.
                        if (chartData != null && chartData.getClosePriceList() != null && chartData.getClosePriceList().size() >= 2) {
                            if (percentChangeInChartPeriod != null) {

                                // Span 0 (intraday) shows no period-change label.
                                if (chartData.getTimeSpan() == 0) {
                                    percentChangeInChartPeriod.setVisibility(View.GONE);
                                } else {

                                    // lastIndex holds the list size, so lastIndex - 1 is the
                                    // newest close. With 5 prices, the change is element 4 against
                                    // element 0.
                                    int lastIndex = chartData.getClosePriceList().size();
                                    String percentChange = NumberFormatter.getPercentChange(
                                            chartData.getClosePriceList().get(lastIndex - 1), chartData.getClosePriceList().get(0));

                                    // Only the sign of the formatted string picks the colour. A
                                    // leading minus gets the loss colour, and anything else, zero
                                    // included, gets the gain colour. Each has a night variant and
                                    // a day variant.
                                    if (percentChange.startsWith("-")) {

                                        if (StockTrainerApplication.isNightTheme()) {
                                            percentChangeInChartPeriod.setTextColor(activity.getResources().getColor(R.color.rhloss));
                                        } else {
                                            percentChangeInChartPeriod.setTextColor(activity.getResources().getColor(R.color.color_primary_dark_old));
                                        }

                                    } else {
                                        if (StockTrainerApplication.isNightTheme()) {
                                            percentChangeInChartPeriod.setTextColor(activity.getResources().getColor(R.color.rhgain));
                                        } else {
                                            percentChangeInChartPeriod.setTextColor(activity.getResources().getColor(R.color.color_primary_dark_new_one));
                                        }
                                    }

                                    // For a formatted value of -2.35, the label reads Change:
                                    // -2.35%.
                                    String strPercentChange = "Change: " + percentChange + "%";
                                    percentChangeInChartPeriod.setVisibility(View.VISIBLE);
                                    percentChangeInChartPeriod.setText(strPercentChange);
                                }
                            }
                        } else {
                            if (percentChangeInChartPeriod != null) {
                                percentChangeInChartPeriod.setVisibility(View.GONE);
                            }
                        }

                        // When the holder was built without views, only the label handling above
                        // runs and nothing is drawn.
                        if (lineChart == null) {
                            return;
                        }

                        // Axis text colours are overridden only in night theme. The day theme
                        // leaves them untouched here.
                        if (StockTrainerApplication.isNightTheme()) {
                            lineChart.getXAxis().setTextColor(activity.getResources().getColor(R.color.rhchart_xaxis));
                            lineChart.getAxisRight().setTextColor(activity.getResources().getColor(R.color.rhchart_yaxis));
                        }

                        chartDrawHelper.drawChart(lineChart, chartData);
                        // redrawChart runs once per holder, on the first draw. Later data only
                        // goes through drawChart.
                        if (redrawChart) {
                            redrawChart = false;
                            chartDrawHelper.redrawChart(lineChart);
                        }
                    }
                });
            } catch (Exception ignored) {

            }

        }
    };


    /**
     * Maps an x value to a label by truncating it to an index in chartData's label list, so 3.7
     * gives label 3. Null data or an index out of range is caught and gives an empty label.
     */
    public IAxisValueFormatter axisValueFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            try {
                return chartData.getLabelList().get((int)value);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }
    };

    /**
     * With a null baseView no views are looked up or set up, but data for span 0 is still
     * requested and stored.
     */
    public ChartSmallHolder(Activity activity, String ticker, String title, View baseView) {
        this.activity = activity;
        this.strCurrentTicker = ticker;
        this.title = title;

        if (baseView != null) {
            // In night theme the chart container and the chart both get the window background
            // colour.
            LinearLayout linearLayout = (LinearLayout) baseView.findViewById(R.id.webViewLayout);
            if (StockTrainerApplication.isNightTheme()) {
                linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.rhwindow_background));
            }
            segmentedGroup = (SegmentedGroup) baseView.findViewById(R.id.chartTimeSpanSegment);

            // When theme is null, the segment keeps its default tint.
            if (StockTrainerApplication.theme != null) {
                segmentedGroup.setTintColor(activity.getResources().getColor(StockTrainerApplication.theme.primaryColor));
            }
            radioIntraday = (RadioButton) baseView.findViewById(R.id.radioIntradayChart);
            if (radioIntraday != null) radioIntraday.setVisibility(View.VISIBLE);
            radioOneWeek = (RadioButton) baseView.findViewById(R.id.radioOneWeekChart);
            if (radioOneWeek != null) radioOneWeek.setVisibility(View.VISIBLE);
            radioOneMonth = (RadioButton) baseView.findViewById(R.id.radioOneMonthChart);
            if (radioOneMonth != null) radioOneMonth.setVisibility(View.VISIBLE);
            radioThreeMonth = (RadioButton) baseView.findViewById(R.id.radioThreeMonthChart);
            if (radioThreeMonth != null) radioThreeMonth.setVisibility(View.VISIBLE);
            radioSixMonth = (RadioButton) baseView.findViewById(R.id.radioSixMonthChart);
            if (radioSixMonth != null) radioSixMonth.setVisibility(View.VISIBLE);
            radioOneYear = (RadioButton) baseView.findViewById(R.id.radioOneYearChart);
            if (radioOneYear != null) radioOneYear.setVisibility(View.VISIBLE);
            radioTwoYear = (RadioButton) baseView.findViewById(R.id.radioTwoYearChart);
            if (radioTwoYear != null) radioTwoYear.setVisibility(View.VISIBLE);
            radioFiveYear = (RadioButton) baseView.findViewById(R.id.radioFiveYearChart);
            if (radioFiveYear != null) radioFiveYear.setVisibility(View.VISIBLE);
            radioMax = (RadioButton) baseView.findViewById(R.id.radioMaxChart);
            if (radioMax != null) radioMax.setVisibility(View.VISIBLE);

            // All nine buttons share one listener, which tells them apart by object identity.
            radioIntraday.setOnCheckedChangeListener(chartTimeSpanChangeListener);
            radioOneWeek.setOnCheckedChangeListener(chartTimeSpanChangeListener);
            radioOneMonth.setOnCheckedChangeListener(chartTimeSpanChangeListener);
            radioThreeMonth.setOnCheckedChangeListener(chartTimeSpanChangeListener);
            radioSixMonth.setOnCheckedChangeListener(chartTimeSpanChangeListener);
            radioOneYear.setOnCheckedChangeListener(chartTimeSpanChangeListener);
            radioTwoYear.setOnCheckedChangeListener(chartTimeSpanChangeListener);
            radioFiveYear.setOnCheckedChangeListener(chartTimeSpanChangeListener);
            radioMax.setOnCheckedChangeListener(chartTimeSpanChangeListener);

            percentChangeInChartPeriod = (AppCompatTextView) baseView.findViewById(R.id.percentChangeInChartPeriod);
            lineChart = (LineChart) baseView.findViewById(R.id.lineChart);
            if (StockTrainerApplication.isNightTheme()) {
                lineChart.setBackgroundColor(activity.getResources().getColor(R.color.rhwindow_background));
            }

            // The marker view is always created but is used only when the chart exists. Setup
            // exceptions are swallowed, so construction still reaches the data request.
            markerView = new ChartValueMarkerView(activity, R.layout.chart_value_marker);
            if (lineChart != null) {
                try {
                    ChartSetupHelper chartSetupHelper = new ChartSetupHelper(lineChart, markerView, axisValueFormatter, true, chartGestureReceiver);
                    chartSetupHelper.setupLineChart();
                } catch (Exception ignored) {

                }
            }
        }
        // Runs after the listeners are attached. The reply comes back through chartDataReceiver.
        getChartData(selectedSpanTime);
    }

    /**
     * Only issues the request. The result is delivered through chartDataReceiver.
     */
    private void getChartData(int timeSpan) {
        chartDataHelper.getChartData(strCurrentTicker, timeSpan, chartDataReceiver);
    }


    /**
     * Handles a radio button that becomes checked. It marks only that button as selected, maps it
     * to a span index and fetches data if the span changed.
     */
    public CompoundButton.OnCheckedChangeListener chartTimeSpanChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            // Stays -1 for uncheck events and for unknown buttons, so neither triggers a fetch.
            int newSpanTime = -1;

            if (isChecked) {
                // Keeps each button's selected state in step with its checked state, so only the
                // checked button reports selected.
                radioIntraday.setSelected(radioIntraday == compoundButton);
                radioOneWeek.setSelected(radioOneWeek == compoundButton);
                radioOneMonth.setSelected(radioOneMonth == compoundButton);
                radioThreeMonth.setSelected(radioThreeMonth == compoundButton);
                radioSixMonth.setSelected(radioSixMonth == compoundButton);
                radioOneYear.setSelected(radioOneYear == compoundButton);
                radioTwoYear.setSelected(radioTwoYear == compoundButton);
                radioFiveYear.setSelected(radioFiveYear == compoundButton);
                radioMax.setSelected(radioMax == compoundButton);

                // Intraday through five years map to 0 through 7, and Max maps to 9.
                if (compoundButton == radioIntraday) {
                    newSpanTime = 0;
                } else if (compoundButton == radioOneWeek) {
                    newSpanTime = 1;
                } else if (compoundButton == radioOneMonth) {
                    newSpanTime = 2;
                } else if (compoundButton == radioThreeMonth) {
                    newSpanTime = 3;
                } else if (compoundButton == radioSixMonth) {
                    newSpanTime = 4;
                } else if (compoundButton == radioOneYear) {
                    newSpanTime = 5;
                } else if (compoundButton == radioTwoYear) {
                    newSpanTime = 6;
                } else if (compoundButton == radioFiveYear) {
                    newSpanTime = 7;
                } else if (compoundButton == radioMax) {
                    newSpanTime = 9;
                }
            }

            // The fetch starts before selectedSpanTime is updated. Choosing one month while on
            // intraday requests span 2 and then records 2. Checking the span already shown does
            // nothing.
            if (selectedSpanTime != newSpanTime && newSpanTime != -1) {
                getChartData(newSpanTime);
                selectedSpanTime = newSpanTime;
            }
        }
    };


    public void refresh() {

    }
}
