// Stand-in for MPAndroidChart 3.0.x (not served): ready-made colour lists for data sets. The
// palettes here are this stand-in's own choice of light colours, so dark labels stay readable.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(250, 200, 200), Color.rgb(250, 235, 180), Color.rgb(200, 240, 190),
            Color.rgb(180, 225, 245), Color.rgb(220, 200, 245)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(245, 120, 110), Color.rgb(250, 190, 80), Color.rgb(250, 240, 110),
            Color.rgb(120, 215, 140), Color.rgb(90, 190, 235)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(230, 90, 90), Color.rgb(240, 160, 60), Color.rgb(235, 225, 80),
            Color.rgb(100, 200, 120), Color.rgb(110, 150, 230)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 230, 235), Color.rgb(160, 215, 220), Color.rgb(130, 195, 205),
            Color.rgb(185, 220, 200), Color.rgb(215, 235, 225)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(240, 180, 200), Color.rgb(200, 180, 230), Color.rgb(180, 210, 240),
            Color.rgb(190, 230, 210), Color.rgb(245, 215, 180)
    };

    /** Android's holo blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
