package com.lorvelin.utilities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelin.utilities.R;

/**
 * An alert with an image, a title, a message and one confirm button that closes it. The setters
 * return the dialog so calls can be chained before show().
 */
public class SweetAlertDialog extends Dialog {

    private final ImageView imageView;
    private final TextView titleTextView;
    private final TextView contentTextView;
    private final Button confirmButton;

    /** alertType names the caller's kind of alert; the look comes from the chained setters. */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweet_alert_dialog);
        setCancelable(true);
        imageView = findViewById(R.id.sweet_alert_image);
        titleTextView = findViewById(R.id.sweet_alert_title);
        contentTextView = findViewById(R.id.sweet_alert_content);
        confirmButton = findViewById(R.id.sweet_alert_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public SweetAlertDialog setTitleText(String text) {
        titleTextView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentTextView.setText(text);
        return this;
    }

    /**
     * Shows the given drawable above the title.
     */
    public SweetAlertDialog setNoInternetImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
        imageView.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }
}
