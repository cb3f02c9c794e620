/*
 * Runs a savings planner for a child's education or marriage. The screen collects years to
 * maturity, today's cost, yearly growth in savings, expected returns and inflation, and checks
 * them against fixed ranges. It posts them to a remote service and shows the future cost plus the
 * monthly, yearly and lumpsum amounts needed. onViewCreated binds the views, fills in defaults and
 * starts a screenshot timer, and onResume either redraws a cached response or requests a new one.
 * The check button runs isValidInputs, then calculate, callService, onResponse and displayResponse
 * in that order. Text watchers clear the shown results whenever a focused field is edited, and
 * eventType, set by onTouch and clearFocus, decides how the cost field's text is handled.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.CustomRequest;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.lorvelin.utilities.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, touch listener and request callback, so every button
 * click, every touch on the cost field or background, and both service outcomes arrive in the
 * methods below.
 */
public class ChildPlannerFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CustomRequest.ErrorListener, CustomRequest.ResponseListener {
    /**
     * Bundle key written by newInstance and read in onCreate; it picks the education variant when
     * true and the marriage variant otherwise.
     */
    private static final String IS_EDUCATION = "isEducation";

    /**
     * scrollView is scrolled to the results after a calculation, while the first child of
     * scrollLayout gives the pixel size of the shareable screenshot.
     */
    private ScrollView scrollView, scrollLayout;
    private LinearLayout mainLayout,resultLayout,screenshotLayout;
    private TextView titleTextView, costTextView, costWouldBeTextView, monthlyInvestmentTextView,
            yearlyInvestmentTextView, lumpsumTextView,helpTextView,yearsAndRateTextView, costTodayLabelTextView,
            toAchieveTextView,titlelabel,maturityLabel,costTodayLabel,costLabel,
            savingsLabel,returnsLabel,inflationLabel;
    private EditText childNameEditText, maturityYearsEditText, costEditText, savingsEditText, expectedReturnsEditText, inflationEditText;
    private Button checkButton;
    /**
     * These strings start as the defaults that setTexts writes into the fields. isValidInputs
     * overwrites them from the fields, and callService sends them, so a request carries the last
     * validated values rather than the live text. eventType starts empty, becomes "onTextChanged"
     * when the cost field is touched and "onNotChange" after clearFocus.
     */
    private String eventType = "",
            maturityYears = "10",
            costToday = "10,00,000",
            increaseInSavings = "0.00",
            expectedReturns = "12.00",
            inflation = "10.00";
    /**
     * Cost sent by the last calculate. The cost watcher compares against it, so rewriting the same
     * number into the field does not clear the results.
     */
    public long eduCostAmount;
    private ImageView infoIcon,iconImageView,shareIconImageView,resultShareLayout;
    /**
     * Data array from the last successful response. A non-null value means the shown results still
     * match the inputs; resetTextViews sets it back to null.
     */
    private JSONArray previousResponse;
    /**
     * Set to false only when the startup screenshot timer finishes, so oneTimeCall starts that
     * timer just once per fragment instance.
     */
    private boolean isFirstTime = true;

    private boolean isEducation;

    /**
     * Passes the variant through the arguments bundle rather than a constructor, so the flag is
     * read again in onCreate whenever the fragment is created from its arguments.
     */
    public static ChildPlannerFragment newInstance(boolean isEducation) {
        ChildPlannerFragment childPlannerFragment = new ChildPlannerFragment();
        Bundle b = new Bundle();
        b.putBoolean(IS_EDUCATION, isEducation);
        childPlannerFragment.setArguments(b);
        return childPlannerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments isEducation keeps its default of false, so the fragment shows the
        // marriage variant.
        if (getArguments() != null) {
            isEducation = getArguments().getBoolean(IS_EDUCATION);
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run before setTexts, which writes into the views. setTexts fills the
        // fields while none is focused, so the focus-guarded watchers do not clear anything.
        findViews(view);
        setTexts();
        showShareButton();
        oneTimeCall();


    }

    @Override
    public void onResume() {
        super.onResume();
        // A cached response is redrawn without a new request. Once an edit or an error has cleared
        // the cache, onResume sends a fresh request with the current values.
        if (previousResponse != null) {
             try {
                displayResponse(previousResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // On the first visit this sends the default values: 10 years, 12.00% returns, 10.00%
            // inflation, 0.00% savings growth, and the cost that setTexts put in the field.
            calculate();
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_child_planner;
    }

    private void setTexts() {
        String title = getResources().getString(isEducation ? R.string.title_education : R.string.title_marriage);
        setTitle(title);
        // The marriage variant replaces the default cost with "5,00,000" before the fields are
        // filled, so its first request is for 500000.
        if (!isEducation) {
            Utils.setScreenTracking(getActivity(), getString(R.string.fb_child_marriage));
            costToday = "5,00,000";
            costTodayLabelTextView.setText(getString(R.string.lbl_marriage_cost_today));
            helpTextView.setText(getString(R.string.help_marriage));
            titleTextView.setText(getString(R.string.header_marriage));
            iconImageView.setImageResource(R.drawable.marriage_icon);
        } else {
            Utils.setScreenTracking(getActivity(), getString(R.string.fb_child_education));
        }
        maturityYearsEditText.setText(maturityYears);
        costEditText.setText(costToday);
        savingsEditText.setText(increaseInSavings);
        expectedReturnsEditText.setText(expectedReturns);
        inflationEditText.setText(inflation);
    }

    private void findViews(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        mainLayout = view.findViewById(R.id.mainLayout);
        titleTextView = view.findViewById(R.id.titleTextView);
        helpTextView = view.findViewById(R.id.helpTextView);
        childNameEditText = view.findViewById(R.id.childNameEditText);
        maturityYearsEditText = view.findViewById(R.id.maturityYearsEditText);
        costTodayLabelTextView = view.findViewById(R.id.costTodayLabelTextView);
        costEditText = view.findViewById(R.id.costEditText);
        savingsEditText = view.findViewById(R.id.savingsEditText);
        expectedReturnsEditText = view.findViewById(R.id.expectedReturnsEditText);
        inflationEditText = view.findViewById(R.id.inflationEditText);
        checkButton = view.findViewById(R.id.checkButton);
        resultLayout = view.findViewById(R.id.resultLayout);
        costWouldBeTextView = view.findViewById(R.id.costWouldBeTextView);
        costTextView = view.findViewById(R.id.costTextView);
        yearsAndRateTextView = view.findViewById(R.id.yearsAndRateTextView);
        toAchieveTextView = view.findViewById(R.id.toAchieveTextView);
        monthlyInvestmentTextView = view.findViewById(R.id.monthlyInvestmentTextView);
        yearlyInvestmentTextView = view.findViewById(R.id.yearlyInvestmentTextView);
        lumpsumTextView = view.findViewById(R.id.lumpsumTextView);
        infoIcon = view.findViewById(R.id.infoIcon);
        iconImageView = view.findViewById(R.id.iconImageView);
        scrollLayout = view.findViewById(R.id.scrollLayout);
        screenshotLayout = view.findViewById(R.id.screenshotLayout);
        titlelabel = view.findViewById(R.id.titlelabel);
        shareIconImageView = view.findViewById(R.id.shareIconImageView);
        maturityLabel = view.findViewById(R.id.maturityLabel);
        costTodayLabel = view.findViewById(R.id.costTodayLabel);
        costLabel = view.findViewById(R.id.costLabel);
        savingsLabel = view.findViewById(R.id.savingsLabel);
        returnsLabel = view.findViewById(R.id.returnsLabel);
        inflationLabel = view.findViewById(R.id.inflationLabel);
        resultShareLayout = view.findViewById(R.id.resultShareLayout);

        // Clicks are matched by view identity in onClick. Touches on the cost field and on the
        // main background go to onTouch.
        infoIcon.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);
        costEditText.setOnTouchListener(this);
        mainLayout.setOnTouchListener(this);

        // Only the five numeric fields get a watcher; the child's name is read only when the check
        // button is pressed.
        this.setEditTextListeners(maturityYearsEditText);
        this.setEditTextListeners(costEditText);
        this.setEditTextListeners(savingsEditText);
        this.setEditTextListeners(expectedReturnsEditText);
        this.setEditTextListeners(inflationEditText);
    }

    /**
     * Clearing previousResponse is what makes the next onResume recalculate instead of redrawing
     * results that no longer match the inputs.
     */
    public void resetTextViews() {
        yearsAndRateTextView.setVisibility(View.INVISIBLE);
        toAchieveTextView.setVisibility(View.INVISIBLE);
        costTextView.setText("");
        monthlyInvestmentTextView.setText("");
        yearlyInvestmentTextView.setText("");
        lumpsumTextView.setText("");
        previousResponse = null;
    }

    /**
     * Any parse failure gives 0. For example, "007" gives 7, and an empty field also gives 0, so
     * the years watcher rewrites an emptied field as "0".
     */
    private int getIntegerText(EditText edtTxtView) {
        String text = edtTxtView.getText().toString();
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Strips the rupee_symbol string, commas and "/-" before parsing, so "10,00,000" becomes
     * 1000000. Text that still fails to parse gives 0.
     */
    private long getCostToday() {
        String text = costEditText.getText().toString().replace(this.getString(R.string.rupee_symbol), "").replace(",", "")
                .replace("/-", "");
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns before formatting if the activity reports no focused view. Otherwise it hides the
     * keyboard and writes the cost back in Utils.toIndianFormat form.
     */
    private void setCostToday(long costToday) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String actualCost = Utils.toIndianFormat(String.valueOf(costToday));
        InputFilter[] FilterArray = new InputFilter[1];
        // This wider limit replaces the 10-character limit set by onTouch, leaving room for the
        // separators that the formatted text adds to the raw digits.
        int hundredCrores = 21;
        FilterArray[0] = new InputFilter.LengthFilter(hundredCrores);
        costEditText.setFilters(FilterArray);
        costEditText.setText(actualCost);
    }

    /**
     * When the cost field held focus, setCostToday runs twice: once right after focus is dropped
     * and once at the end. Setting eventType to "onNotChange" stops the cost watcher from
     * stripping or resetting text until a new touch on the cost field sets it back.
     */
    public void clearFocus() {
        if (childNameEditText.isFocused()) {
            childNameEditText.clearFocus();
        }
        if (maturityYearsEditText.isFocused()) {
            maturityYearsEditText.clearFocus();
        }
        if (costEditText.isFocused()) {
            costEditText.clearFocus();
            setCostToday(getCostToday());
        }
        if (savingsEditText.isFocused()) {
            savingsEditText.clearFocus();
        }
        if (inflationEditText.isFocused()) {
            inflationEditText.clearFocus();
        }
        if (expectedReturnsEditText.isFocused()) {
            expectedReturnsEditText.clearFocus();
        }

        eventType = "onNotChange";
        setCostToday(getCostToday());
    }

    /**
     * Only an empty field or a lone "." counts as invalid here. "5." passes, and the range checks
     * in isValidInputs catch values that are out of bounds.
     */
    public boolean isValidEditTextValue(EditText edtTxtView, int errmessageResId) {

        if ("".equals(edtTxtView.getText().toString()) || ".".equals(edtTxtView.getText().toString())) {
            DialogUtils dialogUtils = new DialogUtils();
            String message = this.getString(errmessageResId);
            dialogUtils.showalert(message, this.getActivity());
            return false;
        }
        return true;
    }

    /**
     * clearFocus runs first so any edit in progress ends and the cost text is reformatted before
     * it is copied. The five fields are then copied into the string fields, and checks run in the
     * order years, cost, savings, returns, inflation. The first failure shows its dialog and
     * returns false, and the caller then clears the results.
     */
    private boolean isValidInputs() {
        clearFocus();
        maturityYears = maturityYearsEditText.getText().toString();
        this.costToday = costEditText.getText().toString();
        increaseInSavings = savingsEditText.getText().toString();
        expectedReturns = expectedReturnsEditText.getText().toString();
        inflation = inflationEditText.getText().toString();

        // Runs before the emptiness check, so the returns field is rewritten with two decimals and
        // a dot, which Double.valueOf reads back on the next check.
        expectedReturnsEditText.setText(String.format(Locale.US, "%.2f", Double.valueOf(expectedReturns)));

        if (!isValidEditTextValue(maturityYearsEditText, R.string.valid_msgyrsToMaturi)) {
            return false;
        }

        // The years watcher keeps this field to plain digits, so parseInt gets an integer here.
        // The accepted range is 1 to 100 inclusive.
        int maturityYearsValue = Integer.parseInt(this.maturityYears);
        int rangeYearsMinimumValue = 1;
        int rangeYearsMaximumValue = 100;
        if (maturityYearsValue < rangeYearsMinimumValue || maturityYearsValue > rangeYearsMaximumValue) {
            DialogUtils dialogUtils = new DialogUtils();
            int errMessageId = R.string.valid_msgyrsToMaturi;
            String message = getString(errMessageId);
            dialogUtils.showalert(message, getActivity());
            return false;
        }

        int costEditTextErrMessage = this.isEducation
                ? R.string.valid_msgeducaCost
                : R.string.valid_msgMarrCost;
        if (!isValidEditTextValue(this.costEditText, costEditTextErrMessage)) {
            return false;
        }

        // Commas are removed before parsing, so "5,00,000" becomes 500000. Accepted costs run from
        // 1 to 1,000,000,000 inclusive.
        long costTodayValue = Long.parseLong(this.costToday.replace(",", ""));

        long rangeCostTodayMinimumValue = 1L;
        long rangeCostTodayMaximumValue = 1000000000L;
        if ((costTodayValue < rangeCostTodayMinimumValue || costTodayValue > rangeCostTodayMaximumValue)) {

            DialogUtils dialogUtils = new DialogUtils();
            String message = this.getString(this.isEducation ? R.string.valid_msgeducaCost : R.string.valid_msgMarrCost);
            dialogUtils.showalert(message, this.getActivity());
            return false;
        }

        if (!isValidEditTextValue(savingsEditText, R.string.valid_msgYrlyIncrSaving)) {
            return false;
        }

        if (!"".equals(increaseInSavings)) {

            // Rewrites the field with two decimals, for example "5" becomes "5.00". The
            // increaseInSavings string keeps the text as typed, and that is what callService
            // sends.
            savingsEditText.setText(String.format(Locale.US, "%.2f", Double.valueOf(increaseInSavings)));
        }

        // Savings growth must lie between 0 and 30 inclusive; a negative value or anything above
        // 30 shows the savings message.
        double increaseInSavingsValue = Double.valueOf(increaseInSavings);
        double increaseInSavingValueMinimumValue = 0.0;
        double increaseInSavingValueMaximumValue = 30.0;
        if (increaseInSavingsValue < increaseInSavingValueMinimumValue || increaseInSavingsValue > increaseInSavingValueMaximumValue) {

            DialogUtils dialogUtils = new DialogUtils();
            String message = this.getString(R.string.valid_msgYrlyIncrSaving);
            dialogUtils.showalert(message, this.getActivity());
            return false;
        }



        if (!isValidEditTextValue(expectedReturnsEditText, R.string.valid_msgExpReturn)) {
            return false;
        }

        // Expected returns are bounded more tightly than the other rates, from 4 to 20 inclusive,
        // so the default 12.00 passes.
        double expectedReturnsValue = Double.valueOf(this.expectedReturns);
        double expectedReturnsValueMinimumValue = 4.0;
        double expectedReturnsValueMaximumValue = 20.0;
        if (expectedReturnsValue < expectedReturnsValueMinimumValue || expectedReturnsValue > expectedReturnsValueMaximumValue) {
            DialogUtils dialogUtils = new DialogUtils();
            String message = this.getString(R.string.valid_msgExpReturn);
            dialogUtils.showalert(message, this.getActivity());
            return false;
        }



        if (!isValidEditTextValue(inflationEditText, R.string.valid_msgExpInfla)) {
            return false;
        }

        if (!"".equals(inflation)) {

            // Inflation, like savings growth, is shown with two decimals and must lie between 0
            // and 30 inclusive.
            inflationEditText.setText(String.format(Locale.US, "%.2f", Double.valueOf(inflation)));
        }

        double inflationValue = Double.valueOf(this.inflation);
        double inflationValueMinimumValue = 0.0;
        double inflationValueMaximumValue = 30.0;
        if (inflationValue < inflationValueMinimumValue || inflationValue > inflationValueMaximumValue) {

            DialogUtils dialogUtils = new DialogUtils();
            String message = this.getString(R.string.valid_msgExpInfla);
            dialogUtils.showalert(message, this.getActivity());
            return false;
        }

        return true;
    }

    /**
     * Each watcher checks the id of the field it was attached to. It acts only while that field
     * has focus, so text set in code on an unfocused field neither clears results nor gets
     * rewritten.
     */
    private void setEditTextListeners(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence arg, int i, int i2, int i3) {
                switch (editText.getId()) {
                    case R.id.maturityYearsEditText:
                        if (maturityYearsEditText.isFocused()) {
                            resetTextViews();
                            String existingValue = maturityYearsEditText.getText().toString();
                            int correctValue = getIntegerText(maturityYearsEditText);
                            // Setting the text fires onTextChanged again, but the second pass
                            // finds "7" equal to String.valueOf(7) and stops. The cursor is moved
                            // to the end so typing continues after the digits.
                            if (!existingValue.equals(String.valueOf(correctValue))) {
                                maturityYearsEditText.setText(String.valueOf(correctValue));
                                maturityYearsEditText.setSelection(String.valueOf(correctValue).length());
                            }
                        }
                        break;
                    case R.id.costEditText:
                        if (costEditText.isFocused()) {
                            long correctValue = getCostToday();
                            // After a touch, eventType is "onTextChanged" and the field is kept to
                            // raw digits, e.g. "1,00,000" is rewritten as "100000". Results are
                            // cleared only if the parsed number differs from eduCostAmount.
                            if (!eventType.equals("onNotChange")) {
                                if (eduCostAmount != correctValue) {
                                    resetTextViews();
                                }

                                String existingValue = costEditText.getText().toString();
                                correctValue = getCostToday();
                                if (!existingValue.equals(String.valueOf(correctValue))) {
                                    costEditText.setText(String.valueOf(correctValue));
                                    costEditText.setSelection(String.valueOf(correctValue).length());
                                }
                            }
                        }
                        break;
                    case R.id.savingsEditText:
                        // Savings and inflation only clear the results here; their two-decimal
                        // limit is applied in afterTextChanged.
                        if (savingsEditText.isFocused()) {
                            resetTextViews();

                        }
                        break;
                    case R.id.expectedReturnsEditText:
                        if (expectedReturnsEditText.isFocused()) {
                            resetTextViews();
                            String existingValue = expectedReturnsEditText.getText().toString();
                            // An empty field or one starting with "." is replaced by "0". Text
                            // with a leading zero is passed through getIntegerText, so "05"
                            // becomes "5".
                            if ("".equals(existingValue) || existingValue.startsWith(".")) {
                                expectedReturnsEditText.setText(String.valueOf(0));
                                expectedReturnsEditText.setSelection(String.valueOf(0).length());
                            } else if (existingValue.startsWith("0")) {

                                int correctValue = getIntegerText(expectedReturnsEditText);
                                if (!existingValue.equals(String.valueOf(correctValue))) {
                                    expectedReturnsEditText.setText(String.valueOf(correctValue));
                                    expectedReturnsEditText.setSelection(String.valueOf(correctValue).length());
                                }
                            }
                        }
                        break;
                    case R.id.inflationEditText:
                        if (inflationEditText.isFocused()) {
                            resetTextViews();

                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Utils.decimal2digit receives both the text and the Editable for the three rate
                // fields; years and cost are not passed to it.
                int editTextId = editText.getId();
                switch (editTextId) {
                    case R.id.expectedReturnsEditText:
                        Utils.decimal2digit(expectedReturnsEditText.getText().toString(), s);
                        break;
                    case R.id.inflationEditText:
                        Utils.decimal2digit(inflationEditText.getText().toString(), s);
                        break;
                    case R.id.savingsEditText:
                        Utils.decimal2digit(savingsEditText.getText().toString(), s);
                        break;
                }
            }
        });
    }


    /**
     * Set only by setChildName, which runs after a successful check, and read by getScreenshot to
     * build the share title. Before the first check the title uses the generic header.
     */
    Boolean isChildTextEmpty = true;
    String childName = "";

    @Override
    public void onClick(View view) {
        if (view == checkButton) {
            Utils.hideSoftKeyboard(getActivity());
            // calculate runs before setChildName. setChildName calls clearFocus again, which
            // reformats the cost field after the request has already read it.
            if (isValidInputs()) {
                calculate();
                setChildName();
            } else {
                resetTextViews();
            }
        } else if (view == infoIcon) {
            openHelpFragment();
        } else if (view == shareImageButton) {
            String title = getResources().getString(isEducation ? R.string.title_education : R.string.title_marriage);
            // getScreenshot makes screenshotLayout visible in order to render it; it is hidden
            // again once the bitmap has been handed to the dialog.
            Utils.showAlertDialog(getActivity(), title, getScreenshot());
            screenshotLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Trims the name, collapses runs of whitespace to single spaces and capitalizes it through
     * Utils, then writes the result back to the field. For example, "  riya   k " becomes "riya k"
     * before capitalizing.
     */
    public void setChildName(){

        childName = Utils.capitalizeFirstLetter(childNameEditText.getText().toString().trim()
                .replaceAll("\\s+", " "));
        childNameEditText.setText(childName);
        clearFocus();
        // Matching "" is true only for an empty string, so a name made only of spaces counts as
        // empty once it has been trimmed.
        isChildTextEmpty = childName.matches("");

        // An empty name picks the generic results label for the variant. Otherwise the label is
        // built from the expected, name's, education or marriage, and cost-would-be strings.
        if (this.isEducation) {
            if(isChildTextEmpty){
                costWouldBeTextView.setText(getString(R.string.lbl_edu_expected_results));
            }else{
                costWouldBeTextView.setText(getString(R.string.lbl_expected)+" "+childName+"'s "+getString(R.string.lbl_education)+" "+getString(R.string.lbl_cost_would_be));
            }

        } else {
            if(isChildTextEmpty){
                costWouldBeTextView.setText(getString(R.string.lbl_marriage_expected_results));
            }else{
                costWouldBeTextView.setText(getString(R.string.lbl_expected)+" "+childName+"'s "+getString(R.string.lbl_marriage)+" "+getString(R.string.lbl_cost_would_be));
            }

        }
    }

    /**
     * Picks the help file and header for the variant and passes both through the bundle to
     * HelpFragment, which the host HomeScreenActivity then opens.
     */
    private void openHelpFragment() {
        String fileName = getResources().getString(isEducation ? R.string.help_file_ChildEducation : R.string.help_file_ChildMarriage);
        String headertitleName = getResources().getString(isEducation ? R.string.help_HeaderChildEducation : R.string.help_HeaderChildMarriage);

        HelpFragment helpFragment = new HelpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("headertitleName", headertitleName);
        helpFragment.setArguments(bundle);
        ((HomeScreenActivity) getActivity()).openNewContentFragment(helpFragment);
    }


    private void calculate() {
        // The cost is read straight from the field with commas removed, while the other request
        // values come from the fields last copied by isValidInputs.
        eduCostAmount = Long.parseLong(costEditText.getText().toString().replace(",", ""));
        callService();

        try {
            // Scrolls to 2 pixels above the result block. If the call throws NoSuchMethodError, it
            // falls back to the fixed offset 218.
            scrollView.smoothScrollTo(0, (int) resultLayout.getY() - 2);
        } catch (NoSuchMethodError noSuchMethodError) {
            noSuchMethodError.printStackTrace();
            scrollView.smoothScrollTo(0, 218);
        }
    }

    private void callService() {
        FormBody.Builder builder = new FormBody.Builder();
        // Sends the command name plus the five inputs as form fields. presentCost is the parsed
        // number, and the other values are the strings exactly as validated.
        builder.add("cmdAction","getRequireAmtForChildPlan");

        builder.add("childMaturityAge", maturityYears);
        builder.add("presentCost", String.valueOf(eduCostAmount));
        builder.add("inflation", inflation);
        builder.add("savingGrowthRate", increaseInSavings);
        builder.add("expectedReturn", expectedReturns);

        // The fragment is passed as both the error and the response listener, so the outcome lands
        // in onErrorResponse or onResponse.
        CustomRequest customRequest = new CustomRequest(getActivity(), Constants.URL_CHILD_PLAN, this, this, builder);
        customRequest.execute("");
    }

    // Renders the share screenshot once per second for the first few seconds after the view is created.
    public void oneTimeCall() {
        if (isFirstTime) {
            // Runs for 3000 ms with a tick every 1000 ms. isFirstTime turns false only in
            // onFinish, so a view recreated within those three seconds starts a second timer.
            CountDownTimer countDownTimer = new CountDownTimer((1000*3), 1000) {
                Bitmap bitmap;
                @Override
                public void onTick(long l) {
                    bitmap = getScreenshot();

                }


                @Override
                public void onFinish() {
                    isFirstTime = false;

                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Returns null once the fragment is detached. Otherwise it copies the current field texts and
     * the result block into the hidden share layout and renders that layout to a bitmap.
     */
    public Bitmap getScreenshot() {
        if (getActivity() != null) {
            // Only the marriage variant changes the cost label and icon. Both variants build the
            // title from childName when a name has been set.
            if (!this.isEducation) {
                costTodayLabel.setText(getString(R.string.lbl_marriage_cost_today));
                if (isChildTextEmpty) {
                    titlelabel.setText(getString(R.string.header_marriage));
                } else {
                    titlelabel.setText(getString(R.string.header_plan_for_first_part) + " " + childName + getString(R.string.header_marriage_end_part));
                }
                shareIconImageView.setImageResource(R.drawable.marriage_icon);
            } else {
                if (isChildTextEmpty) {
                    titlelabel.setText(getString(R.string.header_education));
                } else {
                    titlelabel.setText(getString(R.string.header_plan_for_first_part) + " " + childName + getString(R.string.header_education_end_part));
                }
            }
            // The layout must be visible to be drawn into the bitmap, which is why the share click
            // hides it again afterwards.
            screenshotLayout.setVisibility(View.VISIBLE);
            maturityLabel.setText(maturityYearsEditText.getText().toString());
            costLabel.setText(costEditText.getText().toString());
            savingsLabel.setText(savingsEditText.getText().toString());
            returnsLabel.setText(expectedReturnsEditText.getText().toString());
            inflationLabel.setText(inflationEditText.getText().toString());
            costTodayLabel.setText(costTodayLabelTextView.getText().toString());

            int resultWidth = resultLayout.getWidth();
            // The results are copied as an image only when either dimension is positive, so the
            // copy is skipped until the result block has been laid out.
            if (resultLayout.getHeight() > 0 || resultWidth > 0) {
                resultShareLayout.setImageBitmap(Utils.getBitmapFromView(resultLayout, resultLayout.getHeight(), resultLayout.getWidth()));
            }


            // The bitmap takes the size of the first child of scrollLayout rather than the size of
            // screenshotLayout itself.
            int height = scrollLayout.getChildAt(0).getHeight();
            int width = scrollLayout.getChildAt(0).getWidth();
            return Utils.getBitmapFromView(getActivity(), screenshotLayout, height, width);
        }
        return null;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {


        switch (view.getId()) {
            case R.id.costEditText:
                // On the first touch down, the cost field is switched to raw digits with a
                // 10-character limit. That limit fits the 10-digit maximum of 1000000000 that
                // isValidInputs accepts.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    eventType = "onTextChanged";
                    costEditText.setText(String.valueOf(getCostToday()));
                    costEditText.setSelection(String.valueOf(getCostToday()).length());
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    costEditText.setFilters(FilterArray);
                }

                break;
            case R.id.mainLayout:
                // Tapping the background ends any edit in progress and reformats the cost, the
                // same as before validation.
                clearFocus();


                break;
        }
        // Returning false leaves the touch unconsumed, so the field still gets its normal cursor
        // and keyboard handling.
        return false;
    }

    /**
     * Expects at least four entries, in the order future cost, monthly, yearly and lumpsum. An
     * empty array leaves those amounts blank but still shows the two summary lines.
     */
    private void displayResponse(JSONArray jsonArray) throws JSONException {

        if (jsonArray.length() > 0) {
            costTextView.setText(Utils.getRupees(jsonArray.getString(0)));
            monthlyInvestmentTextView.setText(Utils.getRupees(jsonArray.getString(1)) + " " + getString(R.string.lbl_monthly));
            yearlyInvestmentTextView.setText(Utils.getRupees(jsonArray.getString(2)) + " " + getString(R.string.lbl_yearly));
            lumpsumTextView.setText(Utils.getRupees(jsonArray.getString(3)) + " " + getString(R.string.lbl_lumpsum));
        }
        yearsAndRateTextView.setVisibility(View.VISIBLE);
        toAchieveTextView.setVisibility(View.VISIBLE);
        // The summary lines use the maturityYears, inflation and expectedReturns strings from the
        // last copy, with the rates shown to two decimals.
        yearsAndRateTextView.setText(getString(R.string.lbl_YrsAndRate_TextLine, maturityYears, String.format("%.2f", Double.valueOf(inflation))));
        toAchieveTextView.setText(getString(R.string.lbl_RetrnAndYrs_TextLine, String.format("%.2f", Double.valueOf(expectedReturns)), maturityYears));
    }

    @Override
    public void onResponse(Object response) {
        try {
            // Expects a list whose first element is a JSON object; the numbers are read from the
            // data array of its first row. A missing key throws JSONException, which is only
            // printed, so nothing is shown or cached.
            ArrayList arrayList = (ArrayList) response;
            JSONArray jsonArray = ((JSONObject) arrayList.get(0)).getJSONArray("rows").getJSONObject(0).getJSONArray("data");
            // The response is cached even when the view is gone, so the next onResume can draw it
            // without sending another request.
            if (getView() != null) {
                displayResponse(jsonArray);
            }

            previousResponse = jsonArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String message) {
        resetTextViews();
    }
}
