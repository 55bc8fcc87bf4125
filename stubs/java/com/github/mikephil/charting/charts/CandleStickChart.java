// Stand-in for MPAndroidChart 3.0.x (not served): a candlestick chart view. Draws each candle as
// a shadow line from low to high and a body from open to close, in the rising, falling or
// unchanged colour and paint style of its data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

public class CandleStickChart extends BarLineChartBase<CandleData> {

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXPadding() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        int saved = canvas.save();
        canvas.clipRect(mContentRect);
        // A fixed body width of 0.8 x steps; the library takes it from the set's bar space.
        float halfBody = 0.4f * pixelsPerX();
        for (CandleDataSet set : mData.getDataSets()) {
            for (CandleEntry e : set.getValues()) {
                float x = pixelX(e.getX());
                mPaint.setStyle(Paint.Style.STROKE);
                // The shadow always takes the shadow colour; the library can use the body colour
                // instead when the set asks for it.
                mPaint.setColor(set.getShadowColor());
                mPaint.setStrokeWidth(set.getShadowWidth() * mDensity);
                canvas.drawLine(x, pixelY(e.getHigh()), x, pixelY(e.getLow()), mPaint);
                float top = pixelY(Math.max(e.getOpen(), e.getClose()));
                float bottom = pixelY(Math.min(e.getOpen(), e.getClose()));
                mPaint.setStrokeWidth(mDensity);
                if (e.getClose() > e.getOpen()) {
                    mPaint.setColor(set.getIncreasingColor());
                    mPaint.setStyle(set.getIncreasingPaintStyle());
                    canvas.drawRect(x - halfBody, top, x + halfBody, bottom, mPaint);
                } else if (e.getClose() < e.getOpen()) {
                    mPaint.setColor(set.getDecreasingColor());
                    mPaint.setStyle(set.getDecreasingPaintStyle());
                    canvas.drawRect(x - halfBody, top, x + halfBody, bottom, mPaint);
                } else {
                    mPaint.setColor(set.getNeutralColor());
                    canvas.drawLine(x - halfBody, top, x + halfBody, top, mPaint);
                }
            }
        }
        canvas.restoreToCount(saved);
    }
}
