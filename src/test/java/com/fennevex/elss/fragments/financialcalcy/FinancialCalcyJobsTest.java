/*
 * Runs each calculator of the Financial Calcy page once, from a fresh start, on typed input, and
 * reads back the texts the screen shows. Screens that work on the device are checked against fixed
 * figures, several of them worked out here. For the planners, post sends the same parameters to
 * the backend and firstRow takes its first reply row, so the expected values follow whatever the
 * backend computes. tap(id, result) waits for the reply text to change. Each test ends with
 * tapShareAndAssertDialog on the screen's title.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevex.elss.R;
import com.fennevex.elss.common.Utils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static com.fennevex.elss.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One run of each job of the Financial Calcy page from the start, on input a user types. The
 * planners' sums come from the backend: the screen shows what it replies to the same input.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialCalcyJobsTest extends FinancialCalcyScreen {

    @Test
    public void sipDelayCostShowsWhatStartingLateCosts() {
        // The delay-cost result texts are looked up inside the button's parent.
        screen = (View) open(0, 0).findViewById(R.id.delayCostCalcBtn).getParent();
        type(R.id.monthlySipAmtText, "10000");
        type(R.id.invPeriodEditText, "20");
        type(R.id.expReturnEditText, "15");
        type(R.id.delayInStartEditText, "12");
        // No result id is passed, because this calculation is done on the device and needs no
        // reply.
        tap(R.id.delayCostCalcBtn);
        assertEquals("₹ 1,32,70,734 /-", text(R.id.todayMaturityTextView));
        assertEquals("₹ 1,14,27,124 /-", text(R.id.delayedMaturityValTextView));
        // The cost of the delay is today's maturity less the delayed one: 1,32,70,734 −
        // 1,14,27,124 = 18,43,610.
        assertEquals("₹ 18,43,610 /-", text(R.id.futureValueTextView));
        // 18,43,610 brought back 20 years at 6% a year.
        assertEquals("₹ 5,74,846 /-", text(R.id.todayCostTextView));
        // The typed 10000 is written back grouped once the calculation passes.
        assertEquals("10,000", text(R.id.monthlySipAmtText));
        tapShareAndAssertDialog(activity, string(R.string.title_sip_delay_cost));
    }

    @Test
    public void sipPlannerFillsSummaryTableAndCustomRowAndColumn() {
        screen = (View) open(1, 0).findViewById(R.id.sipPlannerCalcButton).getParent();
        type(R.id.invstAmtEditText, "2000");
        type(R.id.invstPeriodEditText, "15");
        type(R.id.expReturnEditText, "10");
        tap(R.id.sipPlannerCalcButton);
        // The invested total is 2,000 × 15 × 12 = 3,60,000. The same maturity shows both in the
        // summary and in the 10%, 15-year cell of the table.
        assertEquals("₹ 8,03,242 /-", text(R.id.monthlySIPAmtTextView));
        assertEquals("₹ 3,60,000 /-", text(R.id.investedAmtValTextView));
        assertEquals("₹ 8,03,242 /-", text(R.id.rate10year15TextView));
        // The custom fields work as they are typed into.
        EditText rate = screen.findViewById(R.id.customRateEditText);
        // Each custom field is given focus before its text is set, and the table updates from the
        // text change alone, with no button tap.
        rate.requestFocus();
        rate.setText("14");
        EditText years = screen.findViewById(R.id.customYearsEditText);
        years.requestFocus();
        years.setText("20");
        // This is 5 years at 14% on 2,000 a month. The monthly rate is 1.14^(1/12) − 1 ≈ 0.010979,
        // and 2,000 × (1.14^5 − 1) / 0.010979 × 1.010979 ≈ 1,70,432, paid at the start of each
        // month.
        assertEquals("₹ 1,70,432 /-", text(R.id.customRateYear5TextView));
        assertEquals("₹ 14,47,973 /-", text(R.id.customYearRate10TextView));
        assertEquals("₹ 23,46,948 /-", text(R.id.customRateYearTextView));
        tapShareAndAssertDialog(activity, string(R.string.title_sip_planner));
    }

    @Test
    public void sipCalculatorOpensAgainAfterBack() {
        open(0, 0);
        // Back leaves the first calculator. tapGrid then opens a new one in the same activity.
        activity.onBackPressed();
        // The tabs' screens went with the first calculator; the new one makes and shows its own.
        screen = (View) tapGrid(1, 0).findViewById(R.id.sipPlannerCalcButton).getParent();
        // The new screen computes its defaults' result by itself, so it is read without any tap.
        assertEquals("₹ 11,20,179 /-", text(R.id.monthlySIPAmtTextView));
        tapShareAndAssertDialog(activity, string(R.string.title_sip_planner));
    }

    @Test
    public void childMarriagePlanFromTheBackend() throws Exception {
        open(2, R.id.costTextView);
        // The typed name has a double space. The heading shows it with its first letter
        // upper-cased and a single space.
        type(R.id.childNameEditText, "asha  rao");
        type(R.id.maturityYearsEditText, "15");
        type(R.id.costEditText, "800000");
        type(R.id.savingsEditText, "5");
        type(R.id.expectedReturnsEditText, "10");
        type(R.id.inflationEditText, "7");
        // The tap waits until costTextView changes from the text the screen opened with.
        tap(R.id.checkButton, R.id.costTextView);
        // The reply row holds, in order, the cost, the monthly, the yearly and the lumpsum
        // amounts. The asserts below match them in that order.
        JSONArray plan = firstRow(post("childgoalplan.fin", "getRequireAmtForChildPlan", "childMaturityAge", "15",
                "presentCost", "800000", "inflation", "7", "savingGrowthRate", "5", "expectedReturn", "10"));
        assertEquals("Expected Asha rao's marriage cost would be", text(R.id.costWouldBeTextView));
        assertEquals(Utils.getRupees(plan.getString(0)), text(R.id.costTextView));
        assertEquals(Utils.getRupees(plan.getString(1)) + " Monthly", text(R.id.monthlyInvestmentTextView));
        assertEquals(Utils.getRupees(plan.getString(2)) + " Yearly", text(R.id.yearlyInvestmentTextView));
        assertEquals(Utils.getRupees(plan.getString(3)) + " Lumpsum", text(R.id.lumpsumTextView));
        tapShareAndAssertDialog(activity, string(R.string.title_marriage));
    }

    @Test
    public void childEducationPlanAtStartAndItsHelp() throws Exception {
        open(3, R.id.costTextView);
        // The first plan is for the screen's own inputs: 10,00,000 in 10 years, 10% inflation.
        JSONArray plan = firstRow(post("childgoalplan.fin", "getRequireAmtForChildPlan", "childMaturityAge", "10",
                "presentCost", "1000000", "inflation", "10", "savingGrowthRate", "0", "expectedReturn", "10"));
        // The result shown at start is the one for the defaults, so it must equal the backend's
        // reply to those values.
        assertEquals(Utils.getRupees(plan.getString(0)), text(R.id.costTextView));
        assertEquals("after 10 years at 10.00% yearly inflation", text(R.id.yearsAndRateTextView));
        tap(R.id.infoIcon);
        View help = activity.getCurrentFragment().getView();
        // The info icon replaces the planner with a HelpFragment. The help's back icon puts the
        // planner back.
        assertTrue(activity.getCurrentFragment() instanceof HelpFragment);
        assertEquals("Child Education Planner", ((TextView) help.findViewById(R.id.textViewheaderTitle)).getText());
        assertEquals(7, ((ListView) help.findViewById(R.id.listviewHelp)).getAdapter().getCount());
        click(help.findViewById(R.id.iconImageButton));
        assertTrue(activity.getCurrentFragment() instanceof ChildPlannerFragment);
    }

    @Test
    public void retirementPlanWithEarmarkedInvestment() throws Exception {
        open(4, 0);
        // Back from help opened before any result, edits still hide the result (at the end).
        tap(R.id.rPlannerHelpImageView);
        // Help is opened and closed before any result exists. Coming back makes a new planner
        // view, so screen is taken again from the current fragment.
        click(activity.getCurrentFragment().getView().findViewById(R.id.iconImageButton));
        screen = activity.getCurrentFragment().getView();
        type(R.id.presentAgeEditText, "30");
        tap(R.id.earMarkInvestLayout);
        type(R.id.amtOfInvestEditText, "1000000");
        type(R.id.earMarkExpReturnEditText, "8");
        // Rejected assumptions are not kept: the Check below still uses 8%.
        tap(R.id.assumptionsLayout);
        tap(R.id.changeAssumeTextView);
        Dialog assumptions = ShadowDialog.getLatestDialog();
        ((EditText) assumptions.findViewById(R.id.returnOnKittyEditText)).setText("25");
        ((EditText) assumptions.findViewById(R.id.preInflationEditText)).setText("12");
        // A 25% return on the kitty is out of range, so Done only shows the alert. The dialog is
        // then dismissed, and neither 25% nor the 12% pre-retirement inflation reaches the
        // request.
        click(assumptions.findViewById(R.id.doneButton));
        assertEquals(string(R.string.rtplanner_valReturnOnKitty), alertMessage());
        assumptions.dismiss();
        // The wait is on amtAsKittyTextView, which shows reply column 2.
        tap(R.id.rPlannerCheckButton, R.id.amtAsKittyTextView);
        // The screen's defaults: retirement at 60 on 50,000 a month, 15% return, life to 85, 8% for the rest.
        JSONArray plan = firstRow(post("retirementplanner.fin", "getRequireAmtForRetirementPlan", "presentAge", "30",
                "retirmentAge", "60", "monthlyExpense", "50000", "expectedReturn", "15", "savingGrowthRate", "0",
                "existingInvAmnt", "1000000", "existingInvRate", "8", "lifeExpectancy", "85", "retirementKittyReturn", "8",
                "inflation", "8", "postRetirementInflation", "8"));
        assertEquals(Utils.getRupees(plan.getString(0)), text(R.id.expenseValueTextView));
        assertEquals(Utils.getRupees(plan.getString(2)), text(R.id.amtAsKittyTextView));
        // resultblock3 shows only because an earmarked investment was entered.
        assertTrue(screen.findViewById(R.id.resultblock3).isShown());
        assertEquals(Utils.getRupees(plan.getString(3)), text(R.id.lbltxtoutput2));
        assertEquals(Utils.getRupees(plan.getString(1)), text(R.id.lbltxtoutput4));
        // The screen reads the reply columns in the order 0, 2, 3, 1 and 6, which is not the order
        // they arrive in.
        assertEquals(Utils.getRupees(plan.getString(6)) + " Lumpsum", text(R.id.lbltxtoutput8resultblock3));
        tapShareAndAssertDialog(activity, string(R.string.rPlannerHeaderString));
        // Any later edit of an input hides the whole result layout.
        type(R.id.presentAgeEditText, "31");
        assertFalse(screen.findViewById(R.id.rPlannerResultLayout).isShown());
    }

    @Test
    public void carHomePlanWithLoanEmiAndPickers() throws Exception {
        open(5, 0);
        type(R.id.presentcost_edittext, "800000");
        type(R.id.purchaseafter_edittext, "3");
        // Before any tap the equivalent amount already shows 20% of 8,00,000 = 1,60,000. This
        // matches the downpaymentpercent of 20 in the request below.
        assertEquals("₹ 1,60,000 /-", text(R.id.equivalentamt_textview));
        tap(R.id.invcalculate_button, R.id.downpaymentval_textview);
        JSONArray plan = firstRow(post("childgoalplan.fin", "getDetailtoBuyCarOrHome", "childMaturityAge", "3",
                "presentCost", "800000", "inflation", "8", "savingGrowthRate", "0", "expectedReturn", "10",
                "downpaymentpercent", "20"));
        assertEquals(Utils.getRupees(plan.getString(1)), text(R.id.downpaymentval_textview));
        // The loan runs over 10 years at 10.50%.
        assertTrue(text(R.id.loantakendesc_textview).endsWith(" for 10 years at 10.50% interest"));
        // This EMI is worked out on the device from the loan left after the down payment. It is
        // therefore a fixed figure, not one taken from the reply.
        assertEquals("₹ 10,879 /-", text(R.id.emicalculation_textview));
        tapShareAndAssertDialog(activity, string(R.string.header_buycar));
        // The interest dial starts at the field's value; OK writes it back.
        tap(R.id.interestonloan_textfield);
        Dialog dial = ShadowDialog.getLatestDialog();
        // The dial splits the field's 10.50 into its whole part and its two decimals.
        assertEquals("10", ((TextView) dial.findViewById(R.id.beforedecimal_textView)).getText());
        assertEquals("50", ((TextView) dial.findViewById(R.id.decimal_textView)).getText());
        // Submitting without a change writes back the same value, with two decimals.
        dial.findViewById(R.id.submit_button).performClick();
        assertEquals("10.50", text(R.id.interestonloan_textfield));
    }

    @Test
    public void emiForALoan() {
        open(6, 0);
        type(R.id.loanAmountEditText, "2500000");
        type(R.id.interestEditText, "8.5");
        type(R.id.durationEditText, "20");
        tap(R.id.checkButton);
        // The EMI is rounded for display. The payable total uses the unrounded EMI, which is why
        // it is not 21,696 × 240 = 52,07,040.
        assertEquals("₹ 21,696", text(R.id.estimatedEMITextView));
        assertEquals("240", text(R.id.installmentsTextView));
        // The total interest is the payable amount less the loan: 52,06,939 − 25,00,000 =
        // 27,06,939.
        assertEquals("₹ 27,06,939", text(R.id.totalInterestTextView));
        assertEquals("₹ 52,06,939", text(R.id.payableLoanTextView));
        tapShareAndAssertDialog(activity, string(R.string.title_emi_calculator));
    }

    @Test
    public void singleGoalWithInflation() throws Exception {
        open(7, R.id.singleGoalValueText);
        type(R.id.goalNameEditText, "new car");
        type(R.id.presentCostEditText, "600000");
        type(R.id.yrsOfMaturityEditText, "4");
        ((CheckBox) screen.findViewById(R.id.inflationCheckBox)).setChecked(true);
        type(R.id.inflationEditText, "6");
        tap(R.id.checkResultButton, R.id.singleGoalValueText);
        JSONArray plan = firstRow(post("childgoalplan.fin", "getRequireAmtForChildPlan", "childMaturityAge", "4",
                "presentCost", "600000", "inflation", "6", "savingGrowthRate", "0", "expectedReturn", "10"));
        // The goal name is capitalised and quoted, followed by two spaces before "is".
        assertEquals("'New car'  is ..", text(R.id.goalNameTextView));
        // This screen formats its amounts with toIndianRupeeFormat, not with getRupees as the
        // other planners do.
        assertEquals(Utils.toIndianRupeeFormat(plan.getString(0)), text(R.id.singleGoalValueText));
        assertEquals(Utils.toIndianRupeeFormat(plan.getString(3)) + " Lumpsum", text(R.id.lumpsumInvestTextView));
        tapShareAndAssertDialog(activity, string(R.string.singleGoalHeaderString));
    }

    @Test
    public void quickToolsFutureValue() {
        open(8, 0);
        tap(R.id.futureButton);
        assertEquals(string(R.string.lblPresentValue), text(R.id.costValueTextView));
        type(R.id.costValueEditText, "50000");
        type(R.id.afterYearsEditText, "10");
        type(R.id.expectedValueEditText, "12");
        tap(R.id.checkResultButton);
        assertEquals("Future value of ₹ 50,000 for your goal", text(R.id.resultLine1TextView));
        assertEquals("@ 12 % yearly return would be", text(R.id.resultLine3TextView));
        // 50,000 × 1.12^10 = 50,000 × 3.10585 ≈ 1,55,292.
        assertEquals("₹ 1,55,292 /-", text(R.id.calculationValueTextView));
        tapShareAndAssertDialog(activity, string(R.string.quickToolsHeaderString));
    }

    @Test
    public void calculatorsWorkWhereTheDecimalSeparatorIsAComma() {
        // This is a locale whose decimal separator is a comma. Each screen below must still read
        // the rates it formatted itself.
        Locale.setDefault(Locale.GERMANY);
        // Each screen writes its rates back with two decimals and reads them again on the next tap.
        screen = (View) open(0, 0).findViewById(R.id.delayCostCalcBtn).getParent();
        tap(R.id.delayCostCalcBtn);
        assertEquals("12.00", text(R.id.expReturnEditText));
        screen = (View) open(1, 0).findViewById(R.id.sipPlannerCalcButton).getParent();
        // A touch on the form's margin, outside the fields.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        tap(R.id.sipPlannerCalcButton);
        assertEquals("12.00", text(R.id.expReturnEditText));
        open(3, R.id.costTextView);
        tap(R.id.checkButton);
        // The second tap re-reads the "12.00" that the first tap wrote back.
        tap(R.id.checkButton);
        assertEquals("12.00", text(R.id.expectedReturnsEditText));
        open(4, 0);
        type(R.id.presentAgeEditText, "30");
        // There is no alert with only the present age typed, and the expense is written back
        // grouped.
        tap(R.id.rPlannerCheckButton);
        assertNull(alertMessage());
        assertEquals("50,000", text(R.id.expenseEditText));
        open(5, 0);
        type(R.id.presentcost_edittext, "800000");
        type(R.id.purchaseafter_edittext, "3");
        // The tap waits for a reply in downpaymentval_textview, which shows that the car and home
        // request was sent with the values read in this locale.
        tap(R.id.invcalculate_button, R.id.downpaymentval_textview);
        open(6, 0);
        tap(R.id.checkButton);
        // The EMI for the default loan must still come out as a fixed figure when parsing in this
        // locale.
        assertEquals("₹ 6,608", text(R.id.estimatedEMITextView));
        open(7, R.id.singleGoalValueText);
        tap(R.id.checkResultButton);
        assertEquals("10.00", text(R.id.expReturnsEditText));
    }
}
