// Stand-in for the MPAndroidChart library (a renderer), written from the app's callers: the
// x-axis labels, one per point index (not drawn).
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter {

    public IndexAxisValueFormatter(Collection<String> values) {
    }
}
