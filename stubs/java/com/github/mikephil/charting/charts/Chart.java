// Stand-in for MPAndroidChart 3.0.x (not served): base of the chart views. A chart holds its data,
// description, legend, listeners, highlights and marker; it draws its data plainly (subclasses),
// the marker at each highlighted value and the description. Touch: a tap highlights the nearest
// value and tells the value listener; taps, double taps, long presses, flings, drags and pinches
// are reported to the gesture listener. Animations are not played: animate* just redraws.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected final float mDensity;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private boolean mTouchEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private Highlight[] mIndicesToHighlight;
    private IMarker mMarker;

    private ChartGesture mLastGesture = ChartGesture.NONE;
    private MotionEvent mCurrentEvent;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mLastGesture = ChartGesture.SINGLE_TAP;
                if (mGestureListener != null) {
                    mGestureListener.onChartSingleTapped(e);
                }
                // Tapping the highlighted value again keeps it selected here; the library clears
                // the highlight on a second tap.
                selectValue(getHighlightByTouchPoint(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mLastGesture = ChartGesture.DOUBLE_TAP;
                if (mGestureListener != null) {
                    mGestureListener.onChartDoubleTapped(e);
                }
                onDoubleTapZoom(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLastGesture = ChartGesture.LONG_PRESS;
                if (mGestureListener != null) {
                    mGestureListener.onChartLongPressed(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastGesture = ChartGesture.FLING;
                if (mGestureListener != null) {
                    mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                ChartGesture gesture = onDrag(e2, distanceX, distanceY);
                if (gesture != null) {
                    mLastGesture = gesture;
                }
                return gesture != null;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (onPinch(mCurrentEvent, detector.getFocusX(), detector.getScaleFactor())) {
                    mLastGesture = ChartGesture.X_ZOOM;
                    return true;
                }
                return false;
            }
        });
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Takes in changed data (ranges); call after the data or its sets changed. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            onDataChanged();
        }
        invalidate();
    }

    /** Highlights these values (null or empty: none) without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs != null && highs.length > 0 ? highs : null;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * Stored only: flings are reported to the listener but never keep the view moving, unlike the
     * library's drag deceleration.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Highlights h (null: nothing) and tells the value listener, as a tap does. */
    protected void selectValue(Highlight h) {
        Entry e = h != null && mData != null && mData.isHighlightEnabled() ? mData.getEntryForHighlight(h) : null;
        if (e == null) {
            mIndicesToHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mIndicesToHighlight = new Highlight[]{h};
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    /** Forgets the gesture in progress. */
    protected void resetGesture() {
        mLastGesture = ChartGesture.NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        mCurrentEvent = event;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (mGestureListener != null) {
                mGestureListener.onChartGestureStart(event, mLastGesture);
            }
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mGestureListener != null) {
            mGestureListener.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(12f * mDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        // The legend is held for its settings only and never drawn, unlike the library.
        drawData(canvas);
        if (mMarker != null && mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = mData.getEntryForHighlight(h);
                // No check that the position lies inside the content area; the library skips
                // markers outside it.
                float[] pos = e != null ? getMarkerPosition(h) : null;
                if (pos != null) {
                    mMarker.refreshContent(e, h);
                    mMarker.draw(canvas, pos[0], pos[1]);
                }
            }
        }
        String text = mDescription.getText();
        if (mDescription.isEnabled() && text != null && !text.isEmpty()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextSize(8f * mDensity);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - getPaddingRight() - 4f * mDensity,
                    getHeight() - getPaddingBottom() - 4f * mDensity, mPaint);
        }
    }

    /** Recomputes what depends on the data. */
    protected void onDataChanged() {
    }

    protected abstract void drawData(Canvas canvas);

    /** The value under a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Pixel position {x, y} of a highlighted value, or null. */
    protected abstract float[] getMarkerPosition(Highlight h);

    /** A one-finger drag by (dx, dy) pixels (as GestureDetector's distances); returns the gesture done, or null. */
    protected ChartGesture onDrag(MotionEvent event, float dx, float dy) {
        return null;
    }

    /** A pinch around focusX; returns whether it zoomed. */
    protected boolean onPinch(MotionEvent event, float focusX, float scaleFactor) {
        return false;
    }

    protected void onDoubleTapZoom(MotionEvent event) {
    }
}
