/*
 * Computes a fixed monthly loan instalment from the principal, a yearly percentage rate and a
 * duration in years, then derives the total repaid and the interest part from it. Each getter
 * recomputes from the current fields, so a setter change applies on the next call.
 */
package com.fennevex.elss.common;

public class EMICalculator {
    double loanAmount;
    double yearlyInterest;
    int loanDuration;
    double ratePerMonth;

    public EMICalculator(double loanAmount, double yearlyInterest,
                         int loanDuration) {
        this.loanAmount = loanAmount;
        this.yearlyInterest = yearlyInterest;
        this.loanDuration = loanDuration;
    }

    public double getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(double loanAmount) {
        this.loanAmount = loanAmount;
    }

    public double getYearlyInterest() {
        return yearlyInterest;
    }

    public void setYearlyInterest(double yearlyInterest) {
        this.yearlyInterest = yearlyInterest;
    }

    public int getLoanDuration() {
        return loanDuration;
    }

    public void setLoanDuration(int loanDuration) {
        this.loanDuration = loanDuration;
    }

    public double getEstimatedEmi() {
        // Annuity formula P·r·(1+r)^n / ((1+r)^n − 1), where r is the monthly rate as a fraction
        // and n is the month count. Example: 100000 at 12% for 1 year gives r = 0.01, n = 12 and
        // an EMI of about 8884.88. A zero rate gives 0/0, which is NaN.
        ratePerMonth = (getYearlyInterest() / 12) / 100;
        return (getLoanAmount() * ratePerMonth * ((Math.pow(
                (1 + ratePerMonth),
                Double.parseDouble(getTotalLoanInstallments()))) / ((Math.pow(
                (1 + ratePerMonth),
                Double.parseDouble(getTotalLoanInstallments()))) - 1)));
    }

    public String getTotalLoanInstallments() {
        return Integer.toString(getLoanDuration() * 12);
    }

    public double getTotalAmount() {

        // Rounds EMI × months half-up to a whole number, so 8884.88 × 12 ≈ 106618.6 becomes 106619
        // and the interest below is 6619. A NaN EMI formats as "NaN", which Long.parseLong rejects
        // with NumberFormatException.
        return Long.parseLong(String.format("%.0f",
                (getEstimatedEmi() * Double
                        .parseDouble(getTotalLoanInstallments()))));
    }

    public double getInterestComponentofloanrepayment() {
        return Long.parseLong(String.format("%.0f",
                (getTotalAmount() - getLoanAmount())));
    }
}
