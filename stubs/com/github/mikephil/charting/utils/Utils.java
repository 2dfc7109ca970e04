// Stand-in for the MPAndroidChart library (a renderer), written from the app's callers: the
// number formatting the markers use.
package com.github.mikephil.charting.utils;

import java.util.Locale;

public class Utils {

    /** The number with the given count of decimals, with thousands separators when asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        return String.format(Locale.US, separateThousands ? "%,." + digitCount + "f" : "%." + digitCount + "f", number);
    }
}
