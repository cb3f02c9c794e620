package com.fennevex.elss.common;

import android.text.Editable;

import java.text.DecimalFormat;

/**
 * Description: Limits used by the calculators and input helpers.
 */

public class CommonCalcy {
    //maximum cost
    public static long maxCostToday = 1000000000;
    public static long maxQTPresentFuture = 1000000000;

    //minimum cost
    public static long minCostToday = 1;
    public static long minQTPresentFuture = 1;

    //maximum exp inflation
    public static double maxExpectedInflation = 30;

    //minimum exp inflation
    public static double minExpectedInflation = 1;

    //maximum exp return
    public static double maxExpectedReturn = 20;

    //minimum exp return
    public static double minExpectedReturn = 4;

    //maximum year to maturity
    public static int maxyrsToMaturity = 100;

    //minimum year to maturity
    public static int minyrsToMaturity = 1;

    //maximum yearly increase saving
    public static double maxYrlyIncreaseSaving = 30;

    //minimum yearly increase saving
    public static double minYrlyIncrSaving = 0;

    //quick tool
    public static long maxQTAfterYear = 100;
    public static long maxQTExpectedReturn = 100;
    public static long maxQTExpectedInflation = 30;
    public static double minQTAfterYear = 1;
    public static boolean defflag = false;


    //receive only 2 digits after decimal
    public static void decimal2digit(String str,Editable e) {
        // Drops the last typed character once a third digit follows the locale's decimal
        // separator. With '.', "12.345" gives the substring ".34" (length 3), so the field becomes
        // "12.34". "12.34" gives ".3" and is left alone. Text with no separator is unchanged.
        // Meant to run after each keystroke.
        int separatorIndex = str.indexOf(((DecimalFormat) DecimalFormat
                .getInstance()).getDecimalFormatSymbols().getDecimalSeparator());
        if (separatorIndex >= 0)
            if (str.substring(separatorIndex, str.length() - 1).length() > 2) {
                e.replace(0, e.length(),str.substring(0, str.length() - 1));
            }
    }

}
