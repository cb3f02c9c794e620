/*
 * Computes the present or future value of a sum over a number of years at a yearly rate, and
 * renders the result plus a shareable snapshot. The segmented control sets isCalculateFutureValue,
 * resets the inputs to defaults and recomputes. Check Result validates the three numbers against
 * CommonCalcy bounds before recomputing and scrolling to the result. Text watchers and a focus
 * listener keep the numeric fields normalised while editing and clear the stale result lines on
 * every change. getScreenShot copies the current inputs into a snapshot layout and renders it to a
 * bitmap; the share button uses it, and a timer started after view creation calls it once.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fennevex.elss.R;
import com.fennevex.elss.common.CommonCalcy;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.lorvelin.utilities.dialog.DialogUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

public class QuickToolsFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private SegmentedGroup segQuickTools;
    private ScrollView quickToolsScrollView, quickToolSnapScrollView;
    private LinearLayout quickToolsMainLayout, quickToolResultLayout, quickToolScreenShotLayout, goalNameSnapLayout;
    private EditText goalNameEditText, costValueEditText, afterYearsEditText, expectedValueEditText;
    private TextView costValueTextView, expectedValueTextView, expectedLimitTextView;
    private TextView resultLine1TextView, resultLine2TextView, resultLine3TextView, calculationValueTextView;
    private TextView quickToolsSnapHeaderLabel, goalNameSnapLabel, costTitleSnapLabel, costValueSnapLabel, afterYearTitleSnapLabel, afterYearValueSnapLabel, expectedTitleSnapLabel, expectedValueSnapLabel;
    private RadioButton presentButton, futureButton;
    private Button checkResultButton;
    private ImageView snapshotresultImageView;

    /**
     * true means compound the entered present value forward; false means discount the entered
     * future value back. It must match the checked segment, which is why onViewCreated resets it
     * to false while findViews checks presentButton.
     */
    private boolean isCalculateFutureValue = false;
    /**
     * Set to false when the timer in oneTimeCall finishes, so later calls on this instance start
     * no timer.
     */
    private boolean isFirstTime = true;
    /**
     * Normalised goal name written by calculatePresentFutureValue and read by getScreenShot; when
     * it is empty, the goal row is hidden in the snapshot.
     */
    private String goalName = "";

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_quick_tools;
    }

    @Override
    public void onViewCreated(View aView, @Nullable Bundle aSavedInstanceState) {
        super.onViewCreated(aView, aSavedInstanceState);
        setTitle("Quick Tools");
        isCalculateFutureValue = false;
        showShareButton();
        findViews(aView);
        // Defaults are written before setListeners attaches the watchers, so filling them neither
        // triggers the zero-fixing logic nor clears results.
        setDefaultText();
        setListeners();
        // Gives an initial result from the defaults without validation; in present mode, 10,000
        // over 25 years at 10% shows 10000 / 1.1^25 ≈ 923.
        calculatePresentFutureValue();
        oneTimeCall();
    }

    private void findViews(View parentView) {
        segQuickTools = parentView.findViewById(R.id.segQuickTools);
        // Checking here, before the checked-change listener is attached, selects present mode
        // without firing onCheckedChanged.
        segQuickTools.check(R.id.presentButton);

        quickToolsScrollView = parentView.findViewById(R.id.quickToolsScrollView);
        quickToolSnapScrollView = parentView.findViewById(R.id.quickToolSnapScrollView);
        quickToolsMainLayout = parentView.findViewById(R.id.quickToolsMainLayout);
        quickToolResultLayout = parentView.findViewById(R.id.quickToolResultLayout);
        quickToolScreenShotLayout = parentView.findViewById(R.id.quickToolScreenShotLayout);
        goalNameSnapLayout = parentView.findViewById(R.id.goalNameSnapLayout);
        goalNameEditText = parentView.findViewById(R.id.goalNameEditText);
        costValueEditText = parentView.findViewById(R.id.costValueEditText);
        afterYearsEditText = parentView.findViewById(R.id.afterYearsEditText);
        expectedValueEditText = parentView.findViewById(R.id.expectedValueEditText);
        costValueTextView = parentView.findViewById(R.id.costValueTextView);
        expectedValueTextView = parentView.findViewById(R.id.expectedValueTextView);
        expectedLimitTextView = parentView.findViewById(R.id.expectedLimitTextView);
        resultLine1TextView = parentView.findViewById(R.id.resultLine1TextView);
        resultLine2TextView = parentView.findViewById(R.id.resultLine2TextView);
        resultLine3TextView = parentView.findViewById(R.id.resultLine3TextView);
        calculationValueTextView = parentView.findViewById(R.id.calculationValueTextView);


        quickToolsSnapHeaderLabel = parentView.findViewById(R.id.quickToolsSnapHeaderLabel);
        goalNameSnapLabel = parentView.findViewById(R.id.goalNameSnapLabel);
        costTitleSnapLabel = parentView.findViewById(R.id.costTitleSnapLabel);
        costValueSnapLabel = parentView.findViewById(R.id.costValueSnapLabel);
        afterYearTitleSnapLabel = parentView.findViewById(R.id.afterYearTitleSnapLabel);
        afterYearValueSnapLabel = parentView.findViewById(R.id.afterYearValueSnapLabel);
        expectedTitleSnapLabel = parentView.findViewById(R.id.expectedTitleSnapLabel);
        expectedValueSnapLabel = parentView.findViewById(R.id.expectedValueSnapLabel);

        presentButton = parentView.findViewById(R.id.presentButton);
        futureButton = parentView.findViewById(R.id.futureButton);

        checkResultButton = parentView.findViewById(R.id.checkResultButton);

        snapshotresultImageView = parentView.findViewById(R.id.snapshotresultImageView);
        Utils.setScreenTracking(getActivity(),  getString(R.string.fb_quick_tools));
    }

    private void setDefaultText() {
        goalNameEditText.setText("");
        goalName = "";
        // The default carries separators; getCostValue strips them when parsing, so the field may
        // hold either form.
        costValueEditText.setText("10,000");
        afterYearsEditText.setText("25");
        expectedValueEditText.setText("10");
    }

    private void clearAllFocus() {
        clearFocusOnEditText(goalNameEditText);
        clearFocusOnEditText(costValueEditText);
        clearFocusOnEditText(afterYearsEditText);
        clearFocusOnEditText(expectedValueEditText);
    }

    private void clearValues(){
        resultLine1TextView.setText("");
        resultLine2TextView.setText("");
        resultLine3TextView.setText("");
        calculationValueTextView.setText("");
    }

    private void setListeners() {
        quickToolsMainLayout.setOnClickListener(this);
        checkResultButton.setOnClickListener(this);
        segQuickTools.setOnCheckedChangeListener(this);
        shareImageButton.setOnClickListener(this);

        setEditTextListeners(goalNameEditText);
        setEditTextListeners(costValueEditText);
        setEditTextListeners(afterYearsEditText);
        setEditTextListeners(expectedValueEditText);

    }

    /**
     * The same listeners go on all four fields, but the switches inside act only on numeric ids,
     * so the goal name field gets no normalisation.
     */
    private void setEditTextListeners(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String currentText = editText.getText().toString().trim();
                // Moves the cursor to the end of the trimmed text before any reformatting.
                editText.setSelection(currentText.length());
                switch (v.getId()) {
                    case R.id.costValueEditText : {
                        if (!TextUtils.isEmpty(currentText)) {
                            if (hasFocus) {
                                // On gaining focus, separators are removed and input is capped at
                                // 10 characters, e.g. "10,000" becomes "10000" for editing; the
                                // filter is set before setText because setText also runs through
                                // input filters.
                                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                                String enteredText = currentText.replace(",", "");
                                editText.setText(enteredText);
                            } else {
                                // On losing focus, the cap rises to 14 before the reformatted
                                // value is written, so the separators added by
                                // Utils.toIndianFormat are not cut off by the editing cap.
                                // clearAllFocus also triggers this branch.
                                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
                                String enteredText = Utils.toIndianFormat(String.valueOf(getCostValue()));
                                editText.setText(enteredText);
                            }
                        }
                        break;
                    }
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Each branch acts only while the field has focus, so programmatic setText calls
                // from setDefaultText or the blur reformatting pass through untouched. A setText
                // inside a branch re-enters this watcher, but the rewritten text no longer matches
                // any branch, so the recursion stops after one level.
                switch (editText.getId()) {
                    case R.id.costValueEditText: {
                        if (editText.hasFocus()) {
                            String enteredText = editText.getText().toString().trim();
                            // Empty text becomes "0", so the field never stays blank while edited;
                            // "05" becomes "5" because getCostValue drops the leading zero when
                            // parsing.
                            if (TextUtils.isEmpty(enteredText)) {
                                editText.setText("0");
                                editText.setSelection(String.valueOf(0).length());
                            } else if (enteredText.startsWith("0") && enteredText.length() > 1) {
                                editText.setText(String.valueOf(getCostValue()));
                                editText.setSelection(String.valueOf(getCostValue()).length());
                            }
                            // Any edit invalidates the shown result; it reappears only after Check
                            // Result or a mode change.
                            clearValues();
                        }
                        break;
                    }
                    case R.id.afterYearsEditText: {
                        if (editText.hasFocus()) {
                            String enteredText = editText.getText().toString().trim();
                            // Same zero handling as the cost field, with the value parsed by
                            // getPAfterYearsValue, e.g. "025" becomes "25".
                            if (TextUtils.isEmpty(enteredText)) {
                                editText.setText("0");
                                editText.setSelection(String.valueOf(0).length());
                            } else if (enteredText.startsWith("0") && enteredText.length() > 1) {
                                editText.setText(String.valueOf(getPAfterYearsValue()));
                                editText.setSelection(String.valueOf(getPAfterYearsValue()).length());
                            }
                            clearValues();
                        }
                        break;
                    }

                    case R.id.expectedValueEditText: {
                        if (editText.hasFocus()) {
                            String enteredText = editText.getText().toString();
                            // Empty text, or text with a leading ".", becomes "0"; text starting
                            // with "0" is replaced by its int value unless it already equals it,
                            // e.g. "0" stays and "07" becomes "7".
                            if (TextUtils.isEmpty(enteredText) || enteredText.startsWith(".")) {
                                editText.setText(String.valueOf(0));
                                editText.setSelection(String.valueOf(0).length());
                            } else if (enteredText.startsWith("0")) {
                                int textValue = getIntegerText(editText);
                                if (!enteredText.equals(String.valueOf(textValue))) {
                                    editText.setText(String.valueOf(textValue));
                                    editText.setSelection(String.valueOf(textValue).length());
                                }
                            }
                            clearValues();
                        }
                        break;
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View aView) {
        // Hides the keyboard for every click handled here, including taps on the background
        // layout.
        Utils.hideKeyboard(getActivity(), aView);
        switch (aView.getId()) {
            case R.id.checkResultButton: {
                // Clearing focus first fires the cost field's blur handling, so separators are
                // restored before validation reads the field.
                clearAllFocus();
                if (isValidCalculation()) {
                    calculatePresentFutureValue();
                    try {
                        // Places the result block's top 2 px below the viewport top; if the call
                        // raises NoSuchMethodError, the fallback scrolls to a fixed 264 px (88 *
                        // 3).
                        quickToolsScrollView.smoothScrollTo(0, (int) quickToolResultLayout.getY() - 2);
                    } catch (NoSuchMethodError e) {
                        e.printStackTrace();
                        quickToolsScrollView.smoothScrollTo(0, 88 * 3);
                    }
                }
                break;
            }
            case R.id.shareImageButton: {
                // The first call fills the snapshot labels and visibility. The bitmap comes from a
                // second call posted 100 ms later on the main thread, which gives the changed
                // labels a chance to be laid out before capture. The goal row is hidden again
                // afterwards.
                getScreenShot();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String headerText = getString(R.string.quickToolsHeaderString);
                        Bitmap bitmapImage = getScreenShot();
                        Utils.showAlertDialog(getActivity(), headerText, bitmapImage);
                        goalNameSnapLayout.setVisibility(View.GONE);
                    }
                }, 100);
                break;
            }
            case R.id.quickToolsMainLayout: {
                clearAllFocus();
                break;
            }
            case R.id.segQuickTools: {
                clearAllFocus();
                break;
            }
        }

    }

    /**
     * Checks cost, then years, then rate, and stops at the first failure with a mode-specific
     * alert; bounds come from CommonCalcy. The rate has only an upper bound: the return limit in
     * future mode, the inflation limit in present mode.
     */
    private boolean isValidCalculation() {
        if (isCalculateFutureValue) {
            if (getCostValue() < CommonCalcy.minQTPresentFuture || getCostValue() > CommonCalcy.maxQTPresentFuture) {
                new DialogUtils().showalert(getString(R.string.presentValueValidationMsg),getActivity());
                return false;
            } else if (getPAfterYearsValue() < CommonCalcy.minQTAfterYear || getPAfterYearsValue() > CommonCalcy.maxQTAfterYear) {
                new DialogUtils().showalert(getString(R.string.afterYearsValidationMsg),getActivity());
                return false;
            } else if (getPExpectedReturnValue() > CommonCalcy.maxQTExpectedReturn) {
                new DialogUtils().showalert(getString(R.string.expectedReturnsValidationMsg),getActivity());
                return false;
            }
        } else {
            if (getCostValue() < CommonCalcy.minQTPresentFuture || getCostValue() > CommonCalcy.maxQTPresentFuture) {
                new DialogUtils().showalert(getString(R.string.futureValueValidationMsg),getActivity());
                return false;
            } else if (getPAfterYearsValue() < CommonCalcy.minQTAfterYear || getPAfterYearsValue() > CommonCalcy.maxQTAfterYear) {
                new DialogUtils().showalert(getString(R.string.afterYearsValidationMsg),getActivity());
                return false;
            } else if (getPExpectedReturnValue() > CommonCalcy.maxQTExpectedInflation) {
                new DialogUtils().showalert(getString(R.string.expectedInflationValidationMsg),getActivity());
                return false;
            }
        }
        return true;
    }

    /**
     * Both branches reset the inputs to defaults, swap the field labels and recompute, so
     * switching mode discards what was typed. Present mode asks for a future value and inflation;
     * future mode asks for a present value and returns.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.presentButton: {
                isCalculateFutureValue = false;
                setDefaultText();
                costValueTextView.setText(R.string.lblFutureValue);
                expectedValueTextView.setText(R.string.lblExpectedInflation);
                expectedLimitTextView.setText(R.string.lblExpectedInflationLimit);
                calculatePresentFutureValue();
                break;
            }
            case R.id.futureButton: {
                isCalculateFutureValue = true;
                setDefaultText();
                costValueTextView.setText(R.string.lblPresentValue);
                expectedValueTextView.setText(R.string.lblExpectedReturns);
                expectedLimitTextView.setText(R.string.lblExpectedReturnLimit);
                calculatePresentFutureValue();
                break;
            }
        }

    }

    private void clearFocusOnEditText(EditText editText) {
        // Clearing focus fires the focus listener's blur branch, which reformats the cost field.
        if (editText.isFocused()) {
            editText.clearFocus();
        }
    }

    /**
     * Performs no validation; the Check Result path calls isValidCalculation first, while creation
     * and mode switches run on the defaults.
     */
    private void calculatePresentFutureValue() {
        String tempGoalName = goalNameEditText.getText().toString().trim();
        // Runs of whitespace collapse to one space after trimming, e.g. "new   car" becomes "new
        // car" before capitalising; the cleaned name is written back to the field.
        goalName = Utils.capitalizeFirstLetter(tempGoalName.replaceAll("\\s+", " "));
        goalNameEditText.setText(goalName);
        clearAllFocus();
        String result = "";
        double costValue = getCostValue();
        int afterYears = getPAfterYearsValue();
        double expectedReturn = getPExpectedReturnValue();

        if (isCalculateFutureValue) {
            if (TextUtils.isEmpty(goalName)) {
                resultLine1TextView.setText(getString(R.string.lblFutureValueOf) + " " + Utils.toIndianFormat(String.valueOf(costValue)) + " " + getString(R.string.lblForTheGoal));
            } else {
                resultLine1TextView.setText(getString(R.string.lblFutureValueOf) + " " + Utils.toIndianFormat(String.valueOf(costValue)) + " For " + goalName);
            }
            // Uses the plural label only above one year; 0 and 1 both take the singular.
            if (afterYears > 1) {
                resultLine2TextView.setText(getString(R.string.lblAfter) + " " + afterYearsEditText.getText().toString() + " " + getString(R.string.lblYears));
            } else {
                resultLine2TextView.setText(getString(R.string.lblAfter) + " " + afterYearsEditText.getText().toString() + " " + getString(R.string.lblYear));
            }
            // Echoes the raw field text rather than the parsed rate, so it shows exactly what was
            // typed.
            resultLine3TextView.setText("@ " + expectedValueEditText.getText().toString() + " " + getString(R.string.lblReturnsWouldBe));
        } else {
            if (TextUtils.isEmpty(goalName)) {
                resultLine1TextView.setText(getString(R.string.lblPresentValueOf) + " " + Utils.toIndianFormat(String.valueOf(costValue)) + " " + getString(R.string.lblForTheGoal));
            } else {
                resultLine1TextView.setText(getString(R.string.lblPresentValueOf) + " " + Utils.toIndianFormat(String.valueOf(costValue)) + " For " + goalName);
            }
            if (afterYears > 1) {
                resultLine2TextView.setText(getString(R.string.lblAfter) + " " + afterYearsEditText.getText().toString() + " " + getString(R.string.lblYears));
            } else {
                resultLine2TextView.setText(getString(R.string.lblAfter) + " " + afterYearsEditText.getText().toString() + " " + getString(R.string.lblYear));
            }
            resultLine3TextView.setText("@ " + expectedValueEditText.getText().toString() + " " + getString(R.string.lblInflationWouldBe));
        }

        //Calculations
        double power = Math.pow((1 + (expectedReturn / 100)), afterYears);
        // power is (1 + r/100)^n. With r = 10 and n = 25, power is 1.1^25 ≈ 10.8347, so 10,000
        // becomes ≈ 108,347 in future mode and ≈ 923 in present mode. If n = 0 or r = 0, power is
        // 1 and the cost comes back unchanged.
        double calcValue = 0.0;
        if (isCalculateFutureValue) {
            calcValue = costValue * power;
        } else {
            calcValue = costValue / power;
        }
        // "%.0f" rounds to a whole number without grouping; Utils.toIndianFormat then adds the
        // separators.
        result = String.format("%.0f", calcValue);
        calculationValueTextView.setText(getString(R.string.rupee_symbol) + " " + Utils.toIndianFormat(result) + " /-");
    }

    /**
     * Starts a 3-second CountDownTimer that captures the snapshot at roughly one-second ticks.
     */
    public void oneTimeCall() {
        if (isFirstTime) {
            new CountDownTimer(3000, 1000) {
                Bitmap bitmap;

                public void onTick(long millisUntilFinished) {
                    bitmap = getScreenShot();
                }

                public void onFinish() {
                    isFirstTime = false;
                }
            }.start();
        }
    }

    /**
     * Returns null once the fragment has no view. It fills the snapshot header, titles and values
     * from the current field texts according to the mode. It then copies the on-screen result
     * block into snapshotresultImageView when that block has a size, and finally renders
     * quickToolScreenShotLayout at the size of the snapshot scroll view's single child.
     */
    private Bitmap getScreenShot() {
        if (getView() != null) {

            if (TextUtils.isEmpty(goalName)) {
                goalNameSnapLayout.setVisibility(View.GONE);
            } else {
                goalNameSnapLayout.setVisibility(View.VISIBLE);
                goalNameSnapLabel.setText(goalName);
            }
            if (isCalculateFutureValue) {
                quickToolsSnapHeaderLabel.setText(getString(R.string.lblFutureValueOf) + " " + costValueEditText.getText().toString());
                costTitleSnapLabel.setText(getString(R.string.lblPresentValue));
                afterYearTitleSnapLabel.setText(getString(R.string.lblAfterYears));
                expectedTitleSnapLabel.setText(getString(R.string.lblExpectedReturns));

                costValueSnapLabel.setText(costValueEditText.getText().toString());
                afterYearValueSnapLabel.setText(afterYearsEditText.getText().toString());
                expectedValueSnapLabel.setText(expectedValueEditText.getText().toString());

            } else {
                quickToolsSnapHeaderLabel.setText(getString(R.string.lblPresentValueOf) + " " + costValueEditText.getText().toString());
                costTitleSnapLabel.setText(getString(R.string.lblFutureValue));
                afterYearTitleSnapLabel.setText(getString(R.string.lblAfterYears));
                expectedTitleSnapLabel.setText(getString(R.string.lblExpectedInflation));

                costValueSnapLabel.setText(costValueEditText.getText().toString());
                afterYearValueSnapLabel.setText(afterYearsEditText.getText().toString());
                expectedValueSnapLabel.setText(expectedValueEditText.getText().toString());
            }

            // Skipped while the result block has no size, e.g. before its first layout.
            if (quickToolResultLayout.getHeight() > 0 || quickToolResultLayout.getWidth() > 0)
                snapshotresultImageView.setImageBitmap(Utils.getBitmapFromView(quickToolResultLayout, quickToolResultLayout.getHeight(), quickToolResultLayout.getWidth()));

            // Measures the scroll view's child instead of the scroll view, so the bitmap covers
            // the full content, not only the visible part.
            int height = quickToolSnapScrollView.getChildAt(0).getHeight();
            int width = quickToolSnapScrollView.getChildAt(0).getWidth();
            return Utils.getBitmapFromView(getActivity(), quickToolScreenShotLayout, height, width);

        }
        return null;
    }

    /**
     * Any text that does not parse as an int, including empty text, yields 0.
     */
    private int getIntegerText(EditText editText) {
        String textValue = editText.getText().toString();
        int textResult = 0;
        try {
            textResult = Integer.parseInt(textValue.trim());
        } catch (Exception e) {
            textResult = 0;
        }
        return textResult;
    }

    private long getCostValue() {
        // Strips the rupee sign, separators and the "/-" suffix so that both raw and formatted
        // text parse; anything still unparsable, or beyond long range, yields 0.
        String costStr = costValueEditText.getText().toString().replace("₹", "").replace(",", "").replace("/-", "");
        long cost = 0;
        try {
            cost = Long.parseLong(costStr.trim());
        } catch (Exception e) {
            cost = 0;
        }
        return cost;
    }

    /**
     * Empty or non-numeric text gives 0 years, which makes power 1 and the result equal to the
     * cost.
     */
    private int getPAfterYearsValue() {
        int afterYears = 0;
        try {
            afterYears = Integer.parseInt(afterYearsEditText.getText().toString().trim());
        } catch (Exception e) {
            afterYears = 0;
        }
        return afterYears;
    }

    /**
     * Parsed as a double so fractional rates such as 7.5 are kept; unparsable text gives 0.
     */
    private double getPExpectedReturnValue() {
        double expectedReturn = 0;
        try {
            expectedReturn = Double.parseDouble(expectedValueEditText.getText().toString().trim());
        } catch (Exception e) {
            expectedReturn = 0;
        }
        return expectedReturn;
    }

}
