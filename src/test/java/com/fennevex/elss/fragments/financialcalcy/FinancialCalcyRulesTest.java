package com.fennevex.elss.fragments.financialcalcy;

import com.fennevex.elss.common.EMICalculator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The formulas the calculators rest on: EMI (EMI screen and the car / home loan) and the SIP
 * future value and delay cost.
 */
public class FinancialCalcyRulesTest {

    @Test
    public void emiRepaysPrincipalWithMonthlyInterest() {
        // 1,00,000 at 12% for a year: r = 1% a month over 12 instalments.
        EMICalculator emi = new EMICalculator(100000, 12, 1);
        assertEquals(8884.88, emi.getEstimatedEmi(), 0.005);
        assertEquals("12", emi.getTotalLoanInstallments());
        assertEquals(106619, emi.getTotalAmount(), 0);
        assertEquals(6619, emi.getInterestComponentofloanrepayment(), 0);

        BuyCarHomeCommonCalc loan = new BuyCarHomeCommonCalc();
        loan.setLoanamt(500000);
        loan.setYerarlyintrest(10);
        loan.setDurationofloan(10);
        assertEquals(6607.54, loan.getEstimatedEmi(), 0.005);
        assertEquals(292904, loan.getInterestComponentofloanrepayment(), 0);
    }

    @Test
    public void sipFutureValueIsPaidAtTheStartOfEachMonth() {
        // 12% a year is 1.12^(1/12) - 1 a month.
        assertEquals(0.0094888, SIPDelayCostCalc.getIValue(12), 1e-7);
        assertEquals(12809.33, SIPDelayCostCalc.getFormula(1000, 0.01, 12), 0.005);
        // Ten years of 5,000 a month at 12%: the annuity due over 120 months.
        assertEquals(1120179, Math.round(SIPDelayCostCalc.getTodayMaturityValue(5000, 120, 12)));
        assertEquals(600000, SIPDelayCostCalc.getTotalSumInvested(5000, 120));
    }

    @Test
    public void delayCostIsTheLostMaturityBroughtBackAtSixPercent() {
        int months = SIPDelayCostCalc.getTotalDelayMonth(SIPDelayCostCalc.getNCount(10), 6);
        assertEquals(114, months);
        double today = SIPDelayCostCalc.getTodayMaturityValue(5000, 120, 12);
        double late = SIPDelayCostCalc.getDelayMaturityValue(5000, months, 12);
        // Both maturities are rounded to whole rupees before they are subtracted.
        assertEquals(1120179 - 1029166, SIPDelayCostCalc.getCostDelayFuture(today, late), 0);
        assertEquals(91013 / Math.pow(1.06, 10), SIPDelayCostCalc.getCostToday(today, late, 10), 1e-6);
    }
}
