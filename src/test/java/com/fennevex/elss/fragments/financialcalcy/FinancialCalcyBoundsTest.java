/*
 * Runs each Financial Calcy screen's input checks through check. Every case types a value just
 * outside one field's range, taps the screen's button and expects that field's alert. It then
 * types an in-range value back, so the next case meets only its own fault. After the last case the
 * button is tapped once more and no alert may show, so the good values of all cases must make a
 * valid form together. Screens come from open(grid position, result id) in FinancialCalcyScreen,
 * which waits for the first reply when a result id is given.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fennevex.elss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.fennevex.elss.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Each screen's checks: a value just out of its range shows that field's message; the value at the
 * edge of the range passes.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialCalcyBoundsTest extends FinancialCalcyScreen {

    /**
     * For each {field, bad value, good value, message}: the bad value and a tap on button show the
     * message; the good value is put back before the next case.
     */
    private void check(int button, Object[][] cases) {
        for (Object[] c : cases) {
            type((Integer) c[0], (String) c[1]);
            tap(button);
            // The bad text is assertEquals's failure message, so a failing case names its input,
            // for example "499".
            assertEquals((String) c[1], string((Integer) c[3]), alertMessage());
            // Putting a good value back before the next case keeps an earlier bad value from
            // raising its alert in place of the alert the next case expects.
            type((Integer) c[0], (String) c[2]);
        }
        // With every field holding its last good value, a tap must now show no alert; alertMessage
        // returns null in that case.
        tap(button);
        assertNull(alertMessage());
    }

    @Test
    public void sipDelayCostBounds() {
        // screen is narrowed to the parent of the delay-cost button, so type, tap and text look up
        // ids inside that form only.
        screen = (View) open(0, 0).findViewById(R.id.delayCostCalcBtn).getParent();
        // The two delay cases test both edges crosswise: 0 fails and 60 passes, then 61 fails and
        // 1 passes. The final tap therefore runs on the edge values 100000, 50, 100 and 1.
        check(R.id.delayCostCalcBtn, new Object[][]{
                {R.id.monthlySipAmtText, "499", "500", R.string.inValidInvAmtMsg},
                {R.id.monthlySipAmtText, "100001", "100000", R.string.inValidInvAmtMsg},
                {R.id.invPeriodEditText, "0", "1", R.string.inValidInvPeriodMsg},
                {R.id.invPeriodEditText, "51", "50", R.string.inValidInvPeriodMsg},
                {R.id.expReturnEditText, "0.99", "100", R.string.inValidExpReturnMsg},
                {R.id.delayInStartEditText, "0", "60", R.string.inValidDelayInStartMsg},
                {R.id.delayInStartEditText, "61", "1", R.string.inValidDelayInStartMsg}});
        // A calculation that passes shows the amount grouped again.
        assertEquals("1,00,000", text(R.id.monthlySipAmtText));
    }

    @Test
    public void sipPlannerCustomYearsAreHeldToTheirRange() {
        // Only the SIP planner form is searched, by the same narrowing to the button's parent as
        // in the delay-cost test.
        screen = (View) open(1, 0).findViewById(R.id.sipPlannerCalcButton).getParent();
        EditText years = screen.findViewById(R.id.customYearsEditText);
        // The custom years field is given focus first, as it would have while a user types, and
        // then the text is set.
        years.requestFocus();
        years.setText("70");
        // 70 is over the 50-year limit, so the alert shows as soon as the text changes, with no
        // button tap.
        assertEquals(string(R.string.inValidInvPeriodMsg), alertMessage());
        // The field is set back to the top of its range rather than cleared.
        assertEquals("50", years.getText().toString());
        // Custom years is left at 50, and 50 must pass with the good values typed here on the
        // final tap.
        check(R.id.sipPlannerCalcButton, new Object[][]{
                {R.id.invstAmtEditText, "499", "100000", R.string.inValidInvAmtMsg},
                {R.id.expReturnEditText, "100.01", "1", R.string.inValidExpReturnMsg}});
    }

    @Test
    public void childPlannerBounds() {
        // Waits until costTextView shows the first reply before it types any bad value.
        open(3, R.id.costTextView);
        // The second maturity case fails at 101 with the good value 100 from the first case still
        // in the other fields. The last good value put back is 1.
        check(R.id.checkButton, new Object[][]{
                {R.id.maturityYearsEditText, "0", "100", R.string.valid_msgyrsToMaturi},
                {R.id.maturityYearsEditText, "101", "1", R.string.valid_msgyrsToMaturi},
                {R.id.costEditText, "0", "1000000000", R.string.valid_msgeducaCost},
                {R.id.savingsEditText, "30.01", "30", R.string.valid_msgYrlyIncrSaving},
                {R.id.expectedReturnsEditText, "3.99", "4", R.string.valid_msgExpReturn},
                {R.id.expectedReturnsEditText, "20.01", "20", R.string.valid_msgExpReturn},
                {R.id.inflationEditText, "30.01", "0", R.string.valid_msgExpInfla}});
    }

    @Test
    public void retirementPlannerBoundsAndAssumptions() {
        // open with result 0 waits only for the first timers, because this screen shows no result
        // at start.
        open(4, 0);
        // Tapping this layout brings up the earmarked investment fields, which the last two cases
        // type into.
        tap(R.id.earMarkInvestLayout);
        // By the fourth case present age holds "40", the good value of the second case. A
        // retirement age of 40 is then not greater than the present age, so the alert is the
        // "greater" message and not the range message. 60 then passes.
        check(R.id.rPlannerCheckButton, new Object[][]{
                {R.id.presentAgeEditText, "19", "84", R.string.presentAgeValidationMsg},
                {R.id.presentAgeEditText, "86", "40", R.string.presentAgeValidationMsg},
                {R.id.retireAgeEditText, "100", "99", R.string.retireAgeValidationMsg},
                {R.id.retireAgeEditText, "40", "60", R.string.rtplanner_valRetiermentAgeGreater},
                {R.id.expenseEditText, "10000001", "10000000", R.string.rtplanner_valcurrMonthlyExpense},
                {R.id.expectedReturnEditText, "3.99", "20", R.string.rtplanner_valexpectedReturn},
                {R.id.incInSavingEditText, "30.01", "30", R.string.rtplanner_valIncreaseSaving},
                {R.id.amtOfInvestEditText, "99900001", "99900000", R.string.rtplanner_valEarmarkedInv},
                {R.id.earMarkExpReturnEditText, "3.99", "4", R.string.rtplanner_valexpectedReturn}});
        // The assumptions open in a dialog, so the cases below look up fields on the dialog and
        // not on screen.
        tap(R.id.assumptionsLayout);
        tap(R.id.changeAssumeTextView);
        // The latest dialog shown is taken as the assumptions dialog. The fields are read from it
        // until Done is accepted.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Present age is still 40 here, so a life expectancy of 25 is in range but below the
        // present age. That gives the "greater" message, while 126 gives the range message.
        Object[][] assumptions = {
                {R.id.lifeExpectancyEditText, "126", "85", R.string.rtplanner_valLifeExpectancy},
                {R.id.lifeExpectancyEditText, "25", "85", R.string.rtplanner_valLifeExpectancyGrater},
                {R.id.returnOnKittyEditText, "3.99", "8", R.string.rtplanner_valReturnOnKitty},
                {R.id.postInflationEditText, "30.01", "8", R.string.rtplanner_valinflation}};
        for (Object[] c : assumptions) {
            ((EditText) dialog.findViewById((Integer) c[0])).setText((String) c[1]);
            dialog.findViewById(R.id.doneButton).performClick();
            assertEquals(string((Integer) c[3]), alertMessage());
            ((EditText) dialog.findViewById((Integer) c[0])).setText((String) c[2]);
        }
        ((EditText) dialog.findViewById(R.id.lifeExpectancyEditText)).setText("90");
        // With every field good and life expectancy set to 90, Done is accepted and the value 90
        // reaches the screen's text.
        dialog.findViewById(R.id.doneButton).performClick();
        assertEquals("90", text(R.id.lifeExpectancyTextView));
    }

    @Test
    public void carHomePlannerBounds() {
        open(5, 0);
        // Present cost and purchase-after are filled with 1 first. They are not otherwise touched
        // until their own cases, so the earlier tap results do not hang on them.
        type(R.id.presentcost_edittext, "1");
        type(R.id.purchaseafter_edittext, "1");
        // The loan fields take values written with two decimals, such as 99.00 and 1.00, which are
        // in the form the screen shows them.
        check(R.id.invcalculate_button, new Object[][]{
                {R.id.presentcost_edittext, "1000000001", "1000000000", R.string.presentcost_validation},
                {R.id.purchaseafter_edittext, "101", "100", R.string.purchaseafter_validation},
                {R.id.expectedreturn_edittext, "20.01", "4", R.string.expectedReturn_validation},
                {R.id.expectedinflation_edittext, "30.01", "30", R.string.expectedInflation_validation},
                {R.id.downpayment_textfield, "0.75", "99.00", R.string.downpayment_validation},
                {R.id.interestonloan_textfield, "50.25", "1.00", R.string.interestrate_validation},
                {R.id.loanduration_textfield, "0", "50", R.string.loanduration_validation}});
    }

    @Test
    public void singleGoalBounds() {
        // Waits for the first value in singleGoalValueText before the form is changed.
        open(7, R.id.singleGoalValueText);
        ((CheckBox) screen.findViewById(R.id.inflationCheckBox)).setChecked(true);
        // Inflation is checked only while its box is ticked, so the box is ticked above before the
        // 0.99 case. The goal name refuses "$" but takes parentheses. Savings increase refuses
        // both an empty field and a lone ".".
        check(R.id.checkResultButton, new Object[][]{
                {R.id.goalNameEditText, "car $", "car (new)", R.string.goalNameValidationMsg},
                {R.id.presentCostEditText, "1000000001", "1", R.string.presentCostValidationMsg},
                {R.id.yrsOfMaturityEditText, "101", "100", R.string.yrsToMaturityValidationMsg},
                {R.id.incSavingsEditText, "", "0", R.string.incSavingValidationMsg},
                {R.id.incSavingsEditText, ".", "0", R.string.incSavingValidationMsg},
                {R.id.expReturnsEditText, "20.01", "20", R.string.expReturnValidationMsg},
                {R.id.inflationEditText, "0.99", "1", R.string.inflationValidationMsg}});
    }

    @Test
    public void emiBounds() {
        open(6, 0);
        // Each duration or amount good value is at an edge of its range, such as 30% interest and
        // a 1-year duration, and all must pass together on the final tap.
        check(R.id.checkButton, new Object[][]{
                {R.id.loanAmountEditText, "0", "1000000000", R.string.msg_loan_amnt},
                {R.id.interestEditText, "0.99", "30", R.string.msg_yearly_interest},
                {R.id.durationEditText, "51", "1", R.string.msg_duration_loan}});
    }

    @Test
    public void quickToolsPresentValueAndBounds() {
        // With result 0, open only lets the first timers run. The present value is already
        // computed by then, with no tap.
        open(8, 0);
        // The screen opens on present value: 10,000 due in 25 years at 10% inflation.
        assertEquals("₹ 923 /-", text(R.id.calculationValueTextView));
        // 10,000 / 1.10^25 = 10,000 / 10.8347 ≈ 923. This check's good values leave 1,000,000,000
        // due in 1 year at 30%.
        check(R.id.checkResultButton, new Object[][]{
                {R.id.costValueEditText, "0", "1000000000", R.string.futureValueValidationMsg},
                {R.id.afterYearsEditText, "101", "1", R.string.afterYearsValidationMsg},
                {R.id.expectedValueEditText, "30.01", "30", R.string.expectedInflationValidationMsg}});
        // 1,000,000,000 / 1.30 ≈ 76,92,30,769, which is the last good values' present value in
        // Indian grouping.
        assertEquals("after 1 year", text(R.id.resultLine2TextView));
        assertEquals("₹ 76,92,30,769 /-", text(R.id.calculationValueTextView));
        // The future-value mode keeps the fields but checks them against other limits and shows
        // its own messages, as the cases below expect.
        tap(R.id.futureButton);
        check(R.id.checkResultButton, new Object[][]{
                {R.id.costValueEditText, "1000000001", "1", R.string.presentValueValidationMsg},
                {R.id.expectedValueEditText, "100.01", "100", R.string.expectedReturnsValidationMsg}});
    }
}
