/*
 * Presents four assumption fields and a done control that only dismisses the dialog. The field
 * references are looked up in onCreate, so setDefaultValues works only after the dialog has been
 * created. Of the four values, only life expectancy can be read back.
 */
package com.fennevex.elss.fragments.financialcalcy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennevex.elss.R;

public class AssumptionDialog extends Dialog {

    private EditText lifeExpectancyEditText;

    private EditText returnOnKittyEditText;

    private EditText preInflationEditText;

    private EditText postInflationEditText;

    private TextView doneButton;

    public AssumptionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_assumption);

        findViews();
        setListeners();
    }

    private void findViews() {

        doneButton = (TextView) findViewById(R.id.doneButton);

        lifeExpectancyEditText = (EditText) findViewById(R.id.lifeExpectancyEditText);

        returnOnKittyEditText = (EditText) findViewById(R.id.returnOnKittyEditText);

        preInflationEditText = (EditText) findViewById(R.id.preInflationEditText);

        postInflationEditText = (EditText) findViewById(R.id.postInflationEditText);

    }

    private void setListeners() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing neither reads nor checks the fields; callers read the value
                // afterwards through getLifeExpectancy.
                AssumptionDialog.this.dismiss();
            }
        });
    }

    /**
     * Parses the trimmed field text as a number; empty or unparseable text yields 0.
     */
    public double getLifeExpectancy() {
        double value = 0;
        try {
            value = Double.parseDouble(lifeExpectancyEditText.getText().toString().trim());
        } catch (Exception e) {
            // DO NOTHING
        }

        return value;
    }

    /**
     * Writes the given texts into the fields unchanged; the field references are null until
     * onCreate has run.
     */
    void setDefaultValues(String lifeExpectancy, String returnOnKittyInSavingAccount,
                          String preInflation, String postInflation) {

        lifeExpectancyEditText.setText(lifeExpectancy);

        returnOnKittyEditText.setText(returnOnKittyInSavingAccount);

        preInflationEditText.setText(preInflation);

        postInflationEditText.setText(postInflation);

    }
}
