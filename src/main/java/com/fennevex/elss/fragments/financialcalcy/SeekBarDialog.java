/*
 * Lets the user pick a number on two circular dials and writes it back into the TextView passed to
 * the constructor. onCreate inflates the layout, then initialiseViews looks up the views, and
 * setListeners reads the current text of that TextView into the dials and wires them up. The
 * whole-number dial drives numberTextView and the fraction dial drives decimalTextView in steps of
 * 25. Submit joins the two parts and sets them on the target view, while cancel just dismisses.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennevex.elss.R;
import com.lorvelin.utilities.circularseekbar.HoloCircleSeekBar;

public class SeekBarDialog extends Dialog implements View.OnClickListener {

    private final String dialogTitle;
    /**
     * The target view: its id picks the mode in setListeners and onClick, and its text is both the
     * starting value and where the result is written.
     */
    private final TextView dialogTextView;
    private HoloCircleSeekBar seekbarNumber;
    private TextView numberTextView;
    private TextView decimalTextView;
    private TextView dotTextView;
    private HoloCircleSeekBar seekbarDecimal;
    private Button cancelButton;
    private Button submitButton;

    public SeekBarDialog(Context context, TextView editText, String title) {
        super(context);
        this.dialogTextView =editText;
        this.dialogTitle =title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.circularseekbar_dialog);
        initialiseViews();
        setListeners();
    }

    private void initialiseViews() {

        numberTextView=(TextView) findViewById(R.id.beforedecimal_textView);

        decimalTextView=(TextView) findViewById(R.id.decimal_textView);

        dotTextView=(TextView) findViewById(R.id.dot_textview);

        seekbarNumber=(HoloCircleSeekBar) findViewById(R.id.picker);

        seekbarDecimal=(HoloCircleSeekBar) findViewById(R.id.picker2);

        cancelButton=(Button) findViewById(R.id.cancel_button);

        submitButton=(Button) findViewById(R.id.submit_button);

        // Positions 0 to 4 on the fraction dial map to 00, 25, 50, 75 and a wrapping 100, because
        // each listener multiplies the position by 25.
        seekbarDecimal.setMax(4);

    }



    private void setListeners() {

        // Loan duration mode shows only a whole number from 0 to 50: the fraction dial and dot are
        // hidden and the whole-number text is centred in its parent.
        if(dialogTextView.getId()==R.id.loanduration_textfield){
            // A "-" in the target view stands for no value yet, so the dial starts at 0 rather
            // than parsing the dash.
            if("-".equals(dialogTextView.getText().toString())){
                numberTextView.setText("0");
            }else {
                numberTextView.setText(dialogTextView.getText().toString());
            }
            seekbarNumber.setMax(50);
            seekbarDecimal.setVisibility(View.INVISIBLE);
            decimalTextView.setVisibility(View.GONE);
            dotTextView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams) numberTextView.getLayoutParams();
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            numberTextView.setLayoutParams(param);
            numberTextView.setGravity(Gravity.CENTER);

            // Set after the text so that the dial position matches the value shown.
            seekbarNumber.setValue(Integer.parseInt(numberTextView.getText().toString()));
        }else if(dialogTextView.getId()==R.id.interestonloan_textfield){

            // The text is split into whole and fraction parts: "12.50%" gives "12" and "50", and
            // the fraction dial is then set to 50/25 = 2.
            numberTextView.setText(splitNumDecimals(dialogTextView.getText().toString())[0]);
            decimalTextView.setText(splitNumDecimals(dialogTextView.getText().toString())[1]);
            seekbarNumber.setMax(50);
            String decimalNumber=splitNumDecimals(dialogTextView.getText().toString())[1];
            seekbarNumber.setValue(Integer.parseInt(numberTextView.getText().toString()));
            seekbarDecimal.setValue(Integer.parseInt(decimalNumber)/25);
        }else{

            numberTextView.setText(splitNumDecimals(dialogTextView.getText().toString())[0]);
            decimalTextView.setText(splitNumDecimals(dialogTextView.getText().toString())[1]);
            // Any other target gets a whole-number range up to 99, with the same fraction handling
            // as the interest field.
            seekbarNumber.setMax(99);
            String decimalNumber=splitNumDecimals(dialogTextView.getText().toString())[1];
            seekbarNumber.setValue(Integer.parseInt(numberTextView.getText().toString()));
            seekbarDecimal.setValue(Integer.parseInt(decimalNumber)/25);
        }


        cancelButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        seekbarNumber.setOnSeekBarChangeListener(new HoloCircleSeekBar.OnCircleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HoloCircleSeekBar seekBar, int progress, boolean fromUser) {
                // At the maximum whole number the fraction is forced to 00, so the picked value
                // never goes past the maximum, e.g. 50.00 rather than 50.75.
                if(progress==seekBar.getMaxValue()){
                    seekbarDecimal.setValue(0);
                    decimalTextView.setText("00");
                }
                numberTextView.setText(String.valueOf(progress));
            }
        });

        // The select listener repeats the change listener's logic, so the text stays in step
        // whichever way the dial reports its value.
        seekbarNumber.setOnSeekBarSelectValueListener(new HoloCircleSeekBar.OnCircleSeekBarSelectListener() {
            @Override
            public void onProgressChanged(HoloCircleSeekBar seekBar, int progress, boolean fromUser) {
                if(progress==seekBar.getMaxValue()){
                    seekbarDecimal.setValue(0);
                    decimalTextView.setText("00");
                }
                numberTextView.setText(String.valueOf(progress));
            }
        });

        seekbarDecimal.setOnSeekBarChangeListener( new HoloCircleSeekBar.OnCircleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HoloCircleSeekBar seekBar, int progress, boolean fromUser) {

                int decimal=progress*25;
                // Position 4 means 100, which wraps to 00 and resets the bar to 0; so does any
                // position while the whole dial is at its maximum.
                if(decimal==100 || numberTextView.getText().toString().equals(String.valueOf(seekbarNumber.getMaxValue()))){
                    decimalTextView.setText("00");
                    seekbarDecimal.setValue(0);
                }else if(decimal<25){
                    decimalTextView.setText("00");
                }else{
                    decimalTextView.setText(String.valueOf(decimal));
                }


            }
        });


        seekbarDecimal.setOnSeekBarSelectValueListener( new HoloCircleSeekBar.OnCircleSeekBarSelectListener() {
            @Override
            public void onProgressChanged(HoloCircleSeekBar seekBar, int progress, boolean fromUser) {

                int decimal=progress*25;
                if(decimal==100 || numberTextView.getText().toString().equals(String.valueOf(seekbarNumber.getMaxValue()))){
                    decimalTextView.setText("00");
                    seekbarDecimal.setValue(0);
                }else if(decimal<25){
                    decimalTextView.setText("00");
                }else{
                    decimalTextView.setText(String.valueOf(decimal));
                }


            }

        });


    }

    /**
     * Strips any "%" and splits on the dot; index 0 holds the whole part and index 1 the fraction.
     */
    private String[] splitNumDecimals(String decimalRate){
        String rateStr=getPercentValue(decimalRate);
        String[] arrRate= rateStr.split("\\.");
        return arrRate;
    }

    private String getPercentValue(String percentRate) {

        return percentRate.replace("%", "").trim();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.submit_button:
                // Loan duration writes only the whole number; other modes write whole.fraction,
                // e.g. "12" and "75" become "12.75", with no "%" sign added.
                if (dialogTextView.getId() == R.id.loanduration_textfield){

                    dialogTextView.setText( numberTextView.getText().toString() );
                }else{
                    dialogTextView.setText( numberTextView.getText().toString()+ "." + decimalTextView.getText().toString());
                }
                dismiss();
                break;

            default:
                break;

        }

    }
}
