/*
 * Turns an incoming push message into a scheduled reminder and later a visible notification.
 * generateNotification decodes the message, saves it in private preferences and hands it to
 * setReminderNoti. setReminderNoti reads the rows[0].data pair of end date and fire date, and
 * schedules through AlarmHelper only while the end date is ahead, first moving a past fire date up
 * to now. setNotification builds the notification that opens DialogBox with the array. All date
 * strings use "dd-MM-yyyy HH:mm:ss".
 */
package com.fennevex.commonUtilities;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fennevex.elss.DialogBox;
import com.fennevex.elss.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
@SuppressLint("SimpleDateFormat")
public final class CommonUtilities {
	/** Tag used on log messages. */
	private static final String TAG = "CommonUtilities";

	/** GCM sender id */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static String SERVER_REG_ID = "NA";

	public static final String EXTRA_MESSAGE = "";

	public static String MEET = "0";
	public static String TASK = "0";

	static public String notifyMsg = "";
	/**
	 * Incremented once per setNotification call.
	 */
	public static int count = 0;
	public static String NOTIFICATION_TYPE = "";
	public static String NOTIFICATION_FIRE_DATE = "";

	public static String PREFS_EVENTS_KEY = "PrefsEventsKey";

	public static void generateNotification(Context context, String myMsg) {
		myMsg = myMsg.trim();
		myLog(TAG, "generateNotification : " + myMsg);
		try {
			// The order matters: every caret first becomes a double quote, then each "-crt-"
			// becomes a caret. Swapping the two calls would turn those restored carets into quotes
			// as well.
			String reminderJson = myMsg.replaceAll("\\^", "\"").replaceAll(
					"-crt-", "\\^");
			myLog(TAG, "generateNotification " + myMsg);
			// The decoded form is stored before scheduling, so getPersistentReminder returns JSON
			// that setReminderNoti can parse directly.
			savePersistentReminder(context, reminderJson);
			setReminderNoti(context, reminderJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void savePersistentReminder(Context context, String json) {
		SharedPreferences prefs = context.getSharedPreferences(
				"reminderJsonPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("reminderJson", json);
		// commit writes synchronously; its boolean result is ignored.
		editor.commit();
	}

	public static String getPersistentReminder(Context context) {
		SharedPreferences saveReminder = context.getSharedPreferences(
				"reminderJsonPrefs", Context.MODE_PRIVATE);
		// When nothing is stored this returns "NA". Passed to setReminderNoti, that makes
		// JSONObject throw, which is caught there, so no alarm is set.
		String restoredText = saveReminder.getString("reminderJson", "NA");
		return restoredText;
	}

	public static void setNotification(Context context, JSONArray array) {

		count++;
		String description = "";

		try {
			// If element 3 is missing, description stays empty and the notification is still
			// shown.
			description = array.getString(3);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		myLog(TAG, "generateNotification : ");
		// This timestamp, cast to int, serves as the PendingIntent request code, the "id" extra
		// and the notification id. Calls in different milliseconds therefore add separate
		// notifications instead of replacing one.
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(context, DialogBox.class);
		myLog("EDesk", "Description  ::" + description);
		myLog("id", " " + (int) when);
		notificationIntent.putExtra("id", (int) when);
		notificationIntent.putExtra("notificationSubText", array.toString());
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent intent = PendingIntent.getActivity(context, (int) when,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		int icon = R.drawable.appicon;
		CharSequence title = context.getString(R.string.app_name);
		@SuppressWarnings("deprecation")
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(description).setWhen(when)
				.setContentTitle(title).setContentText(description).setContentIntent(intent).build();
		// The defaults are OR'd onto the built notification, so sound and vibration are added to
		// whatever the builder set.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notificationManager.notify((int) when, notification);
	}

	static void setReminderNoti(Context context, String reminderMsg) {
		myLog(TAG, "setReminderNoti :" + reminderMsg);
		try {

			// {
			// "rows" : [ {
			// "data" : [ "<end date>", "<fire date>" ]
			// } ]
			// }

			JSONObject json = new JSONObject(reminderMsg);
			JSONArray rows = (JSONArray) json.get("rows");

			// Element 0 of data is the end date; element 1 is the fire date.
			String endDate = rows.getJSONObject(0).getJSONArray("data").get(0)
					.toString();
			myLog(TAG, "endDate :" + endDate);
			myLog(TAG, "isFutureDate(endDate) :" + isFutureDate(endDate));
			// The reminder is scheduled only while the end date is strictly after now, compared to
			// the second.
			if (isFutureDate(endDate)) {
				String fireDate = rows.getJSONObject(0).getJSONArray("data")
						.get(1).toString();
				myLog(TAG, "setReminder : fireDate " + fireDate);
				myLog(TAG, "setReminder : updateDate(fireDate) "
						+ updateDate(fireDate));
				// Index 1 is overwritten in place, so the array passed to addAlarm carries the
				// adjusted time. A fire date already past becomes the current time, and the alarm
				// fires at once.
				rows.getJSONObject(0).getJSONArray("data")
						.put(1, updateDate(fireDate));

				AlarmHelper.addAlarm(context, rows.getJSONObject(0)
						.getJSONArray("data"));
			}
			myLog(TAG, "Reminder Set Successfully.......");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// METHOD WHICH WILL RETURN ARRAY LIST OF SAVED PREFERENCES
	public static ArrayList<Long> getSavedEventsPrefs(Context context,
			String key) {
		// Reads a JSON array of numbers stored under key in the default preferences. A missing key
		// yields "[]" and an empty list. On the first bad element, the loop stops and the entries
		// read so far are returned.
		ArrayList<Long> prefsArr = new ArrayList<Long>();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		try {
			JSONArray jsonArray = new JSONArray(prefs.getString(key, "[]"));

			for (int i = 0; i < jsonArray.length(); i++) {
				Log.d("saved JSON Array",
						String.valueOf(jsonArray.getInt(i)) + "");

				prefsArr.add(Long
						.parseLong(jsonArray.get(i).toString()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return prefsArr;
	}

	private static boolean isFutureDate(String date) {
		boolean flag = false;
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm:ss");

		try {
			Date strtDate = dateformat.parse(date);
			Calendar cal = Calendar.getInstance();
			// Formatting and reparsing the current time drops its milliseconds, so both dates have
			// whole-second precision. A date equal to now to the second is not in the future.
			Date currentDate = dateformat.parse(dateformat.format(cal.getTime()));

			if (strtDate.after(currentDate))
				flag = true;
		} catch (ParseException e) {
			// An unparseable date leaves flag false, so setReminderNoti schedules nothing.
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * Returns the later of the given date and now, in the same format.
	 */
	private static String updateDate(String date) {

		SimpleDateFormat dateformat = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm:ss");
		String strngDate;
		Date strtDate = null;
		Date currentDate = null;

		try {
			strtDate = dateformat.parse(date);
			Calendar cal = Calendar.getInstance();
			currentDate = dateformat.parse(dateformat.format(cal.getTime()));

			if (strtDate.after(currentDate))
				strngDate = dateformat.format(strtDate);
			else
				strngDate = dateformat.format(currentDate);

		} catch (ParseException e) {
			// currentDate is still null here when the given date itself failed to parse.
			e.printStackTrace();
			// fall back to the current time when the given date can't be parsed
			strngDate = dateformat.format(currentDate != null ? currentDate
					: Calendar.getInstance().getTime());
		}

		return strngDate;
	}

	/**
	 * A null message is logged as "NULL". If Log itself throws, the message and the stack trace go
	 * to standard output.
	 */
	public static void myLog(String tag, String message) {
		try {
			if (message == null)
				message = "NULL";

			Log.i(tag, message);

		} catch (Exception e) {
			System.out.println(tag + "  " + message);
			e.printStackTrace();
		}
	}

}
