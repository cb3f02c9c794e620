/*
 * Collects a goal's present cost, years to maturity, yearly savings increase, expected return and
 * optional inflation, checks them, posts them as a form to a server endpoint and shows the four
 * amounts it returns. onViewCreated binds views, fills defaults and attaches listeners. Both the
 * check-result button and onResume go through isValidCalculation and then makeHttpCall, whose
 * asynchronous onResponse feeds parseResponse and caches the raw reply in previousResponse so a
 * later onResume re-renders it without a new request. Text watchers normalize input while a field
 * is focused and call clearValues, which hides results and drops that cache. The share button and
 * a startup timer render the inputs and the result layout into bitmaps.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.common.CommonCalcy;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.CustomRequest;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.lorvelin.utilities.dialog.DialogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the logic of the Single Goal
 */

public class SingleGoalFragment extends BaseFragment implements View.OnClickListener,
                                                                CustomRequest.ErrorListener,
                                                                CustomRequest.ResponseListener {

    private EditText                goalNameEditText;
    private EditText                presentCostEditText;
    private EditText                yrsOfMaturityEditText;
    private EditText                incSavingsEditText;
    private EditText                expReturnsEditText;
    private EditText                inflationEditText;
    private CheckBox                inflationCheckBox;
    private ImageView               infoIconImageView;
    private Button                  checkResultButton;
    private LinearLayout            singleGoalResultLayout;
    private LinearLayout            goalScreenShotLayout;
    private LinearLayout            mainLinearLayout;
    private TextView                inflationDetailTextView;
    private ImageView               singleGoalResultImage;
    private TextView                singleGoalValueText;
    private TextView                goalNameTextView;
    private TextView                achieveGoalDetailTextView;
    private TextView                monthlyInvestTextView;
    private TextView                yearlyInvestTextView;
    private TextView                lumpsumInvestTextView;
    private ScrollView              singleGoalScrollView;
    private ScrollView              singleGoalSnapScrollView;
    /**
     * Raw reply from the last successful request. onResponse sets it; clearValues and the
     * check-result path reset it to null; onResume re-parses it instead of calling the server
     * again.
     */
    private Object                  previousResponse;
    /**
     * Anchored pattern allowing letters, digits, space and the listed punctuation. Because of the
     * trailing star it also matches an empty goal name, so a blank name passes validation.
     */
    private static final String     selectedCharPattern = "^[a-zA-Z0-9 \\@\\#\\&\\(\\)\\:\\,\\'\\.\"\\[\\]\\-]*$";
    private TextView                presentCostLabel;
    private TextView                yrsToMaturityLabel;
    private TextView                yrlyIncreaseLabel;
    private TextView                expReturnLabel;
    private TextView                inflationLabel;
    /**
     * Cleaned goal name captured when results are requested; showValues reads it to build the
     * heading line.
     */
    String                          goalName            = "";
    /**
     * Guards oneTimeCall so its timer is not started again once a previous run has finished.
     */
    private boolean                 isFirstTime         = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: findViews fills the fields the later calls use, and setDefaultText runs
        // before setListeners, so the default values go in before any text watcher is attached.
        super.onViewCreated(view, savedInstanceState);

        setTitle("Single Goal");
        showShareButton();
        findViews(view);
        setDefaultText();
        setListeners();
        oneTimeCall();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_single_goal;
    }

    /**
     * Method used to call server on resume if response is not stored
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no cached reply, a new request goes out only if validation passes.
        // isValidCalculation also reformats fields and can show an alert, so this runs on every
        // resume that has no cached reply.
        if (previousResponse == null) {
            if (isValidCalculation()) {
                makeHttpCall(String.valueOf(getyrsToMaturity()),
                        String.valueOf(getPresentCostValue()),
                        String.valueOf(getIncreasedSavings()),
                        String.valueOf(getExpectedReturn()),
                        String.valueOf(getInflation()));
            }
        } else parseResponse(previousResponse);
    }

    /**
     * Method to find views by id
     * @param view : view
     */
    private void findViews(View view) {
        singleGoalScrollView = view.findViewById(R.id.singleGoalScrollView);
        singleGoalSnapScrollView = view.findViewById(R.id.singleGoalSnapScrollView);
        infoIconImageView = view.findViewById(R.id.infoIcon);
        goalNameEditText = view.findViewById(R.id.goalNameEditText);
        presentCostEditText = view.findViewById(R.id.presentCostEditText);
        yrsOfMaturityEditText = view.findViewById(R.id.yrsOfMaturityEditText);
        incSavingsEditText = view.findViewById(R.id.incSavingsEditText);
        expReturnsEditText = view.findViewById(R.id.expReturnsEditText);
        inflationCheckBox = view.findViewById(R.id.inflationCheckBox);
        inflationEditText = view.findViewById(R.id.inflationEditText);
        checkResultButton = view.findViewById(R.id.checkResultButton);
        singleGoalResultLayout = view.findViewById(R.id.singleGoalResultLayout);
        mainLinearLayout = view.findViewById(R.id.singleGoalMainLayout);
        goalScreenShotLayout = view.findViewById(R.id.goalScreenShotLayout);
        inflationDetailTextView = view.findViewById(R.id.inflationDetailTextView);
        singleGoalValueText = view.findViewById(R.id.singleGoalValueText);
        goalNameTextView = view.findViewById(R.id.goalNameTextView);
        achieveGoalDetailTextView = view.findViewById(R.id.achieveGoalDetailTextView);
        monthlyInvestTextView = view.findViewById(R.id.monthlyInvestTextView);
        yearlyInvestTextView = view.findViewById(R.id.yearlyInvestTextView);
        lumpsumInvestTextView = view.findViewById(R.id.lumpsumInvestTextView);
        presentCostLabel = view.findViewById(R.id.presentCostLabel);
        yrsToMaturityLabel = view.findViewById(R.id.yrsToMaturityLabel);
        yrlyIncreaseLabel = view.findViewById(R.id.yrlyIncreaseLabel);
        expReturnLabel = view.findViewById(R.id.expReturnLabel);
        inflationLabel = view.findViewById(R.id.inflationLabel);
        singleGoalResultImage = view.findViewById(R.id.resultImageView);

        // Inflation starts off. The checkbox listener toggles the field, and makeHttpCall sends 0
        // while the box is unchecked.
        inflationCheckBox.setChecked(false);
        inflationEditText.setEnabled(false);

        Utils.setScreenTracking(getActivity(), getString(R.string.fb_single_goal));
    }

    /**
     * Inserting default text
     */
    private void setDefaultText() {
        // Grouped Indian-style text; getPresentCostValue strips the commas, so this parses to
        // 1000000.
        presentCostEditText.setText("10,00,000");
        yrsOfMaturityEditText.setText("5");
        incSavingsEditText.setText("0");
        expReturnsEditText.setText("10");
        inflationEditText.setText("8");
    }

    /**
     * Setting listeners on views
     */
    private void setListeners() {
        mainLinearLayout.setOnClickListener(this);
        checkResultButton.setOnClickListener(this);
        infoIconImageView.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);
        // The enabled state set here is what showValues and showDoubleValues test to decide
        // whether inflation is shown and reformatted.
        inflationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    inflationEditText.setEnabled(true);
                else
                    inflationEditText.setEnabled(false);
            }
        });
        setEditTextListeners(presentCostEditText);
        setEditTextListeners(yrsOfMaturityEditText);
        setEditTextListeners(incSavingsEditText);
        setEditTextListeners(expReturnsEditText);
        setEditTextListeners(inflationEditText);
    }

    /**
     * Remove focus on edit texts
     * @param text : edit text
     */
    private void clearFocusOnEditText(EditText text) {
        if (text.isFocused())
            text.clearFocus();
    }

    /**
     * Get the present cost value as per the appropriate condition
     * @return : present cost
     */
    private long getPresentCostValue() {
        // Strips the rupee sign, commas and "/-" before parsing, e.g. "₹10,00,000/-" becomes
        // "1000000" and returns 1000000. Empty, non-numeric or out-of-range text returns 0.
        String costStr = presentCostEditText.getText().toString().replace("₹", "").replace(",", "")
                .replace("/-", "");
        try {
            return Long.parseLong(costStr.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Gets year to maturity from edit text
     * @return : year as integer
     */
    private int getyrsToMaturity() {
        try {
            // Only whole numbers parse; "5.5" or an empty field returns 0.
            return Integer.parseInt(yrsOfMaturityEditText.getText().toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Gets increased saving from edit text
     * @return : savings
     */
    private double getIncreasedSavings() {
        try {
            return Double.parseDouble(incSavingsEditText.getText().toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Gets yearly return from users
     * @return : yearly return
     */
    private double getExpectedReturn() {
        try {
            return Double.parseDouble(expReturnsEditText.getText().toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Get inflation
     * @return : inflation
     */
    private double getInflation() {
        try {
            return Double.parseDouble(inflationEditText.getText().toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Check to validate data entering by the user
     * @return : true if valid
     */
    private boolean isValidCalculation() {
        // The goal-name match, expected return and inflation are read up front, before any field
        // is reformatted, so the range checks below use the values as typed.
        String savingsStr = incSavingsEditText.getText().toString().trim();
        Matcher mat = Pattern.compile(selectedCharPattern).matcher(goalNameEditText.getText().toString());
        double expectedReturn = Double.valueOf(expReturnsEditText.getText().toString().trim());
        double inflationValue = Double.valueOf(inflationEditText.getText().toString().trim());
        // Savings are rewritten to two decimals only when they can be parsed here, e.g. "5"
        // becomes "5.00". Empty or leading-dot text is left as is for the check below to reject.
        if (!"".equals(savingsStr) && !savingsStr.startsWith("."))
            incSavingsEditText.setText(String.format(Locale.US, "%.2f", Double.valueOf(savingsStr)));
        // Expected return is always rewritten to two decimals, e.g. "10" becomes "10.00", even if
        // a later check fails. The rewrite fires afterTextChanged, where decimal2digit leaves two
        // decimals untouched.
        expReturnsEditText.setText(String.format(Locale.US, "%.2f", Double.valueOf(expReturnsEditText.getText().toString())));
        // Checks run in a fixed order and the first failure shows one alert and returns false, so
        // the user sees one message per attempt.
        if (!mat.find()) {
            DialogUtils mdialog = new DialogUtils();
            mdialog.showalert(getString(R.string.goalNameValidationMsg), getActivity());
            return false;
        } else if ((getPresentCostValue() < CommonCalcy.minCostToday)
                || (getPresentCostValue() > CommonCalcy.maxCostToday)) {
            DialogUtils mdialog = new DialogUtils();
            mdialog.showalert(getString(R.string.presentCostValidationMsg), getActivity());
            return false;
        } else if ((getyrsToMaturity() < CommonCalcy.minyrsToMaturity)
                || (getyrsToMaturity() > CommonCalcy.maxyrsToMaturity)) {
            DialogUtils mdialog = new DialogUtils();
            mdialog.showalert(getString(R.string.yrsToMaturityValidationMsg), getActivity());
            return false;
        } else if (TextUtils.isEmpty(savingsStr) || savingsStr.startsWith(".")) {
            DialogUtils mdialog = new DialogUtils();
            mdialog.showalert(getString(R.string.incSavingValidationMsg), getActivity());
            return false;
        } else if ((Double.valueOf(savingsStr) < CommonCalcy.minYrlyIncrSaving)
                || (Double.valueOf(savingsStr) > CommonCalcy.maxYrlyIncreaseSaving)) {
            DialogUtils mdialog = new DialogUtils();
            mdialog.showalert(getString(R.string.incSavingValidationMsg), getActivity());
            return false;
        } else if ((expectedReturn < CommonCalcy.minExpectedReturn)
                || (expectedReturn > CommonCalcy.maxExpectedReturn)) {
            DialogUtils mdialog = new DialogUtils();
            mdialog.showalert(getString(R.string.expReturnValidationMsg), getActivity());
            return false;
        } else if (inflationCheckBox.isChecked()) {
            inflationEditText.setText(String.format(Locale.US, "%.2f", Double.valueOf(inflationEditText.getText().toString())));
            if ((inflationValue < CommonCalcy.minExpectedInflation)
            || (inflationValue > CommonCalcy.maxExpectedInflation)) {
                DialogUtils mdialog = new DialogUtils();
                mdialog.showalert(getString(R.string.inflationValidationMsg), getActivity());
                return false;
            }
        }
        // Reached when no branch returned false, including a ticked inflation box whose value lies
        // in range.
        return true;
    }

    /**
     * Clear values
     */
    private void clearValues() {
        // Hides the result lines, blanks the amounts and drops the cached reply, so the next
        // onResume asks the server again instead of showing results for changed inputs.
        goalNameTextView.setVisibility(View.INVISIBLE);
        inflationDetailTextView.setVisibility(View.INVISIBLE);
        achieveGoalDetailTextView.setVisibility(View.INVISIBLE);
        singleGoalValueText.setText("");
        monthlyInvestTextView.setText("");
        yearlyInvestTextView.setText("");
        lumpsumInvestTextView.setText("");
        previousResponse = null;
    }

    /**
     * For showing complete values of Single Goal
     * Has check for goal name textview
     */
    private void showValues() {
        // Fills the heading and detail lines from the current inputs once parseResponse has set
        // the amounts.
        goalNameTextView.setVisibility(View.VISIBLE);
        inflationDetailTextView.setVisibility(View.VISIBLE);
        achieveGoalDetailTextView.setVisibility(View.VISIBLE);
        // A blank name falls back to a generic heading string; otherwise the cleaned name is
        // quoted into the heading.
        if (!TextUtils.isEmpty(goalName))
            goalNameTextView.setText("'" + goalName + "'  is ..");
        else
            goalNameTextView.setText(getString(R.string.goalNameTextLineString));
        // Shows "0" when the inflation field is disabled, matching the 0 makeHttpCall sends in
        // that case.
        String inflation = inflationEditText.isEnabled() ? inflationEditText.getText().toString().trim()
                : "0";

        // Reformats the inputs before the detail lines read them, so the expected-return text in
        // the sentence is the two-decimal form, e.g. "10.00".
        showDoubleValues();

        String yrsString = yrsOfMaturityEditText.getText().toString();
        String rtnString = expReturnsEditText.getText().toString();
        inflationDetailTextView.setText(getString(R.string.goalyrsInflationTextLine, yrsString, inflation));
        achieveGoalDetailTextView.setText(getString(R.string.returnAndYrsTextLine, rtnString, yrsString));
    }

    /**
     * Method used to call HTTP server
     * @param yrsOfMaturity : years of maturity
     * @param presentCost : present cost
     * @param yrlyIncrease : yearly increase in saving (in%)
     * @param expectedReturn : expected yearly returns
     * @param inflation : expected inflation
     */
    private void makeHttpCall(String yrsOfMaturity, String presentCost, String yrlyIncrease,
                              String expectedReturn, String inflation) {

        // The checkbox, not the field, decides what is sent: unchecked always sends "0".
        if (!inflationCheckBox.isChecked())
            inflation = "0";

        FormBody.Builder formBody = new FormBody.Builder();
        // Fixed action and key names sent in the form body; the years value goes under the key
        // childMaturityAge.
        formBody.add("cmdAction", "getRequireAmtForChildPlan");
        formBody.add("childMaturityAge", yrsOfMaturity);
        formBody.add("presentCost", presentCost);
        formBody.add("savingGrowthRate", yrlyIncrease);
        formBody.add("expectedReturn", expectedReturn);
        formBody.add("inflation", inflation);

        // This fragment is passed as both listeners: success reaches onResponse and failure
        // reaches onErrorResponse.
        CustomRequest customRequest = new CustomRequest(getActivity(),
                Constants.URL_CHILD_PLAN, this, this, formBody);
        customRequest.setLoading(true);
        customRequest.execute();
    }

    /**
     * Used to parse the response from server
     * @param response : JSON Response
     */
    private void parseResponse(Object response) {
        try {
            // Expects an ArrayList whose first JSONObject holds a "rows" array; the first row's
            // "data" array carries goal value, monthly, yearly and lump-sum amounts at indexes 0
            // to 3. Any cast or JSON failure is caught and printed, leaving the views as they
            // were.
            JSONObject mainObj = ((ArrayList<JSONObject>) response).get(0);
            JSONObject objRow = (JSONObject) mainObj.getJSONArray("rows").get(0);
            JSONArray objData = objRow.getJSONArray("data");
            singleGoalValueText.setText(Utils.toIndianRupeeFormat(objData.getString(0)));
            monthlyInvestTextView.setText(Utils.toIndianRupeeFormat(objData.getString(1)) + " "
                    + getString(R.string.monthlyString));
            yearlyInvestTextView.setText(Utils.toIndianRupeeFormat(objData.getString(2)) + " "
                    + getString(R.string.yearlyString));
            lumpsumInvestTextView.setText(Utils.toIndianRupeeFormat(objData.getString(3)) + " "
                    + getString(R.string.lumpsumString));
            // The reply can arrive after the fragment's view is gone, so the heading and detail
            // lines are filled only while a view exists.
            if (getView() != null)
            showValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to handle few conditions with edit text
     * @param editText : edit text as param
     */
    private void setEditTextListeners(final EditText editText) {

        // For the cost field, focus switches between plain digits capped at 10 characters and
        // grouped Indian text capped at 14, which leaves room for the commas. For example
        // "10,00,000" becomes "1000000" on focus and is regrouped on blur. Every field also moves
        // its cursor to the end.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = editText.getText().toString().trim();
                editText.setSelection(str.length());
                if ((v.getId() == R.id.presentCostEditText) && (!TextUtils.isEmpty(str))) {
                    if (hasFocus) {
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        if (str.contains(","))
                            editText.setText(str.replace(",", ""));
                    } else {
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
                        editText.setText(Utils.toIndianFormat(String.valueOf(getPresentCostValue())));
                    }
                }
            }
        });

        // Each touch on the cost field rewrites it as plain digits from getPresentCostValue;
        // returning false lets the field still handle the touch normally.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v.getId() == R.id.presentCostEditText)
                    editText.setText(String.valueOf(getPresentCostValue()));

                return false;
            }
        });

        // onTextChanged acts only while the field has focus, so setText calls made when the field
        // isn't focused, such as defaults or showDoubleValues after clearAllFocus, don't clear
        // results.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void
            onTextChanged(CharSequence s, int start, int before, int count) {
                int id = editText.getId();
                switch (id) {
                    case R.id.presentCostEditText:
                        if (editText.hasFocus()) {
                            String str = editText.getText().toString().trim();
                            // Empty becomes "0", and a leading zero is dropped by re-parsing, e.g.
                            // typing 7 after "0" gives "07" and then "7". The nested setText
                            // re-enters this watcher, but "7" no longer starts with 0, so it stops
                            // there.
                            if (TextUtils.isEmpty(str)) {
                                editText.setText("0");
                                editText.setSelection(String.valueOf(0).length());
                            } else if (str.startsWith("0")) {
                                if (str.length() > 1) {
                                    editText.setText(String.valueOf(getPresentCostValue()));
                                    editText.setSelection(String.valueOf(getPresentCostValue()).length());
                                }
                            }
                            clearValues();
                        }
                        break;

                    case R.id.yrsOfMaturityEditText:
                        if (editText.hasFocus()) {
                            // Same empty and leading-zero handling as the cost field, re-parsed
                            // through getyrsToMaturity.
                            String str = yrsOfMaturityEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(str)) {
                                editText.setText("0");
                                editText.setSelection(String.valueOf(0).length());
                            } else if (str.startsWith("0")) {
                                if (str.length() > 1) {
                                    editText.setText(String.valueOf(getyrsToMaturity()));
                                    editText.setSelection(String.valueOf(getyrsToMaturity()).length());
                                }
                            }
                            clearValues();
                        }
                        break;

                    // Savings edits only clear the results; the two-decimal limit is applied in
                    // afterTextChanged.
                    case R.id.incSavingsEditText:
                        if (editText.hasFocus())
                            clearValues();
                        break;

                    case R.id.expReturnsEditText:
                        if (editText.hasFocus()) {
                            clearValues();
                            String str = expReturnsEditText.getText().toString();
                            // Empty or leading-dot text becomes "0". Text starting with 0 is
                            // replaced by its integer parse when the two differ, e.g. "05" becomes
                            // "5", while "0" itself is kept.
                            if ((!"".equals(str)) && (!str.startsWith("."))) {
                                if (str.startsWith("0")) {
                                    int integerNumChar = getIntegerText(expReturnsEditText);
                                    if (!str.equals(String.valueOf(integerNumChar))) {
                                        expReturnsEditText.setText(String.valueOf(integerNumChar));
                                        expReturnsEditText.setSelection(String.valueOf(integerNumChar).length());
                                    }
                                }
                            } else {
                                expReturnsEditText.setText(String.valueOf(0));
                                expReturnsEditText.setSelection(String.valueOf(0).length());
                            }
                        }
                        break;

                    case R.id.inflationEditText:
                        if (editText.hasFocus()) {
                            String str = inflationEditText.getText().toString();
                            // Same normalization as expected return, applied to the inflation
                            // field.
                            if ((!"".equals(str)) && (!str.startsWith("."))) {
                                if (str.startsWith("0")) {
                                    int integerNumChar = getIntegerText(inflationEditText);
                                    if (!str.equals(String.valueOf(integerNumChar))) {
                                        inflationEditText.setText(String.valueOf(integerNumChar));
                                        inflationEditText.setSelection(String.valueOf(integerNumChar).length());
                                    }
                                }
                            } else {
                                inflationEditText.setText(String.valueOf(0));
                                inflationEditText.setSelection(String.valueOf(0).length());
                            }
                        }
                        break;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void
            afterTextChanged(Editable s) {
                // Only the three decimal fields are trimmed to two decimals; cost and years take
                // whole numbers. The replace in decimal2digit re-enters this watcher, and the
                // second pass finds at most two decimals, so it stops.
                int id = editText.getId();
                String str;
                switch (id) {
                    case R.id.incSavingsEditText:
                        str = incSavingsEditText.getText().toString();
                        decimal2digit(str, s);
                        break;

                    case R.id.expReturnsEditText:
                        str = expReturnsEditText.getText().toString();
                        decimal2digit(str, s);
                        break;

                    case R.id.inflationEditText:
                        str = inflationEditText.getText().toString();
                        decimal2digit(str, s);
                        break;
                }
            }
        });
    }

    /**
     * Parses the text of an edit text as integer
     * @param expEditText : edit text
     * @return : text as int, 0 if it is not a number
     */
    private int getIntegerText(EditText expEditText) {
        // Parses the whole text as an int: "05" gives 5, while "", "abc" or "1.5" give 0.
        String str = expEditText.getText().toString();
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Removes the last typed character when it goes beyond two decimal places
     * @param str : string to filter
     * @param editable : editable
     */
    public void
    decimal2digit(String str, Editable editable) {
        // Looks for the default locale's separator, then measures from it up to but not counting
        // the last character. For "10.123" that is ".12", length 3, so the last character is
        // removed, giving "10.12". For "10.05" it is ".0", length 2, so the text is kept. If the
        // separator is absent, nothing changes.
        int decimalPointSymbolIndex;
        // The separator comes from the default locale.
        DecimalFormatSymbols decimalSymbol = ((DecimalFormat) NumberFormat.getInstance())
                .getDecimalFormatSymbols();
        String decSeparator = Character.toString(decimalSymbol.getDecimalSeparator());
        decimalPointSymbolIndex = str.indexOf(decSeparator);
        if (decimalPointSymbolIndex >= 0) {
            String afterDecimalPoint = str.substring(decimalPointSymbolIndex,
                    str.length() - 1);
            if (afterDecimalPoint.length() > 2) {
                editable.replace(0, editable.length(), str.substring(0, str.length() - 1));
            }
        }
    }

    /**
     * Sets some values with double
     */
    private void showDoubleValues() {
        // Cost becomes grouped Indian text and expected return always gets two decimals; inflation
        // is reformatted only while its field is enabled.
        presentCostEditText.setText(Utils.toIndianFormat(String.valueOf(getPresentCostValue())));
        expReturnsEditText.setText(String.format(Locale.US, "%.2f", getExpectedReturn()));
        if (inflationEditText.isEnabled()) {
            inflationEditText.setText(String.format(Locale.US, "%.2f", getInflation()));
        }
    }

    /**
     * Remove focus from all edit texts
     */
    private void clearAllFocus() {
        // Clearing focus fires the focus listeners, so the cost field is regrouped with commas.
        clearFocusOnEditText(goalNameEditText);
        clearFocusOnEditText(presentCostEditText);
        clearFocusOnEditText(yrsOfMaturityEditText);
        clearFocusOnEditText(incSavingsEditText);
        clearFocusOnEditText(expReturnsEditText);
        clearFocusOnEditText(inflationEditText);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click routed here before the view id is examined.
        Utils.hideKeyboard(getActivity(), v);
        switch (v.getId()) {
            case R.id.singleGoalMainLayout:
                clearAllFocus();
                break;

            case R.id.checkResultButton:
                // Focus is cleared before validation so the cost field is back in grouped form;
                // getPresentCostValue strips the commas either way.
                clearAllFocus();
                Utils.hideSoftKeyboard(getActivity());
                if (isValidCalculation()) {
                    // Trims, collapses runs of whitespace and capitalizes, e.g. "  my   car "
                    // becomes "my car" before capitalization, and writes the result back to the
                    // field.
                    goalName = goalNameEditText.getText().toString().trim();
                    goalName = goalName.replaceAll("\\s+", " ");
                    goalName = Utils.capitalizeFirstLetter(goalName);
                    goalNameEditText.setText(goalName);
                    clearAllFocus();
                    // The old reply is dropped before the new request so onResume cannot re-show
                    // stale results while it is pending.
                    previousResponse = null;
                    makeHttpCall(String.valueOf(getyrsToMaturity()),
                            String.valueOf(getPresentCostValue()),
                            String.valueOf(getIncreasedSavings()),
                            String.valueOf(getExpectedReturn()),
                            String.valueOf(getInflation()));
                    // Scrolls to the result area at once, without waiting for the reply.
                    showResponse();
                }
                break;

            case R.id.infoIcon:
                openHelpFragment();
                break;

            case R.id.shareImageButton:
                // Shows the rendered snapshot bitmap in a dialog with the single-goal header text.
                Utils.showAlertDialog(getActivity(), getString(R.string.singleGoalHeaderString),
                        getScreenShot());
                break;

        }
    }

    /**
     * Interface used to get response from server
     * @param response JSON response
     */
    @Override
    public void onResponse(Object response) {
        // The reply is parsed first and cached afterwards, so it is cached even when parsing
        // fails.
        parseResponse(response);
        previousResponse = response;
    }

    /**
     * To show bitmap in the screen for reference
     */
    public void oneTimeCall(){
        // Runs a 3000 ms timer that ticks each 1000 ms and calls getScreenShot on each tick, which
        // copies the inputs into the snapshot labels and renders the result image. isFirstTime
        // turns false only in onFinish, so a new timer is blocked only after a run has completed.
        if (isFirstTime) {
            CountDownTimer timer = new CountDownTimer(3000, 1000) {
                Bitmap bmp;
                @Override public void onTick(long mills) {
                    bmp = getScreenShot();
                }
                @Override public void onFinish() { isFirstTime = false; }
            }.start();
        }
    }

    /**
     * Opens the fragment with help details
     */
    private void openHelpFragment() {
        // Passes the help file name and header title under the keys fileName and headertitleName.
        // The cast needs the host activity to be a HomeScreenActivity.
        HelpFragment helpFragment = new HelpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fileName", getResources().getString(R.string.help_file_SingleGoal));
        bundle.putString("headertitleName", getResources().getString(R.string.help_HeaderSingleGoal));
        helpFragment.setArguments(bundle);
        ((HomeScreenActivity) getActivity()).openNewContentFragment(helpFragment);
    }

    /**
     * Method to get bitmap of fragment
     * @return Bitmap of fragment
     */
    private Bitmap getScreenShot() {
        // Copies the current input text into the labels of the snapshot layout. The result layout
        // is drawn into an image view when either its height or width is above zero. The whole
        // snapshot layout is then rendered at the size of the snapshot scroll view's first child.
        presentCostLabel.setText(presentCostEditText.getText().toString());
        yrsToMaturityLabel.setText(yrsOfMaturityEditText.getText().toString());
        yrlyIncreaseLabel.setText(incSavingsEditText.getText().toString());
        expReturnLabel.setText(expReturnsEditText.getText().toString());
        inflationLabel.setText(inflationEditText.getText().toString());
        int w = singleGoalResultLayout.getWidth();
        if (singleGoalResultLayout.getHeight() > 0 || w > 0)
            singleGoalResultImage.setImageBitmap(Utils.getBitmapFromView(
                    singleGoalResultLayout,singleGoalResultLayout.getHeight(),
                    singleGoalResultLayout.getWidth()));
        int h = singleGoalSnapScrollView.getChildAt(0).getHeight();
        w = singleGoalSnapScrollView.getChildAt(0).getWidth();
        return Utils.getBitmapFromView(
                getActivity(),goalScreenShotLayout,h,w);
    }

    /**
     * Method to auto scroll screen on showing result screen
     */
    private void showResponse() {
        try {
            // Scrolls to 3 px above the result layout's top; if getY is not available, the error
            // is caught and a fixed offset of 264 is used.
            singleGoalScrollView.smoothScrollTo(0,(int) singleGoalResultLayout.getY()-3);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            singleGoalScrollView.smoothScrollTo(0,264);
        }
    }

    /**
     * Interface between helper to handle errors
     * @param errorMessage Error message
     */
    @Override
    public void onErrorResponse(String errorMessage) {
        // A failed request hides any results and drops the cached reply, so the next onResume asks
        // the server again.
        clearValues();
    }
}
