/*
 * Turns a ChartData's close prices into one filled line data set on a LineChart, with one entry
 * per price at x = index. drawChart either swaps new values into the chart's existing first data
 * set or builds and styles a fresh one with a color picked at random from a static palette. It
 * builds a fresh set when the chart has no data or the time span differs from the previous call's.
 * previousTimeSpan is the only state kept between calls, and redrawChart only schedules a delayed
 * invalidate.
 */
package com.gardavik.stocktrainer.charts;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import androidx.annotation.MainThread;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChartDrawHelper {

    public ChartData chartData;
    /**
     * Starting at -1 means the first drawChart call rebuilds the data set, unless the data's own
     * time span is -1.
     */
    public int previousTimeSpan = -1;

    /**
     * Filled once when the class loads, from the theme at that moment, and shared by all
     * instances, so a later theme change does not change the palette.
     */
    public static List<Integer> colorList = new ArrayList<>();

    static {

        // Twenty colors are added for the night theme and twelve for the day theme.
        if (StockTrainerApplication.isNightTheme()) {
            colorList.add(0xFFFFE4E1);
            colorList.add(0xFFFFF0F5);
            colorList.add(0xFFE6E6FA);
            colorList.add(0xFFFFD1DC);
            colorList.add(0xFFF0FFF0);
            colorList.add(0xFFFFFACD);
            colorList.add(0xFFFFDEAD);
            colorList.add(0xFFFFDAB9);
            colorList.add(0xFFF46C60);
            colorList.add(0xFF89F789);
            colorList.add(0xFF7A7AF2);
            colorList.add(0xFF8BCE3D);
            colorList.add(0xFF2D97FF);
            colorList.add(0xFFE65B76);
            colorList.add(0xFFFF3E3E);
            colorList.add(0xFF9DFF3B);
            colorList.add(0xFFBF6DFA);
            colorList.add(0xFF9191FF);
            colorList.add(0xFFFCB165);
            colorList.add(0xFF05CFB8);
        } else {
            colorList.add(0xFFC94438);
            colorList.add(0xFF00FF00);
            colorList.add(0xFF0000FF);
            colorList.add(0xFF0A7E07);
            colorList.add(0xFF1976D2);
            colorList.add(0xFFDC143C);
            colorList.add(0xFF8B0000);
            colorList.add(0xFF7FFF00);
            colorList.add(0xFF4B0082);
            colorList.add(0xFF0000CD);
            colorList.add(0xFFF57C00);
            colorList.add(0xFF00796B);
        }
    }

    /**
     * Returns a value in min..max inclusive, or -1 when min is not below max. Each call seeds a
     * new Random with the current time, so two calls within the same millisecond return the same
     * value.
     */
    private int getRandomNumberInRange(int min, int max) {
        if (min >= max) {
            return -1;
        }

        Random r = new Random(System.currentTimeMillis());
        return r.nextInt((max - min) + 1) + min;
    }

    @MainThread
    public void drawChart(LineChart lineChart, ChartData theData) {
        if (lineChart == null || theData == null || theData.getLabelList() == null || theData.getClosePriceList() == null
                || theData.getLabelList().size() <= 0 || theData.getClosePriceList().size() <= 0) {
            return;
        }
        int color = 0xFF00FF00;
        chartData = theData;
        // With the day palette, max is 12 and nextInt(13) yields 0..12. Index 12 is past the last
        // color, so the range check below keeps the default color for it.
        int colorIndex = getRandomNumberInRange(0, colorList.size());
        if (colorIndex >= 0 && colorIndex < colorList.size()) {
            color = colorList.get(colorIndex);
        }
        boolean isTimeSpanChanged = false;

        // The x value is the list index, so prices sit evenly spaced at 0, 1, 2 and so on,
        // whatever their labels.
        List<Entry> yValues = new ArrayList<>();
        List<Double> yAxisDataList = chartData.getClosePriceList();
        for (int i = 0; i < yAxisDataList.size(); i++) {
            float val = yAxisDataList.get(i).floatValue();
            Entry v = new Entry((float) i, val);
            yValues.add(v);
        }

        // Only a changed time span forces a new data set. When just the prices change, the branch
        // below keeps the existing set's color and styling.
        if (chartData.getTimeSpan() != previousTimeSpan) {
            previousTimeSpan = chartData.getTimeSpan();
            isTimeSpanChanged = true;
        }

        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0 && !isTimeSpanChanged) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(yValues);
            // The data notification recomputes the data's bounds, and the chart notification then
            // recomputes the axes from them. This path calls no invalidate.
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();

        } else {
            LineDataSet set1 = new LineDataSet(yValues, "");
            // Much of this is overridden further down: disableDashedLine makes the line solid,
            // circles are hidden, and the palette color replaces the line color. Only the
            // highlight line stays dashed.
            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);
            set1.setHighLightColor(Color.rgb(244, 117, 117));

            if (StockTrainerApplication.isNightTheme()) {
                set1.setColor(R.color.rhtext_primary);
                set1.setCircleColor(R.color.rhtext_primary);
            }

            set1.setDrawValues(false);
            set1.setDrawIcons(false);
            set1.setDrawCircles(false);
            set1.disableDashedLine();

            if (StockTrainerApplication.isNightTheme()) {
                // The second argument is an alpha from 0 to 255, so the line is faint (30 at
                // night, 50 by day), while the fill beneath it uses alpha 100.
                set1.setColor(color, 30); // set the transparency
            } else {
                set1.setColor(color, 50); // set the transparency
            }

            set1.setFillColor(color);
            set1.setFillAlpha(100);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            lineChart.setData(data);
            lineChart.getData().setHighlightEnabled(true);

            lineChart.invalidate();
        }
    }

    /**
     * Posts a redraw 1000 ms later; any exception is printed instead of thrown.
     */
    public void redrawChart(LineChart lineChart) {
        try {
            lineChart.postInvalidateDelayed(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
