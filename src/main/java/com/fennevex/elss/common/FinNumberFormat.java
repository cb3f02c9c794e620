/*
 * Holds two shared default-locale NumberFormat instances that both round half-up without grouping
 * separators: fraction0 prints whole numbers and fraction2 prints exactly two decimals, so 1234.5
 * gives 1235 and 1234.50.
 */
package com.fennevex.elss.common;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class FinNumberFormat {
    public static NumberFormat fraction0 = NumberFormat.getInstance();

    static {
        fraction0.setRoundingMode(RoundingMode.HALF_UP);
        fraction0.setGroupingUsed(false);
        fraction0.setMaximumFractionDigits(0);
        fraction0.setMinimumFractionDigits(0);
    }

    public static NumberFormat fraction2 = NumberFormat.getInstance();

    static {
        fraction2.setRoundingMode(RoundingMode.HALF_UP);
        fraction2.setGroupingUsed(false);
        fraction2.setMaximumFractionDigits(2);
        fraction2.setMinimumFractionDigits(2);
    }

    private FinNumberFormat() {
    }
}
