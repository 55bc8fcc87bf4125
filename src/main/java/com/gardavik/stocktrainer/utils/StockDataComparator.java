package com.gardavik.stocktrainer.utils;

import android.util.Log;

import com.gardavik.stocktrainer.data.MyStocksData;

import java.util.Comparator;

/**
 * Orders stocks by the current investment value parsed as a double, ascending.
 */
public class StockDataComparator implements Comparator<MyStocksData> {
    @Override
    public int compare(MyStocksData s1, MyStocksData s2) {
        // Stays true until the first value has been parsed, so the catch block knows which one failed
        boolean s1Failed = true;
        try {
            // Throws on null or non-numeric text. "NaN" parses, and since every comparison with it
            // is false it compares as equal.
            double s1Value = Double.parseDouble(s1.getCurrentValueInvestment());
            s1Failed = false;
            double s2Value = Double.parseDouble(s2.getCurrentValueInvestment());

            if (s1Value > s2Value) {
                return 1;
            } else if (s1Value < s2Value) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            int resultToReturn;
            String s1OrS2;
            // A stock whose value cannot be parsed is ordered first: -1 when only s1 fails, 1 when only
            // s2 fails. If both fail, they compare as equal and 0 is returned.
            if (s1Failed) {
                resultToReturn = -1;
                try {
                    Double.parseDouble(s2.getCurrentValueInvestment());
                } catch (Exception e3) {
                    resultToReturn = 0;
                }
                s1OrS2 = "s1";
            } else {
                resultToReturn = 1;
                s1OrS2 = "s2";
            }

            // Logging is wrapped separately so a failure while building the message cannot replace
            // the comparison result.
            try {
                Log.e(StockDataComparator.class.getSimpleName(),
                        String.format("%s %s (%s) %s %s (%s) %s %s",
                                "Exception when comparing data for two stocks - s1: ",
                                s1.getCompanyName(),
                                s1.getTicker(),
                                " s2: ",
                                s2.getCompanyName(),
                                s2.getTicker(),
                                " Because of ",
                                s1OrS2));
            }
            catch(Exception e2) {
                Log.e(StockDataComparator.class.getSimpleName(), "Error formatting previous Exception String " + e2.getMessage());
            }

            Log.e(StockDataComparator.class.getSimpleName(), "Exception Message: " + e.getMessage());

            return resultToReturn;
        }
    }
}
