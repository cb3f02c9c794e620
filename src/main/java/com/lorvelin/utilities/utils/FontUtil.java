/*
 * Loads a Roboto typeface from the app's assets and applies it to any number of text views. Each
 * named setter creates the typeface from its own asset file on every call and hands it to setFont,
 * which does the applying.
 */
package com.lorvelin.utilities.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtil {

    public static void setRobotoMedium(Context context, TextView... textViews) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        setFont(typeface, textViews);
    }

    public static void setRobotoRegular(Context context, TextView... textViews) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        setFont(typeface, textViews);
    }

    public static void setRobotoThin(Context context, TextView... textViews) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
        setFont(typeface, textViews);
    }

    public static void setRobotoLight(Context context, TextView... textViews) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        setFont(typeface, textViews);
    }

    public static void setFont(Typeface typeface, TextView... textViews) {
        // A null typeface or a null varargs array ends the call with no changes; null entries
        // inside the array are skipped one by one below.
        if (typeface == null || textViews == null) {
            return;
        }
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTypeface(typeface);
            }
        }
    }
}
