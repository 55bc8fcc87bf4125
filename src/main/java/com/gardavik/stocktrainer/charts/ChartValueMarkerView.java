/*
 * Marker drawn over a highlighted chart point, showing its value to two decimals in a single text
 * view and placed centered above the point.
 */
package com.gardavik.stocktrainer.charts;

import android.content.Context;
import android.widget.TextView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.utils.NumberDisplayUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class ChartValueMarkerView extends MarkerView {

    public TextView tvContent;

    public ChartValueMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // this markerview only displays a textview
        tvContent = findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Candle entries show their high price; all other entries show their y value.
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            tvContent.setText(NumberDisplayUtils.doubleDisplay(ce.getHigh(), 2));
        } else {
            tvContent.setText(NumberDisplayUtils.doubleDisplay(e.getY(), 2));
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centered
        // above the point. A 101 by 40 view gets the offset (-50, -40) because the halving uses
        // integer division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
