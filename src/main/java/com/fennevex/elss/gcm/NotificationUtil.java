/*
 * Schedules reminders and shows notifications from JSON arrays. The remote path decodes a payload
 * and persists it for restore after reboot. It then schedules an alarm for the first row's data
 * array through AlarmHelper. When the alarm fires, setNotification appends the array to a stored
 * history and either refreshes an open NotificationFragment or posts a system notification.
 * displayNotification downloads the image named at index 5 on a background task when one is given,
 * and otherwise posts a text notification. Array positions used: 3 text, 4 title, 5 image name, 6
 * link.
 */
package com.fennevex.elss.gcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.fragments.others.NotificationFragment;
import com.lorvelin.utilities.utils.Log;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil{
    public static void generateNotification(Context context, String data) {
        try {
            // The order matters. Carets become quotes first, then "-crt-" becomes a caret, so a
            // literal caret survives when encoded as "-crt-". For example, {^rows^:[...]} becomes
            // {"rows":[...]}.
            String message = data.replaceAll("\\^", "\"").replaceAll("-crt-", "\\^");
            // Saved before scheduling so AlarmRestoreOnBoot can reschedule this reminder; the
            // decoded form is stored.
            savePersistentReminder(context, message);
            setReminderNoti(context,message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the single "reminderJson" key, so only the latest reminder is kept. commit writes
     * synchronously.
     */
    public static void savePersistentReminder(Context context, String reminderJson){
        SharedPreferences sharedPreferences = context.getSharedPreferences("reminderJsonPrefs",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("reminderJson", reminderJson);
        editor.commit();
    }

    public static String getPersistentReminder(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("reminderJsonPrefs",Context.MODE_PRIVATE);
        return sharedPreferences.getString("reminderJson","NA");
    }

    /**
     * Returns true if any running task's base activity belongs to this package.
     */
    public static boolean isRunning(Context ctx) {

        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) {
                Log.e(" common util  ", " +++++++++++ application is in running mode   ++++++++++++ ");
                return true;
            }
        }
        Log.e(" common util  ", " ------------- application is not in running mode -------------- ");
        return false;
    }

    public static void showLocalNotification(Context context, JSONArray jsonArray, Bitmap image) throws JSONException {

        // Relaxes StrictMode for the calling thread; the policy stays in effect after this method
        // returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String title = jsonArray.getString(4);
        String fulltext = jsonArray.getString(3);
        String imgUrl = "";
        // The link at index 6 is optional and is prefixed with the base URL only when present,
        // non-empty and not "NA".
        if (jsonArray.length() > 6 && jsonArray.getString(6) != null && !"NA".equals(jsonArray.getString(6)) && !"".equals(jsonArray.getString(6)))
            imgUrl = Constants.URL_NOTIFICATION_URL+jsonArray.getString(6);

        // The current millis, cast to int, serve both as the PendingIntent request code and as the
        // notification id, so each call posts a separate notification.
        long id = System.currentTimeMillis();

        Intent intent = null;
        // optString returns "" for a missing index, so arrays without index 6 open
        // HomeScreenActivity with the id and text extras. A link opens the URL with ACTION_VIEW.
        if (!"".equals(jsonArray.optString(6)) && !"NA".equals(jsonArray.optString(6))) {

            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(imgUrl));
        } else {
            intent = new Intent(context, HomeScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("id", (int) id);
            intent.putExtra("notificationSubText", fulltext);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification noti = null;

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.appicon);
        // A downloaded bitmap gives the expanded big-picture style; otherwise the full text is
        // shown in big-text style.
        if (image != null) {
            noti = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notismall)
                    .setContentTitle(title)
                    .setContentText(fulltext)
                    .setChannelId("cDesk_Channel")
                    .setLargeIcon(icon)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(image)
                            .bigLargeIcon(icon))
                    .build();
        } else {
            noti = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notismall)
                    .setContentTitle(title).setContentText(fulltext)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(fulltext))
                    .setChannelId("cDesk_Channel")
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(icon)
                    .build();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Auto-cancel removes the notification when tapped; only-alert-once keeps updates silent.
        noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        noti.defaults |= Notification.DEFAULT_SOUND;
        noti.defaults |= Notification.DEFAULT_VIBRATE;


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // On API 26 and later, the channel named by both builders is created with high importance
        // before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            String description = name.toString();
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("cDesk_Channel", name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify((int) id, noti);
    }

    /**
     * Expects {"rows":[{"data":[start, scheduled, ...]}]} and uses only the first row. If data[0]
     * is not in the future, nothing is scheduled. For example, if data[0] is an hour ahead and
     * data[1] has passed, data[1] becomes now and the alarm fires at once. JSON errors are printed
     * and swallowed.
     */
    static void setReminderNoti(Context context, String message) {
        Log.e("setReminderNoti :" + message);
        JSONArray rows = null;
        try {
            JSONObject jsonObject=new JSONObject(message);

            rows = (JSONArray) jsonObject.get("rows");

            String scheduledTime;
            if(isFutureDate(rows.getJSONObject(0).getJSONArray("data").get(0).toString())) {
                scheduledTime = rows.getJSONObject(0).getJSONArray("data").get(1).toString();

                // Writing the new time into the same array means AlarmHelper reads it at index 1
                // and it travels in the alarm's extras.
                rows.getJSONObject(0).getJSONArray("data").put(1, updateDate(scheduledTime));

                AlarmHelper.addAlarm(context, rows.getJSONObject(0).getJSONArray("data"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both sides use the same pattern, so the current time is cut to whole seconds. An equal time
     * is not future, and an unparseable string gives false.
     */
    private static boolean isFutureDate(String scheduledTime){
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        boolean isFutureDate = false;
        try {
            Date scheduleDate = sdf.parse(scheduledTime);
            Date currentDate = sdf.parse(sdf.format(Calendar.getInstance().getTime()));
            isFutureDate = scheduleDate.after(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return isFutureDate;
        }
        return isFutureDate;
    }

    /**
     * An unparseable input falls through to the current time.
     */
    private static String updateDate(String scheduledTime){
        /*
        * Returns the scheduled time if it is still ahead, otherwise the current time.
        * */
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date currentDate = null;
        Date scheduleDate = null;
        try {
            scheduleDate = sdf.parse(scheduledTime);
            currentDate = sdf.parse(sdf.format(Calendar.getInstance().getTime()));
            if (scheduleDate.after(currentDate)){
                return sdf.format(scheduleDate);
            } else {
                return sdf.format(currentDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * The history lives in "notificationArray" as JSON arrays joined by "----". An empty or "NA"
     * value starts fresh. For example, stored "[a]" plus "[b]" gives "[a]----[b]".
     */
    public void setNotification(Context context, JSONArray notiArray) throws JSONException {

        String allNoti;
        String storedNoti = SharedPrefsUtils.getStringPreference(context, "notificationArray");

        if (!storedNoti.equals("")
                && storedNoti !="NA"
                && !storedNoti.equalsIgnoreCase("NA")) {

            allNoti = storedNoti+"----" + (notiArray.toString());

        } else {

            allNoti = notiArray.toString();

        }

        SharedPrefsUtils.setStringPreference(context, "notificationArray", allNoti);

        // When the app is running and the home screen currently shows NotificationFragment, its
        // list is refreshed instead of posting a system notification.
        if (isRunning(context) && HomeScreenActivity.getInstance() != null) {
            HomeScreenActivity homeScreenActivity = HomeScreenActivity.getInstance();
            Fragment fragment = homeScreenActivity.getCurrentFragment();
            if (fragment != null && fragment.getClass().equals(NotificationFragment.class)) {
                NotificationFragment notification = (NotificationFragment) fragment;
                notification.resetNotificationAdapter();
            }
            else{
                displayNotification(context,notiArray);
            }
        }
        else{
            displayNotification(context,notiArray);
        }
    }

    public void displayNotification(Context context, JSONArray data) throws JSONException {

        // Arrays with five or fewer elements are stored by setNotification but never shown.
        if (data.length() > 5) {

            if (data.getString(5) != null && !"".equals(data.getString(5)) && !"NA".equals(data.getString(5))) {

                new SendNotificationTask(context).execute(data);
            } else {
                showLocalNotification(context, data, null);
            }
        }
    }

    /**
     * Downloads the notification image off the main thread. onPostExecute then posts the
     * notification with the bitmap, or with null after any failure, so a text notification still
     * appears.
     */
    private class SendNotificationTask extends AsyncTask<JSONArray, Void, Bitmap> {

        Context ctx;
        JSONArray data;

        public SendNotificationTask(Context context) {

            super();
            this.ctx = context;
        }

        @Override
        protected Bitmap doInBackground(JSONArray... params) {

            // Kept in a field because onPostExecute receives only the bitmap.
            data = params[0];

            InputStream in;
            Bitmap myBitmap = null;
            HttpURLConnection connection = null;
            try {
                URL url = null;
                String imgUrl = "";
                if (data.getString(5) != null && !"NA".equals(data.getString(5)) && !"".equals(data.getString(5)))
                    imgUrl = Constants.URL_NOTIFICATION_IMAGE+data.getString(5);

                // displayNotification starts this task only with a non-empty, non-"NA" index 5, so
                // the URL is always built from URL_NOTIFICATION_IMAGE.
                url = new URL(imgUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                // Null when the response cannot be decoded, which leads to the text style.
                myBitmap = BitmapFactory.decodeStream(in);
                in.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Disconnects on every outcome, including the caught exceptions.
                if (connection != null)
                    connection.disconnect();
            }
            return myBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap myBitmap) {

            super.onPostExecute(myBitmap);

            try {
                showLocalNotification(ctx, data, myBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
