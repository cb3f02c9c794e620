/*
 * Shows an OK/Cancel confirmation dialog and sends the choice to one optional listener, as true
 * for OK and false for Cancel. Both buttons go through one private handler. The title and message
 * are fixed when the object is built. The listener is read only when a button is clicked, so it
 * can be set or replaced at any time before then.
 */
package com.lorvelin.utilities.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorvelin.utilities.R;

public class ConfirmationDialog {
    private final Context mContext;

    private final String mTitle;

    private final String mMessage;

    private OnConfirmListener mOnConfirmListener;

    public ConfirmationDialog(Context context, String title,String message){
        this.mContext = context;
        this.mTitle = title;
        this.mMessage = message;
    }
    
    public void show(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // A null title or message is simply not set, so the dialog appears without that part.
        if(mTitle != null)
            builder.setTitle(mTitle);
        if(mMessage != null)
            builder.setMessage(mMessage);
        
        builder.setPositiveButton(R.string.button_action_ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onButtonClicked(true);
            }
        });
        builder.setNegativeButton(R.string.button_action_cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onButtonClicked(false);
                
            }
        });
        
        builder.show();
    }
    
    /**
     * With no listener set, a click only closes the dialog. Closing it with the back key or an
     * outside touch presses neither button, so the listener hears nothing.
     */
    private void onButtonClicked(boolean ok){
        if(mOnConfirmListener != null){
            mOnConfirmListener.onConfirm(ok);
        }
    }
    
    public static interface OnConfirmListener {
        /**
         * 
         * @param confirm true, if user pressed ok button. Otherwise false.
         */
        public void onConfirm(boolean confirm);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.mOnConfirmListener = onConfirmListener;
    }
    
}
