// Stand-in for MPAndroidChart 3.0.x (not served): what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    YAxis.AxisDependency getAxisDependency();

    /** The first colour. */
    int getColor();

    /** The colour for the entry at index, cycling through the colours. */
    int getColor(int index);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
