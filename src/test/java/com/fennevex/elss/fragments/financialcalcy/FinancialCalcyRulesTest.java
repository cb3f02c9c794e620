package com.fennevex.elss.fragments.financialcalcy;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The formulas the calculators rest on: the SIP future value and the car loan EMI.
 */
public class FinancialCalcyRulesTest {

    @Test
    public void sipFutureValueIsPaidAtTheStartOfEachMonth() {
        // 12% a year is 1.12^(1/12) - 1 a month.
        assertEquals(0.0094888, SIPDelayCostCalc.getIValue(12), 1e-7);
        assertEquals(12809.33, SIPDelayCostCalc.getFormula(1000, 0.01, 12), 0.005);
        assertEquals(600000, SIPDelayCostCalc.getTotalSumInvested(5000, 120));
    }

    @Test
    public void carLoanAtZeroInterestIsRepaidInEqualParts() {
        BuyCarHomeCommonCalc loan = new BuyCarHomeCommonCalc();
        loan.setLoanamt(120000);
        loan.setDurationofloan(10);
        assertEquals(1000, loan.getEstimatedEmi(), 1e-9);
        assertEquals(120000, loan.getTotalAmounttopay(), 0);
    }
}
