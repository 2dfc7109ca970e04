// Stand-in for the MPAndroidChart library (a renderer), written from the app's callers: the
// chart's legend settings, not drawn.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        CIRCLE
    }

    public void setTextSize(float size) {
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setFormLineWidth(float width) {
    }

    public void setEnabled(boolean enabled) {
    }
}
