/*
 * Drives an investment screen where an amount field and a seek bar stay in step, and a saving
 * figure is recomputed from the chosen tax slab. setcontentid runs once the views exist. It finds
 * the widgets in the host activity, sizes the slab buttons, restores the amount and slab kept in
 * Common, and registers this fragment as listener. The eventType field tells the text and seek-bar
 * callbacks which side caused a change, so each skips the updates the other made. calc turns the
 * field's text into the saving and writes the amount back to Common.
 */
package com.fennevex.elss;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

@SuppressLint("ClickableViewAccessibility")
public class HomeFragment extends Fragment implements View.OnClickListener,
		TextWatcher, SeekBar.OnSeekBarChangeListener {

	Button tenpercent_btn, twentypercent_btn, thirtypercent_btn, knowslab_btn;
	TextView tv_elsssaving, tv_percent;
	LinearLayout elss_homelayout;
	EditText et_elssInv;
	/**
	 * "slider" means the text is being set from code (seek bar, button or layout tap), so
	 * onTextChanged ignores it. "onTextChanged" means the user is typing, so onProgressChanged
	 * only moves the thumb.
	 */
	private String eventType = "";
	SeekBar setinvst;
	/**
	 * elssMinInv is set once the below-minimum alert has shown and cleared when the amount reaches
	 * the minimum, so that alert appears once per dip. elssMaxInv tells the alert's OK button to
	 * reset the field to the maximum.
	 */
	private boolean elssMinInv = false, elssMaxInv = false;
	
	HomeFragment fragment = this;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(R.layout.fragment_elss_main, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

		// Views are looked up through the activity, so this must run after the activity's
		// hierarchy holds this fragment's layout. Any failure is printed and the screen is left
		// unwired.
		try {
			setcontentid();
			et_elssInv.clearFocus();

			Common.currentActivity = this.getClass().getSimpleName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}

	public void setcontentid() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		int width = display.getWidth();

		tenpercent_btn = (Button) getActivity().findViewById(R.id.button1);
		twentypercent_btn = (Button) getActivity().findViewById(R.id.button2);
		thirtypercent_btn = (Button) getActivity().findViewById(R.id.button3);
		knowslab_btn = (Button) getActivity().findViewById(R.id.button4);

		tv_percent = (TextView) getActivity().findViewById(R.id.tv_taxslab);
		tv_elsssaving = (TextView) getActivity().findViewById(
				R.id.tv_elsssaving);

		et_elssInv = (EditText) getActivity().findViewById(R.id.ed_invstamnt);
		setinvst = (SeekBar) getActivity().findViewById(R.id.seekBar1);
		
		elss_homelayout = (LinearLayout) getActivity().findViewById(R.id.elss_mainlayout);
		
		  
		// Each slab button gets a quarter of the screen width less 15%. With width 1080 the
		// integer quarter is 270, dWidth 40.5 truncates to 40, and slabW is 230.
		Double dWidth = (width / 4) * 0.15;
		int slabW = (width / 4) - dWidth.intValue();
		
		// Height takes 11.25% off the same quarter, giving 270 - 30 = 240 for width 1080. Padding
		// is 12.5% of an eighth: 135 * 0.125 = 16.875, truncated to 16.
		Double dHeight = (width / 4) * 0.1125;
		int slabH = (width / 4) - dHeight.intValue();
		
		Double dMargin = (width / 8) * 0.125;
		int slabM = dMargin.intValue();
		
		tenpercent_btn.getLayoutParams().width = slabW;
		twentypercent_btn.getLayoutParams().width = slabW;
		thirtypercent_btn.getLayoutParams().width = slabW;
		knowslab_btn.getLayoutParams().width = slabW;
		
		tenpercent_btn.getLayoutParams().height = slabH;
		twentypercent_btn.getLayoutParams().height = slabH;
		thirtypercent_btn.getLayoutParams().height = slabH;
		knowslab_btn.getLayoutParams().height = slabH;
		
		tenpercent_btn.setPadding(slabM, 0, slabM, 0);
		twentypercent_btn.setPadding(slabM, 0, slabM, 0);
		thirtypercent_btn.setPadding(slabM, 0, slabM, 0);
		knowslab_btn.setPadding(slabM, 0, slabM, 0);
		
		setinvst.setMax(300); // each step is 500, so 300 steps reach 150000

		// Integer division drops any remainder below one step. Thumb and text are set before the
		// listeners are attached, so neither callback fires for this restore.
		setinvst.setProgress(Common.ELSS_INV / Common.seekbardiff);
		et_elssInv.setText(Common.getRupees(Common
				.toIndianFormat(String.valueOf(Common.ELSS_INV))));

		setinvst.setOnSeekBarChangeListener(this);
		et_elssInv.addTextChangedListener(this);
		
		elss_homelayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Tapping elsewhere while the field is focused commits the typed amount as
				// formatted text. The mode switches to "slider" first so the rewrite isn't treated
				// as typing. Returning false lets the touch reach child views.
				if (et_elssInv.isFocused()) {
					eventType = "slider";
					et_elssInv.clearFocus();
					setELSSInv(getELSSInv());
				}
				return false;
			}

		});

		// to handle onTouch for ed_invstamnt
		et_elssInv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Pressing the field swaps the formatted text for the bare number, puts the caret
				// at its end and limits input to 6 characters. eventType is set first so this
				// change goes through onTextChanged's checks.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eventType = "onTextChanged";

					et_elssInv.setText(String.valueOf(getELSSInv()));
					et_elssInv.setSelection(String.valueOf(getELSSInv())
							.length());

					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(6);
					et_elssInv.setFilters(FilterArray);
				}

				return false;
			}
		});

		// to add listeners for buttons
		tenpercent_btn.setOnClickListener(this);
		twentypercent_btn.setOnClickListener(this);
		thirtypercent_btn.setOnClickListener(this);
		knowslab_btn.setOnClickListener(this);

		// A stored slab other than 10, 20 or 30 leaves no button highlighted and skips calc, so
		// the saving text is left unchanged.
		resetImages();

		switch (Common.TAX_SLAB) {

		case 10:
			tv_percent.setText(R.string.tv_taxslab10amnt);
			tenpercent_btn.setBackgroundResource(R.drawable.tenblue);
			calc();
			break;

		case 20:
			tv_percent.setText(R.string.tv_taxslab20amnt);
			twentypercent_btn.setBackgroundResource(R.drawable.twentyblue);
			calc();
			break;

		case 30:
			tv_percent.setText(R.string.tv_taxslab30amnt);
			thirtypercent_btn.setBackgroundResource(R.drawable.thirtyblue);
			calc();
			break;

		default:
			break;

		}

	}

	private void resetImages() {
		tenpercent_btn.setBackgroundResource(R.drawable.ten);

		twentypercent_btn.setBackgroundResource(R.drawable.twenty);

		thirtypercent_btn.setBackgroundResource(R.drawable.thirty);
	}

	@Override
	public void onClick(View v) {
		// Every button first commits the field's amount as formatted text, then the slab highlight
		// is reset.
		eventType = "slider";
		et_elssInv.clearFocus();
		setELSSInv(getELSSInv());

		resetImages();

		switch (v.getId()) {
		case R.id.button1:

			tv_percent.setText(R.string.tv_taxslab10amnt);
			tenpercent_btn.setBackgroundResource(R.drawable.tenblue);
			Common.TAX_SLAB = 10;

			break;

		case R.id.button2:

			tv_percent.setText(R.string.tv_taxslab20amnt);
			twentypercent_btn.setBackgroundResource(R.drawable.twentyblue);
			Common.TAX_SLAB = 20;

			break;

		case R.id.button3:

			tv_percent.setText(R.string.tv_taxslab30amnt);
			thirtypercent_btn.setBackgroundResource(R.drawable.thirtyblue);
			Common.TAX_SLAB = 30;

			break;
		case R.id.button4:
			// Opens KnowYourSlabFragment in frame_container on the back stack without changing the
			// slab; calc still runs after the switch.
			KnowYourSlabFragment fragment = new KnowYourSlabFragment();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.setCustomAnimations(R.anim.abc_slide_in_left,
					R.anim.abc_slide_out_right, 0, 0);
			transaction.replace(R.id.frame_container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();

		default:
			break;

		}
		calc();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Typed text is normalised to its parsed number: "0123" becomes "123" and unparsable text
		// becomes "0". That setText re-enters this method, whose second pass finds matching text
		// and goes on to the checks.
		if (eventType.equals("slider")) {
			// text set by the slider is handled in onProgressChanged
			return;
		} else {
			// get user's choice of edittext field
			String typedText = et_elssInv.getText().toString();

			// get equivalent int val of edittext value
			int typedAmount = getELSSInv();

			// replace the text with its parsed number if they differ
			if (!typedText.equals(String.valueOf(typedAmount))) {
				// setting edittext
				et_elssInv.setText(String.valueOf(typedAmount));
				et_elssInv.setSelection(String.valueOf(typedAmount)
						.length());
			}
			if (typedAmount >= Common.ELSS_INV_MIN) {
				elssMinInv = false;
			}
			// Over the maximum, the alert shows on each keystroke while the amount stays high, and
			// its OK button resets the field to the maximum.
			if (typedAmount > Common.ELSS_INV_MAX) {

				elssMaxInv = true;
				showalert("For investments under section 80C, the max limit is 150000 for the FY-2014-15.");
			} else if (typedAmount < Common.ELSS_INV_MIN && !elssMinInv) {
				showalert("Saving in ELSS should be at least 500.");
				elssMinInv = true;
			}

			calc();
			// The thumb moves while eventType is still "onTextChanged", so onProgressChanged won't
			// rewrite the text being typed.
			changeProgress("onTextChanged");
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void calc() {
		int elssAmt = getELSSInv();

		// The unclamped amount is stored, so Common.ELSS_INV can exceed the maximum while the
		// saving uses the clamped value.
		Common.ELSS_INV = elssAmt;

		if (elssAmt > Common.ELSS_INV_MAX) {
			elssAmt = Common.ELSS_INV_MAX;
		}  
		if (elssAmt >= Common.ELSS_INV_MIN) {

			// tax saved at the selected slab, plus 3%
			float amt = (Common.TAX_SLAB * elssAmt) / 100;

			// The division runs in integer arithmetic before the float conversion: slab 20 and
			// amount 12345 give 246900 / 100 = 2469. That is then scaled by TAX_FACTOR and rounded
			// to the nearest whole number.
			amt = amt * Common.TAX_FACTOR;

			int iAmt = Math.round(amt);

			String indAmt = Common.toIndianFormat(String.valueOf(iAmt));

			String rsAmt = Common.getRupees(indAmt);
			tv_elsssaving.setText(rsAmt);

		} else {
			// Below the minimum, including empty or unparsable text read as 0, the saving shows as
			// zero.
			String rsAmt = Common.getRupees("0");
			tv_elsssaving.setText(rsAmt);
		}
	}

	private int getELSSInv() {

		// Strips the rupee sign, digit-group commas and "/-" that formatted text may carry, so
		// "₹1,50,000/-" parses as 150000. Anything that still fails to parse yields 0.
		String s = et_elssInv.getText().toString().replace("₹", "")
				.replace(",", "").replace("/-", "");
		int i = 0;
		try {

			i = Integer.parseInt(s.trim());

		} catch (Exception e) {
		}

		return i;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		int i = progress * Common.seekbardiff;
	
		// ProgressChanged gets called as a result of changes registered
		// on EditText, so ignore those cases
		if (!eventType.equals("onTextChanged")) {
			// In slider mode the thumb drives the text. The minimum alert follows the once-per-dip
			// rule, and setELSSInv writes the formatted amount, whose text change onTextChanged
			// ignores.
			if (i >= Common.ELSS_INV_MIN) {
				elssMinInv = false;
			}
			if (i < Common.ELSS_INV_MIN && !elssMinInv) {
				showalert("Saving in ELSS should be at least 500.");
				elssMinInv = true;

			}

			setELSSInv(i);
			calc();

		}
		
		// hide the soft keyboard while sliding
		if (eventType.equals("slider")) {
			InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getActivity().getCurrentFocus();
			if (view != null)
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
	}
   
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Dragging switches to slider mode and drops the field's focus, so the dragged amount
		// replaces its text.
		eventType = "slider";
		et_elssInv.clearFocus();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// After the drag, typing mode returns so later edits in the field are checked and mirrored
		// on the thumb.
		eventType = "onTextChanged";

	}

	/**
	 * The keyboard is hidden while some view in the activity holds focus. The 13-character
	 * filter leaves room for the formatted rupee text.
	 */
	private void setELSSInv(int progress) {
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getActivity().getCurrentFocus();
		if (view != null)
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		// The argument is an amount, not a thumb position. The 13-character filter is set before
		// setText so the formatted text isn't cut by the 6-character filter the field gets on
		// touch.
		String sAmt = Common.toIndianFormat(String.valueOf((progress)));

		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(13);

		et_elssInv.setFilters(FilterArray);
		et_elssInv.setText(Common.getRupees(sAmt));
	}

	public void changeProgress(String eventTypeP) {

		eventType = eventTypeP;

		// Integer division puts the thumb on the last whole step at or below the amount; SeekBar
		// clamps anything past its 300-step maximum.
		int progress = getELSSInv() / Common.seekbardiff;

		setinvst.setProgress(progress);
	}
   
	/**
	 * The dialog can only be closed with OK. If the over-maximum flag is set, OK writes the
	 * maximum into the field, which then passes through onTextChanged under the current mode.
	 */
	public void showalert(String Msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
  
		// set title
		alertDialogBuilder.setTitle("Acme Funds");

		// set dialog message
		alertDialogBuilder
				.setMessage(Msg)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();

						if (elssMaxInv) {

							et_elssInv.setText(String.valueOf(Common.ELSS_INV_MAX));
							elssMaxInv = false;

						}
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

}
