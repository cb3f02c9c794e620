/*
 * Formats and parses dates with SimpleDateFormat patterns and shifts them by whole days. The
 * string-based overloads parse first and then hand off to the Date-based ones. The formatting
 * methods build a new formatter on each call.
 */
package com.lorvelin.utilities.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public String getString(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public Date getDate(String date, String from_pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(from_pattern);
        return sdf.parse(date);
    }

    public String getString(String date, String from_pattern, String to_pattern) throws ParseException {
        return getString(getDate(date, from_pattern), to_pattern);
    }

    public Date addDays(String date, String pattern, int days) throws ParseException {
        return addDays(getDate(date, pattern), days);
    }

    public Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.DATE rolls the month and year over, so adding 3 days to Jan 30 gives Feb 2; a
        // negative count goes back.
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }
}
