// Stand-in for the MPAndroidChart library (a renderer), written from the app's callers: the
// chart's x axis: its range fields; labels are not drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis extends AxisBase {

    public float mAxisMaximum = 0f;
    public float mAxisMinimum = 0f;

    public void setLabelCount(int count, boolean force) {
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
    }
}
