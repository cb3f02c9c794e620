/*
 * Collects age, expense, return and savings inputs for a retirement plan, checks them, posts them
 * as a form to a remote endpoint and shows the returned figures in one of three result panels.
 * Typing in any input calls hideResult, which hides the last result unless the help screen was
 * opened; onResume redraws the cached result array. Four assumptions (life expectancy, kitty
 * return, pre- and post-retirement inflation) are held in fields that change only through a
 * dialog, and they are sent with every request. The result area is also rendered into a bitmap for
 * sharing, and a short timer refreshes it after each display.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lorvelin.utilities.utils.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the screen's buttons and tappable layouts, and as the focus
 * listener for the three rate fields of the assumption dialog.
 */
public class RetirementPlannerFragment extends BaseFragment implements OnFocusChangeListener, OnClickListener {

	private LinearLayout rPlannerMainLayout, rPlannerResultLayout, assumptionsSubLayout, amtOfInvestLayout, earExpReturnLayout, rPlannerSnapLayout, resultblock1, resultblock2, resultblock3;
	private ScrollView rPlannerScrollView, rPlannerSnapScrollView;
	private RelativeLayout assumptionsLayout, earMarkInvestLayout;
	private EditText presentAgeEditText, retireAgeEditText, expenseEditText, expectedReturnEditText,incInSavingEditText;
	private EditText amtOfInvestEditText, earMarkExpReturnEditText;
	private ImageView rPlannerHelpImageView,rPlannerResultImage;
	TextView changeAssumeTextView;
	Button rPlannerCheckButton;
	/**
	 * These texts are filled on every result, whichever panel is then shown.
	 */
	private TextView retireAt60Text, expenseValueTextView,amtAsKittyTextView,assumptionResultTextView,assumptionNoteTextView;
	/**
	 * The lbltxtoutput6 to 8 labels belong to the second panel and the resultblock3 labels to the
	 * third; lbltxtsavinggrowthrate is set by both branches.
	 */
	private TextView lbltxtoutput6,lbltxtoutput7,lbltxtoutput8,lbltxtoutput2,lbltxtoutput4,lbltxtsavinggrowthrate, lbltxtachievegoalstatement, lbltxtachievegoalstatementresultblock3, lbltxtoutput6resultblock3,lbltxtoutput7resultblock3,lbltxtoutput8resultblock3;
	private TextView lifeExpectancyTextView,returnOnKittyTextView,preInflationTextView,postInflationTextView;

	/**
	 * Only the dialog's Done handler changes these after construction, and each request and result
	 * text reads them.
	 */
	private int lifeExpectancy = 85;
	private double returnOnRetirementKitty = 8, preInflation = 8, postInflation = 8;
	/**
	 * Arms oneTimeCall; it is set true before each call and false when that call's timer finishes.
	 */
	private boolean isFirstTime = true;
	/**
	 * The "data" array of the last response, kept so onResume can redraw it; null means there is
	 * no result to show.
	 */
	private JSONArray previousResponse;
	/**
	 * Set when the help screen opens and cleared in onResume; while it is set, hideResult keeps
	 * the result and its cache.
	 */
	private boolean isHelpAccessed = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(getString(R.string.title_retirement));
		showShareButton();
		findViews(view);
		// Defaults are written before setListeners attaches the watchers, so filling them neither
		// hides a result nor triggers the leading-zero rewrite.
		setDefaultValues();
		setListeners();
		// Starts the snapshot timer at once; getScreenShot copies the result panel only after it
		// has a size.
		oneTimeCall();
	}

	@Override
	public void onResume() {
		super.onResume();
		// previousResponse survives only until an input change calls hideResult outside the help
		// screen, so this redraw restores the last response, e.g. after returning from help.
		if(previousResponse != null){
			try {
				rPlannerResultLayout.setVisibility(View.VISIBLE);			
				displayData(previousResponse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Cleared after the redraw so that later edits hide the result again.
		isHelpAccessed = false;
	}

	private void findViews(View view) {
		rPlannerScrollView = (ScrollView) view.findViewById(R.id.rPlannerScrollView);
		rPlannerSnapScrollView = (ScrollView) view.findViewById(R.id.rPlannerSnapScrollView);
		rPlannerMainLayout = (LinearLayout) view.findViewById(R.id.rPlannerMainLayout);
		rPlannerSnapLayout = (LinearLayout) view.findViewById(R.id.rPlannerSnapLayout);
		rPlannerResultLayout = (LinearLayout) view.findViewById(R.id.rPlannerResultLayout);
		assumptionsSubLayout = (LinearLayout) view.findViewById(R.id.assumptionsSubLayout);
		amtOfInvestLayout = (LinearLayout) view.findViewById(R.id.amtOfInvestLayout);
		earExpReturnLayout = (LinearLayout) view.findViewById(R.id.earExpReturnLayout);
		resultblock1 = (LinearLayout) view.findViewById(R.id.resultblock1);
		resultblock2 = (LinearLayout) view.findViewById(R.id.resultblock2);
		resultblock3 = (LinearLayout) view.findViewById(R.id.resultblock3);

		rPlannerHelpImageView = (ImageView) view.findViewById(R.id.rPlannerHelpImageView);
		rPlannerResultImage = (ImageView) view.findViewById(R.id.rPlannerResultImage);
		presentAgeEditText = (EditText) view.findViewById(R.id.presentAgeEditText);
		retireAgeEditText = (EditText) view.findViewById(R.id.retireAgeEditText);
		expenseEditText = (EditText) view.findViewById(R.id.expenseEditText);
		expectedReturnEditText = (EditText) view.findViewById(R.id.expectedReturnEditText);
		incInSavingEditText=(EditText)view.findViewById(R.id.incInSavingEditText);
		earMarkInvestLayout = (RelativeLayout) view.findViewById(R.id.earMarkInvestLayout);
		amtOfInvestEditText = (EditText) view.findViewById(R.id.amtOfInvestEditText);
		earMarkExpReturnEditText = (EditText) view.findViewById(R.id.earMarkExpReturnEditText);
		lifeExpectancyTextView = (TextView) view.findViewById(R.id.lifeExpectancyTextView);
		returnOnKittyTextView = (TextView) view.findViewById(R.id.returnOnKittyTextView);
		preInflationTextView = (TextView) view.findViewById(R.id.preInflationTextView);
		postInflationTextView = (TextView) view.findViewById(R.id.postInflationTextView);
		assumptionsLayout = (RelativeLayout) view.findViewById(R.id.assumptionsLayout);
		rPlannerCheckButton = (Button) view.findViewById(R.id.rPlannerCheckButton);
		changeAssumeTextView = (TextView) view.findViewById(R.id.changeAssumeTextView);

		retireAt60Text = (TextView) view.findViewById(R.id.retireAt60TextView);
		expenseValueTextView = (TextView) view.findViewById(R.id.expenseValueTextView);
		amtAsKittyTextView=(TextView)view.findViewById(R.id.amtAsKittyTextView);
		assumptionResultTextView=(TextView)view.findViewById(R.id.assumptionResultTextView);
		assumptionNoteTextView=(TextView)view.findViewById(R.id.assumptionNoteTextView);
		lbltxtoutput6=(TextView)view.findViewById(R.id.lbltxtoutput6);
		lbltxtoutput7=(TextView)view.findViewById(R.id.lbltxtoutput7);
		lbltxtoutput8=(TextView)view.findViewById(R.id.lbltxtoutput8);
		lbltxtoutput2=(TextView)view.findViewById(R.id.lbltxtoutput2);
		lbltxtoutput4=(TextView)view.findViewById(R.id.lbltxtoutput4);
		lbltxtsavinggrowthrate=(TextView)view.findViewById(R.id.lbltxtsavinggrowthrate);
		lbltxtachievegoalstatement=(TextView)view.findViewById(R.id.lbltxtachievegoalstatement);
		lbltxtachievegoalstatementresultblock3=(TextView)view.findViewById(R.id.lbltxtachievegoalstatementresultblock3);
		lbltxtoutput6resultblock3=(TextView)view.findViewById(R.id.lbltxtoutput6resultblock3);
		lbltxtoutput7resultblock3=(TextView)view.findViewById(R.id.lbltxtoutput7resultblock3);
		lbltxtoutput8resultblock3=(TextView)view.findViewById(R.id.lbltxtoutput8resultblock3);

		Utils.setScreenTracking(getActivity(), getString(R.string.fb_retirement_planner));
	}

	private void setListeners() {
		changeAssumeTextView.setOnClickListener(this);
		rPlannerCheckButton.setOnClickListener(this);
		assumptionsLayout.setOnClickListener(this);
		earMarkInvestLayout.setOnClickListener(this);
		rPlannerMainLayout.setOnClickListener(this);
		shareImageButton.setOnClickListener(this);
		rPlannerHelpImageView.setOnClickListener(this);

		// Every input gets the same focus formatter and text watcher; per-field behaviour is
		// chosen inside them by view id.
		setEditTextListeners(presentAgeEditText);
		setEditTextListeners(retireAgeEditText);
		setEditTextListeners(expenseEditText);
		setEditTextListeners(expectedReturnEditText);
		setEditTextListeners(incInSavingEditText);
		setEditTextListeners(amtOfInvestEditText);
		setEditTextListeners(earMarkExpReturnEditText);
	}

	private void setDefaultValues() {
		// Present age has no default, so Check fails validation until an age is typed.
		retireAgeEditText.setText(String.valueOf(60));
		expenseEditText.setText(formatterNoDecimal(50000));
		// formatterDecimalTwodigit(15) writes "15.00", while zero writes a bare "0".
		expectedReturnEditText.setText(formatterDecimalTwodigit(15));
		incInSavingEditText.setText(formatterDecimalTwodigit(0));
		amtOfInvestEditText.setText(formatterNoDecimal(0));
		earMarkExpReturnEditText.setText(formatterDecimalTwodigit(0));

		/**------------------------default assignment for clster-------------**/
		lifeExpectancyTextView.setText(String.valueOf(lifeExpectancy));
		// The kitty label holds the bare number because getParams sends this label's text as is;
		// the inflation labels carry a suffix and are never read back.
		returnOnKittyTextView.setText(formatterDecimalTwodigit(returnOnRetirementKitty));
		preInflationTextView.setText(formatterDecimalTwodigit(preInflation)+ "% Yrly");
		postInflationTextView.setText(formatterDecimalTwodigit(postInflation)+ "% Yrly");
	}

	private void setEditTextListeners(final EditText editText) {
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Read before any rewrite; the cursor goes to the end of the trimmed text.
				String value = editText.getText().toString().trim();
				editText.setSelection(value.length());
				// Cases are picked by view id; the present and retirement age fields match none,
				// so they get no focus formatting.
				switch (view.getId()) {
				case R.id.earMarkExpReturnEditText:
					if (!TextUtils.isEmpty(value)) {
						if (hasFocus) {
							// On focus the field drops commas and is limited to 8 characters for
							// raw typing.
							editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
							String amtStr = value.replace(",", "");
							editText.setText(amtStr);
						} else {
							// On blur the parsed value is rewritten with two decimals, e.g. "7.5"
							// becomes "7.50"; unparsable text reads as 0 and becomes "0".
							editText.setText(formatterDecimalTwodigit(getEarMarkExpReturn()));
						}
					}
					break;
				case R.id.amtOfInvestEditText:
					if (!TextUtils.isEmpty(value)) {
						// Runs on both focus gain and loss: the limit is raised to 11 and the
						// value regrouped, e.g. "1234567" is parsed, formatted as "1,234,567" and
						// passed to Utils.toIndianFormat.
						editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
						editText.setText(Utils.toIndianFormat(formatterNoDecimal(getAmtOfInvest())));
					}
					break;
				case R.id.expectedReturnEditText:
					if (!TextUtils.isEmpty(value)) {
						// Runs on both focus changes and normalises to two decimals, e.g. "12"
						// becomes "12.00"; no length filter is set for this field here.
						editText.setText(formatterDecimalTwodigit(getExpectedReturn()));
					}
					break;	
				case R.id.expenseEditText:{
					if (!TextUtils.isEmpty(value)) {
						if (hasFocus) {
							editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
							String amtStr = value.replace(",", "");
							editText.setText(amtStr);
						} else {
							// The limit is widened before setText because TextView.setText passes
							// text through the input filters, and the grouped text is longer than
							// the 8 raw characters allowed while editing.
							editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
							editText.setText(Utils.toIndianFormat(formatterNoDecimal(getLiveMonthlyExpense())));
						}
					}
					break;
				}		
				case R.id.incInSavingEditText:	{
					if (!TextUtils.isEmpty(value)) {
						// Two-decimal normalising on both focus gain and loss, as for the expected
						// return.
						editText.setText(formatterDecimalTwodigit(getIncInSavings()));
					}
					break;
				}						
				}
			}
		});


		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Any change, including the rewrites below and those from the focus formatter,
				// hides the result and drops the cached response.
				hideResult();
				switch (editText.getId()) {
				case R.id.expectedReturnEditText:
				case R.id.earMarkExpReturnEditText:				
					// Empty text or a leading "." is replaced by "0"; that setText re-enters this
					// watcher, which then sees a single "0" and leaves it alone.
					if(editText.getText().toString() != null && !"".equals(editText.getText().toString()) && !(editText.getText().toString().startsWith("."))){
						// A leading zero followed by more characters, e.g. "07", is rewritten as
						// "7" through getDoubleFormatedValue, and the cursor is put back at the
						// end.
						if(editText.getText().toString().startsWith("0") && editText.getText().toString().length() > 1){		
							int outputValue = getDoubleFormatedValue(editText);
							String outputValueStr = String.valueOf(outputValue);
							if(!editText.getText().toString().equals(outputValueStr)){
								editText.setText(String.valueOf(outputValue));
								editText.setSelection(editText.getText().length());
							}
						}
					}else{
						editText.setText(formatterDecimalTwodigit(0));
						editText.setSelection(formatterDecimalTwodigit(0).length());
					}
					break;				

				case R.id.retireAgeEditText:	
				case R.id.expenseEditText:
				case R.id.amtOfInvestEditText:
					// Same rule for the whole-number fields, parsed directly with
					// Integer.parseInt; empty text becomes "0".
					if(editText.getText().toString() != null && !"".equals(editText.getText().toString()) && !(editText.getText().toString().startsWith("."))){
						if(editText.getText().toString().startsWith("0") && editText.getText().toString().length() > 1){
							int outputValue = Integer.parseInt(editText.getText().toString());
							editText.setText(String.valueOf(outputValue));
							editText.setSelection(editText.getText().length());
						}
					}else{
						editText.setText(String.valueOf(0));
						editText.setSelection(String.valueOf(0).length());
					}
					break;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				int id = editText.getId();
				// Only the three rate fields go through Utils.decimal2digit, which receives both
				// the current text and the editable it may change.
				if(id == R.id.earMarkExpReturnEditText || id == R.id.expectedReturnEditText ||
						id == R.id.incInSavingEditText ){
					Utils.decimal2digit(editText.getText().toString(), editable);

				}
			}
		});

	}

	/**
	 * Clears both the cache and the visible panel, so a later onResume has nothing to redraw.
	 */
	private void hideResult() {
		if(!isHelpAccessed){
			previousResponse = null;
			rPlannerResultLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its alert and returns false; the
	 * getters read parse failures as 0, so e.g. an empty age fails the range test.
	 */
	private boolean isValidInputs() {
		String presentAgeStr = presentAgeEditText.getText().toString().trim();
		String retireAgeStr = retireAgeEditText.getText().toString();
		String expenseStr = expenseEditText.getText().toString().trim();
		String expectedReturn = expectedReturnEditText.getText().toString().trim();
		String savingGrowthRate = incInSavingEditText.getText().toString().trim();
		String amtOfInvest = amtOfInvestEditText.getText().toString().trim();

		int presentAge = getPresentAge(),retireAge = getRetirementAge();
		double monthlyInput = getLiveMonthlyExpense(),expReturnInput = getExpectedReturn(),
				incInSavingsInput = getIncInSavings(),amtOfInvInput = getAmtOfInvest(),
				earMarkExpRetInput = getEarMarkExpReturn();

		// Accepted ranges: present age 20 to 85, retirement age 25 to 99 and above present age,
		// expense above 0 up to 10,000,000, and expected return 4 to 20.
		if ("".equals(presentAgeStr) || presentAge < 20 || presentAge > 85) {
			new DialogUtils().showalert(getString(R.string.presentAgeValidationMsg),getActivity());
			return false;
		}
		if("".equals(retireAgeStr) || retireAge < 25 || retireAge > 99){
			new DialogUtils().showalert(getString(R.string.retireAgeValidationMsg),getActivity());
			return false;
		}
		if(retireAge <= presentAge){
			new DialogUtils().showalert(getString(R.string.rtplanner_valRetiermentAgeGreater),getActivity());
			return false;
		}
		if("".equals(expenseStr)|| monthlyInput <= 0 || monthlyInput > 10000000){
			new DialogUtils().showalert(getString(R.string.rtplanner_valcurrMonthlyExpense),getActivity());
			return false;
		}
		if ("".equals(expectedReturn)|| expReturnInput < 4 || expReturnInput > 20) {
			new DialogUtils().showalert(getString(R.string.rtplanner_valexpectedReturn),getActivity());
			return false;
		}
		// Savings growth and the earmarked amount have only an upper bound here, 30 and
		// 99,900,000.
		if ("".equals(savingGrowthRate)|| incInSavingsInput > 30 ) {
			new DialogUtils().showalert(getString(R.string.rtplanner_valIncreaseSaving),getActivity());
			return false;
		}
		if ("".equals(amtOfInvest)|| amtOfInvInput > 99900000) {
			new DialogUtils().showalert(getString(R.string.rtplanner_valEarmarkedInv),getActivity());
			return false;
		}

		// With an earmarked amount its return must be 4 to 20; without one, the assumed life
		// expectancy must exceed the retirement age, e.g. 85 against 60 passes and 85 against 90
		// fails.
		if (amtOfInvInput > 0) {
			String earMarkExpRetStr = earMarkExpReturnEditText.getText().toString();
			if ("".equals(earMarkExpRetStr)|| earMarkExpRetInput < 4 || earMarkExpRetInput > 20) {
				new DialogUtils().showalert(getString(R.string.rtplanner_valexpectedReturn),getActivity());
				return false;
			}
		}else{
			if(lifeExpectancy <= retireAge){
				new DialogUtils().showalert(getString(R.string.rtplanner_valLifeExpectancyGrater),getActivity());
				return false;
			}
		}

		return true;
	}

	/**
	 * Sends the form from getParams to Constants.RETIREMENT_URL; a response goes to parseResponse,
	 * while an error is only logged and leaves the screen as it was.
	 */
	private void calculateResult() {
		CustomRequest customRequest = new CustomRequest(getActivity(), Constants.RETIREMENT_URL,
				new CustomRequest.ResponseListener() {
					@Override
					public void onResponse(Object result) {
						try {
							parseResponse(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new CustomRequest.ErrorListener() {

					@Override
					public void onErrorResponse(String error) {
						Log.e("RetirementPlanner", "Error occured is->" + error);
					}
				},getParams());
		customRequest.execute();
	}

	/**
	 * Each numeric value goes through String.valueOf, so doubles are sent as e.g. "50000.0" and
	 * "15.0", while the kitty return is the label text, e.g. "8.00"; the keys are sent exactly as
	 * written.
	 */
	private FormBody.Builder getParams() {

		FormBody.Builder builder=new FormBody.Builder();
		builder.add("cmdAction", "getRequireAmtForRetirementPlan");
		builder.add("presentAge", String.valueOf(getPresentAge()));
		builder.add("retirmentAge", String.valueOf(getRetirementAge()));
		builder.add("monthlyExpense", String.valueOf(getLiveMonthlyExpense()));
		builder.add("expectedReturn", String.valueOf(getExpectedReturn()));
		builder.add("savingGrowthRate", String.valueOf(getIncInSavings()));
		builder.add("existingInvAmnt", String.valueOf(getAmtOfInvest()));
		builder.add("existingInvRate", String.valueOf(getEarMarkExpReturn()));
		builder.add("lifeExpectancy", String.valueOf(lifeExpectancy));
		builder.add("retirementKittyReturn", returnOnKittyTextView.getText().toString());
		builder.add("inflation", String.valueOf(preInflation));
		builder.add("postRetirementInflation", String.valueOf(postInflation));

		return builder;

	}

	private void parseResponse(Object result) throws JSONException {
		rPlannerResultLayout.setVisibility(View.VISIBLE);
		// The response is taken as a list of JSONObject; the first element's "rows" array holds,
		// in its first row, the "data" array with the figures.
		ArrayList<JSONObject> jsonArray = (ArrayList<JSONObject>) result;
		JSONObject valueObj = jsonArray.get(0);
		JSONArray rowArray = valueObj.getJSONArray("rows");
		JSONObject object=rowArray.getJSONObject(0);
		JSONArray data=object.getJSONArray("data");
		// Cached before drawing so onResume can redraw it later.
		previousResponse = data;

		// Drawing is skipped when the view is gone; the cached array lets onResume draw it
		// afterwards.
		if(getView() != null){
			displayData(data);
		}
		// The scroll is posted with a delay so the now-visible panel has a position.
		showResponse();
		isFirstTime = true;
		oneTimeCall();
	}

	private String getPercentValue(String value){
		return value + " % ";
	}

	private String getYearsValue(int value){
		return value + " Yrs";
	}

	/**
	 * Reads the data array by position: 0 and 2 fill the expense and kitty texts, 3 is compared
	 * against 2 to pick a panel, and 1, 3, 4, 5 and 6 fill the panel texts.
	 */
	private void displayData(JSONArray data) throws JSONException {
		retireAt60Text.setText(getString(R.string.retireAt60String,String.valueOf(getRetirementAge())));
		expenseValueTextView.setText(Utils.getRupees(data.getString(0)));
		amtAsKittyTextView.setText(Utils.getRupees(data.getString(2)));
		// The assumption texts are built from the current fields and assumption values, not from
		// the response.
		assumptionResultTextView.setText(getString(R.string.rPlannerAssumptionResult,Integer.toString(lifeExpectancy),Utils.toIndianFormat(formatterNoDecimal(getLiveMonthlyExpense())),formatterDecimalTwodigit(preInflation),formatterDecimalTwodigit(postInflation)));
		assumptionNoteTextView.setText(getString(R.string.rPlannertxtAssumptionResult,getYearsValue(getPresentAge()),getYearsValue(getRetirementAge()),getYearsValue(lifeExpectancy),getPercentValue(formatterDecimalTwodigit(preInflation)),getPercentValue(formatterDecimalTwodigit(postInflation)),getPercentValue(formatterDecimalTwodigit(getEarMarkExpReturn())),getPercentValue(formatterDecimalTwodigit(getExpectedReturn())),getPercentValue(formatterDecimalTwodigit(returnOnRetirementKitty))));
		String monthlyAmt=data.getString(3);

		// Commas are stripped before parsing, so grouped strings such as "1,20,00,000" parse as
		// 12000000.
		String amtAsKitty=data.getString(2).replace(",", "");
		String monthlyAmtStr = monthlyAmt.replace(",", "");
		double retAmtKitty = Double.parseDouble(amtAsKitty);
		double monthlyInfACash = Double.parseDouble(monthlyAmtStr);

		// Panel choice: a kitty not above the data[3] amount shows the first panel; otherwise the
		// second is shown without an earmarked investment and the third with one. For example, a
		// kitty of 12000000 against 500000 with an earmarked amount of 0 shows the second.
		if(retAmtKitty <= monthlyInfACash){
			resultblock1.setVisibility(View.VISIBLE);
			resultblock2.setVisibility(View.GONE);
			resultblock3.setVisibility(View.GONE);

		}


		else if(retAmtKitty > monthlyInfACash && getAmtOfInvest() <= 0){
			resultblock1.setVisibility(View.GONE);
			resultblock2.setVisibility(View.VISIBLE);
			resultblock3.setVisibility(View.GONE);

			lbltxtachievegoalstatement.setText(getString(R.string.rtplanner_lbltxtachievegoalstatement,formatterDecimalTwodigit(getExpectedReturn()),String.valueOf(getRetirementAge()),formatterDecimalTwodigit(postInflation)));
			lbltxtoutput6.setText(Utils.getRupees(data.getString(4)) + " " + getString(R.string.lbl_monthly));
			lbltxtoutput7.setText(Utils.getRupees(data.getString(5)) + " "+ getString(R.string.lbl_yearly));
			lbltxtoutput8.setText(Utils.getRupees(data.getString(6)) + " "+getString(R.string.lbl_lumpsum));
			// The savings-growth line is shown only for a positive rate, e.g. 5 gives the static
			// label followed by " 5.00) %".
			if(getIncInSavings() > 0){
				lbltxtsavinggrowthrate.setVisibility(View.VISIBLE);
				lbltxtsavinggrowthrate.setText(getString(R.string.rtplanner_lbltxtsavinggrowthrate_static)+" "+ formatterDecimalTwodigit(getIncInSavings())+")" +" %");
			}else{
				lbltxtsavinggrowthrate.setVisibility(View.GONE);
			}
		}

		else if(retAmtKitty > monthlyInfACash && getAmtOfInvest() > 0){
			resultblock1.setVisibility(View.GONE);
			resultblock2.setVisibility(View.GONE);
			resultblock3.setVisibility(View.VISIBLE);

			lbltxtoutput2.setText(Utils.getRupees(data.getString(3)));
			lbltxtoutput4.setText(Utils.getRupees(data.getString(1)));
			lbltxtoutput6resultblock3.setText(Utils.getRupees(data.getString(4)) + " " + getString(R.string.lbl_monthly));
			lbltxtoutput7resultblock3.setText(Utils.getRupees(data.getString(5)) + " "+ getString(R.string.lbl_yearly));
			lbltxtoutput8resultblock3.setText(Utils.getRupees(data.getString(6)) + " "+getString(R.string.lbl_lumpsum));
			lbltxtachievegoalstatementresultblock3.setText(getString(R.string.rtplanner_lbltxtachievegoalstatement,formatterDecimalTwodigit(getExpectedReturn()),String.valueOf(getRetirementAge()),formatterDecimalTwodigit(postInflation)));

			if(getIncInSavings() > 0){
				lbltxtsavinggrowthrate.setVisibility(View.VISIBLE);
				lbltxtsavinggrowthrate.setText(getString(R.string.rtplanner_lbltxtsavinggrowthrate_static)+" "+ formatterDecimalTwodigit(getIncInSavings())+")" +" %");
			}else{
				lbltxtsavinggrowthrate.setVisibility(View.GONE);
			}
		}
		// Re-arms the snapshot timer so the shared bitmap is refreshed once the panel is laid out.
		isFirstTime = true;
		oneTimeCall();
	}

	/**
	 * Clearing focus fires each field's focus-loss formatting, so the getters afterwards read
	 * reformatted text.
	 */
	private void removeEditTextfocus() {
		presentAgeEditText.clearFocus();
		retireAgeEditText.clearFocus();
		expenseEditText.clearFocus();
		expectedReturnEditText.clearFocus();
		incInSavingEditText.clearFocus();
		amtOfInvestEditText.clearFocus();
		earMarkExpReturnEditText.clearFocus();
	}

	/**
	 * Each getter trims its field and parses it, returning 0 for empty or unparsable text.
	 */
	private int getPresentAge(){
		int presentAge;
		try{
			presentAge = Integer.parseInt(presentAgeEditText.getText().toString().trim());
		}catch(Exception e){
			presentAge = 0;
		}
		return presentAge;
	}

	private int getRetirementAge(){
		int retireAge;
		try{
			retireAge = Integer.parseInt(retireAgeEditText.getText().toString().trim());
		}catch(Exception e){
			retireAge = 0;
		}
		return retireAge;
	}

	private double getLiveMonthlyExpense(){
		double expenseValue;
		try{
			// Commas are stripped so grouped display text parses, e.g. "1,00,000" gives 100000;
			// the invest getter does the same.
			expenseValue = Double.parseDouble(expenseEditText.getText().toString().trim().replace(",", ""));
		}catch(Exception e){
			expenseValue = 0;
		}
		return expenseValue;
	}

	private double getExpectedReturn(){
		double expectedReturnValue;
		try{
			// The rate getters do not strip commas.
			expectedReturnValue = Double.parseDouble(expectedReturnEditText.getText().toString().trim());
		}catch(Exception e){
			expectedReturnValue = 0;
		}
		return expectedReturnValue;		
	}

	private double getIncInSavings(){
		double incInSavingsValue;
		try{
			incInSavingsValue = Double.parseDouble(incInSavingEditText.getText().toString().trim());
		}catch(Exception e){
			incInSavingsValue = 0;
		}
		return incInSavingsValue;
	}

	private double getAmtOfInvest() {
		double amtOfInvest;
		try{
			amtOfInvest = Double.parseDouble(amtOfInvestEditText.getText().toString().trim().replace(",", ""));
		}catch(Exception e){
			amtOfInvest = 0;
		}
		return amtOfInvest;
	}

	private double getEarMarkExpReturn() {
		double earMarkExpReturn;
		try{
			earMarkExpReturn = Double.parseDouble(earMarkExpReturnEditText.getText().toString().trim());
		}catch(Exception e){
			earMarkExpReturn = 0;
		}
		return earMarkExpReturn;
	}

	/**
	 * Uses the US pattern and symbols, so grouping is kept and up to three fraction digits
	 * survive, e.g. 1234.5 gives "1,234.5". The getters strip commas before parsing.
	 */
	private String formatterNoDecimal(double value){
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		df.setDecimalSeparatorAlwaysShown(false);
		return df.format(value);
	}

	/**
	 * Positive values get exactly two decimals with a "." separator, e.g. 15 gives "15.00" and
	 * 7.456 gives "7.46"; zero and negatives give "0".
	 */
	private String formatterDecimalTwodigit(double value){
		if(value > 0){
			DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
			return df.format(value);
		}else{
			return "0";
		}
	}

	/**
	 * Although the local is a double, this parses an integer, so text that is not a whole number,
	 * such as "7.5" or "", gives 0.
	 */
	private int getDoubleFormatedValue(EditText editText){
		double doubleAmt;
		String amountStr = editText.getText().toString();
		try {
			doubleAmt = Integer.parseInt(amountStr.trim());
		} catch (Exception e) {
			doubleAmt = 0;
		}
		return (int) doubleAmt;
	}

	/**
	 * The four dialog fields are prefilled from the current assumption values, which change only
	 * when Done accepts the input.
	 */
	private void openAssumptionDialog() {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_change_assumption, null);
		TextView doneButton = (TextView) contentView.findViewById(R.id.doneButton);
		final EditText lifeExpectancyEditText = (EditText) contentView.findViewById(R.id.lifeExpectancyEditText);
		final EditText returnOnKittyEditText = (EditText) contentView.findViewById(R.id.returnOnKittyEditText);
		final EditText preInflationEditText = (EditText) contentView.findViewById(R.id.preInflationEditText);
		final EditText postInflationEditText = (EditText) contentView.findViewById(R.id.postInflationEditText);

		lifeExpectancyEditText.setText(String.valueOf(lifeExpectancy));
		lifeExpectancyEditText.setSelection(lifeExpectancyEditText.getText().toString().length());
		returnOnKittyEditText.setText(formatterDecimalTwodigit(returnOnRetirementKitty));
		returnOnKittyEditText.setSelection(returnOnKittyEditText.getText().toString().length());
		preInflationEditText.setText(formatterDecimalTwodigit(preInflation));
		preInflationEditText.setSelection(preInflationEditText.getText().toString().length());
		postInflationEditText.setText(formatterDecimalTwodigit(postInflation));
		postInflationEditText.setSelection(postInflationEditText.getText().toString().length());

		dialog.setContentView(contentView);

		lifeExpectancyEditText.setLongClickable(false);
		returnOnKittyEditText.setLongClickable(false);
		preInflationEditText.setLongClickable(false);
		postInflationEditText.setLongClickable(false);
		// The fragment itself formats these three fields on blur; life expectancy has no focus
		// formatting.
		returnOnKittyEditText.setOnFocusChangeListener(this);
		preInflationEditText.setOnFocusChangeListener(this);
		postInflationEditText.setOnFocusChangeListener(this);

		// Dialog edits also call hideResult, so changing an assumption drops the shown result even
		// before Done.
		preInflationEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				hideResult();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				int id = preInflationEditText.getId();
				if(id ==  R.id.preInflationEditText){
					String input = preInflationEditText.getText().toString();
					CommonCalcy.decimal2digit(input, editable);				
				}
			}
		});

		postInflationEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				hideResult();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				int id = postInflationEditText.getId();
				if(id ==  R.id.postInflationEditText){
					String input = postInflationEditText.getText().toString();
					CommonCalcy.decimal2digit(input, editable);				
				}
			}
		});


		returnOnKittyEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				hideResult();
				// The same empty and leading-zero handling as the main rate fields.
				if(returnOnKittyEditText.getText().toString() != null && !"".equals(returnOnKittyEditText.getText().toString()) && !(returnOnKittyEditText.getText().toString().startsWith("."))){
					if(returnOnKittyEditText.getText().toString().startsWith("0") && returnOnKittyEditText.getText().toString().length() > 1){		
						int outputValue = getDoubleFormatedValue(returnOnKittyEditText);
						String outputValueStr = String.valueOf(outputValue);
						if(!returnOnKittyEditText.getText().toString().equals(outputValueStr)){
							returnOnKittyEditText.setText(String.valueOf(outputValue));
							returnOnKittyEditText.setSelection(returnOnKittyEditText.getText().length());
						}
					}
				}else{
					returnOnKittyEditText.setText(formatterDecimalTwodigit(0));
					returnOnKittyEditText.setSelection(formatterDecimalTwodigit(0).length());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		lifeExpectancyEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				hideResult();
				// Whole-number version: "080" becomes "80" and empty becomes "0".
				if(lifeExpectancyEditText.getText().toString() != null && !"".equals(lifeExpectancyEditText.getText().toString()) && !(lifeExpectancyEditText.getText().toString().startsWith("."))){
					if(lifeExpectancyEditText.getText().toString().startsWith("0") && lifeExpectancyEditText.getText().toString().length() > 1){
						int outputValue = Integer.parseInt(lifeExpectancyEditText.getText().toString());
						lifeExpectancyEditText.setText(String.valueOf(outputValue));
						lifeExpectancyEditText.setSelection(lifeExpectancyEditText.getText().length());
					}
				}else{
					lifeExpectancyEditText.setText(String.valueOf(0));
					lifeExpectancyEditText.setSelection(String.valueOf(0).length());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		// The typed values go into locals of the same names and are kept only when the checks
		// below pass; a failed check returns with the dialog open and nothing changed.
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int lifeExpectancy = RetirementPlannerFragment.this.lifeExpectancy;
				double returnOnRetirementKitty = RetirementPlannerFragment.this.returnOnRetirementKitty,
						preInflation = RetirementPlannerFragment.this.preInflation, postInflation = RetirementPlannerFragment.this.postInflation;
				lifeExpectancyEditText.clearFocus();
				returnOnKittyEditText.clearFocus();
				preInflationEditText.clearFocus();
				postInflationEditText.clearFocus();
				Utils.hideSoftKeyboard(getActivity());
				// Empty text or a lone "." reads as 0 for the three rate fields.
				if(!"".equals(preInflationEditText.getText().toString()) && !".".equalsIgnoreCase(preInflationEditText.getText().toString())){
					preInflation = Double.parseDouble(preInflationEditText.getText().toString());
				}else if("".equals(preInflationEditText.getText().toString())  ||".".equalsIgnoreCase(preInflationEditText.getText().toString())){
					preInflation = 0;
				}
				if(!"".equals(postInflationEditText.getText().toString()) && !".".equalsIgnoreCase(postInflationEditText.getText().toString())){
					postInflation = Double.parseDouble(postInflationEditText.getText().toString());
				}else if("".equals(postInflationEditText.getText().toString()) || ".".equalsIgnoreCase(postInflationEditText.getText().toString())){
					postInflation = 0;
				}
				if(!"".equals(returnOnKittyEditText.getText().toString())  && !".".equalsIgnoreCase(returnOnKittyEditText.getText().toString())){
					returnOnRetirementKitty = Double.parseDouble(returnOnKittyEditText.getText().toString());
				}else if("".equals(returnOnKittyEditText.getText().toString())||".".equalsIgnoreCase(returnOnKittyEditText.getText().toString())){
					returnOnRetirementKitty = 0;
				}
				// Empty life expectancy keeps the current value in the local but still fails the
				// check below.
				if(!"".equals(lifeExpectancyEditText.getText().toString())){
					lifeExpectancy = Integer.parseInt(lifeExpectancyEditText.getText().toString());
				}
				// Dialog ranges: life expectancy 25 to 125 and above the main retirement age,
				// kitty return 4 to 20, and each inflation at most 30. For example, 80 with
				// retirement at 60 passes, and with retirement at 80 it fails.
				if ("".equals(lifeExpectancyEditText.getText().toString()) || lifeExpectancy < 25 || lifeExpectancy > 125) {
					new DialogUtils().showalert(getString(R.string.rtplanner_valLifeExpectancy),getActivity());
					return;
				}else if(lifeExpectancy <= getRetirementAge()){
					new DialogUtils().showalert(getString(R.string.rtplanner_valLifeExpectancyGrater),getActivity());
					return;
				}else if("".equals(returnOnKittyEditText.getText().toString())|| returnOnRetirementKitty < 4 || returnOnRetirementKitty > 20){
					new DialogUtils().showalert(getString(R.string.rtplanner_valReturnOnKitty),getActivity());
					return;
				}else if(preInflation > 30 || postInflation > 30){
					new DialogUtils().showalert(getString(R.string.rtplanner_valinflation),getActivity());
					return;
				}
				RetirementPlannerFragment.this.lifeExpectancy = lifeExpectancy;
				RetirementPlannerFragment.this.returnOnRetirementKitty = returnOnRetirementKitty;
				RetirementPlannerFragment.this.preInflation = preInflation;
				RetirementPlannerFragment.this.postInflation = postInflation;
				// Labels are refreshed from the accepted values; the kitty label gets no suffix
				// because getParams sends it.
				lifeExpectancyTextView.setText(String.valueOf(lifeExpectancy));
				returnOnKittyTextView.setText(formatterDecimalTwodigit(returnOnRetirementKitty));
				preInflationTextView.setText(formatterDecimalTwodigit(preInflation)+ "% Yrly");
				postInflationTextView.setText(formatterDecimalTwodigit(postInflation)+ "% Yrly");
				dialog.dismiss();
			}
		});

		dialog.show();
		// The width is set after show so the dialog spans the screen width.
		Window window = dialog.getWindow();
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// View.findViewById returns the view itself when the id matches, so in each case only the
		// local for v's own id is non-null, and that is the one used.
		EditText returnOnKittyEditText = (EditText) v.findViewById(R.id.returnOnKittyEditText);
		EditText preInflationEditText = (EditText) v.findViewById(R.id.preInflationEditText);
		EditText postInflationEditText = (EditText) v.findViewById(R.id.postInflationEditText);
		switch (v.getId()) {
		case R.id.returnOnKittyEditText:
			if(!hasFocus){
				// On blur a non-empty kitty return is rewritten with two decimals; empty stays
				// empty, and Done then rejects it.
				if(!"".equals(returnOnKittyEditText.getText().toString())){
					returnOnKittyEditText.setText(formatterDecimalTwodigit(Double.parseDouble(returnOnKittyEditText.getText().toString())));				
				}
			}
			break;	
		case R.id.preInflationEditText:
			if(!hasFocus){
				// Inflation fields: empty or "." becomes "0" on blur, otherwise the value gets two
				// decimals.
				if(!"".equals(preInflationEditText.getText().toString()) && !".".equals(preInflationEditText.getText().toString())){
					preInflationEditText.setText(formatterDecimalTwodigit(Double.parseDouble(preInflationEditText.getText().toString())));					
				}else if(!hasFocus && ("".equals(preInflationEditText.getText().toString()) || ".".equals(preInflationEditText.getText().toString()))){
					preInflationEditText.setText(formatterDecimalTwodigit(0));
				}
			}
			break;	
		case R.id.postInflationEditText:
			if(!hasFocus){
				if(!"".equals(postInflationEditText.getText().toString()) && !".".equals(postInflationEditText.getText().toString())){
					postInflationEditText.setText(formatterDecimalTwodigit(Double.parseDouble(postInflationEditText.getText().toString())));				
				}else if(!hasFocus && ("".equals(postInflationEditText.getText().toString()) || ".".equals(postInflationEditText.getText().toString()))){
					postInflationEditText.setText(formatterDecimalTwodigit(0));
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden for every handled click.
		Utils.hideKeyboard(getActivity(), view);
		switch (view.getId()) {
		case R.id.shareImageButton:
			// Sharing works only while a result is shown, and getScreenShot renders the snapshot
			// layout fresh.
			if(rPlannerResultLayout.getVisibility() == View.VISIBLE) {
				Utils.showAlertDialog(getActivity(), getString(R.string.rPlannerHeaderString), getScreenShot());
			}
			break;
		case R.id.rPlannerCheckButton:
			// Focus is cleared first so the focus-loss formatting runs before validation reads the
			// fields.
			removeEditTextfocus();
			if (isValidInputs()) {
				calculateResult();
			}
			break;
		case R.id.assumptionsLayout:
			if (assumptionsSubLayout.getVisibility() == View.VISIBLE) {
				assumptionsSubLayout.setVisibility(View.GONE);
			} else {
				assumptionsSubLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.earMarkInvestLayout:
			// The amount and its return field are shown and hidden together.
			if (amtOfInvestLayout.getVisibility() == View.VISIBLE) {
				amtOfInvestLayout.setVisibility(View.GONE);
				earExpReturnLayout.setVisibility(View.GONE);
			} else {
				amtOfInvestLayout.setVisibility(View.VISIBLE);
				earExpReturnLayout.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.changeAssumeTextView:
			// Clearing focus first formats the field being left before the dialog covers it.
			removeEditTextfocus();
			openAssumptionDialog();
			break;
		// A tap on the background only clears focus, which formats the field being left.
		case R.id.rPlannerMainLayout:
			removeEditTextfocus();
			break;
		case R.id.rPlannerHelpImageView:
			openHelpFragment();
			break;
		}
	}

	private void openHelpFragment() {
		HelpFragment fragment= new HelpFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fileName",getResources().getString(R.string.help_file_RetirementPlanner));
		bundle.putString("headertitleName", getResources().getString(R.string.help_HeaderRetirementPlanner));
		fragment.setArguments(bundle);
		((HomeScreenActivity)getActivity()).openNewContentFragment(fragment);
		// Set after opening, so edits made before the next onResume do not hide the result.
		isHelpAccessed = true;
	}

	// Refreshes the result snapshot every second for three seconds.
	public void oneTimeCall() {
		// The timer ticks about once a second for 3000 ms; each tick calls getScreenShot for its
		// side effect of copying the result panel into rPlannerResultImage, and the returned
		// bitmap stays in the timer's own field.
		if(isFirstTime){
			new CountDownTimer(3000, 1000) {
				Bitmap bitmap;
				public void onTick(long millisUntilFinished) {
					bitmap = getScreenShot();
				}

				public void onFinish() {
					// Finishing disarms the timer; parseResponse and displayData set isFirstTime
					// true again before calling.
					isFirstTime = false;
				}
			}.start();
		}		
	}

	/**
	 * Renders rPlannerSnapLayout at the size of the snap scroll view's first child; before that,
	 * the result panel is copied into rPlannerResultImage. Returns null when there is no activity.
	 */
	private Bitmap getScreenShot(){	
		if(getActivity() != null){
			int height = rPlannerSnapScrollView.getChildAt(0).getHeight();
			int width = rPlannerSnapScrollView.getChildAt(0).getWidth();
			// A panel that has not been laid out reports 0 by 0 and is skipped.
			if(rPlannerResultLayout.getWidth() >0||rPlannerResultLayout.getHeight() >0){
				rPlannerResultImage.setImageBitmap(Utils.getBitmapFromView(rPlannerResultLayout, rPlannerResultLayout.getHeight(), rPlannerResultLayout.getWidth()));
			}
			return Utils.getBitmapFromView(getActivity(), rPlannerSnapLayout, height, width);
		}else{
			return null;
		}
	}

	private void showResponse(){
		// Posted 100 ms later so layout has placed the result panel, then scrolls to 3 pixels
		// above its top; View.getY is absent on old platform levels, where the NoSuchMethodError
		// branch scrolls to a fixed 264 instead.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					rPlannerScrollView.smoothScrollTo(0, (int) rPlannerResultLayout.getY() - 3);
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
					int fixedScroll = 264;
					rPlannerScrollView.smoothScrollTo(0, fixedScroll);
				} 
			}
		}, 100);
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.fragment_retirement_planner;
	}
}
