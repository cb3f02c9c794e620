/*
 * Stand-in for the app's server (test side and local runs only): the goal planners of
 * childgoalplan.fin and retirementplanner.fin, computed from the request with the usual planning
 * formulas. Rates arrive in % a year; amounts are replied with Indian grouping ("12,34,567").
 */
package com.fennevex.stubs;

import org.json.JSONException;

final class Planner {

    /**
     * What saving reaches the goal in n years at return r (yearly rate), the saving rising by g each
     * year: {monthly, yearly, lumpsum}. Monthly and yearly savings are made at the start of each
     * period; a month compounds at the rate equivalent to r.
     */
    static double[] saving(double goal, double r, double g, int n) {
        double month = Math.pow(1 + r, 1 / 12.0) - 1, monthly = 0, yearly = 0;
        for (int k = 0; k < n; k++) {
            double step = Math.pow(1 + g, k);
            yearly += step * Math.pow(1 + r, n - k);
            for (int m = 0; m < 12; m++) {
                monthly += step * Math.pow(1 + month, 12 * (n - k) - m);
            }
        }
        return new double[]{goal / monthly, goal / yearly, goal / Math.pow(1 + r, n)};
    }

    static String inr(double value) {
        String digits = Long.toString(Math.round(Math.abs(value)));
        int split = Math.max(0, digits.length() - 3);
        String head = digits.substring(0, split).replaceAll("(\\d)(?=(\\d\\d)+$)", "$1,");
        return (Math.round(value) < 0 ? "-" : "") + (head.isEmpty() ? "" : head + ",") + digits.substring(split);
    }

    private static int years(BackendServer.Params p, String key) {
        int years = (int) Math.round(p.number(key));
        if (years < 1) {
            throw new IllegalArgumentException(key + " " + years);
        }
        return years;
    }

    private static double rate(BackendServer.Params p, String key) {
        return p.number(key) / 100;
    }

    /**
     * getRequireAmtForChildPlan (child and single goal): childMaturityAge (years to the goal), presentCost,
     * inflation, savingGrowthRate, expectedReturn -> [future cost, monthly, yearly, lumpsum].
     */
    static String goal(BackendServer.Params p) throws JSONException {
        int n = years(p, "childMaturityAge");
        double future = p.number("presentCost") * Math.pow(1 + rate(p, "inflation"), n);
        double[] s = saving(future, rate(p, "expectedReturn"), rate(p, "savingGrowthRate"), n);
        return FundReplies.row(inr(future), inr(s[0]), inr(s[1]), inr(s[2])).toString();
    }

    /**
     * getDetailtoBuyCarOrHome: the same fields plus downpaymentpercent -> [future cost, down payment,
     * monthly, yearly, lumpsum saving for the down payment].
     */
    static String carOrHome(BackendServer.Params p) throws JSONException {
        int n = years(p, "childMaturityAge");
        double future = p.number("presentCost") * Math.pow(1 + rate(p, "inflation"), n);
        double down = future * rate(p, "downpaymentpercent");
        double[] s = saving(down, rate(p, "expectedReturn"), rate(p, "savingGrowthRate"), n);
        return FundReplies.row(inr(future), inr(down), inr(s[0]), inr(s[1]), inr(s[2])).toString();
    }

    /**
     * getRequireAmtForRetirementPlan -> [0 monthly expense at retirement, 1 kitty still to save, 2 kitty
     * needed at retirement, 3 what the earmarked investment grows to, 4 monthly, 5 yearly, 6 lumpsum
     * saving for 1]. The kitty pays the yearly expense at the start of each year from retirement to life
     * expectancy, the expense rising by post-retirement inflation and the kitty earning its return.
     */
    static String retirement(BackendServer.Params p) throws JSONException {
        int n = years(p, "retirmentAge") - (int) Math.round(p.number("presentAge"));
        int after = years(p, "lifeExpectancy") - years(p, "retirmentAge");
        if (n < 1 || after < 1) {
            throw new IllegalArgumentException("ages");
        }
        double expense = p.number("monthlyExpense") * Math.pow(1 + rate(p, "inflation"), n);
        double kitty = 0, inflation = rate(p, "postRetirementInflation"), kittyReturn = rate(p, "retirementKittyReturn");
        for (int k = 0; k < after; k++) {
            kitty += 12 * expense * Math.pow((1 + inflation) / (1 + kittyReturn), k);
        }
        double earmarked = p.number("existingInvAmnt") * Math.pow(1 + rate(p, "existingInvRate"), n);
        double shortfall = Math.max(0, kitty - earmarked);
        double[] s = saving(shortfall, rate(p, "expectedReturn"), rate(p, "savingGrowthRate"), n);
        return FundReplies.row(inr(expense), inr(shortfall), inr(kitty), inr(earmarked), inr(s[0]), inr(s[1]),
                inr(s[2])).toString();
    }

    private Planner() {
    }
}
