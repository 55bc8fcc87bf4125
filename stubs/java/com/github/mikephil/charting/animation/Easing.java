// Stand-in for MPAndroidChart 3.0.x (not served): easing option names accepted by the chart
// animate calls (the stand-in does not play animations).
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
