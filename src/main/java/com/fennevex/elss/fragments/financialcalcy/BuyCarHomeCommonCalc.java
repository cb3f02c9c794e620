package com.fennevex.elss.fragments.financialcalcy;

public class BuyCarHomeCommonCalc {

	double loanamt;
	double yearlyinterest;
	int durationofloan;
	double ratepermonth;
	
	
	public double getLoanamt() {
		return loanamt;
	}

	public void setLoanamt(double loanamt) {
		this.loanamt = loanamt;
	}

	public double getYearlyinterest() {
		return yearlyinterest;
	}

	public void setYearlyinterest(double yearlyinterest) {
		this.yearlyinterest = yearlyinterest;
	}

	public int getDurationofloan() {
		return durationofloan;
	}

	public void setDurationofloan(int durationofloan) {
		this.durationofloan = durationofloan;
	}
	
	/**
	 * EMI = P·r·(1+r)^n / ((1+r)^n − 1), with r = yearly percent / 12 / 100 and n = months.
	 * Example: 500000 at 10% over 10 years gives r ≈ 0.008333, n = 120, (1+r)^n ≈ 2.707, so EMI ≈
	 * 6608. At zero interest the loan is repaid in equal parts, P / n.
	 */
	public double getEstimatedEmi() {
		
		ratepermonth = getYearlyinterest() / 12 / 100;
		if (ratepermonth == 0)
			return getLoanamt() / Double.parseDouble(getTotalLoanInstallmentspayable());
		double value = getLoanamt()
				* ratepermonth
				* (Math.pow(ratepermonth + 1, Double.parseDouble(getTotalLoanInstallmentspayable())) / (Math
						.pow(ratepermonth + 1, Double.parseDouble(getTotalLoanInstallmentspayable())) - 1));
		
		 return value;
	}
	
	public String getTotalLoanInstallmentspayable() {
		
		int totalinstallment = getDurationofloan()*12;
		return Integer.toString(totalinstallment);

	}
	
	public double getTotalAmounttopay() {
		
		double totalamount= Double.parseDouble(getTotalLoanInstallmentspayable()) * getEstimatedEmi();						
			// Rounds to a whole number through text. A zero duration gives a NaN amount, which
			// formats as text that Long.parseLong rejects with NumberFormatException.
			return Long.parseLong(String.format("%.0f", totalamount));
	}
	
	public double getInterestComponentofloanrepayment() {
		
		
		double interestloanrepayment = getTotalAmounttopay() - getLoanamt();
		
		return Long.parseLong(String.format("%.0f", interestloanrepayment));
	}
}
