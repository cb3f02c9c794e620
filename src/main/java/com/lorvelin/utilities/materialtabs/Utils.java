/*
 * Converts a density-independent length to whole pixels using the resources' display metrics; the
 * int cast drops any fraction.
 */
package com.lorvelin.utilities.materialtabs;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Utils {
    public static int dpToPx(Resources resources, float dp) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }
}
