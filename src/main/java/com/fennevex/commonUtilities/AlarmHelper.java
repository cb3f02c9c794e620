/*
 * Schedules a one-shot alarm from a JSON array whose element 1 holds a "dd-MM-yyyy HH:mm:ss"
 * string, split by hand on space, '-' and ':'. The parsed fields go into a Calendar, and
 * AlarmManager broadcasts to AlarmReceiver at that time, with the array and the app name as
 * extras. It returns true only when scheduling finishes; any failure, such as a short array or a
 * non-numeric field, is logged and gives false.
 */
package com.fennevex.commonUtilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennevex.elss.R;
import com.fennevex.elss.gcm.AlarmReceiver;

import java.util.Calendar;

import org.json.JSONArray;

public class AlarmHelper {

	Context contex;
	private static String TAG = "AlarmHelper";

	public static boolean addAlarm(Context context, JSONArray array) {
		boolean flag = false;
		try {

			CommonUtilities.myLog(TAG, "addAlarm :" + array);

			String[] separated = array.getString(1).split(" ");
			String dt = separated[0];
			String[] dtSplit = dt.split("-");
			String time = separated[1];
			String[] timeSplit = time.split(":");

			// Starts from the current time, and milliseconds are never set, so the trigger time
			// keeps the current millisecond fraction.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, Integer.parseInt(dtSplit[0]));
			// Calendar months count from zero, so "03" becomes 2.
			cal.set(Calendar.MONTH, Integer.parseInt(dtSplit[1]) - 1);
			cal.set(Calendar.YEAR, Integer.parseInt(dtSplit[2]));
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeSplit[0]));
			cal.set(Calendar.MINUTE, Integer.parseInt(timeSplit[1]));
			cal.set(Calendar.SECOND, Integer.parseInt(timeSplit[2]));

			long triggerTime = cal.getTimeInMillis();
			Intent intent = new Intent(context, AlarmReceiver.class);

			// The current millis cast to int are both the request code and the notification
			// id. FLAG_CANCEL_CURRENT drops any pending alarm already holding that code.
			int id = (int) System.currentTimeMillis();

			intent.putExtra("ALARM_TITLE", context.getString(R.string.app_name));
			intent.putExtra("notificationParams", array.toString());
			intent.putExtra("ALARM_TICKER", "");
			intent.putExtra("NOTIFICATION_ID", id);
			intent.putExtra("HOUR_OF_DAY", Integer.parseInt(timeSplit[0]));
			intent.putExtra("MINUTES", Integer.parseInt(timeSplit[1]));

			PendingIntent sender = PendingIntent.getBroadcast(context,
					id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP reads triggerTime as wall-clock time and wakes the device; a time already
			// past fires at once.
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
			flag = true;
		} catch (Exception e) {
			CommonUtilities.myLog("Add Alarm", e.getMessage());
			flag = false;
		}
		return flag;
	}
}
