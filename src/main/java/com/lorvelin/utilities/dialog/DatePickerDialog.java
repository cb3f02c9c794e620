/*
 * Wraps the platform date picker so callers get the chosen date as epoch milliseconds instead of
 * separate year, month and day values. The constructor sets the starting date and builds the
 * platform dialog at once, so show and getDatePicker work right after construction. One shared
 * Calendar holds the starting date and then each picked date.
 */
package com.lorvelin.utilities.dialog;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog {
    private final Context mContext;

    private OnDatePickedListener mOnDatePickedListener;

    private final Calendar mCalendar;
    
    android.app.DatePickerDialog dialog;

    public DatePickerDialog(Context context, long time) {
        this.mContext = context;
        this.mCalendar = Calendar.getInstance();

        // A time of 0 counts as unset and leaves the calendar at the current moment, so the epoch
        // start itself cannot be preselected.
        if (time != 0) {
            mCalendar.setTimeInMillis(time);
        }

        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        
        android.app.DatePickerDialog.OnDateSetListener onDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
            
            boolean ignore = true;

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // set changes only the date fields, so the time of day from the initial value, or
                // from now, stays in the reported millis. monthOfYear is zero-based, so 0 means
                // January.
                mCalendar.set(year, monthOfYear, dayOfMonth);
                if (mOnDatePickedListener != null)
                    mOnDatePickedListener.onDatePicked(mCalendar.getTimeInMillis());
            }
        };

        dialog= new android.app.DatePickerDialog(mContext, onDateSetListener, year, month, day);
    }
    
    
    
    public DatePicker getDatePicker() {
        return dialog.getDatePicker();
    }

    public void show() {
        dialog.show();
    }

    public void setOnDatePickedListener(OnDatePickedListener onDatePickedListener) {
        this.mOnDatePickedListener = onDatePickedListener;
    }

    private static boolean hasJellyBeanAndAbove() {
        return true;
    }
    
    public static interface OnDatePickedListener {
        /**
         * 
         * @param date , the date which is selected
         */
        public void onDatePicked(long date);
    }

  
}
