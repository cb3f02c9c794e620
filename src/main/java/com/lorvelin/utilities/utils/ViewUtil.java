/*
 * Converts dp to pixels and sets visibility on batches of views; the three visibility methods pass
 * their constant to one shared loop.
 */
package com.lorvelin.utilities.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class ViewUtil {

    public static int dpToPixels(Context context, int dp) {
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    public static void makeVisible(View... views) {
        changeVisibility(View.VISIBLE, views);
    }

    public static void makeGone(View... views) {
        changeVisibility(View.GONE, views);
    }

    public static void makeInvisible(View... views) {
        changeVisibility(View.INVISIBLE, views);
    }

    private static void changeVisibility(int visibility, View... views) {
        // A null view in the array, or a null array itself, throws NullPointerException here
        // because no entry is checked.
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
