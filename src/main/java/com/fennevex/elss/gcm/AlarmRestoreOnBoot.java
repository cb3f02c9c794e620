package com.fennevex.elss.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restores the persisted reminder alarm when this receiver is triggered, e.g. after a reboot.
 */
public class AlarmRestoreOnBoot extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        // The saved reminder is already decoded, so it is scheduled as it is. When nothing has
        // been saved, "NA" is passed. It fails JSON parsing, so no alarm is set.
        NotificationUtil.setReminderNoti(context,
                NotificationUtil.getPersistentReminder(context));
    }
}
