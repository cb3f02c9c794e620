/*
 * Receives the alarms that AlarmHelper schedules and turns them into app notifications. It reads
 * the hour and minute extras that AlarmHelper stored and compares them with the current clock.
 * When they pass the check, it parses the "notificationParams" JSON array and hands it to
 * NotificationUtil.setNotification, which stores the array and then shows or refreshes it. A
 * malformed array is logged and dropped.
 */
package com.fennevex.elss.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * BroadcastReceiver to handle events based on the reminders set
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Extra keys shared with AlarmHelper, which writes them into the alarm intent; renaming one
     * here without the other breaks the lookup.
     */
    public static final String TITLE = "ALARM_TITLE";
    public static final String SUBTITLE = "ALARM_SUBTITLE";
    public static final String TICKER_TEXT = "ALARM_TICKER";
    public static final String HOUR_OF_DAY = "HOUR_OF_DAY";
    public static final String MINUTE = "MINUTES";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    public static int count=0;



    @Override
    public void onReceive(Context context, Intent intent) {

        // Retrieve information
        Bundle data = intent.getExtras();
        Calendar calendar = Calendar.getInstance();

        // Bundle.getInt yields 0 for a missing key, so an intent without these extras compares
        // against 00:00.
        int fireHour = data.getInt(HOUR_OF_DAY);
        int fireMinute = data.getInt(MINUTE);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        // Passes when either field matches, not only both: an alarm stored for 09:30 that is
        // delivered at 10:30 still passes on the minute.
        if ((currentHour == fireHour) || (currentMinute == fireMinute)) {

            String message = data.getString("notificationParams");
            Log.e("Alaram reciver ", "Noti recived");
            JSONArray notificationData=null;
            try{
                notificationData=new JSONArray(message);

                NotificationUtil notification = new NotificationUtil();
                notification.setNotification(context,notificationData);

            } catch (JSONException e){
                e.printStackTrace();
            }

        }

    }
}
