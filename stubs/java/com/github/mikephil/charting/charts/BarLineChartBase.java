// Stand-in for MPAndroidChart 3.0.x (not served): base of the charts with x/y axes. Holds the axes
// and the touch settings, and a visible x window: pinches and double taps zoom it (when scaling is
// on), drags move it (when dragging is on) or, fully zoomed out, move the highlight (when
// highlight-per-drag is on); centerViewToAnimated moves it at once; resetZoom shows all data.
// The y range is that of all data, or of the visible entries with auto-scale min/max.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    /**
     * The axes only hold settings: nothing here draws axis lines, labels, grid lines or the grid
     * background, all of which the library draws.
     */
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDrawGridBackground;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mAutoScaleMinMaxEnabled;
    private boolean mPinchZoomEnabled;
    private int mMaxVisibleCount = 100;

    // x range of the data, and the visible window (NaN: all of it)
    private float mXMin;
    private float mXMax;
    private float mViewMinX = Float.NaN;
    private float mViewMaxX = Float.NaN;

    // data to pixel transform, set by prepareTransform()
    protected final RectF mContentRect = new RectF();
    private float mScaleX;
    private float mOffsetX;
    private float mScaleY;
    private float mOffsetY;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    /**
     * Stored only: no value labels are drawn here, so the count changes nothing, unlike the
     * library, which hides labels above it.
     */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** Moves the visible window so that xValue is in its middle (at once, not animated). */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        float width = viewMax() - viewMin();
        setView(xValue - width / 2f, width);
        invalidate();
    }

    public void resetTracking() {
        resetGesture();
    }

    public void resetZoom() {
        mViewMinX = Float.NaN;
        mViewMaxX = Float.NaN;
        invalidate();
    }

    @Override
    protected void onDataChanged() {
        mXMin = mData.getXMin();
        mXMax = mData.getXMax();
        if (!Float.isNaN(mViewMinX)) {
            setView(mViewMinX, mViewMaxX - mViewMinX);
        }
    }

    private float viewMin() {
        return Float.isNaN(mViewMinX) ? mXMin : mViewMinX;
    }

    private float viewMax() {
        return Float.isNaN(mViewMaxX) ? mXMax : mViewMaxX;
    }

    private void setView(float min, float width) {
        if (width >= mXMax - mXMin) {
            mViewMinX = Float.NaN;
            mViewMaxX = Float.NaN;
            return;
        }
        mViewMinX = Math.max(mXMin, Math.min(min, mXMax - width));
        mViewMaxX = mViewMinX + width;
    }

    /** Extra x room on both sides of the data (candles need half a step). */
    protected float getXPadding() {
        return 0f;
    }

    protected static float low(Entry e) {
        return e instanceof CandleEntry ? ((CandleEntry) e).getLow() : e.getY();
    }

    protected static float high(Entry e) {
        return e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY();
    }

    /** Sets the content rectangle and the data to pixel transform for the current size and window. */
    protected void prepareTransform() {
        // A fixed 8 dp margin, where the library sizes its offsets from the axis labels and the
        // legend.
        float margin = 8f * mDensity;
        mContentRect.set(getPaddingLeft() + margin, getPaddingTop() + margin,
                getWidth() - getPaddingRight() - margin, getHeight() - getPaddingBottom() - margin);
        float minX = viewMin() - getXPadding();
        float maxX = viewMax() + getXPadding();
        if (maxX <= minX) {
            minX -= 0.5f;
            maxX += 0.5f;
        }
        // One y transform serves all sets, with no axis limits or top and bottom spacing applied;
        // the library scales each set by its axis dependency and adds spacing.
        float minY = mData.getYMin();
        float maxY = mData.getYMax();
        if (mAutoScaleMinMaxEnabled) {
            minY = Float.MAX_VALUE;
            maxY = -Float.MAX_VALUE;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    if (e.getX() >= viewMin() && e.getX() <= viewMax()) {
                        minY = Math.min(minY, low(e));
                        maxY = Math.max(maxY, high(e));
                    }
                }
            }
        }
        if (maxY < minY) {
            minY = 0f;
            maxY = 1f;
        } else if (maxY == minY) {
            minY -= 1f;
            maxY += 1f;
        }
        mScaleX = mContentRect.width() / (maxX - minX);
        mOffsetX = mContentRect.left - minX * mScaleX;
        mScaleY = -mContentRect.height() / (maxY - minY);
        mOffsetY = mContentRect.bottom - minY * mScaleY;
    }

    protected float pixelX(float x) {
        return mOffsetX + x * mScaleX;
    }

    protected float pixelY(float y) {
        return mOffsetY + y * mScaleY;
    }

    /** The x step between two neighbouring values, in pixels. */
    protected float pixelsPerX() {
        return mScaleX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData != null) {
            prepareTransform();
        }
        super.onDraw(canvas);
    }

    /** The visible entry nearest to the touch point on x (then on y). */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        prepareTransform();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e.getX() < viewMin() || e.getX() > viewMax()) {
                    continue;
                }
                float dx = Math.abs(pixelX(e.getX()) - x);
                float dy = Math.abs(pixelY(e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        return new float[]{pixelX(h.getX()), pixelY(h.getY())};
    }

    @Override
    protected ChartGesture onDrag(MotionEvent event, float dx, float dy) {
        float width = viewMax() - viewMin();
        if (mDragEnabled && width < mXMax - mXMin) {
            prepareTransform();
            setView(viewMin() + dx / mScaleX, width);
            invalidate();
            OnChartGestureListener listener = getOnChartGestureListener();
            if (listener != null) {
                listener.onChartTranslate(event, -dx, -dy);
            }
            return ChartGesture.DRAG;
        }
        if (mHighlightPerDragEnabled) {
            selectValue(getHighlightByTouchPoint(event.getX(), event.getY()));
            return ChartGesture.DRAG;
        }
        return null;
    }

    @Override
    protected boolean onPinch(MotionEvent event, float focusX, float scaleFactor) {
        if (!mScaleXEnabled) {
            return false;
        }
        // Only x is zoomed, even with y scaling on; the library also zooms y, or both axes alike
        // with pinch zoom.
        zoomX(focusX, scaleFactor);
        OnChartGestureListener listener = getOnChartGestureListener();
        if (listener != null) {
            listener.onChartScale(event, scaleFactor, mPinchZoomEnabled ? scaleFactor : 1f);
        }
        return true;
    }

    @Override
    protected void onDoubleTapZoom(MotionEvent event) {
        if (mScaleXEnabled && mData.getEntryCount() > 0) {
            // No double-tap-to-zoom switch is checked here, and again only x zooms, where the
            // library zooms each axis that allows scaling.
            zoomX(event.getX(), 1.4f);
            OnChartGestureListener listener = getOnChartGestureListener();
            if (listener != null) {
                listener.onChartScale(event, 1.4f, mScaleYEnabled ? 1.4f : 1f);
            }
        }
    }

    private void zoomX(float focusPixelX, float scaleFactor) {
        prepareTransform();
        float focus = (focusPixelX - mOffsetX) / mScaleX;
        float min = focus - (focus - viewMin()) / scaleFactor;
        setView(min, (viewMax() - viewMin()) / scaleFactor);
        invalidate();
    }
}
