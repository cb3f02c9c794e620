package com.fennevex.commonUtilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmRestoreOnBoot extends BroadcastReceiver {

	/**
	 * AlarmManager alarms are lost on reboot, so this reschedules from the saved reminder.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The saved reminder is already decoded, so it is scheduled as it is.
		String reminderJsonString = CommonUtilities
				.getPersistentReminder(context);
		CommonUtilities.setReminderNoti(context, reminderJsonString);
	}

}
