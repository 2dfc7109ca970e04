// Stand-in for the MPAndroidChart library (a renderer), written from the app's callers: the
// highlighted point handed to a marker or listener.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
