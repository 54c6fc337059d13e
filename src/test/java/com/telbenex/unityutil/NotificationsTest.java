/*
 * Checks local notifications from end to end. Scheduled alarms are read back from the alarm
 * manager's shadow, one alarm is fired by sending its pending intent, and the notification that
 * results is inspected. The second test imitates a new process by resetting the singleton through
 * reflection.
 */
package com.telbenex.unityutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.telbenex.unityutil.example.ExampleGame;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationsTest extends UnityTestBase {

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void scheduledAlarmsFireNotificationsThatOpenTheActivity() throws Exception {
		launchGame();
		long now = System.currentTimeMillis();
		GGNotifications.instance().ScheduleNotification("Lives", "Full again", 60, 0);
		GGNotifications.instance().ScheduleNotification("Daily", "Reward waits", 10, 86400);

		List<ScheduledAlarm> alarms = alarms();
		assertEquals(2, alarms.size());
		// The order of the alarms is not relied on; the one with interval 0 is the one-shot alarm.
		ScheduledAlarm single = alarms.get(0).interval == 0 ? alarms.get(0) : alarms.get(1);
		ScheduledAlarm repeating = alarms.get(0).interval == 0 ? alarms.get(1) : alarms.get(0);
		// Delays are in seconds: 60 gives now + 60000 ms, and 2000 ms is allowed for the time
		// spent scheduling.
		assertEquals(now + 60000, single.triggerAtTime, 2000);
		assertEquals(now + 10000, repeating.triggerAtTime, 2000);
		// An interval of 86400 seconds repeats daily, which is 86400000 ms.
		assertEquals(86400000L, repeating.interval);

		// The fired alarm is delivered on idle, and its receiver posts the notification that is
		// checked below.
		single.operation.send();
		idle();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Lives", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Full again", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(activity.getApplicationInfo().icon, notification.getSmallIcon().getResId());
		// Tapping the notification opens the class that scheduled it, as the saved intent of its
		// content pending intent shows.
		assertEquals(ExampleGame.GameActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void clearCancelsTheAlarmsOfAnEarlierRunAndEmptiesTheRecord() throws Exception {
		launchGame();
		GGNotifications.instance().ScheduleNotification("Lives", "Full again", 60, 0);
		GGNotifications.instance().ScheduleNotification("Daily", "Reward waits", 10, 86400);

		// Clearing the private static field makes the next instance() a new object. That object
		// must find the earlier alarms through the record kept in shared preferences.
		Field instance = GGNotifications.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		GGNotifications.instance().Init(activity);
		GGNotifications.instance().ClearNotifications();

		assertTrue(alarms().isEmpty());
		assertEquals("[]", activity.getSharedPreferences("AlamUtilsPrefs", 0)
				.getString(activity.getPackageName() + ":alarms", "[]"));
		// Clearing a second time, with the record already empty, schedules nothing.
		GGNotifications.instance().ClearNotifications();
		assertTrue(alarms().isEmpty());
	}
}
