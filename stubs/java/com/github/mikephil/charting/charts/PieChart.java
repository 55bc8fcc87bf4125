// Stand-in for MPAndroidChart 3.0.x (not served): a pie chart view. Holds the pie settings and
// draws the slices from the rotation angle (clockwise, in the set's colours), the translucent
// circle and hole, the centre text, and each slice's value (as a percentage of the total when
// percent values are on, through the data's value formatter) and label. A tap selects the slice
// under it; a drag turns the pie when rotation is on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;

public class PieChart extends Chart<PieData> {

    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawCenterText = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private CharSequence mCenterText = "";

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** In percent of the radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    /** Degrees, clockwise from three o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = ((angle % 360f) + 360f) % 360f;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    /** {centre x, centre y, radius} of the pie. */
    private float[] circle() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        float radius = Math.max(0f, Math.min(width, height) / 2f - 8f * mDensity);
        return new float[]{left + width / 2f, top + height / 2f, radius};
    }

    private float total(PieDataSet set) {
        float total = 0f;
        for (PieEntry e : set.getValues()) {
            total += Math.abs(e.getValue());
        }
        return total;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float total = set == null ? 0f : total(set);
        if (total <= 0f) {
            return;
        }
        float[] c = circle();
        RectF oval = new RectF(c[0] - c[2], c[1] - c[2], c[0] + c[2], c[1] + c[2]);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            mPaint.setColor(set.getColor(i));
            // Every slice is drawn at the same radius; the library draws a highlighted slice
            // pushed out by its selection shift.
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(Color.argb(100, Color.red(mTransparentCircleColor), Color.green(mTransparentCircleColor),
                    Color.blue(mTransparentCircleColor)));
            canvas.drawCircle(c[0], c[1], c[2] * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(c[0], c[1], c[2] * mHoleRadius / 100f, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mDrawCenterText && mCenterText.length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(12f * mDensity);
            // The centre text is drawn as a single line with its baseline at the centre, so line
            // breaks are not honoured; the library lays it out over several lines inside the hole.
            canvas.drawText(mCenterText.toString(), c[0], c[1], mPaint);
        }
        float textRadius = mDrawHole ? c[2] * (1f + mHoleRadius / 100f) / 2f : c[2] * 0.6f;
        IValueFormatter formatter = mData.getValueFormatter();
        angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            float x = c[0] + (float) Math.cos(middle) * textRadius;
            float y = c[1] + (float) Math.sin(middle) * textRadius;
            float value = mUsePercentValues ? e.getValue() / total * 100f : e.getValue();
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(mData.getValueTextColor());
                mPaint.setTextSize(mData.getValueTextSize() * mDensity);
                canvas.drawText(formatter != null ? formatter.getFormattedValue(value, e, 0) : String.valueOf(value),
                        x, y, mPaint);
            }
            if (e.getLabel() != null) {
                mPaint.setColor(mEntryLabelColor);
                mPaint.setTextSize(mEntryLabelTextSize * mDensity);
                canvas.drawText(e.getLabel(), x, y + mEntryLabelTextSize * mDensity, mPaint);
            }
        }
    }

    /** The slice under the point (its index as x), or null outside the pie. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        float total = set == null ? 0f : total(set);
        float[] c = circle();
        if (total <= 0f || Math.hypot(x - c[0], y - c[1]) > c[2]) {
            return null;
        }
        float touched = ((angleOf(x, y) - mRotationAngle) % 360f + 360f) % 360f;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            start += Math.abs(e.getValue()) / total * 360f;
            if (touched < start) {
                return new Highlight(i, e.getValue(), 0);
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        PieDataSet set = mData.getDataSet();
        float total = total(set);
        float angle = mRotationAngle;
        for (int i = 0; i < (int) h.getX(); i++) {
            angle += Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
        }
        angle += Math.abs(set.getEntryForIndex((int) h.getX()).getValue()) / total * 180f;
        float[] c = circle();
        double middle = Math.toRadians(angle);
        // The marker always sits at three quarters of the radius; the library puts it midway
        // between the hole and the edge when the hole is drawn.
        return new float[]{c[0] + (float) Math.cos(middle) * c[2] * 0.75f,
                c[1] + (float) Math.sin(middle) * c[2] * 0.75f};
    }

    @Override
    protected ChartGesture onDrag(MotionEvent event, float dx, float dy) {
        if (!mRotationEnabled) {
            return null;
        }
        // the finger was at (x + dx, y + dy) before this move
        float before = angleOf(event.getX() + dx, event.getY() + dy);
        // The pie turns only while the finger moves, whereas the library by default keeps it
        // spinning and slowing down after a fling.
        setRotationAngle(mRotationAngle + angleOf(event.getX(), event.getY()) - before);
        return ChartGesture.ROTATE;
    }

    /** Degrees of the point around the centre, clockwise from three o'clock. */
    private float angleOf(float x, float y) {
        float[] c = circle();
        return (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
    }
}
