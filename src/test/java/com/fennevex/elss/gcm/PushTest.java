/*
 * Tests follow a push from arrival to what the user sees. deliver hands a "price" payload to
 * MyFirebaseInstanceService. NotificationUtil decodes it, saves it as the persistent reminder and
 * schedules an RTC_WAKEUP alarm whose intent carries the fields plus the fire hour and minute.
 * Firing that alarm runs AlarmReceiver, which appends the entry to history and posts a system
 * notification, or refreshes the list when the history screen is open. Robolectric shadows of the
 * alarm and notification managers let tests read and fire what was scheduled or posted. Other
 * tests cover boot restore, token storage, fire-time rules and the receiver's hour and minute
 * check.
 */
package com.fennevex.elss.gcm;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.others.NotificationFragment;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.fennevex.elss.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push path: MyFirebaseInstanceService -> NotificationUtil -> AlarmHelper -> AlarmReceiver ->
 * history and system notification; AlarmRestoreOnBoot; onNewToken.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The same "dd-MM-yyyy HH:mm:ss" pattern the payload uses. It formats fire times and parses
     * them back into expected trigger times.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    private static final String FUTURE_END = "31-12-2099 23:59:59";

    /** The "price" value as the push carries it: quotes as ^, a literal caret as -crt-. */
    static String price(String... data) {
        // Each value is wrapped in ^ and separated by commas inside the rows/data shape. For
        // example, price("a", "b") gives {^rows^:[{^data^:[^a^,^b^]}]}.
        StringBuilder b = new StringBuilder("{^rows^:[{^data^:[");
        for (int i = 0; i < data.length; i++)
            b.append(i > 0 ? "," : "").append('^').append(data[i]).append('^');
        return b.append("]}]}").toString();
    }

    static void deliver(String price) {
        MyFirebaseInstanceService service = Robolectric.setupService(MyFirebaseInstanceService.class);
        // The message carries a sender and one data key, "price".
        service.onMessageReceived(new RemoteMessage.Builder("elss@push.example").addData("price", price).build());
    }

    static String minutesAgo(int minutes) {
        // The product is taken as a long through 60000L. minutesAgo(5) gives a fire time five
        // minutes before now in FORMAT.
        return FORMAT.format(new Date(Calendar.getInstance().getTimeInMillis() - minutes * 60000L));
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static void fireOnlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Exactly one alarm must be pending, so a leftover or duplicate alarm fails the test
        // instead of being fired. idle then runs the work the broadcast posts.
        assertEquals(1, scheduled.size());
        alarms().fireAlarm(scheduled.get(0));
        idle();
    }

    @Test
    public void pushWithImageAndLinkFiresIntoHistoryAndPicturedNotification() throws Exception {
        // Seven fields: end, fire time, type, body with -crt-, title, image and url id. The fire
        // time is already past, so the alarm is set for now.
        deliver(price(FUTURE_END, minutesAgo(5), "GEN", "Save tax -crt- invest by 31 March", "ELSS reminder", "banner.png", "42"));
        fireOnlyAlarm();

        JSONArray stored = new JSONArray(history());
        // Field 4 is the title and field 3 is the body. The saved body already has -crt- turned
        // back into ^.
        assertEquals("ELSS reminder", stored.getString(4));
        assertEquals("Save tax ^ invest by 31 March", stored.getString(3));

        // The notification list is polled, because the pictured notification is not checked as
        // posted at once.
        waitFor(() -> notifications().getAllNotifications().size() == 1);
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("ELSS reminder", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Save tax ^ invest by 31 March", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertNotNull(notification.extras.getParcelable(NotificationCompat.EXTRA_PICTURE));
        assertEquals("cDesk_Channel", notification.getChannelId());
        assertNotNull(((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("cDesk_Channel"));
        // With a url id, tapping the notification opens the link directly rather than the app.
        Intent link = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Constants.URL_NOTIFICATION_URL + "42", link.getDataString());
    }

    @Test
    public void pushWithoutImageOrLinkNotifiesAndItsTapOpensTheHistory() {
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        // "NA" marks a missing image and url. The result has no picture, big-text style, and a tap
        // that opens HomeScreenActivity with the body as "notificationSubText".
        deliver(price(FUTURE_END, minutesAgo(5), "GEN", "Markets closed today", "Holiday", "NA", "NA"));
        fireOnlyAlarm();

        assertEquals(1, notifications().getAllNotifications().size());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Holiday", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertNull(notification.extras.getParcelable(NotificationCompat.EXTRA_PICTURE));
        assertEquals("Markets closed today", notification.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Markets closed today", tap.getStringExtra("notificationSubText"));

        // Handing the tap intent to the running activity opens the notification history screen.
        controller.newIntent(tap);
        idle();
        assertTrue(controller.get().getCurrentFragment() instanceof NotificationFragment);
    }

    @Test
    public void alarmWhileHistoryIsOpenRefreshesTheListInsteadOfNotifying() {
        HomeScreenActivity activity = startHome();
        activity.openNewContentFragment(new NotificationFragment());
        idle();
        // A fake running task whose base is HomeScreenActivity. It makes the app appear to be in
        // front when the alarm fires.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(activity, HomeScreenActivity.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        deliver(price(FUTURE_END, minutesAgo(1), "GEN", "New NAVs are out", "NAV update", "nav.png", "7"));
        fireOnlyAlarm();

        NotificationFragment fragment = (NotificationFragment) activity.getCurrentFragment();
        // The fired entry lands in the open list's adapter, and no system notification is posted.
        assertEquals(1, fragment.notificationAdapter.getItemCount());
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void bootRestoresTheSavedReminder() throws Exception {
        String fire = "25-12-2099 09:30:15";
        // The body carries a caret, saved decoded.
        deliver(price(FUTURE_END, fire, "GEN", "a -crt- b", "Title"));
        Application app = RuntimeEnvironment.getApplication();
        // A reboot clears every alarm.
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarms().getNextScheduledAlarm().operation);
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(1, alarms().getScheduledAlarms().size());
        // Trigger times are compared in whole seconds. For "25-12-2099 09:30:15", both sides
        // divide milliseconds by 1000 before comparing.
        assertEquals(FORMAT.parse(fire).getTime() / 1000, alarms().getScheduledAlarms().get(0).getTriggerAtMs() / 1000);
    }

    @Test
    public void newTokenIsStoredForTheAppStatusRequest() {
        Application app = RuntimeEnvironment.getApplication();
        // Before any token arrives, the stored registration id reads "NA".
        assertEquals("NA", Utils.getServerRegId(app));
        Robolectric.setupService(MyFirebaseInstanceService.class).onNewToken("token-123");
        assertEquals("token-123", Utils.getServerRegId(app));
    }

    @Test
    public void reminderIsDecodedSavedAndScheduledAtItsFireTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String fire = "25-12-2099 09:30:15";
        // Calls NotificationUtil directly, skipping the service, to check what it saves and
        // schedules.
        NotificationUtil.generateNotification(app, price(FUTURE_END, fire, "GEN", "a -crt- b", "H"));

        // The reminder is saved as decoded JSON: ^ becomes a quote and -crt- becomes a literal ^.
        assertEquals("{\"rows\":[{\"data\":[\"" + FUTURE_END + "\",\"" + fire + "\",\"GEN\",\"a ^ b\",\"H\"]}]}",
                NotificationUtil.getPersistentReminder(app));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(FORMAT.parse(fire).getTime() / 1000, alarm.getTriggerAtMs() / 1000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // "09:30:15" gives hour 9 and minute 30 in the extras, and the receiver compares them with
        // the time it runs.
        assertEquals(9, intent.getIntExtra(AlarmReceiver.HOUR_OF_DAY, -1));
        assertEquals(30, intent.getIntExtra(AlarmReceiver.MINUTE, -1));
        assertEquals(fire, new JSONArray(intent.getStringExtra("notificationParams")).getString(1));
    }

    @Test
    public void passedOrMalformedFireTimeFiresNowAndEndedReminderIsNotScheduled() {
        Application app = RuntimeEnvironment.getApplication();
        // A fire time 90 minutes past and the unparseable "soon" are both scheduled for the
        // current time.
        assertSchedulesNow(app, price(FUTURE_END, minutesAgo(90), "GEN", "b", "passed"));
        assertSchedulesNow(app, price(FUTURE_END, "soon", "GEN", "b", "malformed"));

        // The end time is one minute ago and the fire time is far ahead. No alarm is set, but the
        // reminder is still saved.
        NotificationUtil.generateNotification(app, price(minutesAgo(1), FUTURE_END, "GEN", "b", "ended"));
        assertNull(alarms().getNextScheduledAlarm());
        assertTrue(NotificationUtil.getPersistentReminder(app).contains("ended"));
    }

    /** The alarm is set for the current time: whole seconds, the millisecond of the call kept. */
    static void assertSchedulesNow(Application app, String price) {
        // The trigger must fall within the call's start and end times, with 1000 ms of slack on
        // each side.
        long before = Calendar.getInstance().getTimeInMillis();
        NotificationUtil.generateNotification(app, price);
        long after = Calendar.getInstance().getTimeInMillis();
        long trigger = alarms().getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(trigger >= before - 1000 && trigger <= after + 1000);
    }

    @Test
    public void receiverShowsOnlyWhenHourOrMinuteMatches() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        // Seven fields with the fire time set to now and no image or url ("NA").
        String params = new JSONArray().put(FUTURE_END).put(FORMAT.format(now.getTime())).put("GEN").put("b").put("t").put("NA").put("NA").toString();
        Intent intent = new Intent(app, AlarmReceiver.class).putExtra("notificationParams", params);

        // The hour is moved by one and the minute by 30, wrapped into 0 to 23 and 0 to 59, so
        // neither matches now. At 23:45 they become 0 and 15. Nothing is stored.
        intent.putExtra(AlarmReceiver.HOUR_OF_DAY, (now.get(Calendar.HOUR_OF_DAY) + 1) % 24)
                .putExtra(AlarmReceiver.MINUTE, (now.get(Calendar.MINUTE) + 30) % 60);
        new AlarmReceiver().onReceive(app, intent);
        assertEquals("", history());

        // A matching minute alone is enough: the params are stored as history and one notification
        // is posted.
        intent.putExtra(AlarmReceiver.MINUTE, now.get(Calendar.MINUTE));
        new AlarmReceiver().onReceive(app, intent);
        assertEquals(params, history());
        assertEquals(1, notifications().getAllNotifications().size());

        // A matching hour alone also passes. The second entry is appended after "----", giving
        // params, "----", params.
        intent.putExtra(AlarmReceiver.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY))
                .putExtra(AlarmReceiver.MINUTE, (now.get(Calendar.MINUTE) + 30) % 60);
        new AlarmReceiver().onReceive(app, intent);
        assertEquals(params + "----" + params, history());
    }
}
