/*
 * Plans the savings needed to buy a car or home. The user enters present cost, years until
 * purchase, expected return and expected inflation, and picks down payment percent, loan duration
 * and loan interest through seek-bar dialogs. Tapping calculate validates the inputs and posts
 * them to a web service. The reply fills in the down payment, the monthly, yearly and lump-sum
 * investment, the loan amount and a locally computed EMI. The last reply and an input snapshot are
 * kept so onResume can redraw the results, while any edit hides them. Sharing renders the result
 * views into a bitmap through takescreenshot, and a short timer refreshes those views.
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
import android.widget.Button;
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
import com.fennevex.elss.common.FinNumberFormat;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.lorvelin.utilities.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarHomePlannerFragment extends BaseFragment
		implements View.OnClickListener, CustomRequest.ErrorListener {
	private EditText presentCostEditText, purchaseAfterEditText, expectedInfEditText, expectedRetEditText;
	private Button calculateButton;
	private TextView invMonthlyTextView, invYearlyTextView, invLumpsumTextView;
	private TextView dpDesc2TextView, estDownPaymentTextView, equivalentAmtText;

	TextView description2TextView;
	TextView loanTakenDescText;
	private LinearLayout mainResultLayout;
	private ImageView helpImageView;
	private LinearLayout mainLayout, bchpMainResultLayout;
	/**
	 * Matches only digits, commas and dots, including the empty string. Because it is anchored at
	 * both ends, find() succeeds only when the whole text fits.
	 */
	private static final String NUMBER_PATTERN = "^[0-9,.]*$";
	private TextView emiCalculationText;
	TextView downPaymentText2;
	/**
	 * Gates oneTimetake. It is set in initialiseViews and after every displayed result, and only
	 * the timer's onFinish clears it.
	 */
	private boolean isFirstTime;
	/**
	 * Holds the loan amount (cost less down payment) as String.valueOf of a double. It is reused
	 * by takescreenshot for the share view.
	 */
	private String costEmi;
	/**
	 * One calculator is reused for every calculation; calculateEMI sets all three of its inputs
	 * before reading the EMI.
	 */
	BuyCarHomeCommonCalc financialCalci = new BuyCarHomeCommonCalc();
	private TextView downPaymentText, loanDurationText, interestOnLoanText;
	/**
	 * Snapshot of the loan fields, taken on calculate or before opening help, so setPreviousValues
	 * can restore them in onResume.
	 */
	private String downPaymentString, loanDurationString, interestOnLoanString;
	private String presentCostString;
	private ScrollView mainScrollView;
	/**
	 * The "rows" array from the last successful reply. Null means there is nothing to redraw; it
	 * is cleared when a focused input field changes while results are visible.
	 */
	private JSONArray previousResponse;

	@Override
	protected int getFragmentLayout() {
		return R.layout.fragment_buycar;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initialiseViews(view);
		setDefaultValues();
		setTitle(getResources().getString(R.string.title_buycar));
		showShareButton();
		setListeners();
	}

	/**
	 * Setting the restored texts fires the text watchers, which hide the results. setResultValue
	 * runs afterwards so it can show them again, and it reads its labels from the fields restored
	 * just before. It passes false so returning to the screen does not scroll.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(previousResponse != null){
			try {
				setPreviousValues();
				setResultValue(previousResponse, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setPreviousValues() {
		downPaymentText.setText(downPaymentString);
		loanDurationText.setText(loanDurationString);
		interestOnLoanText.setText(interestOnLoanString);
		// The 21-character limit is set before setText so a grouped value with commas is not cut
		// to the 10-character limit left by remIndianFormat.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(21);
		presentCostEditText.setFilters(filters);
		presentCostEditText.setText(presentCostString);
	}

	private void initialiseViews(View view) {
		// The timer gate starts open, so the first oneTimetake call after creation runs the timer.
		isFirstTime = true;
		presentCostEditText = (EditText) view.findViewById(R.id.presentcost_edittext);
		purchaseAfterEditText = (EditText) view.findViewById(R.id.purchaseafter_edittext);
		expectedRetEditText = (EditText) view.findViewById(R.id.expectedreturn_edittext);
		expectedInfEditText = (EditText) view.findViewById(R.id.expectedinflation_edittext);
		helpImageView = (ImageView) view.findViewById(R.id.helpscreen_imageview);
		calculateButton = (Button) view.findViewById(R.id.invcalculate_button);
		downPaymentText = (TextView) view.findViewById(R.id.downpayment_textfield);
		interestOnLoanText = (TextView) view.findViewById(R.id.interestonloan_textfield);
		loanDurationText = (TextView) view.findViewById(R.id.loanduration_textfield);
		invMonthlyTextView = (TextView) view.findViewById(R.id.invmonthly_textview);
		invYearlyTextView = (TextView) view.findViewById(R.id.invyearly_textview);
		invLumpsumTextView = (TextView) view.findViewById(R.id.invlumpsum_textview);
		dpDesc2TextView = (TextView) view.findViewById(R.id.downpaymentdesc02_text);
		estDownPaymentTextView = (TextView) view.findViewById(R.id.downpaymentval_textview);
		equivalentAmtText = (TextView) view.findViewById(R.id.equivalentamt_textview);
		emiCalculationText = (TextView) view.findViewById(R.id.emicalculation_textview);
		mainLayout = (LinearLayout) view.findViewById(R.id.mainlayout);
		mainResultLayout = (LinearLayout) view.findViewById(R.id.mainresult_layout);
		bchpMainResultLayout = (LinearLayout) view.findViewById(R.id.bchp_mainresult_layout);
		mainScrollView = (ScrollView) view.findViewById(R.id.mainScrollView);
		description2TextView = (TextView) view.findViewById(R.id.descriptiontext2_textview);
		loanTakenDescText = (TextView) view.findViewById(R.id.loantakendesc_textview);
		downPaymentText2 = (TextView) view.findViewById(R.id.downpaymentdesc_textview);
		estDownPaymentTextView = (TextView) view.findViewById(R.id.downpaymentval_textview);

		// Returning false leaves the touch to be handled normally; the listener only hides the
		// keyboard as a side step.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hidekeyboard();
				return false;
			}

		});
		disableLongPress();
		Utils.setScreenTracking(getActivity(), getString(R.string.fb_buy_car_home));
	}



	private void setDefaultValues() {
		// Defaults come from string resources. The three loan values live in TextViews, not
		// EditTexts, because they are chosen through SeekBarDialog.
		expectedRetEditText.setText(getString(R.string.default_expReturn));
		expectedInfEditText.setText(getString(R.string.default_expInf));
		downPaymentText.setText(getString(R.string.default_downpayment));
		interestOnLoanText.setText(getString(R.string.default_intersetLoan));
		loanDurationText.setText(getString(R.string.default_loanDuration));
	}

	private void setListeners() {
		// Puts each cursor at the end of any existing text.
		presentCostEditText.setSelection(presentCostEditText.getText().length());
		purchaseAfterEditText.setSelection(purchaseAfterEditText.getText().length());
		expectedInfEditText.setSelection(expectedInfEditText.getText().length());
		expectedRetEditText.setSelection(expectedRetEditText.getText().length());
		calculateButton.setOnClickListener(this);
		shareImageButton.setOnClickListener(this);
		 helpImageView.setOnClickListener(this);
		 downPaymentText.setOnClickListener(this);
		 loanDurationText.setOnClickListener(this);
		 interestOnLoanText.setOnClickListener(this);
		presentCostEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// On losing focus, a cost longer than three characters with no comma is rewritten
				// with grouping commas by setIndianFormat. Text that already has a comma is left
				// alone, so it is never grouped twice.
				if (!hasFocus && (presentCostEditText.length() > 3)
						&& !presentCostEditText.getText().toString().contains(",")) {
					setIndianFormat(getpresentCostValue());
				}
			}
		});

		setEditTextChangeListener(presentCostEditText, getActivity());

		setEditTextChangeListener(purchaseAfterEditText, getActivity());

		setEditTextChangeListener(expectedInfEditText, getActivity());

		setEditTextChangeListener(expectedRetEditText, getActivity());

		setTextViewChangeListener(downPaymentText, getActivity());
		setTextViewChangeListener(interestOnLoanText, getActivity());
		setTextViewChangeListener(loanDurationText, getActivity());

		// On each finger-down the cost is reset to bare digits with a 10-character limit so the
		// user edits the raw number. That setText fires the watchers, so touching the field also
		// hides any shown results. Returning false still lets the EditText take focus and place
		// the cursor.
		presentCostEditText.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					presentCostEditText.setText(remIndianFormat(getPresentCost()));
				}
				return false;
			}
		});
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its own alert and returns false.
	 * The ranges are: cost 1 to CommonCalcy.maxCostToday, years 1 to 100, return 4 to 20,
	 * inflation at most 30, down payment 1 to 99, loan interest 1 to 50 and duration 1 to 50.
	 * Clearing focus at the end lets the cost field's focus listener regroup the number.
	 */
	private boolean isValidTextFieldValues() {
		Pattern checkNumber = Pattern.compile(NUMBER_PATTERN);

		Matcher expectedReturnValueMatch = checkNumber.matcher(getExpectedReturn());
		Matcher expectedInflationValueMatch = checkNumber.matcher(getExpectedInf());

		// PRESENT COST
		if ("".equals(getPresentCost())) {
			new DialogUtils().showalert(getString(R.string.presentcost_validation), getActivity());
			return false;
		} else if (getpresentCostValue() < 1 || getpresentCostValue() > CommonCalcy.maxCostToday) {
			new DialogUtils().showalert(getString(R.string.presentcost_validation), getActivity());
			return false;
		}

		// PURCHASE AFTER
		if ("".equals(getPurchaseAfter())) {
			new DialogUtils().showalert(getString(R.string.purchaseafter_validation), getActivity());
			return false;

		} else if (Integer.parseInt(getPurchaseAfter()) < 1 || Integer.parseInt(getPurchaseAfter()) > 100) {
			new DialogUtils().showalert(getString(R.string.purchaseafter_validation), getActivity());
			return false;
		}

		// EXPECTED RETURN
		if ("".equals(getExpectedReturn()) || ".".equals(getExpectedReturn())
				|| !(expectedReturnValueMatch.find())) {
			new DialogUtils().showalert(getString(R.string.expectedReturn_validation), getActivity());
			return false;
		} else {
			if (!"".equals(getExpectedReturn())) {
				// The return is rewritten to two decimals before the range check, for example 12
				// becomes 12.00. Locale.US keeps a dot separator on any device locale, and this
				// setText also fires the field's watcher.
				expectedRetEditText.setText(String.format(Locale.US, "%.2f", Float.valueOf(getExpectedReturn())));
			}
			if ((Float.parseFloat(getExpectedReturn()) > 20) || (Float.parseFloat(getExpectedReturn()) < 4)) {
				new DialogUtils().showalert(getString(R.string.expectedReturn_validation), getActivity());
				return false;
			}

		}

		// EXPECTED INFLATION
		if ("".equals(getExpectedInf()) || ".".equals(getExpectedInf())
				|| !(expectedInflationValueMatch.find())) {
			new DialogUtils().showalert(getString(R.string.expectedInflation_validation), getActivity());
			return false;
		} else {
			if (!"".equals(getExpectedInf())) {
				expectedInfEditText.setText(String.format(Locale.US, "%.2f", Float.valueOf(getExpectedInf())));
			}
			// Inflation has an upper bound only; 0 passes.
			if (Float.parseFloat(getExpectedInf()) > 30) {
				new DialogUtils().showalert(getString(R.string.expectedInflation_validation), getActivity());
				return false;
			}
		}

		// DOWN PAYMENT
		if ((Float.parseFloat(getPercentValue(getDownPayment())) < 1)
				|| Float.parseFloat(getPercentValue(getDownPayment())) > 99) {
			new DialogUtils().showalert(getString(R.string.downpayment_validation), getActivity());
			return false;
		}

		// INTEREST RATE
		if ((Float.parseFloat(getPercentValue(getLoanInterest())) < 1)
				|| Float.parseFloat(getPercentValue(getLoanInterest())) > 50) {
			new DialogUtils().showalert(getString(R.string.interestrate_validation), getActivity());
			return false;
		}

		// LOAN DURATION
		if ("-".equals(getLoanDuration())) {
			new DialogUtils().showalert(getString(R.string.loanduration_validation), getActivity());
			return false;
		} else if (Integer.parseInt(getLoanDuration()) < 1 || Integer.parseInt(getLoanDuration()) > 50) {
			new DialogUtils().showalert(getString(R.string.loanduration_validation), getActivity());
			return false;
		}
		clearAllFocus();
		return true;
	}

	private String getPresentCost() {
		return presentCostEditText.getText().toString().trim();
	}

	private String getPurchaseAfter() {
		return purchaseAfterEditText.getText().toString().trim();
	}
	private String getExpectedReturn() {
		return expectedRetEditText.getText().toString().trim();
	}

	private String getExpectedInf() {
		return expectedInfEditText.getText().toString().trim();
	}

	private String getDownPayment(){
		return downPaymentText.getText().toString().trim();
	}

	private String getLoanInterest(){
		return interestOnLoanText.getText().toString().trim();
	}

	private String getLoanDuration(){
		return loanDurationText.getText().toString().trim();
	}

	private long getpresentCostValue() {
		// The rupee sign, commas and "/-" are stripped and the rest trimmed. For example, "₹
		// 15,00,000/-" becomes 1500000. Any parse failure returns 0.
		String presentCost = getPresentCost().replace("₹", "").replace(",", "").replace("/-", "");
		try {
			return Long.parseLong(presentCost.trim());
		} catch (Exception e) {
			return 0;
		}
	}


	/**
	 * Besides stripping the formatting, every call sets a 10-character limit on
	 * presentCostEditText. This includes the calls setResultValue makes on reply values.
	 */
	private String remIndianFormat(String aString) {
		aString = aString.replace(",", "").replace("₹", "").replace("/-", "");
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(10);
		presentCostEditText.setFilters(filters);
		return aString.trim();
	}

	/**
	 * Only removes "%" and trims, so "20%" gives "20" and "20" stays unchanged.
	 */
	private String getPercentValue(String downPaymentValue) {
		downPaymentValue = downPaymentValue.replace("%","");
		return downPaymentValue.trim();
	}

	public void hidekeyboard() {
		Utils.hideSoftKeyboard(getActivity());
	}

	private void setIndianFormat(long presentCostValue) {
		// The 21-character limit goes on before setText so the grouped text from
		// Utils.toIndianFormat fits.
		String num = String.valueOf(presentCostValue);
		String result = Utils.toIndianFormat(num);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(21);
		presentCostEditText.setFilters(filters);

		presentCostEditText.setText(result);
	}

	/**
	 * The service's form field names are fixed: years until purchase go as childMaturityAge and
	 * savingGrowthRate is always "0". Failures reach onErrorResponse because this fragment is
	 * passed as the error listener.
	 */
	private void callWebServiceForInvAmt(String purchaseAfter, String presentCost, String expInf,
			String expRet, String downPayment) {
		FormBody.Builder body = new FormBody.Builder();
		body.add("cmdAction", "getDetailtoBuyCarOrHome");
		body.add("childMaturityAge", purchaseAfter);
		body.add("presentCost", presentCost);
		body.add("inflation", expInf);
		body.add("savingGrowthRate", "0");
		body.add("expectedReturn", expRet);
		body.add("downpaymentpercent", downPayment);

		CustomRequest customRequest = new CustomRequest(getActivity(), Constants.URL_CHILD_PLAN,
				new CustomRequest.ResponseListener() {

			@Override
			public void onResponse(Object response) {
				try {
					// The reply is expected as a list whose first element is a JSONObject with a
					// "rows" array.
					ArrayList responseArr = (ArrayList) response;
					JSONObject jSONObject = (JSONObject) responseArr.get(0);

					// Getting JSON Array node
					final JSONArray array = jSONObject.getJSONArray("rows");
					// The reply is stored before the view check. If the view is gone, onResume can
					// still draw it later.
					previousResponse = array;
					if(getView() != null) {
						setResultValue(array, true);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, this, body);
		customRequest.execute("");
	}

	/**
	 * Reads the first row's "data" array. Index 1 is the down payment and 2, 3 and 4 are the
	 * monthly, yearly and lump-sum amounts. Index 0 less index 1 gives the loan amount. The labels
	 * take their values from the current fields, so those must match the inputs that produced the
	 * reply.
	 */
	private void setResultValue(JSONArray array, boolean scrollToBottom) throws JSONException {
		JSONArray dataArray = array.getJSONObject(0).getJSONArray("data");
		if (!"".equals(dataArray)) {
			String purchaseAfter = getPurchaseAfter();
			// Despite its name, this holds the expected inflation text and is used in the
			// down-payment description.
			String expectedROI = getExpectedInf();
			String percentValue = getPercentValue(getLoanInterest());
			estDownPaymentTextView.setText(Utils.getRupees(dataArray.getString(1)));
			invMonthlyTextView.setText(Utils.getRupees(dataArray.getString(2)) + " " + getString(R.string.lbl_monthly));
			invYearlyTextView.setText(Utils.getRupees(dataArray.getString(3)) + " " + getString(R.string.lbl_yearly));
			invLumpsumTextView.setText(Utils.getRupees(dataArray.getString(4)) + " " + getString(R.string.lbl_lumpsum));
			dpDesc2TextView.setText(getString(R.string.downpayment_calc_string2, purchaseAfter,
					expectedROI));
			description2TextView.setText(getString(R.string.downpayment_description,
					getExpectedReturn(), purchaseAfter));

			downPaymentText2.setText(getString(R.string.downpayment_calc_string,
					getPercentValue(getDownPayment())));

			// Formatting is stripped before parsing. For example, index 0 of 2000000 and index 1
			// of 400000 give 1600000.0, stored in costEmi as "1600000.0".
			double calcLoanAmount = Double.parseDouble(remIndianFormat(dataArray.getString(0)))
					- Double.parseDouble(remIndianFormat(dataArray.getString(1)));
			costEmi = String.valueOf(calcLoanAmount);
			String loanAmountString = Utils.toIndianFormat(costEmi);
			loanTakenDescText.setText(getString(R.string.loadtaken_desc, Utils.getRupees(loanAmountString),
					getLoanDuration(), percentValue));
			calculateEMI(calcLoanAmount);
			mainResultLayout.setVisibility(View.VISIBLE);
			if(scrollToBottom) {
				// The scroll is posted so it runs after layout, once the newly visible result
				// layout has a real Y position. Scrolling to 2 pixels above it shows its top edge.
				mainResultLayout.post(new Runnable() {
					@Override
					public void run() {
						mainScrollView.smoothScrollTo(0, (int) mainResultLayout.getY() - 2);
					}
				});

			}
		}

		// Reopens the gate and restarts the timer so the share views pick up the new figures.
		isFirstTime = true;
		oneTimetake();


	}

	/**
	 * Runs on every change of the cost or down payment text. For example, cost 1500000 at 20
	 * percent gives 300000, rounded by FinNumberFormat.fraction0 and then grouped.
	 */
	private void setEquivalentAmount() {
		double presentCost = Double.valueOf(getpresentCostValue());
		double downPaymentPercent = Double.parseDouble(getPercentValue(getDownPayment()));
		double equivalentAmnt = ((presentCost * downPaymentPercent) / 100);
		String equivalentAmntString = FinNumberFormat.fraction0.format(equivalentAmnt);
		String equivalentAmntFormString = Utils.toIndianFormat(equivalentAmntString);
		equivalentAmtText.setText(Utils.getRupees(equivalentAmntFormString));

	}

	private void calculateEMI(double calcLoanAmount) {
		financialCalci.setLoanamt(calcLoanAmount);
		financialCalci.setDurationofloan(Integer.parseInt(getLoanDuration()));
		financialCalci.setYearlyinterest(Double.parseDouble(getPercentValue(getLoanInterest())));
		// The EMI is rounded to the nearest whole rupee before grouping.
		String emiString = "" + Math.round(financialCalci.getEstimatedEmi());
		String emiIndianCurr = Utils.toIndianFormat(emiString);
		emiCalculationText.setText(Utils.getRupees(emiIndianCurr));
	}


	private void clearAllFocus() {
		presentCostEditText.clearFocus();
		purchaseAfterEditText.clearFocus();
		expectedInfEditText.clearFocus();
		expectedRetEditText.clearFocus();

	}


	/**
	 * A down payment change recomputes the equivalent amount, and any change hides the results.
	 * Unlike the EditText watcher, it never clears previousResponse.
	 */
	private void setTextViewChangeListener(final TextView edittext, Context context) {
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				if (edittext.equals(downPaymentText)) {
					setEquivalentAmount();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable editable) {
				if (mainResultLayout.getVisibility() == View.VISIBLE) {
					mainResultLayout.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Typing in the cost field recomputes the equivalent amount. Inflation and return text go
	 * through CommonCalcy.decimal2digit on every change.
	 */
	private void setEditTextChangeListener(final EditText edittext, Context context) {
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				if (edittext.equals(presentCostEditText)) {
					setEquivalentAmount();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (edittext.equals(expectedInfEditText)) {
					CommonCalcy.decimal2digit(getExpectedInf(), s);

				} else if (edittext.equals(expectedRetEditText)) {
					CommonCalcy.decimal2digit(getExpectedReturn(), s);
				}
				if (mainResultLayout.getVisibility() == View.VISIBLE) {
					mainResultLayout.setVisibility(View.GONE);
					// previousResponse is dropped only when the change happens in the focused
					// field. Text set while the field is unfocused, as in setPreviousValues, keeps
					// it.
					if(edittext.isFocused()) {
						previousResponse = null;
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		Utils.hideKeyboard(getActivity(), v);
		switch (v.getId()) {
		case R.id.invcalculate_button:
			// The inputs are snapshotted only when validation passes. Here downPaymentString has
			// "%" stripped, whereas the help case stores the raw text.
			if (isValidTextFieldValues()) {
				String purchaseAfter = getPurchaseAfter();
				String presentCost = String.valueOf(getpresentCostValue());
				String expectedInf = getExpectedInf();
				String expectedRet = getExpectedReturn();
				downPaymentString = getPercentValue(getDownPayment());
				loanDurationString = getLoanDuration();
				interestOnLoanString = getLoanInterest();
				presentCostString = getPresentCost();
				callWebServiceForInvAmt(purchaseAfter, presentCost, expectedInf, expectedRet, downPaymentString);
			}

			// Runs whether or not validation passed; it does nothing if the gate was cleared by a
			// finished timer.
			oneTimetake();

			break;

		case R.id.shareImageButton:
			// Sharing works only while results are shown; takescreenshot may still return null.
			if (mainResultLayout.getVisibility() == View.VISIBLE)
				Utils.showAlertDialog(getActivity(), getString(R.string.header_buycar),
						takescreenshot());

			break;
		case R.id.downpayment_textfield:
			// Each loan field opens a SeekBarDialog bound to its TextView, with the title shown.
			SeekBarDialog downPaymentDialog = new SeekBarDialog(getActivity(), downPaymentText, "Down Payment");
			downPaymentDialog.show();
			break;
		case R.id.loanduration_textfield:
			SeekBarDialog loanDurationDialog = new SeekBarDialog(getActivity(), loanDurationText, "Loan Duration");
			loanDurationDialog.show();
 			break;
		case R.id.interestonloan_textfield:
			SeekBarDialog interestRateDialog = new SeekBarDialog(getActivity(), interestOnLoanText, "Interest Rate");
			interestRateDialog.show();
			break;
		case R.id.helpscreen_imageview:
			// Snapshots the loan fields before leaving, so onResume can restore them if a reply is
			// stored.
			downPaymentString = getDownPayment();
			loanDurationString = getLoanDuration();
			interestOnLoanString = getLoanInterest();
			openHelpFragment();
			break;
		}

	}

	/**
	 * Passes the help file and header names under the keys "fileName" and "headertitleName". It
	 * relies on the host being a HomeScreenActivity.
	 */
	private void openHelpFragment() {
		HelpFragment helpFrag = new HelpFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fileName", getResources().getString(R.string.help_file_CarHomeLoan));
		bundle.putString("headertitleName", getResources().getString(R.string.help_HeaderCarHomeLoan));
		helpFrag.setArguments(bundle);
		((HomeScreenActivity) getActivity()).openNewContentFragment(helpFrag);
	}


	/**
	 * First renders the result layout to a bitmap. If the activity holds the share views, it
	 * copies the current inputs into them and shows that bitmap in resultbitmap. Then it renders
	 * the whole scroll content of the share layout, sized to the scroll view's first child, and
	 * returns it. Otherwise it returns null.
	 */
	public Bitmap takescreenshot() {
		if (bchpMainResultLayout.getWidth() > 0 || bchpMainResultLayout.getHeight() > 0) {

			Bitmap result = Utils.getBitmapFromView(bchpMainResultLayout,
					bchpMainResultLayout.getHeight(), bchpMainResultLayout.getWidth());
			if (getActivity() != null) {
				View linearLayout = getActivity().findViewById(R.id.carhomeplanner_mainlayout);

				ScrollView buyCarHomeScrollView = (ScrollView) getActivity().findViewById(R.id.carhomeplanner_scrollview);

				TextView presentCostTextView = (TextView) getActivity().findViewById(R.id.presentcost_textview);
				TextView purchaseAfterTextView = (TextView) getActivity().findViewById(R.id.purchaseafter_textview);
				TextView expectedInflationTextView = (TextView) getActivity().findViewById(R.id.expectedinflation_textview);
				TextView downPaymentTextView = (TextView) getActivity().findViewById(R.id.downpayment_text);
				TextView loanAmountTextView = (TextView) getActivity().findViewById(R.id.loanamount_textfield);
				TextView loanDurationTextView = (TextView) getActivity().findViewById(R.id.loanduration_text);
				TextView interestOnLoanTextView = (TextView) getActivity().findViewById(R.id.interestonloan_text);
				TextView expectedReturnTextView = (TextView) getActivity().findViewById(R.id.expectedreturn_text);

				if(presentCostTextView != null && purchaseAfterTextView != null && expectedInflationTextView != null && downPaymentTextView != null
						&& loanAmountTextView != null && loanDurationTextView != null && interestOnLoanTextView != null && expectedReturnTextView != null) {
					presentCostTextView.setText(getPresentCost());
					purchaseAfterTextView.setText(getPurchaseAfter());
					expectedInflationTextView.setText(getExpectedInf());
					downPaymentTextView.setText(getDownPayment());
					// The loan amount comes from costEmi and the loan fields from the snapshots,
					// not from the live text views.
					loanAmountTextView.setText(Utils.toIndianFormat(costEmi));
					loanDurationTextView.setText(loanDurationString);
					interestOnLoanTextView.setText(interestOnLoanString);
					expectedReturnTextView.setText(getExpectedReturn());
				}
				ImageView image = (ImageView) getActivity().findViewById(R.id.resultbitmap);
				if(image != null) {
					image.setImageBitmap(result);
					int height = buyCarHomeScrollView.getChildAt(0).getHeight();
					int width = buyCarHomeScrollView.getChildAt(0).getWidth();
					if (width > 0 || height > 0) {

						Bitmap fullBitmap = Utils
								.getBitmapFromView(getActivity(), linearLayout, height, width);
						return fullBitmap;

					}
				}
			}

		}
		return null;
	}

	/**
	 * While isFirstTime is set, a 3-second timer calls takescreenshot about once a second, which
	 * keeps the share views filled. The flag is cleared only when the timer finishes.
	 */
	public void oneTimetake() {
		try {
			if (isFirstTime) {
				// Each call while the gate is open starts a new timer. Calling from both the
				// calculate click and setResultValue can therefore run timers that overlap.
				new CountDownTimer(3000, 1000) {
					Bitmap bitmap;

					@Override
					public void onTick(long millisUntilFinished) {
						bitmap = takescreenshot();
					}

					@Override
					public void onFinish() {
						isFirstTime = false;

					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turning off long press on the four inputs stops the long-press text menu from opening on
	 * them.
	 */
	private void disableLongPress(){
		presentCostEditText.setLongClickable(false);
		purchaseAfterEditText.setLongClickable(false);
		expectedRetEditText.setLongClickable(false);
		expectedInfEditText.setLongClickable(false);
	}

	/**
	 * Called by CustomRequest when the request fails; the empty body leaves the screen unchanged.
	 */
	@Override
	public void onErrorResponse(String errorMessage) {

	}



}
