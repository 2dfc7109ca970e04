// Stand-in for the MPAndroidChart library (a renderer), written from the app's callers: the
// chart's description text, which the screens only switch off.
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
