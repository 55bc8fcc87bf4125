// Stand-in for MPAndroidChart 3.0.x (not served): the candle data set of a candlestick chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;

public class CandleData extends ChartData<CandleDataSet> {

    public CandleData(CandleDataSet dataSet) {
        super(new ArrayList<>(Collections.singletonList(dataSet)));
    }
}
