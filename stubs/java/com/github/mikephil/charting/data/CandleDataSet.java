// Stand-in for MPAndroidChart 3.0.x (not served): candles and their look (shadow, colours and
// paint styles for rising, falling and unchanged candles). Colours not set use the set's colour.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    private float shadowWidth = 3f;
    private Integer decreasingColor;
    private Paint.Style decreasingPaintStyle = Paint.Style.FILL;
    private Integer increasingColor;
    private Paint.Style increasingPaintStyle = Paint.Style.STROKE;
    private Integer neutralColor;
    private Integer shadowColor;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    /** The y range of candles spans their lows and highs. */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        for (CandleEntry e : getValues()) {
            yMin = Math.min(yMin, e.getLow());
            yMax = Math.max(yMax, e.getHigh());
        }
    }

    public void setShadowWidth(float width) {
        this.shadowWidth = width;
    }

    public float getShadowWidth() {
        return shadowWidth;
    }

    public void setDecreasingColor(int color) {
        this.decreasingColor = color;
    }

    public int getDecreasingColor() {
        // Here this getter, and the other colour getters, fall back to the set's colour when no
        // colour was set. The library's getters return a "not set" colour constant instead, and
        // its renderer substitutes the set colour.
        return decreasingColor != null ? decreasingColor : getColor();
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        this.decreasingPaintStyle = style;
    }

    public Paint.Style getDecreasingPaintStyle() {
        return decreasingPaintStyle;
    }

    public void setIncreasingColor(int color) {
        this.increasingColor = color;
    }

    public int getIncreasingColor() {
        return increasingColor != null ? increasingColor : getColor();
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        this.increasingPaintStyle = style;
    }

    public Paint.Style getIncreasingPaintStyle() {
        return increasingPaintStyle;
    }

    public void setNeutralColor(int color) {
        this.neutralColor = color;
    }

    public int getNeutralColor() {
        return neutralColor != null ? neutralColor : getColor();
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public int getShadowColor() {
        return shadowColor != null ? shadowColor : getColor();
    }
}
