/*
 * Turns an alarm broadcast into a notification. Whoever schedules the alarm stores the name, body
 * and activity class name through putExtras, and onReceive reads the same three keys back, so both
 * sides have to use these constants.
 */
package com.telbenex.unityutil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that GGNotifications schedules and posts their notification, whose tap opens
 * the activity class that scheduled it.
 */
public class GGAlarmReceiver extends BroadcastReceiver {

	static final String EXTRA_NAME = "name";
	static final String EXTRA_BODY = "body";
	static final String EXTRA_CLASS_NAME = "className";

	public static void putExtras(Intent intent, String sName, String sBody, String sClassName) {
		intent.putExtra(EXTRA_NAME, sName);
		intent.putExtra(EXTRA_BODY, sBody);
		intent.putExtra(EXTRA_CLASS_NAME, sClassName);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent openIntent = new Intent().setClassName(context, intent.getStringExtra(EXTRA_CLASS_NAME));
		// Request code 0 means notifications for the same activity share one pending intent, and
		// FLAG_UPDATE_CURRENT refreshes it instead of keeping the old one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(intent.getStringExtra(EXTRA_NAME))
				.setContentText(intent.getStringExtra(EXTRA_BODY))
				.setContentIntent(contentIntent)
				.build();

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// As in GGNotifications, the low 32 bits of the clock give each notification its own id.
		manager.notify((int) System.currentTimeMillis(), notification);
	}
}
