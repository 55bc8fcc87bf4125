/*
 * Static helpers that read colors, drawables and strings from resources through a given Context,
 * plus two percentage calculations that undo each other.
 */
package com.gardavik.alog.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class Utils {
    public static int getColorFromRes(int colorResID, Context context) {
        return ContextCompat.getColor(context,
                colorResID);
    }

    public static Drawable getDrawableFromRes(int drawableResID, Context context) {
        return ContextCompat.getDrawable(context, drawableResID);
    }

    public static String getStringFromRes(int stringResID, Context context) {
        return context.getString(stringResID);
    }

    /**
     * originalValue is the value after the change: a percent of 25 with 125 gives 125 - 12500 /
     * 125 = 25, and -20 with 80 gives -20.
     */
    public static double getValueChange(final double percentChange, final double originalValue) {
        double value = 0;
        if (percentChange != 0) {
            if (percentChange > 0) {
                value = Math.abs(originalValue - ((originalValue * 100) / (percentChange + 100)));
            } else if (percentChange < 0) {
                value = -1 * Math.abs(originalValue - ((originalValue * 100) / (100 - Math.abs(percentChange))));
            }

        } else {
            value = 0;
        }
        return value;
    }

    /**
     * Dividing by the magnitude keeps the direction of the move, so -50 to -25 gives +50.
     */
    public static double getPercentChange(final double currentValue, final double previousValue) {
        return 100 * ((currentValue - previousValue) / Math.abs(previousValue));
    }
}
