/*
 * Helpers that build and show platform dialogs: a static progress dialog, plus instance methods
 * for a one-button alert, a yes/no confirmation and a full-height dialog that shows HTML in a
 * WebView. The alert and the confirmation share the alertDialog field, so one instance shows at
 * most one of them at a time. A second call made while one is visible is skipped, or gets back the
 * visible dialog.
 */
package com.lorvelin.utilities.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorvelin.utilities.R;
import com.lorvelin.utilities.device.ApplicationInfo;

public class DialogUtils {
    
    AlertDialog alertDialog;

    /**
     * The caller owns the returned dialog and must dismiss it. A null message leaves it without
     * text.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);

        if (message != null)
            dialog.setMessage(message);

        dialog.show();
        return dialog;
    }

    
    public void showalert(String message, Context context) {
        showalert(ApplicationInfo.APP_NAME, message, context);

    }
    public void showalert(String title, String message, Context context) {
        if (context == null)
            return;
        // The cast requires context to be an Activity. Nothing is shown while this instance's last
        // alert or confirmation is still up, or while the activity is finishing.
        if (alertDialog != null && alertDialog.isShowing() || (((Activity) context).isFinishing()))
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog = builder.create();

        alertDialog.show();
    }
    
    public AlertDialog showConfirmationAlert(Context context, String message, DialogInterface.OnClickListener onClickListener){
        // Unlike showalert, this returns the dialog already showing, so the new message and
        // listener are dropped.
        if (alertDialog != null && alertDialog.isShowing())
            return alertDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ApplicationInfo.APP_NAME);
        builder.setMessage(message).setPositiveButton(android.R.string.yes, onClickListener)
        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        
        alertDialog.show();
        return alertDialog;
    }
    
    public void showWebViewAlert(Context context, String html) {
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_webview);
        WebView webview = dialog.findViewById(R.id.webView);
        webview.loadData(html, "text/html", "UTF-8");
        webview.getSettings().setJavaScriptEnabled(true);
        // Script in the page can call login.performClick() to close the dialog. The
        // JavascriptInterface annotation is what makes the method callable from JavaScript.
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick() {
                dialog.dismiss();
            }
        }, "login");
        dialog.show();
    }

}
