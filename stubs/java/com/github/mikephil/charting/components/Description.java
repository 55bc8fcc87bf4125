// Stand-in for MPAndroidChart 3.0.x (not served): the description text drawn in a chart's
// lower right corner while enabled and not empty.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";

    public Description() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
