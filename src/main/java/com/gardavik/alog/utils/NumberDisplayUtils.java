/*
 * Turns numbers into display strings. Doubles get grouping and two or more fraction digits,
 * optionally with a leading plus sign. Longs and doubles can also be abbreviated with a K, M, B or
 * T suffix. The abbreviations format with Locale.US, so their decimal mark is always a period,
 * while the DecimalFormat output follows the default locale. Exceptions in doubleDisplay are
 * logged through ALog and yield "".
 */
package com.gardavik.alog.utils;

import com.gardavik.alog.ALog;

import java.text.DecimalFormat;
import java.util.Locale;

public class NumberDisplayUtils {

    // ------------------------
    // Constants
    // ------------------------

    public static final String TAG = "NumberDisplayUtils";

    // ---------------------
    // STATIC METHODS
    // ---------------------

    public static String doubleDisplay(double number) {
        // Uses two fraction digits, so in a US-style locale 1234.5 becomes "1,234.50".
        return doubleDisplay(number, 2);
    }

    /**
     * Thresholds are strict, so exactly 1000000 falls through to the K branch: 1000000 / 1000
     * gives "1000.00K". Negative values are always at most 1000 and are printed unchanged.
     */
    public static String prettyFormat(long value) {
        String formattedValue;

        // values up to 1000 are returned as they are
        if (value <= 1000) {
            formattedValue = value + "";
        }
        else if (value > 1000000000000L)
            formattedValue = String.format(Locale.US, "%.2fT", (float)((float)value/1000000000000f));
        else if (value > 1000000000) {
            formattedValue = String.format(Locale.US, "%.2fB", (float)((float)value/1000000000f));
        }
        else if (value > 1000000) {
            formattedValue = String.format(Locale.US, "%.2fM", (float)((float)value/1000000f));
        }
        else if (value <= 1000) {
            formattedValue = value + "";
        }
        else {
            // For example, 1500 / 1000 = 1.5, which gives "1.50K".
            formattedValue = String.format(Locale.US, "%.2fK", (float)((float)value/1000f));
        }
        return formattedValue;
    }

    public static String doubleDisplay(double number, int digits) {
        String display = "", fmt;

        try {
            DecimalFormat decf = new DecimalFormat();
            decf.setMinimumFractionDigits(2);
            // A digits value below 2 still yields two decimals, so 5 gives "5.00".
            decf.setMaximumFractionDigits(Math.max(2, digits));
            fmt = decf.format(number);

            display = String.format(Locale.US, "%s", fmt);
        }
        catch (Exception e) {
            ALog.e(TAG, "doubleDisplay - Exception " + e);
        }

        return display;
    }

    public static String doubleWithSignDisplay(double number) {
        String display = "";

        DecimalFormat decf = new DecimalFormat();
        decf.setMinimumFractionDigits(2);
        decf.setMaximumFractionDigits(4);
        // Zero also takes the positive prefix, so 0 gives "+0.00" and 1.5 gives "+1.50".
        decf.setPositivePrefix("+");

        display = decf.format(number);

        return display;
    }

    public static String prettyFormat(double value) {
        String formattedValue;

        // values up to 1000 are returned as they are
        if (value <= 1000) {
            // Uses Double.toString, so 12 gives "12.0" and -1e10 gives "-1.0E10".
            formattedValue = value + "";
        }
        else if (value > 1000000000000.0)
            formattedValue = String.format(Locale.US, "%.2fT", (float)((float)value/1000000000000f));
        else if (value > 1000000000) {
            formattedValue = String.format(Locale.US, "%.2fB", (float)((float)value/1000000000f));
        }
        else if (value > 1000000) {
            formattedValue = String.format(Locale.US, "%.2fM", (float)((float)value/1000000f));
        }
        else if (value <= 1000) {
            formattedValue = value + "";
        }
        else {
            formattedValue = String.format(Locale.US, "%.2fK", (float)((float)value/1000f));
        }
        return formattedValue;
    }

}
