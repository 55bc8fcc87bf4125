// Stand-in for MPAndroidChart 3.0.x (not served): the legend settings of a chart (held, not
// drawn).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * Only two forms exist here; the library also has NONE, EMPTY, DEFAULT and CIRCLE.
     */
    public enum LegendForm {
        SQUARE,
        LINE
    }

    public enum LegendPosition {
        BELOW_CHART_LEFT,
        RIGHT_OF_CHART
    }

    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private float xEntrySpace = 6f;
    private float yEntrySpace;
    private float yOffset = 3f;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }
}
