// Stand-in for the MPAndroidChart library (a renderer), written from the app's callers: a
// point with a high value (the markers test for it).
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(float x, float high) {
        super(x, high);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
