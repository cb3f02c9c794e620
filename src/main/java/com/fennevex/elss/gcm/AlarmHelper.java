package com.fennevex.elss.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennevex.elss.R;

import java.util.Calendar;

import org.json.JSONArray;

/**
 * Helper class to schedule {@link AlarmReceiver} at a given date and time
 */
public class AlarmHelper {

    Context context;

    /**
     * Add Alarm into Alarm Manager
     * @param context
     * @param jsonArray notification data, index 1 holds the time as "dd-MM-yyyy HH:mm:ss"
     * @return true if the alarm was set
     */
    public static boolean addAlarm(Context context, JSONArray jsonArray) {
        try {

            // Index 1 must be "dd-MM-yyyy HH:mm:ss". Any parse or index failure is caught below,
            // and then no alarm is set.
            String []dt  = jsonArray.getString(1).split(" ");
            String []date=dt[0].split("-");
            String []time=dt[1].split(":");

            Calendar stDate = Calendar.getInstance();
            // Fields are set in the device's local time zone. MILLISECOND is never set, so it
            // keeps its value from getInstance().
            stDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
            // Calendar months are zero-based, so "03" becomes 2 (March).
            stDate.set(Calendar.MONTH,Integer.parseInt(date[1])-1 );
            stDate.set(Calendar.YEAR, Integer.parseInt(date[2]));
            stDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            stDate.set(Calendar.MINUTE,Integer.parseInt(time[1]) );
            stDate.set(Calendar.SECOND, Integer.parseInt(time[2]));

            Log.e("add Alarm ","stDate :"+stDate.toString());
            long tickTime = stDate.getTimeInMillis();
            Intent intent = new Intent(context, AlarmReceiver.class);

            // The current millis cast to int give each alarm its own id. With FLAG_CANCEL_CURRENT,
            // a later alarm with the same id would cancel the earlier pending one.
            int id = (int) System.currentTimeMillis();
            intent.putExtra(AlarmReceiver.TITLE, context.getString(R.string.app_name));
            intent.putExtra("notificationParams", jsonArray.toString());
            intent.putExtra(AlarmReceiver.TICKER_TEXT, "");
            intent.putExtra(AlarmReceiver.NOTIFICATION_ID, id);
            // The hour and minute travel with the intent so the receiver can compare them against
            // the time of delivery.
            intent.putExtra(AlarmReceiver.HOUR_OF_DAY, Integer.parseInt(time[0]));
            intent.putExtra(AlarmReceiver.MINUTE, Integer.parseInt(time[1]));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // On API 19 and later set() is inexact, so delivery can drift from tickTime.
            alarmManager.set(AlarmManager.RTC_WAKEUP, tickTime,pendingIntent);
            return true;
        } catch (Exception e) {
           return false;
        }
    }

}
