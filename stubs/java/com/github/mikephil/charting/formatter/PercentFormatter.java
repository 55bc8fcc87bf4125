// Stand-in for MPAndroidChart 3.0.x (not served): formats a value as a percentage with one
// decimal, e.g. 12.5 gives "12.5 %".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

import java.util.Locale;

public class PercentFormatter implements IValueFormatter {

    public PercentFormatter() {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return String.format(Locale.getDefault(), "%,.1f %%", value);
    }
}
