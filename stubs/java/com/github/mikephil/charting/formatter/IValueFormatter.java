// Stand-in for MPAndroidChart 3.0.x (not served): turns a drawn data value into its text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
