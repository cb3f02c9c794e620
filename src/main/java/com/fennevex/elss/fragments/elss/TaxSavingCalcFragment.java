/*
 * Estimates the tax saved by an ELSS amount at a chosen slab and lets the user share the result as
 * an image. The amount lives in savingsEditText and is mirrored on a seek bar in steps of 500.
 * Text changes move the bar, and bar moves rewrite the text only while the field is unfocused.
 * Both paths end in calculateTaxSlab, which reads the amount back from the text. Slab buttons set
 * TAX_SLAB and recompute, while sharing and a three-second timer started on view creation call
 * takeScreenshot.
 */
package com.fennevex.elss.fragments.elss;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.lorvelin.utilities.dialog.DialogUtils;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

public class TaxSavingCalcFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Amounts are in rupees. The seek bar spans ELSS_INV_MAX / seekbardiff = 300 steps, so
     * progress p stands for p * 500.
     */
    private static final int ELSS_INV_MAX = 150000, ELSS_INV_MIN = 500;
    private static final int seekbardiff = 500;
    private static final float TAX_FACTOR = 1.03f;

    private Button fivePercentButton, twentyPercentButton, thirtyPercentButton, knowSlabButton;
    private TextView taxSlabHeaderTextView, rangeTextView, taxSavingsTextView;
    private EditText savingsEditText;
    private SeekBar savingsSeekBar;
    private boolean isFirstTime;
    /**
     * 05 is an octal literal equal to 5. The slab checks use the same literal, and only 5, 20 and
     * 30 are ever assigned.
     */
    private int TAX_SLAB = 05;
    /**
     * Holds the last amount read by calculateTaxSlab, unclamped. setDefault starts the field and
     * bar from it, which is 100000 until the first calculation.
     */
    private int ELSS_INV = 100000;
    /**
     * Suppresses repeated below-minimum alerts. It is cleared only when focused typing brings the
     * amount back to at least ELSS_INV_MIN.
     */
    private boolean isAlertDisplayed = false;
    private LinearLayout taxSavingMainLayout;


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_tax_saving_calc;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getResources().getString(R.string.title_calculate_tax_savings));
        showShareButton();
        findViews(view);
        // setDefault runs before setListeners, so its initial text and progress fire no watcher or
        // seek bar callback. The first displayed saving therefore comes from onResume.
        setDefault();
        setListeners();
        oneTimeCall();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes on every resume, which also produces the first result after onViewCreated.
        calculateTaxSlab();
    }


    private void findViews(View view) {
        // Reset on each view creation, so oneTimeCall starts its capture timer once per view.
        isFirstTime = true;
        fivePercentButton = view.findViewById(R.id.fivePercentButton);
        twentyPercentButton = view.findViewById(R.id.twentyPercentButton);
        thirtyPercentButton = view.findViewById(R.id.thirtyPercentButton);
        knowSlabButton = view.findViewById(R.id.knowSlabButton);
        rangeTextView = view.findViewById(R.id.taxSlabRangeTextView);
        taxSlabHeaderTextView = view.findViewById(R.id.taxSlabHeaderTextView);
        savingsEditText = view.findViewById(R.id.savingsEditText);
        savingsSeekBar = view.findViewById(R.id.savingsSeekBar);
        taxSavingsTextView = view.findViewById(R.id.taxSavingsTextView);
        taxSavingMainLayout = view.findViewById(R.id.taxSavingMainLayout);

        savingsSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        savingsSeekBar.getThumb().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        setButtonSelected();
        Utils.setScreenTracking(getActivity(), getString(R.string.fb_tax_saving_calc));
    }

    private void setListeners() {
        fivePercentButton.setOnClickListener(this);
        twentyPercentButton.setOnClickListener(this);
        thirtyPercentButton.setOnClickListener(this);
        knowSlabButton.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);
        savingsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only progress 0 falls below the 500 minimum, since the step equals the minimum.
                int amount = progress * seekbardiff;
                if (!isAlertDisplayed && amount < ELSS_INV_MIN) {
                    new DialogUtils().showalert("Saving in ELSS should be at least " + ELSS_INV_MIN + ".", getActivity());
                    isAlertDisplayed = true;
                }
                // Skipped while the field has focus, so progress changes caused by typing never
                // overwrite what the user is entering.
                setSavingsValue(amount);
                calculateTaxSlab();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                savingsEditText.clearFocus();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        taxSavingMainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        savingsEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    // On press, the formatted amount is replaced by plain digits for editing.
                    // Returning false still lets the EditText take focus and place the cursor.
                    savingsEditText.setText(String.valueOf(getSavingsValue()));
                }
                return false;
            }
        });
        setEditTextListener(savingsEditText);

    }

    private void hideKeyboard(View v) {
        // Focus is cleared first so that setSavingsValue's focus check passes and the digits are
        // reformatted as rupees.
        savingsEditText.clearFocus();
        setSavingsValue(getSavingsValue());
        Utils.hideKeyboard(getActivity(), v);
    }

    private void setEditTextListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Alerts only on focused edits, so programmatic setText calls stay silent. The
                // below-minimum alert shows once until the amount reaches the minimum again. The
                // above-maximum alert has no flag and repeats on every change above 150000.
                if(editText.hasFocus()) {
                    int value = getSavingsValue();
                    if (value >= ELSS_INV_MIN)
                        isAlertDisplayed = false;
                    if (!isAlertDisplayed && value < ELSS_INV_MIN) {
                        new DialogUtils().showalert("Saving in ELSS should be at least " + ELSS_INV_MIN + ".", getActivity());
                        isAlertDisplayed = true;
                    } else if (value > ELSS_INV_MAX) {
                        new DialogUtils().showalert("For investments under section 80C, the max limit is " + ELSS_INV_MAX + " for the FY-" + SharedPrefsUtils.getStringPreference(getActivity(), "financialYear") + ".", getActivity());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every text change. When onProgressChanged writes formatted text, the
                // same progress is set back, so the exchange stops there. For example, 1234 maps
                // to progress 2, and amounts past 150000 are clamped by the seek bar to 300.
                int value = getSavingsValue();
                changeSeekBarProgress(value);
            }
        });
    }

    private void setDefault() {
        // The max is set before the progress, so 100000 / 500 = 200 is not clipped against the
        // default max of 100.
        savingsSeekBar.setMax(ELSS_INV_MAX / seekbardiff);
        changeSeekBarProgress(ELSS_INV);
        savingsEditText.setText(Utils.toIndianRupeeFormat(String.valueOf(ELSS_INV)));
    }

    private int getSavingsValue() {
        // Strips '/-', '₹', commas and spaces before parsing, so '₹1,50,000/-' reads as 150000.
        // Empty text, or digits beyond int range, fall into the catch and count as 0.
        String value = savingsEditText.getText().toString().trim().replace("/-", "").replace("₹", "").replace(",", "").trim();
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private void setSavingsValue(int value) {
        if(!savingsEditText.hasFocus()) {
            savingsEditText.setText(Utils.toIndianRupeeFormat(String.valueOf(value)));
        }
    }

    private void changeSeekBarProgress(int value) {
        savingsSeekBar.setProgress(value / seekbardiff);
    }

    public void oneTimeCall() {
        if (isFirstTime) {
            // onTick fires on start and about once a second for three seconds, each time calling
            // takeScreenshot. onFinish clears isFirstTime, so later calls do nothing until the
            // view is recreated.
            new CountDownTimer(3000, 1000) {
                Bitmap bitmap;

                @Override
                public void onTick(long millisUntilFinished) {
                    bitmap = takeScreenshot();
                }

                @Override
                public void onFinish() {
                    isFirstTime = false;
                }
            }.start();
        }
    }

    private void calculateTaxSlab() {
        int value = getSavingsValue();
        // Stored before clamping, so an amount above the maximum is kept as typed.
        ELSS_INV = value;

        if (value > ELSS_INV_MAX) value = ELSS_INV_MAX;
        if (value >= ELSS_INV_MIN) {
            // Integer steps run before the float factor. For example, 100000 at 5% gives 500000 /
            // 100 = 5000, and 5000 × 1.03 = 5150. The percentage is truncated first, so 1234 at 5%
            // gives 61, then 62.83, which rounds to 63. Clamping to 150000 caps the product at
            // 4500000.
            String calTaxSaving = String.valueOf(Math.round(value * TAX_SLAB / 100 * TAX_FACTOR));
            calTaxSaving = Utils.toIndianRupeeFormat(calTaxSaving);
            taxSavingsTextView.setText(calTaxSaving);
        } else {
            String calTaxSaving = "0";
            calTaxSaving = Utils.toIndianRupeeFormat(calTaxSaving);
            taxSavingsTextView.setText(calTaxSaving);
        }

        if (TAX_SLAB == 05) {
            rangeTextView.setText(getString(R.string.rangeFivePercent));
        } else if (TAX_SLAB == 20) {
            rangeTextView.setText(getString(R.string.rangeTwentyPercent));
        } else if (TAX_SLAB == 30) {
            rangeTextView.setText(getString(R.string.rangeThirtyPercent));
        }
    }

    private void setButtonSelected() {
        if (TAX_SLAB == 05) {
            fivePercentButton.setSelected(true);
            twentyPercentButton.setSelected(false);
            thirtyPercentButton.setSelected(false);
        } else if (TAX_SLAB == 20) {
            fivePercentButton.setSelected(false);
            twentyPercentButton.setSelected(true);
            thirtyPercentButton.setSelected(false);
        } else if (TAX_SLAB == 30) {
            fivePercentButton.setSelected(false);
            twentyPercentButton.setSelected(false);
            thirtyPercentButton.setSelected(true);
        }
    }

    public Bitmap takeScreenshot() {
        Bitmap bitmap = null;

        if (getActivity() != null) {
            try {
                if ((taxSavingMainLayout.getWidth() > 0) || (taxSavingMainLayout.getHeight() > 0)) {

                    // The button label and header switch to the capture wording before the first
                    // capture, and switch back only after the second capture runs.
                    knowSlabButton.setText("YOUR SLAB");
                    taxSlabHeaderTextView.setText(getString(R.string.applicable_tax_slab, SharedPrefsUtils.getStringPreference(getActivity(), "financialYear")));
                    bitmap = Utils.getBitmapFromView(taxSavingMainLayout, taxSavingMainLayout.getHeight(), taxSavingMainLayout.getWidth());
                }
                ScrollView sv;
                View cts_saveimage_mainlayout;
                // These views are looked up on the hosting activity, not on this fragment's view.
                // If the image or scroll view is missing, the exception is caught and null is
                // returned.
                cts_saveimage_mainlayout = getActivity().findViewById(R.id.cts_saveimage_mainlayout);
                sv = getActivity().findViewById(R.id.cts_save_scroll_layout);
                ImageView image = getActivity().findViewById(R.id.taxSavingImageView);

                // The first capture, possibly null, is placed in the activity's image view. The
                // activity layout is then captured at the size of the scroll view's first child.
                image.setImageBitmap(bitmap);
                int height = sv.getChildAt(0).getHeight();
                int width = sv.getChildAt(0).getWidth();
                if ((width > 0) || (height > 0)) {

                    bitmap = Utils.getBitmapFromView(getActivity(), cts_saveimage_mainlayout, height, width);

                    knowSlabButton.setText("KNOW YOUR SLAB");
                    taxSlabHeaderTextView.setText(getString(R.string.select_applicable_tax, SharedPrefsUtils.getStringPreference(getActivity(), "financialYear")));
                } else {
                    bitmap = null;
                }

                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fivePercentButton:
                TAX_SLAB = 05;
                setButtonSelected();
                calculateTaxSlab();
                break;
            case R.id.twentyPercentButton:
                TAX_SLAB = 20;
                setButtonSelected();
                calculateTaxSlab();
                break;
            case R.id.thirtyPercentButton:
                TAX_SLAB = 30;
                setButtonSelected();
                calculateTaxSlab();
                break;
            case R.id.knowSlabButton:
                ((HomeScreenActivity) getActivity()).openNewContentFragment(new TaxSlabFragment());
                break;
            case R.id.shareImageButton:
                // Clears focus and reformats the amount before capturing. A null capture is still
                // passed to the dialog.
                hideKeyboard(v);
                Utils.showAlertDialog(getActivity(), getString(R.string.title_calculate_tax_savings), takeScreenshot());
                break;
        }

    }
}
