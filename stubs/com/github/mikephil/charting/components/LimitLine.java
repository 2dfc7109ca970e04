// Stand-in for the MPAndroidChart library (a renderer), written from the app's callers: a
// horizontal line at a value, kept by the axis and not drawn.
package com.github.mikephil.charting.components;

public class LimitLine {

    private final float limit;

    public LimitLine(float limit, String label) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineColor(int color) {
    }

    public void setLineWidth(float width) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }
}
