// Stand-in for MPAndroidChart 3.0.x (not served): a line chart view. Draws each line data set as
// a polyline (its colour, width and dashes), with its fill and circles when enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        int saved = canvas.save();
        canvas.clipRect(mContentRect);
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            // Points are always joined by straight segments; the library's cubic and stepped line
            // modes are not drawn here.
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    line.moveTo(pixelX(e.getX()), pixelY(e.getY()));
                } else {
                    line.lineTo(pixelX(e.getX()), pixelY(e.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill is closed down to the bottom of the content area, whereas the library
                // closes it down to the fill line its fill formatter picks (by default zero or the
                // axis end).
                fill.lineTo(pixelX(set.getEntryForIndex(set.getEntryCount() - 1).getX()), mContentRect.bottom);
                fill.lineTo(pixelX(set.getEntryForIndex(0).getX()), mContentRect.bottom);
                fill.close();
                mPaint.setPathEffect(null);
                mPaint.setStyle(Paint.Style.FILL);
                int fillColor = set.getFillColor();
                mPaint.setColor(Color.argb(set.getFillAlpha(), Color.red(fillColor), Color.green(fillColor),
                        Color.blue(fillColor)));
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(line, mPaint);
            mPaint.setPathEffect(null);
            // Circles are drawn solid, while the library by default also draws a hole in each
            // circle.
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    canvas.drawCircle(pixelX(e.getX()), pixelY(e.getY()), set.getCircleRadius() * mDensity, mPaint);
                }
            }
        }
        canvas.restoreToCount(saved);
    }
}
