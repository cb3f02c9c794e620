package com.fennevex.elss.fragments.financialcalcy;

import com.fennevex.elss.common.FinNumberFormat;

public class SIPDelayCostCalc {
    private static double inflation=6.0;
    public static int minInvAmt =500;
    public static int maxInvAmt =100000;
    public static double minExpectedReturn =1.0;
    public static double maxExpectedReturn =100;
    public static int minDelayMonth =1;
    public static int maxDelayMonth =60;
    public static int minInvPeriod=1;
    public static int maxInvPeriod =50;
    private static int oneYear=12;
    public static int val5=5;
    public static int val10=10;
    public static int val15=15;
    public static int val20=20;
    public static int val12=12;

    /**
     * Both maturities go through FinNumberFormat.fraction0 and are parsed back before subtracting,
     * so the difference is taken between the formatted figures.
     */
    public static double getCostDelayFuture(double TodayMaturity, double DelayMaturity){
        Double TodayMaturityValue= Double.valueOf(FinNumberFormat.fraction0.format(TodayMaturity));
        Double DelayMaturityValue= Double.valueOf(FinNumberFormat.fraction0.format(DelayMaturity));
        return  (TodayMaturityValue - DelayMaturityValue);
    }

    public static double getCostToday(double TodayMaturity, double DelayMaturity,
                                      int investmentPeriod){
        double costDelay=getCostDelayFuture(TodayMaturity,DelayMaturity);
        double nr=inflation/100;
        // The caller passes the investment period in years, so the cost at maturity is brought
        // back at 6% a year: for 2 years it is divided by 1.06^2 = 1.1236.
        return costDelay/Math.pow((1+nr),investmentPeriod);
    }

    // Future value of a monthly SIP paid at the start of each month.
    public static double getFormula(int monthlySIPAmt,double iValue, double nCount){
        // Annuity-due future value. For 1000 a month, iValue 0.01 and 12 months: ((1.01^12 - 1) /
        // 0.01) * 1.01 ≈ 12.809 * 1000 ≈ 12,809. An iValue of 0 gives 0/0, so the result is NaN.
        return monthlySIPAmt*(((Math.pow((1+iValue), nCount))-1)/iValue)*(1+iValue);
    }

    // Converts an annual return percentage into the equivalent monthly rate.
    public static double getIValue(double expReturns){
        double midExpReturn=expReturns/100;
        // The (double) cast keeps 1/12 from being integer division, which would make the exponent
        // 0 and the rate 0. For 12% a year: 1.12^(1/12) - 1 ≈ 0.009489 a month.
        return Math.pow((1+ midExpReturn),(double)1/12)-1;
    }

    /**
     * The first argument is the monthly SIP amount passed to getFormula. The same holds for
     * getDelayMaturityValue.
     */
    public static double getTodayMaturityValue(int monthlySipAmt, double nCount,
                                               double expectedReturn){
        double iVal=getIValue(expectedReturn);
        return getFormula(monthlySipAmt,iVal, nCount);
    }

    public static double getDelayMaturityValue(int monthlySipAmt, double nMonthForDelay,
                                               double expectedReturn){
        double iVal=getIValue(expectedReturn);
        return getFormula(monthlySipAmt,iVal, nMonthForDelay);
    }

    public static int getTotalSumInvested(int monthlySipAmt, int nCount){
        // Within the class limits the largest product is 100000 * 600 = 60,000,000, which fits in
        // an int.
        return monthlySipAmt * nCount;
    }

    public static int getNCount(int investmentPeriod){
        return investmentPeriod * oneYear;
    }

    public static double getMultiple(double todayMaturity, int totalSumInvested){
        return todayMaturity/totalSumInvested;
    }

    public static int getTotalDelayMonth(int totalMonths, int delayMonths){
        // This is negative when the second argument is larger. No clamping is done.
        return totalMonths - delayMonths;
    }

}
