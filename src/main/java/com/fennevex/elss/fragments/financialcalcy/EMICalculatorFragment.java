/*
 * Loan EMI calculator screen. Three fields hold loan amount, yearly interest and duration in
 * years, and text watchers mirror them into the string fields loanAmount, interest and duration.
 * calculateEMI validates those strings and computes through EMICalculator. It writes the monthly
 * EMI, instalment count, total interest and total payable into the result views, then scrolls to
 * them. Focus listeners switch the loan amount between grouped display and plain digits. The share
 * button captures a bitmap of the share layout after copying the inputs into its labels.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennevex.elss.R;
import com.fennevex.elss.common.EMICalculator;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.lorvelin.utilities.dialog.DialogUtils;

import java.util.Locale;

/**
 * User will input loan amount, interest rate and Loan duration in Years
 */
public class EMICalculatorFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout mainLayout;

    private EditText loanAmountEditText;

    private EditText interestEditText;

    private EditText durationEditText;

    private Button checkButton;

    private LinearLayout resultLayout;

    private TextView estimatedEMITextView;

    private TextView durationTextView;

    private TextView installmentsTextView;

    private TextView totalInterestTextView;

    private TextView payableLoanTextView;

    private ScrollView scrollView;

    private ScrollView resultScrollView;
    private LinearLayout shareLayout;
    private TextView loanAmoutLabel;
    private TextView loanInterestLabel;
    private TextView durationLabel;

    /**
     * Current inputs as plain strings, kept in sync by the text watchers; they also seed the
     * fields and the first calculation, e.g. 500000 at 10.00 over 10 years.
     */
    String loanAmount = "500000";
    String interest = "10.00";
    String duration = "10";
    private LinearLayout disclaimerlayout;
    private TextView disclaimerTextView;

    /**
     * Cleared by the timer in oneTimeCall when it finishes, and read only when oneTimeCall starts.
     */
    private boolean isFirstTime = true;
    private ImageView resultShareLayout;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_emicalculator;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
        setTitle(getResources().getString(R.string.title_emi_calculator));
        showShareButton();
        // Starts the screenshot timer after findViews, which has already filled the defaults and
        // run the first calculation.
        oneTimeCall();

    }

    private void findViews(View view) {
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        loanAmountEditText = (EditText) view.findViewById(R.id.loanAmountEditText);
        interestEditText = (EditText) view.findViewById(R.id.interestEditText);
        durationEditText = (EditText) view.findViewById(R.id.durationEditText);
        checkButton = (Button) view.findViewById(R.id.checkButton);
        resultLayout = (LinearLayout) view.findViewById(R.id.resultLayout);
        estimatedEMITextView = (TextView) view.findViewById(R.id.estimatedEMITextView);
        durationTextView = (TextView) view.findViewById(R.id.durationTextView);
        installmentsTextView = (TextView) view.findViewById(R.id.installmentsTextView);
        totalInterestTextView = (TextView) view.findViewById(R.id.totalInterestTextView);
        payableLoanTextView = (TextView) view.findViewById(R.id.payableLoanTextView);
        disclaimerlayout=(LinearLayout)view.findViewById(R.id.disclaimerlayout);
        disclaimerTextView = (TextView) view.findViewById(R.id.disclaimerTextView);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        resultScrollView = (ScrollView) view.findViewById(R.id.resultScrollView);
        shareLayout = (LinearLayout) view.findViewById(R.id.shareLayout);
        loanAmoutLabel = (TextView) view.findViewById(R.id.loanAmoutLabel);
        loanInterestLabel = (TextView) view.findViewById(R.id.loanInterestLabel);
        durationLabel = (TextView) view.findViewById(R.id.durationLabel);
        resultShareLayout = (ImageView) view.findViewById(R.id.resultShareLayout);

        Utils.setScreenTracking(getActivity(), getString(R.string.fb_emi_calc));
        // shareImageButton and titleTextView are inherited from BaseFragment; both buttons are
        // handled in onClick here.
        shareImageButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);

        mainLayout.setOnTouchListener(this);

        setEditTextListeners(loanAmountEditText);
        setEditTextListeners(interestEditText);
        setEditTextListeners(durationEditText);

        // Setting the text fires the watchers registered just above, so the string fields are
        // refreshed from the views before calculateEMI runs.
        loanAmountEditText.setText(Utils.toIndianFormat(loanAmount));
        interestEditText.setText(interest);
        durationEditText.setText(duration);
        calculateEMI();
    }

    void setEditTextListeners(final EditText editText) {

        // Returning false leaves the editor action to the default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus switches a field to its display form; gaining focus switches the
                // loan amount back to editable digits.
                if (!hasFocus) {


                    if (editText.equals(loanAmountEditText)) {
                        if (!"".equals(loanAmountEditText.getText().toString()))
                        {
                            // show the amount with grouping separators once editing ends
                            loanAmountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
                            // The limit was first raised to 14 to leave room for the separators
                            // added by Utils.toIndianFormat; the new text passes through the
                            // watcher, which strips the commas again, so loanAmount stays plain.
                            loanAmountEditText.setText(Utils.toIndianFormat(loanAmount));
                        }
                    } else if (editText.equals(interestEditText)) {
                        // Shows the interest with two decimals, e.g. 7.5 becomes 7.50.
                        interestEditText.setText(formatNumber(interest));
                    }
                }
                else
                {
                    if (hasFocus) {
                        if (editText.equals(loanAmountEditText)) {
                            // strip grouping separators while editing
                            loanAmountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                            // Commas are removed so that the ten-character limit counts digits
                            // only; the rewritten text passes through the watcher again.
                            if (loanAmountEditText.getText().toString().contains(",")) {
                                loanAmountEditText.setText(loanAmountEditText.getText().toString().trim().replace(",", ""));
                            }
                        }

                    }
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (editText.equals(loanAmountEditText)) {
                    // Commas are stripped so that the parse calls in calculateEMI receive plain
                    // digits.
                    loanAmount = loanAmountEditText.getText().toString().trim();
                    if (loanAmount.contains(",")) {
                        loanAmount = loanAmount.replace(",", "");
                    }
                } else if (editText.equals(interestEditText)) {
                    interest = interestEditText.getText().toString().trim();
                    Utils.decimal2digit(interest, s);
                    // An empty field or a lone dot is stored as 0.00, which then fails the
                    // minimum-interest check in calculateEMI instead of failing to parse.
                    if (!"".equalsIgnoreCase(interest) && !".".equalsIgnoreCase(interest))
                        interest = formatNumber(interestEditText.getText().toString().trim());
                    else
                        interest = formatNumber("0");
                } else if (editText.equals(durationEditText)) {
                    // Stored as typed; calculateEMI parses it as a whole number of years.
                    duration = durationEditText.getText().toString().trim();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private String formatNumber(String number) {
        // Locale.US keeps a dot as the decimal separator, so the result parses back with
        // Double.parseDouble whatever the device locale.
        return String.format(Locale.US, "%.2f", Double.valueOf(number));
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the stored views; any other click is ignored.
        if (v == checkButton) {
            calculateEMI();
        } else if (v == shareImageButton) {
            // Focus is cleared first so that the focus listeners reformat the fields before
            // getScreenshot copies their text into the labels.
            clearFocus();
            Utils.hideKeyboard(getActivity(), checkButton);
            Bitmap screenshot = getScreenshot();
            Utils.showAlertDialog(getActivity(), titleTextView.getText().toString(), screenshot);
        }
    }

    private void calculateEMI() {
        // Clearing focus runs the focus listeners, so the field text is normalised before
        // validation reads the string fields.
        clearFocus();
        Utils.hideKeyboard(getActivity(), checkButton);

        // Checks run in order and stop at the first failure, showing a single alert. They require
        // a loan amount above 0 and at most 1000000000, interest from 1 to 30, and a duration from
        // 1 to 50 years.
        if ("".equals(loanAmount) || Double.parseDouble(loanAmount) <= 0 || Double.parseDouble(loanAmount) > 1000000000) {
            DialogUtils dialogUtils = new DialogUtils();
            dialogUtils.showalert(getString(R.string.msg_loan_amnt), getActivity());
        } else if ("".equals(interest) || ".".equals(interest) || Double.parseDouble(interest) < 1 || Double.parseDouble(interest) > 30) {
            DialogUtils dialogUtils = new DialogUtils();
            dialogUtils.showalert(getString(R.string.msg_yearly_interest), getActivity());
        } else if ("".equals(duration) || Integer.parseInt(duration) < 1 || Integer.parseInt(duration) > 50) {
            DialogUtils dialogUtils = new DialogUtils();
            dialogUtils.showalert(getString(R.string.msg_duration_loan), getActivity());
        } else {
            // The upper bound of 1000000000 checked above keeps the amount within int range for
            // Integer.parseInt.
            EMICalculator emiCalculator = new EMICalculator(Integer.parseInt(loanAmount), Double.parseDouble(interest),
                    Integer.parseInt(duration));

            double emi = emiCalculator.getEstimatedEmi();
            // Rounded to the nearest whole unit before formatting, e.g. 6607.51 is shown as 6608.
            long emiRound = Math.round(emi);
            estimatedEMITextView.setText(getString(R.string.amount_format, Utils.toIndianFormat(
                    Integer.toString((int) emiRound))));
            String loan = Utils.toIndianFormat(loanAmount);
            durationTextView.setText(getString(R.string.msg_loan_detail,
                    loan, duration, interest));
            installmentsTextView.setText(emiCalculator.getTotalLoanInstallments());
            double interestTotal = Math.round(emiCalculator.getInterestComponentofloanrepayment());
            // The rounded total is passed to the formatter as Double.toString text, such as
            // 292713.0.
            totalInterestTextView.setText(getString(R.string.amount_format, Utils.toIndianFormat(Double.toString(interestTotal))));

            double total = Math.round(emiCalculator.getTotalAmount());
            payableLoanTextView.setText(getString(R.string.amount_format, Utils.toIndianFormat(Double.toString(total))));

            try {
                // Scrolls so that the result block sits near the top, two pixels above its y
                // offset; if View.getY is missing at runtime, a fixed offset of 218 is used
                // instead.
                scrollView.smoothScrollTo(0, (int) (resultLayout.getY()) - 2);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                scrollView.smoothScrollTo(0, 218);
            }
        }
    }

    public Bitmap getScreenshot() {
        // The inputs are copied into the share layout's labels so that the captured image shows
        // the values used.
        loanAmoutLabel.setText(loanAmountEditText.getText().toString());
        loanInterestLabel.setText(interestEditText.getText().toString());
        durationLabel.setText(durationEditText.getText().toString());

        int w = resultLayout.getWidth();
        // The result block is copied as an image into resultShareLayout before shareLayout is
        // captured; this step is skipped only when both dimensions are zero.
        if (resultLayout.getHeight() > 0 || w > 0) {
            resultShareLayout.setImageBitmap(Utils.getBitmapFromView(resultLayout, resultLayout.getHeight(), resultLayout.getWidth()));
        }
        // The capture size comes from the content of resultScrollView, not from shareLayout
        // itself.
        int height = resultScrollView.getChildAt(0).getHeight();
        int width = resultScrollView.getChildAt(0).getWidth();


        return Utils.getBitmapFromView(getActivity(), shareLayout, height , width);
    }

    public void oneTimeCall()
    {
        if(isFirstTime) {
            // Ticks at the start and then about once a second over three seconds, taking a
            // screenshot each time; the bitmap stays inside the timer.
            new CountDownTimer(3000,1000){
                Bitmap bitmap;
                @Override
                public void onTick(long millisUntilFinished) {
                    bitmap = getScreenshot();
                }

                @Override
                public void onFinish() {
                    // After this, a later call to oneTimeCall starts no timer.
                    isFirstTime = false;
                }
            }.start();

        }
    }
    private void clearFocus()
    {
        durationEditText.clearFocus();
        interestEditText.clearFocus();
        loanAmountEditText.clearFocus();
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the background hides the keyboard and clears focus, which triggers the
        // reformatting in the focus listeners.
        if (v.getId() == R.id.mainLayout) {
            Utils.hideSoftKeyboard(getActivity());
            clearFocus();
        }
        // Returning false lets the touch continue to other handlers.
        return false;
    }
}
