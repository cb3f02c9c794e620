/*
 * Runs an SIP planner screen. It reads a monthly amount, a period in years and an expected yearly
 * return, then fills a main result (maturity value, total invested, multiple), a fixed grid of
 * four rates by three periods, and optional custom-rate and custom-years rows, all through
 * SIPDelayCostCalc. onCreateView wires the views, takes a snapshot of the three input strings,
 * attaches listeners and runs the calculations once. After that, the button recalculates
 * everything only when isValidCalculation passes, while custom-field edits recompute only the
 * custom rows. The snapshot strings decide which results a text change clears. setDoubleValues
 * refreshes them after it reformats the fields.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennevex.elss.R;
import com.fennevex.elss.common.FinNumberFormat;
import com.fennevex.elss.common.Utils;
import com.lorvelin.utilities.dialog.DialogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class SipPlannerFragment extends Fragment {

    private ScrollView sipPlannerScrollView;
    private LinearLayout mainSipPlannerLayout, sipPlannerValueLayout;
    private LinearLayout sipPlannerResultLayout;
    private EditText invstAmtEditText, invstPeriodEditText, expReturnEditText;
    private TextView sipPlannerDetailTextView, monthlySIPAmtTextView, investedAmtValTextView, multipliedValTextView;
    /**
     * Fixed-grid cells filled by defaultSipCalculation. The first number in each name matches the
     * rate constant (val10, val12, val15, val20) and the second matches the period constant (val5,
     * val10, val15) passed to getFormula.
     */
    private TextView rate10year5TextView, rate10year10TextView, rate10year15TextView;
    private TextView rate12year5TextView, rate12year10TextView, rate12year15TextView;
    private TextView rate15year5TextView, rate15year10TextView, rate15year15TextView;
    private TextView rate20year5TextView, rate20year10TextView, rate20year15TextView;
    /**
     * customRateYearTextView holds the custom rate over the custom years. The Year5/10/15 cells
     * hold the custom rate over the fixed periods.
     */
    private TextView customRateYearTextView, customRateYear5TextView, customRateYear10TextView, customRateYear15TextView;
    /**
     * Fixed rates val10 to val20 over the custom years. They are filled only when the custom-years
     * field is non-empty.
     */
    private TextView customYearRate10TextView, customYearRate12TextView, customYearRate15TextView, customYearRate20TextView;

    private Button sipPlannerCalcButton;
    /**
     * Snapshot of the input text as last synced. onTextChanged runs before afterTextChanged, so
     * the watcher compares the new text against the value from before the edit. Any difference
     * clears stale results.
     */
    private String invPeriodString, sipAmtString, expReturnString;
    private EditText customYearsEditText, customRateEditText;
    /**
     * Stays null until the custom-rate field first fires afterTextChanged. setDoubleValues checks
     * for null before reformatting it.
     */
    private String customExpReturnString;


    /**
     * The order matters: initViews must populate the fields before anything reads them, and the
     * snapshot must exist before the watchers compare against it. The three calculations then run
     * without isValidCalculation, so the first figures come from the layout's preset field text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sip_planner,container,false);
        initViews(view);
        setEditTextString();
        setListeners();
        calculateInvestment();
        defaultSipCalculation();
        calculateSIPPlanner();
        return view;
    }

    private void initViews(View view) {
        sipPlannerScrollView = view.findViewById(R.id.sipPlannerScrollView);
        mainSipPlannerLayout = view.findViewById(R.id.mainSipPlannerLayout);
        sipPlannerValueLayout = view.findViewById(R.id.sipPlannerValueLayout);
        sipPlannerResultLayout = view.findViewById(R.id.sipPlannerResultLayout);
        invstAmtEditText=view.findViewById(R.id.invstAmtEditText);
        invstPeriodEditText = view.findViewById(R.id.invstPeriodEditText);
        expReturnEditText = view.findViewById(R.id.expReturnEditText);
        customYearsEditText = view.findViewById(R.id.customYearsEditText);
        customRateEditText = view.findViewById(R.id.customRateEditText);
        sipPlannerDetailTextView = view.findViewById(R.id.sipPlannerDetailTextView);
        monthlySIPAmtTextView = view.findViewById(R.id.monthlySIPAmtTextView);
        investedAmtValTextView = view.findViewById(R.id.investedAmtValTextView);
        multipliedValTextView = view.findViewById(R.id.multipliedValTextView);
        rate10year5TextView = view.findViewById(R.id.rate10year5TextView);
        rate10year10TextView = view.findViewById(R.id.rate10year10TextView);
        rate10year15TextView = view.findViewById(R.id.rate10year15TextView);
        rate12year5TextView = view.findViewById(R.id.rate12year5TextView);
        rate12year10TextView = view.findViewById(R.id.rate12year10TextView);
        rate12year15TextView = view.findViewById(R.id.rate12year15TextView);
        rate15year5TextView = view.findViewById(R.id.rate15year5TextView);
        rate15year10TextView = view.findViewById(R.id.rate15year10TextView);
        rate15year15TextView = view.findViewById(R.id.rate15year15TextView);
        rate20year5TextView = view.findViewById(R.id.rate20year5TextView);
        rate20year10TextView = view.findViewById(R.id.rate20year10TextView);
        rate20year15TextView = view.findViewById(R.id.rate20year15TextView);
        customRateYearTextView = view.findViewById(R.id.customRateYearTextView);
        customRateYear5TextView = view.findViewById(R.id.customRateYear5TextView);
        customRateYear10TextView = view.findViewById(R.id.customRateYear10TextView);
        customRateYear15TextView = view.findViewById(R.id.customRateYear15TextView);
        customYearRate10TextView = view.findViewById(R.id.customYearRate10TextView);
        customYearRate12TextView = view.findViewById(R.id.customYearRate12TextView);
        customYearRate15TextView = view.findViewById(R.id.customYearRate15TextView);
        customYearRate20TextView = view.findViewById(R.id.customYearRate20TextView);
        sipPlannerCalcButton = view.findViewById(R.id.sipPlannerCalcButton);
        Utils.setScreenTracking(getActivity(),getString(R.string.fb_sip_planner));
    }

    /**
     * Stores the trimmed field text exactly as displayed. After setDoubleValues, the amount
     * snapshot includes whatever grouping Utils.toIndianFormat produced.
     */
    private void setEditTextString() {
        sipAmtString = invstAmtEditText.getText().toString().trim();
        invPeriodString = invstPeriodEditText.getText().toString().trim();
        expReturnString = expReturnEditText.getText().toString().trim();
    }

    private void setListeners() {
        // Hides the keyboard first. If validation fails, it shows an alert and leaves the result
        // views as they were.
        sipPlannerCalcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(getActivity(),view);
                if(isValidCalculation()) {
                    calculateInvestment();
                    defaultSipCalculation();
                    calculateSIPPlanner();
                }
            }
        });

        // Clears focus from all five fields before setDoubleValues rewrites them. The watchers act
        // only on a focused field, so those programmatic setText calls do not clear results or
        // re-run the custom handlers. Returning false leaves the touch unconsumed. Because this
        // runs on every touch event of a gesture, not just the first, reformatting repeats during
        // a drag.
        mainSipPlannerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearFocusOnEditText(invstAmtEditText);
                clearFocusOnEditText(invstPeriodEditText);
                clearFocusOnEditText(expReturnEditText);
                clearFocusOnEditText(customRateEditText);
                clearFocusOnEditText(customYearsEditText);
                Utils.hideKeyboard(getActivity(),view);
                setDoubleValues();
                return false;
            }
        });

        setEditTextListeners(invstAmtEditText);
        setEditTextListeners(invstPeriodEditText);
        setEditTextListeners(expReturnEditText);
        setEditTextListeners(customRateEditText);
        setEditTextListeners(customYearsEditText);
    }

    /**
     * One touch listener and one watcher per field. Both switch on the view id, so this single
     * method serves all five inputs.
     */
    private void setEditTextListeners(final EditText editText) {

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the amount field swaps the grouped display text for the plain integer,
                // because getInvestmentAmt strips commas. For example, grouped text for 100000
                // becomes "100000". The setText runs before the 6-character filter is installed,
                // so the longer grouped text is not cut while it is replaced. Later typing is
                // limited to six digits.
                if(view.getId() == R.id.invstAmtEditText) {
                    editText.setText(String.valueOf(getInvestmentAmt()));
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(6);
                    editText.setFilters(filterArray);
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every branch first checks hasFocus, so only user typing triggers the resets and
                // clears. Text set while the field is unfocused, as in setDoubleValues, passes
                // through untouched.
                switch (editText.getId()) {
                    case R.id.invstAmtEditText:
                        if (editText.hasFocus()) {
                            String invAmt = editText.getText().toString();
                            // Empty text becomes "0" with the cursor after it. The setText
                            // re-enters this watcher with "0", which is neither empty nor a
                            // multi-digit leading-zero string, so the recursion stops. A leading
                            // zero is dropped by re-parsing: "0500" parses to 500 and is shown as
                            // "500".
                            if(TextUtils.isEmpty(invAmt)) {
                                editText.setText("0");
                                editText.setSelection(String.valueOf(0).length());
                            }else if (invAmt.startsWith("0") && invAmt.length() > 1) {
                                editText.setText(String.valueOf(getInvestmentAmt()));
                                editText.setSelection(String.valueOf(getInvestmentAmt()).length());
                            }
                            // Every result on screen uses the amount, so an amount change blanks
                            // the main result and dashes both the fixed grid and the custom rows.
                            if (!sipAmtString.equals(String.valueOf(charSequence))) {
                                clearValues();
                                clearCustomValues();
                                clearAllValues();
                            }
                        }
                        break;

                    case R.id.invstPeriodEditText:
                        if (editText.hasFocus()) {
                            String invPeriod = editText.getText().toString();
                            if(TextUtils.isEmpty(invPeriod)) {
                                editText.setText("0");
                                editText.setSelection(String.valueOf(0).length());
                            } else if(invPeriod.startsWith("0") && invPeriod.length() > 1) {
                                editText.setText(String.valueOf(getInvPeriod()));
                                editText.setSelection(String.valueOf(getInvPeriod()).length());
                            }
                            // The grids use fixed or custom periods, not this field, so only the
                            // main result is cleared.
                            if (!invPeriodString.equals(String.valueOf(charSequence))) {
                                clearValues();
                            }
                        }
                        break;
                    case R.id.expReturnEditText:
                        if (editText.hasFocus()) {
                            String expRet = editText.getText().toString();
                            // Empty text or text starting with "." is replaced by "0".
                            if(TextUtils.isEmpty(expRet) || expRet.startsWith(".")) {
                                editText.setText("0");
                                editText.setSelection(String.valueOf(0).length());
                            }else if (expRet.startsWith("0")) {
                                // The equality check keeps a bare "0" from being set again, which
                                // would otherwise re-enter the watcher each time.
                                int expReturn = getExpectedReturn();
                                if (!expRet.equals(String.valueOf(expReturn))) {
                                    editText.setText(String.valueOf(expReturn));
                                    editText.setSelection(String.valueOf(expReturn).length());
                                }
                            }
                            // As with the period, the grids do not read this field, so only the
                            // main result is cleared.
                            if (!expReturnString.equals(String.valueOf(charSequence))) {
                                clearValues();
                            }
                        }
                        break;
                    case R.id.customYearsEditText:
                        // The custom fields delegate all checking and recalculation to their
                        // handlers, which can rewrite the field and re-enter this watcher.
                        if (editText.hasFocus())
                            handleCustomYears();
                        break;
                    case R.id.customRateEditText:
                        if (editText.hasFocus())
                            handleCustomRate();
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged runs whether or not the field has focus, so the snapshots stay
                // in sync even after programmatic edits. It then trims the text to two decimals.
                switch (editText.getId()) {
                    case R.id.expReturnEditText:
                        expReturnString = expReturnEditText.getText().toString();
                        decimal2digit(expReturnString, editable);
                        break;
                    case R.id.customRateEditText:
                        customExpReturnString = customRateEditText.getText().toString();
                        decimal2digit(customExpReturnString, editable);
                        break;
                }
            }
        });
    }

    // Drops the last typed character once it would be a third decimal digit.
    public void decimal2digit(String str, Editable editable) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        String decimalSeperator = String.valueOf(symbols.getDecimalSeparator());
        // The separator comes from the default locale's NumberFormat, so text without that
        // character is left as is. Tracing "12.345": idx is 2, rest is substring(2, 5) = ".34",
        // its length 3 exceeds 2, so the text becomes "12.34". For "12.34", rest is ".3" and
        // nothing changes. The replace fires the watcher again, so longer pasted text shrinks one
        // character per pass.
        int idx = str.indexOf(decimalSeperator);
        if (idx >= 0) {
            String rest = str.substring(idx, str.length() - 1);
            if (rest.length() > 2)
                editable.replace(0, editable.length(), str.substring(0, str.length() - 1));
        }
    }


    /**
     * Checks amount, then period, then expected return against SIPDelayCostCalc's bounds, and
     * alerts only on the first failure. Amount and period come from the parsing getters, so
     * unparsable text counts as 0. The return is read with Double.valueOf on the trimmed text.
     */
    private boolean isValidCalculation(){

        int investmentAmt=getInvestmentAmt();
        int investmentPeriod=getInvPeriod();
        double expectedReturn=Double.valueOf(expReturnEditText.getText().toString().trim());

        if (investmentAmt < SIPDelayCostCalc.minInvAmt||investmentAmt > SIPDelayCostCalc.maxInvAmt ) {
            new DialogUtils().showalert( getResources().getString(R.string.inValidInvAmtMsg),
                    getActivity());
            return false;
        } else if (investmentPeriod < SIPDelayCostCalc.minInvPeriod ||investmentPeriod>SIPDelayCostCalc.maxInvPeriod ) {
            new DialogUtils().showalert( getResources().getString(R.string.inValidInvPeriodMsg),
                    getActivity());
            return false;
        }else if (expectedReturn < SIPDelayCostCalc.minExpectedReturn ||expectedReturn > SIPDelayCostCalc.maxExpectedReturn ) {
            new DialogUtils().showalert( getResources().getString(R.string.inValidExpReturnMsg),
                    getActivity());
            return false;
        }
        return true;
    }

    private void clearFocusOnEditText(final EditText editView) {
        if (editView.isFocused()) {
            editView.clearFocus();
        }
    }

    /**
     * Switches the fields back to display form. The amount filter is raised to 13 characters
     * before the grouped text is set, so the commas are not cut off by the 6-digit limit set on
     * touch. Returns are shown with two decimals in Locale.US: "12" becomes "12.00". The custom
     * rate is reformatted only once it has been edited. The snapshots are then refreshed so later
     * comparisons see the formatted text.
     */
    private void setDoubleValues() {
        String amount = Utils.toIndianFormat(String.valueOf(getInvestmentAmt()));

        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(13);
        invstAmtEditText.setFilters(filterArray);

        invstAmtEditText.setText(amount);
        expReturnEditText.setText(String.format(Locale.US,"%.2f",Double.valueOf(expReturnString)));
        if(customExpReturnString != null && !TextUtils.isEmpty(customExpReturnString)) {
            customRateEditText.setText(String.format(Locale.US, "%.2f", Double.valueOf(customExpReturnString)));
        }
        setEditTextString();
    }

    /**
     * Blanks the main result texts. calculateInvestment fills them again.
     */
    private void clearValues(){
        monthlySIPAmtTextView.setText("");
        sipPlannerDetailTextView.setText("");
        this.investedAmtValTextView.setText("");
        multipliedValTextView.setText("");
    }

    /**
     * Resets the custom-rate and custom-years cells to "-".
     */
    private void clearCustomValues(){
        customRateYearTextView.setText("-");
        customRateYear5TextView.setText("-");
        customRateYear10TextView.setText("-");
        customRateYear15TextView.setText("-");

        customYearRate10TextView.setText("-");
        customYearRate12TextView.setText("-");
        customYearRate15TextView.setText("-");
        customYearRate20TextView.setText("-");
    }

    /**
     * Resets all 12 fixed-grid cells to "-".
     */
    private void clearAllValues() {
        rate10year5TextView.setText("-");
        rate10year10TextView.setText("-");
        rate10year15TextView.setText("-");
        rate12year5TextView.setText("-");
        rate12year10TextView.setText("-");
        rate12year15TextView.setText("-");
        rate15year5TextView.setText("-");
        rate15year10TextView.setText("-");
        rate15year15TextView.setText("-");
        rate20year5TextView.setText("-");
        rate20year10TextView.setText("-");
        rate20year15TextView.setText("-");
    }

    /**
     * Commas are removed before parsing, so grouped display text like "1,00,000" reads as 100000.
     * Empty text, decimals or values beyond int range fall to 0.
     */
    public int getInvestmentAmt(){
        try {
            return Integer.parseInt(invstAmtEditText.getText().toString().replace(",","").trim());
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * Returns 0 for empty or non-integer text.
     */
    public int getInvPeriod(){
        try {
            return Integer.parseInt(invstPeriodEditText.getText().toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * Parses as an int, so any text that is not a plain integer, including empty text, returns 0.
     */
    public int getExpectedReturn(){
        try {
            return Integer.parseInt(expReturnEditText.getText().toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }
    public String getExpReturnString(){
        return expReturnEditText.getText().toString().trim();
    }


    /**
     * No trim is applied here. Empty or non-numeric text returns 0.
     */
    private int getCustomYears() {
        try {
            return Integer.parseInt(customYearsEditText.getText().toString());
        }catch (Exception e) {
            return 0;
        }
    }

    /**
     * Accepts decimals. Unparsable text returns 0.
     */
    private double getCustomRate() {
        try {
            return Double.parseDouble(customRateEditText.getText().toString());
        }catch (Exception e) {
            return 0;
        }
    }

    /**
     * The checks run in order. A leading "0" or "." alerts and empties the field, and that setText
     * re-enters the watcher with empty text, which dashes the custom-rate row. Values outside the
     * bounds are clamped to the bound and alerted. The clamped setText re-enters with a value in
     * range, which reaches the last branch. That branch recalculates only the custom rows, and
     * only if the main inputs validate. isValidCalculation may show its own alert.
     */
    private void handleCustomRate() {
        String customRate = customRateEditText.getText().toString();
        if (customRate.startsWith("0") || customRate.startsWith(".")) {
            new DialogUtils().showalert(getResources().getString(R.string.inValidExpReturnMsg), getActivity());
            customRateEditText.setText("");
        }  else if (TextUtils.isEmpty(customRate)){
            customRateYearTextView.setText("-");
            customRateYear5TextView.setText("-");
            customRateYear10TextView.setText("-");
            customRateYear15TextView.setText("-");
        } else if (getCustomRate() > SIPDelayCostCalc.maxExpectedReturn) {
            customRateEditText.setText(String.valueOf(SIPDelayCostCalc.maxExpectedReturn));
            customRateEditText.setSelection(String.valueOf(SIPDelayCostCalc.maxExpectedReturn).length());
            new DialogUtils().showalert(getResources().getString(R.string.inValidExpReturnMsg), getActivity());
        } else if (getCustomRate() < SIPDelayCostCalc.minExpectedReturn) {
            customRateEditText.setText(String.valueOf(SIPDelayCostCalc.minExpectedReturn));
            customRateEditText.setSelection(String.valueOf(SIPDelayCostCalc.minExpectedReturn).length());
            new DialogUtils().showalert(getResources().getString(R.string.inValidExpReturnMsg), getActivity());
        } else {
            if(isValidCalculation())
            calculateSIPPlanner();
        }
    }


    /**
     * Mirrors handleCustomRate for years. Clearing or clamping re-enters the watcher in the same
     * way, and a value in range recalculates only the custom rows after the main inputs validate.
     */
    private void handleCustomYears() {
        String customYears = customYearsEditText.getText().toString();
        if (customYears.startsWith("0") || customYears.startsWith(".")) {
            new DialogUtils().showalert(getResources().getString(R.string.inValidInvPeriodMsg), getActivity());
            customYearsEditText.setText("");
        }  else if (TextUtils.isEmpty(customYears)){
            customRateYearTextView.setText("-");
            customYearRate10TextView.setText("-");
            customYearRate12TextView.setText("-");
            customYearRate15TextView.setText("-");
            customYearRate20TextView.setText("-");
        } else if (getCustomYears() < SIPDelayCostCalc.minInvPeriod) {
            customYearsEditText.setText(String.valueOf(SIPDelayCostCalc.minInvPeriod));
            customYearsEditText.setSelection(String.valueOf(SIPDelayCostCalc.minInvPeriod).length());
            new DialogUtils().showalert(getResources().getString(R.string.inValidInvPeriodMsg), getActivity());
        } else if (getCustomYears() > SIPDelayCostCalc.maxInvPeriod) {
            customYearsEditText.setText(String.valueOf(SIPDelayCostCalc.maxInvPeriod));
            customYearsEditText.setSelection(String.valueOf(SIPDelayCostCalc.maxInvPeriod).length());
            new DialogUtils().showalert(getResources().getString(R.string.inValidInvPeriodMsg), getActivity());
        } else {
            if(isValidCalculation()) {
                calculateSIPPlanner();
            }
        }
    }

    /**
     * The period goes through getNCount to give n. That n feeds getTodayMaturityValue and
     * getTotalSumInvested, whose two results then feed getMultiple. The sentence formats the rate
     * with the default locale, unlike the Locale.US text in setDoubleValues. It ends by scrolling
     * to the result.
     */
    private void calculateInvestment(){
        int investmentAmt=getInvestmentAmt();
        int investmentPeriod=getInvPeriod();
        double expectedReturn=Double.valueOf(expReturnEditText.getText().toString().trim());
        int n= SIPDelayCostCalc.getNCount(investmentPeriod);
        double maturityVal=SIPDelayCostCalc.getTodayMaturityValue(investmentAmt,n,expectedReturn);
        int totalSumInvested=SIPDelayCostCalc.getTotalSumInvested(investmentAmt,n);
        double multiple=SIPDelayCostCalc.getMultiple(maturityVal, totalSumInvested);
        String detailText="Monthly SIP of "
                + Utils.toIndianRupeeFormat(String.valueOf(investmentAmt))
                + " for a period of "
                + investmentPeriod
                + " years with Returns of "
                + String.format(Locale.getDefault(),"%.2f",expectedReturn)
                + " % yearly, will grow to";
        sipPlannerDetailTextView.setText(detailText);
        monthlySIPAmtTextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(maturityVal)));
        investedAmtValTextView.setText(Utils.toIndianRupeeFormat(String.valueOf(totalSumInvested)));
        multipliedValTextView.setText(this.getString(R.string.multipliedValueString,FinNumberFormat.fraction2.format(multiple)));
        showResponse();
    }

    /**
     * Depends only on the amount field and the rate and period constants. The four rates and three
     * periods give each of the 12 cells the value of getFormula(amt, i, n), formatted by fraction0
     * and then rupee formatting.
     */
    private void defaultSipCalculation(){
        int amt =getInvestmentAmt();
        double i10 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val10);
        double i12 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val12);
        double i15 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val15);
        double i20 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val20);

        int n5 = SIPDelayCostCalc.getNCount(SIPDelayCostCalc.val5);
        int n10 = SIPDelayCostCalc.getNCount(SIPDelayCostCalc.val10);
        int n15 = SIPDelayCostCalc.getNCount(SIPDelayCostCalc.val15);


        rate10year5TextView.setText(
                Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i10, n5)))));
        rate10year10TextView.setText(
                Utils.toIndianRupeeFormat( FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i10, n10)))));
        rate10year15TextView.setText(
                Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i10, n15)))));

        rate12year5TextView.setText(
                Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i12, n5)))));
        rate12year10TextView.setText(
                Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i12, n10)))));
        rate12year15TextView.setText(
                Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i12, n15)))));

        rate15year5TextView.setText(
                Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i15, n5)))));
        rate15year10TextView.setText(
                Utils.toIndianRupeeFormat( FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i15, n10)))));
        rate15year15TextView.setText(
                Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i15, n15)))));

        rate20year5TextView.setText(
                Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i20, n5)))));
        rate20year10TextView.setText(
                Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i20, n10)))));
        rate20year15TextView.setText(
                Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format((SIPDelayCostCalc.getFormula(amt, i20, n15)))));
    }



    /**
     * The emptiness of the two custom fields selects one of four exhaustive cases. For example,
     * rate "9" with years empty fills only the custom-rate row. The custom-years cells keep
     * whatever the last clear or calculation left.
     */
    private void calculateSIPPlanner(){
        int amt =getInvestmentAmt();
        String rate = customRateEditText.getText().toString();
        String years = customYearsEditText.getText().toString();

        if(TextUtils.isEmpty(rate) && TextUtils.isEmpty(years)){
            clearCustomValues();
        } else if(!TextUtils.isEmpty(rate) && TextUtils.isEmpty(years)) {
            calculateCustomRate(amt, rate);
        } else if(TextUtils.isEmpty(rate) && !TextUtils.isEmpty(years)){
            calculateCustomYears(amt, Integer.parseInt(years));
        } else if(!TextUtils.isEmpty(rate) && !TextUtils.isEmpty(years)){
            calculateCustomRateAndYear(amt, rate, Integer.parseInt(years));
        }

    }

    /**
     * With no custom years, the combined cell is "-". The custom rate is applied over the three
     * fixed periods.
     */
    private void calculateCustomRate(int amt, String rate) {
        int n5 = SIPDelayCostCalc.getNCount(SIPDelayCostCalc.val5);
        int n10 = SIPDelayCostCalc.getNCount(SIPDelayCostCalc.val10);
        int n15 = SIPDelayCostCalc.getNCount(SIPDelayCostCalc.val15);

        double i = SIPDelayCostCalc.getIValue(Double.valueOf(rate));
        customRateYearTextView.setText("-");
        customRateYear5TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, i, n5))));
        customRateYear10TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, i, n10))));
        customRateYear15TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, i, n15))));
    }

    /**
     * With no custom rate, the combined cell is "-". Each fixed rate is applied over the custom
     * years.
     */
    private void calculateCustomYears(int amt, int years) {
        int n = SIPDelayCostCalc.getNCount(years);
        double i10 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val10);
        double i12 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val12);
        double i15 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val15);
        double i20 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val20);
        customRateYearTextView.setText("-");
        customYearRate10TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, i10, n))));
        customYearRate12TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, i12, n))));
        customYearRate15TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, i15, n))));
        customYearRate20TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, i20, n))));
    }

    /**
     * Fills all 8 custom cells: the combined custom rate over the custom years, the custom rate
     * over the fixed periods, and the fixed rates over the custom years.
     */
    private void calculateCustomRateAndYear(int amt, String rate, int years) {
        double ci = SIPDelayCostCalc.getIValue(Double.valueOf(rate));
        int cn = SIPDelayCostCalc.getNCount(years);
        int n5 = SIPDelayCostCalc.getNCount(SIPDelayCostCalc.val5);
        int n10 = SIPDelayCostCalc.getNCount(SIPDelayCostCalc.val10);
        int n15 = SIPDelayCostCalc.getNCount(SIPDelayCostCalc.val15);

        double i10 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val10);
        double i12 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val12);
        double i15 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val15);
        double i20 = SIPDelayCostCalc.getIValue(SIPDelayCostCalc.val20);

        customRateYearTextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, ci, cn))));
        customRateYear5TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, ci, n5))));
        customRateYear10TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, ci, n10))));
        customRateYear15TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, ci, n15))));

        customYearRate10TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, i10, cn))));
        customYearRate12TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, i12, cn))));
        customYearRate15TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, i15, cn))));
        customYearRate20TextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(SIPDelayCostCalc.getFormula(amt, i20, cn))));

    }

    /**
     * Captures the result layout as a Bitmap and returns null while both dimensions are 0, as
     * before layout. Height is passed before width to Utils.getBitmapFromView.
     */
    public Bitmap getScreenShot(){
        int width = sipPlannerResultLayout.getWidth();
        int height = sipPlannerResultLayout.getHeight();
        Bitmap bitmap = null;
        if(height>0 || width>0) {
            bitmap = Utils.getBitmapFromView(sipPlannerResultLayout,sipPlannerResultLayout.getHeight(), sipPlannerResultLayout.getWidth());
        }
        return bitmap;
    }

    /**
     * Scrolls so the result layout's Y offset minus 3 px is at the top. If the runtime lacks the
     * method, it falls back to a fixed offset of 264.
     */
    private void showResponse() {
        try {
            sipPlannerScrollView.smoothScrollTo(0, (int) sipPlannerResultLayout.getY() - 3);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            sipPlannerScrollView.smoothScrollTo(0, 264);
        }
    }
}
