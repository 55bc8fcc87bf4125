// Stand-in for MPAndroidChart 3.0.x (not served): a view drawn over a chart at a highlighted
// value.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {

    /** Where the marker's top left corner sits, relative to the value's point. */
    MPPointF getOffset();

    /** Called before drawing, with the highlighted entry. */
    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
