// Stand-in for the MPAndroidChart library (a renderer), written from the app's callers: what the
// chart's two axes share.
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    public void setTextSize(float size) {
    }
}
