/*
 * Configures a LineChart's touch handling, axes and legend. The constructor attaches an optional
 * marker, stores the formatter and size flag, and creates the gesture and value-selection
 * listeners. setupLineChart must then be called to register those listeners and apply the
 * settings. The listeners capture the chart and receiver passed to the constructor, so reassigning
 * the public fields later does not redirect them. A double tap is forwarded to the receiver, a
 * finished non-tap gesture clears the highlight, and selecting a value animates the view to center
 * on it.
 */
package com.gardavik.stocktrainer.charts;

import android.util.Log;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class ChartSetupHelper {

    public static final String TAG = "ChartSetupHelper";

    public LineChart chart;
    public OnChartGestureListener chartGestureListener = null;
    public OnChartValueSelectedListener chartValueSelectedListener = null;
    public IAxisValueFormatter axisValueFormatter;
    public boolean smallChart;
    public IChartGestureReceiver chartGestureReceiver;

    /**
     * markerView and gestureReceiver may be null. A null marker leaves the chart's marker as it
     * was, and with a null receiver double taps are only logged.
     */
    public ChartSetupHelper(LineChart lineChart, MarkerView markerView, IAxisValueFormatter axisValueFormatter, boolean smallChart, IChartGestureReceiver gestureReceiver) {
        this.chart = lineChart;
        this.smallChart = smallChart;
        this.chartGestureReceiver = gestureReceiver;

        if (markerView != null) {
            // The marker is given its chart so it can be positioned against that chart's bounds
            // when drawn.
            markerView.setChartView(lineChart);
            lineChart.setMarker(markerView);
        }

        this.axisValueFormatter = axisValueFormatter;

        chartGestureListener = new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent motionEvent, ChartTouchListener.ChartGesture lastPerformedGesture) {
                Log.i(getTag(), "OnChartGestureListener - onChartGestureStart : lastPerformedGesture is " + lastPerformedGesture);
                Log.i(getTag(), "OnChartGestureListener - onChartGestureStart : x: " + motionEvent.getX() + ", y: " + motionEvent.getY());
            }

            @Override
            public void onChartGestureEnd(MotionEvent motionEvent, ChartTouchListener.ChartGesture lastPerformedGesture) {
                Log.i(getTag(), "OnChartGestureListener - onChartGestureEnd : lastPerformedGesture is " + lastPerformedGesture);

                // un-highlight values after the gesture is finished and no single-tap
                if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
                    lineChart.highlightValues(null);
                }
            }

            @Override
            public void onChartLongPressed(MotionEvent motionEvent) {
                Log.i(getTag(), "OnChartGestureListener - onChartLongPressed (LongPress)");
            }

            @Override
            public void onChartDoubleTapped(MotionEvent motionEvent) {
                Log.i(getTag(), "OnChartGestureListener - onChartDoubleTapped (DoubleTap)");

                // notify the receiver of the double tap
                if (gestureReceiver != null) {
                    gestureReceiver.onChartDoubleTapped();
                }
            }

            @Override
            public void onChartSingleTapped(MotionEvent motionEvent) {
                Log.i(getTag(), "OnChartGestureListener - onChartSingleTapped (SingleTap)");
            }

            @Override
            public void onChartFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
                Log.i(getTag(), "OnChartGestureListener - onChartFling (Fling) : Chart flinged. VeloX: "
                        + velocityX + ", VeloY: " + velocityY);
            }

            @Override
            public void onChartScale(MotionEvent motionEvent, float scaleX, float scaleY) {
                Log.i(getTag(), "OnChartGestureListener - onChartScale (Scale) : ScaleX: " + scaleX + ", ScaleY: " + scaleY);
            }

            @Override
            public void onChartTranslate(MotionEvent motionEvent, float dX, float dY) {
                Log.i(getTag(), "OnChartGestureListener - onChartTranslate (Move) : dX: " + dX + ", dY: " + dY);
            }
        };

        chartValueSelectedListener = new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Log.i(getTag(), "OnChartValueSelectedListener - onValueSelected: " + e.toString());
                // Centers on the selected entry over 500 ms. It reads the axis dependency from the
                // data set the highlight belongs to, so the y value is mapped against the same
                // axis that data is drawn on.
                lineChart.centerViewToAnimated(e.getX(), e.getY(),
                        lineChart.getData().getDataSetByIndex(h.getDataSetIndex()).getAxisDependency(), 500);
            }

            @Override
            public void onNothingSelected() {
                Log.i(getTag(), "OnChartValueSelectedListener - Nothing selected.");
            }
        };

    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Must be called after the constructor. It replaces whatever gesture and selection listeners
     * the chart had before.
     */
    public void setupLineChart() {

        chart.setOnChartGestureListener(chartGestureListener);
        chart.setOnChartValueSelectedListener(chartValueSelectedListener);

        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);

        // small chart: dragging only, no scaling
        if (smallChart) {
            chart.setDragEnabled(true);
            chart.setScaleEnabled(false);
            chart.setAutoScaleMinMaxEnabled(false);
            chart.setPinchZoom(false);
        } else {
            // enable scaling and dragging
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setAutoScaleMinMaxEnabled(true);
            chart.setPinchZoom(true);

        }

        XAxis xAxis = chart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(true);

        if (axisValueFormatter != null) {
            xAxis.setValueFormatter(axisValueFormatter);
        }

        YAxis leftAxis = chart.getAxisLeft();
        // Clearing first keeps repeated setup calls from stacking the same limit lines.
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

        leftAxis.setDrawGridLines(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true); // draw limit lines behind data instead of on top

        // Only the right axis is shown, so the left-axis settings above apply only if that axis is
        // enabled again.
        chart.getAxisRight().setEnabled(true);
        chart.getAxisLeft().setEnabled(false);

        // Starts a 2500 ms x-axis animation every time setup runs.
        chart.animateX(2500);

        Legend legend = chart.getLegend();
        if (legend != null) {
            legend.setForm(Legend.LegendForm.LINE);
        }
    }

}
