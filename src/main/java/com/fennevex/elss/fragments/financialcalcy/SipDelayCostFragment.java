/*
 * Runs a calculator screen for the cost of delaying the start of a monthly SIP. Four EditTexts
 * feed SIPDelayCostCalc, and four TextViews show its results as rupee strings. The four String
 * fields are shared state: they hold a snapshot of the inputs, text watchers compare live edits
 * against it and blank the results once they differ, and setDoubleValues takes a fresh snapshot
 * after each calculation or background tap. The amount field holds plain digits (at most 6
 * characters) while touched and a comma-grouped form (up to 13 characters) otherwise, and
 * getInvestmentAmt reads either form by removing commas.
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
import java.text.NumberFormat;
import java.util.Locale;

public class SipDelayCostFragment extends Fragment {

    private TextView maturityDelayTextView, futureValueTextView, todayCostTextView, todayMaturityTextView, delayedMaturityValTextView;
    private Button delayCostCalcBtn;
    private EditText monthlySipAmtText, invPeriodEditText, expReturnEditText, delayInStartEditText;
    private LinearLayout mainLinearLayout, sipDelayCostValueLayout;
    private ScrollView mainScrollView;
    /**
     * Input snapshots filled by setEditTextString. They must be non-null before any watcher fires,
     * because onTextChanged calls equals and replace on them; expReturnString is also overwritten
     * after every edit of its field.
     */
    private String sipAmtString, invPeriodString, expReturnString, delayInStartString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: snapshots are taken before the listeners are attached, and an initial
        // calculation then runs on the layout's preset values without going through
        // isValidCalculation.
        View view = inflater.inflate(R.layout.fragment_sip_delay_cost, container, false);
        initViews(view);
        setEditTextString();
        setListeners();
        calculateDelayCost();
        return view;
    }

    private void initViews(View view) {
        mainScrollView=view.findViewById(R.id.mainScrollView);
        mainLinearLayout=view.findViewById(R.id.mainLinearLayout);
        sipDelayCostValueLayout=view.findViewById(R.id.sipDelayCostValueLayout);

        monthlySipAmtText =view.findViewById(R.id.monthlySipAmtText);
        invPeriodEditText =view.findViewById(R.id.invPeriodEditText);
        expReturnEditText =view.findViewById(R.id.expReturnEditText);
        delayInStartEditText =view.findViewById(R.id.delayInStartEditText);
        maturityDelayTextView =view.findViewById(R.id.maturityDelayTextView);
        futureValueTextView =view.findViewById(R.id.futureValueTextView);
        todayCostTextView =view.findViewById(R.id.todayCostTextView);
        todayMaturityTextView =view.findViewById(R.id.todayMaturityTextView);
        delayedMaturityValTextView =view.findViewById(R.id.delayedMaturityValTextView);
        delayCostCalcBtn =view.findViewById(R.id.delayCostCalcBtn);
        // Reports this screen to Utils' tracking, using a string resource as the label.
        Utils.setScreenTracking(getActivity(),getString(R.string.fb_sip_daily_cost));
    }

    /**
     * Each watcher acts only while its field has focus, so after this call programmatic setText
     * calls skip the zero-fill and result-clearing logic.
     */
    private void clearFocus(){
        clearFocusOnEditText(monthlySipAmtText);
        clearFocusOnEditText(invPeriodEditText);
        clearFocusOnEditText(expReturnEditText);
        clearFocusOnEditText(delayInStartEditText);
    }

    private void setListeners() {
        delayCostCalcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared first so that reformatting the inputs during the calculation
                // does not trip the watchers. If validation fails, a dialog is shown and the
                // results view stays as it was.
                clearFocus();
                Utils.hideKeyboard(getActivity(),v);
                if (isValidCalculation())
                    calculateDelayCost();
            }
        });

        // A tap on the background commits the edit: it hides the keyboard and reformats the amount
        // and return fields. It returns false so the touch event is not consumed.
        mainLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();
                Utils.hideKeyboard(getActivity(),v);
                setDoubleValues();
                return false;
            }
        });

        setEditTextListener(monthlySipAmtText);
        setEditTextListener(invPeriodEditText);
        setEditTextListener(expReturnEditText);
        setEditTextListener(delayInStartEditText);
    }

    private void setEditTextString() {
        sipAmtString = monthlySipAmtText.getText().toString().trim();
        invPeriodString = invPeriodEditText.getText().toString().trim();
        expReturnString = expReturnEditText.getText().toString().trim();
        delayInStartString = delayInStartEditText.getText().toString().trim();
    }

    /**
     * Touch on the amount field turns grouped text back into raw digits, for example "1,00,000"
     * becomes "100000", and then caps further input at 6 characters. Touches on the other fields
     * only let the default handling run.
     */
    private void setEditTextListener(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.monthlySipAmtText) {
                    String inv = String.valueOf(getInvestmentAmt());
                    editText.setText(inv);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(6);
                    editText.setFilters(FilterArray);
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each setText inside this callback fires the watcher again with the new text, so
                // every normalisation must end in text that passes through unchanged. For example,
                // "05" becomes "5", which does not start with "0".
                switch (editText.getId()) {
                    case R.id.monthlySipAmtText:
                        if (editText.hasFocus()) {
                            String sipAmt = editText.getText().toString();
                            // An emptied field becomes "0" with the cursor after it, so the field
                            // is never blank while focused.
                            if (TextUtils.isEmpty(sipAmt)) {
                                editText.setText("0");
                                editText.setSelection(String.valueOf(0).length());
                            } else if (sipAmt.startsWith("0") && sipAmt.length() > 1) {
                                if (!sipAmt.equals(String.valueOf(getInvestmentAmt()))) {
                                    editText.setText(String.valueOf(getInvestmentAmt()));
                                    editText.setSelection(String.valueOf(getInvestmentAmt()).length());
                                }
                            }
                            // Results are cleared only when the digits differ from the snapshot
                            // taken after the last calculation or reformat.
                            if (!sipAmtString.replace(",", "").equals(String.valueOf(s).replace(",", "")))
                                clearValues();
                        }
                        break;
                    case R.id.invPeriodEditText:
                        if (editText.hasFocus()) {
                            String invPeriod = editText.getText().toString();
                            if (TextUtils.isEmpty(invPeriod)) {
                                editText.setText("0");
                                editText.setSelection(String.valueOf(0).length());
                            } else if (invPeriod.startsWith("0") && invPeriod.length() > 1) {
                                if (!invPeriod.equals(String.valueOf(getInvPeriod()))) {
                                    editText.setText(String.valueOf(getInvPeriod()));
                                    editText.setSelection(String.valueOf(getInvPeriod()).length());
                                }
                            }
                            // Unlike the amount, this compares the raw text, because the period
                            // field never holds commas.
                            if (!invPeriodString.equals(String.valueOf(s)))
                                clearValues();
                        }
                        break;
                    case R.id.expReturnEditText:
                        if (editText.hasFocus()) {
                            String expReturn = editText.getText().toString();
                            // Empty text or a bare leading "." resets to "0". A leading "0" is
                            // replaced with the integer parse, for example "07" becomes "7".
                            if (TextUtils.isEmpty(expReturn) || expReturn.startsWith(".")) {
                                editText.setText("0");
                                editText.setSelection(String.valueOf(0).length());
                            } else if (expReturn.startsWith("0")) {
                                if (!expReturn.equals(String.valueOf(getExpectedReturn()))) {
                                    editText.setText(String.valueOf(getExpectedReturn()));
                                    editText.setSelection(String.valueOf(getExpectedReturn()).length());
                                }
                            }
                            // expReturnString still holds the text from before this edit, because
                            // afterTextChanged updates it only after this runs. So every change to
                            // this field clears the results.
                            if (!expReturnString.equals(String.valueOf(s)))
                                clearValues();
                        }
                        break;
                    case R.id.delayInStartEditText:
                        if (editText.hasFocus()) {
                            String delayInStart = editText.getText().toString();
                            // Same zero-fill and leading-zero rules as the period field, but
                            // without the equality check before rewriting. "03" becomes "3", and
                            // the re-entrant call then sees "3" and leaves it alone.
                            if (TextUtils.isEmpty(delayInStart)) {
                                editText.setText("0");
                                editText.setSelection(String.valueOf(0).length());
                            } else if (delayInStart.startsWith("0") && delayInStart.length() > 1) {
                                editText.setText(String.valueOf(getDelayInStart()));
                                editText.setSelection(String.valueOf(getDelayInStart()).length());
                            }
                            if (!delayInStartString.equals(String.valueOf(s)))
                                clearValues();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The snapshot is refreshed first and then passed to decimal2digit, which trims
                // the Editable in place.
                if (editText.getId() == R.id.expReturnEditText) {
                    expReturnString = expReturnEditText.getText().toString();
                    decimal2digit(expReturnString, s);
                }
            }
        });
    }

    /**
     * Keeps at most two digits after the decimal separator of the default locale by dropping the
     * last character. Take "12.345": the separator is at index 2, substring(2, 5) is ".34" with
     * length 3, so the text becomes "12.34". For "12.34", substring(2, 4) is ".3", so the text is
     * kept.
     */
    public void decimal2digit(String str, Editable s) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        char decimalSeperator = df.getDecimalFormatSymbols().getDecimalSeparator();
        int indexOfStr = str.indexOf(decimalSeperator);
        if (indexOfStr >= 0) {
            String subStr = str.substring(indexOfStr, str.length() - 1);
            if (subStr.length() > 2) {
                // Replacing the Editable fires the watcher again with the shorter text, which then
                // passes the length check.
                s.replace(0, s.length(), str.substring(0, str.length() - 1));
            }
        }
    }

    private void clearFocusOnEditText(EditText editText) {
        if (editText.isFocused()) {
            editText.clearFocus();
        }
    }

    /**
     * The 13-character filter is set before setText because TextView applies input filters to
     * setText too. The 6-character limit would otherwise cut off the grouped amount.
     */
    private void setDoubleValues() {
        String sipAmtInv = Utils.toIndianFormat(String.valueOf(getInvestmentAmt()));
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(13);
        monthlySipAmtText.setFilters(FilterArray);
        monthlySipAmtText.setText(sipAmtInv);
        // The return is written with two decimals in the US locale, so 12 becomes "12.00". It is
        // parsed from the snapshot, which afterTextChanged keeps current.
        expReturnEditText.setText(String.format(Locale.US, "%.2f", Double.parseDouble(expReturnString)));
        // Re-snapshots the inputs so the watchers treat the reformatted text as unchanged and keep
        // the results.
        setEditTextString();
    }

    /**
     * Only the four computed values are blanked. The delay heading set by calculateDelayCost keeps
     * its last text.
     */
    private void clearValues() {
        futureValueTextView.setText("");
        todayCostTextView.setText("");
        todayMaturityTextView.setText("");
        delayedMaturityValTextView.setText("");
    }

    /**
     * Commas are removed before parsing, so "1,00,000" gives 100000. Text that is empty,
     * non-numeric or beyond int range prints a stack trace and yields 0.
     */
    public int getInvestmentAmt() {
        try {
            String strValue = monthlySipAmtText.getText().toString();
            strValue = strValue.replace(",", "");
            return Integer.parseInt(strValue.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Whole numbers only. Any parse failure gives 0, which the range checks then judge.
     */
    public int getInvPeriod() {
        try {
            String strValue = invPeriodEditText.getText().toString();
            return Integer.parseInt(strValue.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Parses as an integer, so text with a decimal part such as "12.5" fails the parse and yields
     * 0.
     */
    public int getExpectedReturn() {
        try {
            String strValue = expReturnEditText.getText().toString();
            return Integer.parseInt(strValue.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getExpReturnString() {
        return expReturnEditText.getText().toString().trim();
    }

    public int getDelayInStart() {
        try {
            String strValue = delayInStartEditText.getText().toString();
            return Integer.parseInt(strValue.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Checks the amount, the period, the return and the delay in that order against the inclusive
     * SIPDelayCostCalc bounds. The first value out of range shows its own dialog and stops, so one
     * tap shows at most one message. The return is parsed as a double here.
     */
    private boolean isValidCalculation() {
        int inAmt = getInvestmentAmt();
        int inPeriod = getInvPeriod();
        double expReturn = Double.parseDouble(expReturnEditText.getText().toString().trim());
        int delayInStart = getDelayInStart();

        if (inAmt < SIPDelayCostCalc.minInvAmt || inAmt > SIPDelayCostCalc.maxInvAmt) {
            new DialogUtils().showalert(getResources().getString(R.string.inValidInvAmtMsg),getActivity());
            return false;
        }
        if (inPeriod < SIPDelayCostCalc.minInvPeriod || inPeriod > SIPDelayCostCalc.maxInvPeriod) {
            new DialogUtils().showalert(getResources().getString(R.string.inValidInvPeriodMsg),getActivity());
            return false;
        }
        if (expReturn < SIPDelayCostCalc.minExpectedReturn || expReturn > SIPDelayCostCalc.maxExpectedReturn) {
            new DialogUtils().showalert(getResources().getString(R.string.inValidExpReturnMsg),getActivity());
            return false;
        }
        if (delayInStart < SIPDelayCostCalc.minDelayMonth || delayInStart > SIPDelayCostCalc.maxDelayMonth) {
            new DialogUtils().showalert(getResources().getString(R.string.inValidDelayInStartMsg),getActivity());
            return false;
        }
        return true;
    }

    /**
     * The period is turned into a month count, and the delay is then added to give the delayed
     * term. Maturity values are computed with and without the delay, and the cost now and the cost
     * in future are both derived from those two values.
     */
    private void calculateDelayCost() {
        int inAmt = getInvestmentAmt();
        int inPeriod = getInvPeriod();
        double expReturn = Double.parseDouble(expReturnEditText.getText().toString().trim());
        int delayInStart = getDelayInStart();
        int nCount = SIPDelayCostCalc.getNCount(inPeriod);// n count without delay
        int tMonth = SIPDelayCostCalc.getTotalDelayMonth(nCount, delayInStart);
        double todayMaturityVal = SIPDelayCostCalc.getTodayMaturityValue(inAmt, nCount, expReturn);
        double delayedMaturityVal = SIPDelayCostCalc.getDelayMaturityValue(inAmt, tMonth, expReturn);
        double costDelayFuture = SIPDelayCostCalc.getCostDelayFuture(todayMaturityVal, delayedMaturityVal);
        double costToday = SIPDelayCostCalc.getCostToday(todayMaturityVal, delayedMaturityVal, inPeriod);
        maturityDelayTextView.setText(getResources().getString(R.string.maturityDelayString, String.valueOf(delayInStart)));
        // Each result is formatted by FinNumberFormat.fraction0 and then by
        // Utils.toIndianRupeeFormat before it is shown.
        futureValueTextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(costDelayFuture)));
        todayCostTextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(costToday)));
        todayMaturityTextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat.fraction0.format(todayMaturityVal)));
        delayedMaturityValTextView.setText(Utils.toIndianRupeeFormat(FinNumberFormat. fraction0.format(delayedMaturityVal)));
        // The inputs are reformatted after the results are written, so the new snapshot matches
        // what the user now sees.
        setDoubleValues();

        showResponse();
        getScreenShot();
    }

    /**
     * Returns a bitmap of the results layout only once it has a measured size. On the first call
     * from onCreateView, before any layout pass, both dimensions are 0 and it returns null.
     */
    public Bitmap getScreenShot() {
        int height = sipDelayCostValueLayout.getHeight();
        int width = sipDelayCostValueLayout.getWidth();
        if (height > 0 || width > 0) {
            return Utils.getBitmapFromView(sipDelayCostValueLayout, sipDelayCostValueLayout.getHeight(),
                    sipDelayCostValueLayout.getWidth());
        } else
            return null;
    }

    /**
     * Scrolls so the results layout sits 3 pixels below the top of the visible area. If a
     * NoSuchMethodError is thrown, it scrolls to the fixed offset 264 instead.
     */
    private void showResponse() {
        try {
            mainScrollView.smoothScrollTo(0, (int) sipDelayCostValueLayout.getY() - 3);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            mainScrollView.smoothScrollTo(0, 264);
        }
    }
}
