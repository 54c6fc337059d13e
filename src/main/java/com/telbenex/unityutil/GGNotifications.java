/*
 * Schedules local alarms that fire a broadcast to GGAlarmReceiver, and keeps their request codes
 * in shared preferences so they can all be cancelled later, even from a new process. Init binds
 * the single shared instance to an activity context; until then getContext falls back to the
 * current Unity activity. ScheduleNotification builds the intent, registers it with AlarmManager
 * and records its id through AlarmUtils. ClearNotifications reads those ids back and cancels each
 * one with an intent built the same way.
 */
package com.telbenex.unityutil;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class GGNotifications {

	private static GGNotifications instance;

	/**
	 * Inner helper that owns the persisted list of scheduled alarm ids.
	 */
	private AlarmUtils alarmUtils = new AlarmUtils();

	public GGNotifications() {
		super();
	}

	public static GGNotifications instance() {
		if (instance == null) {
			instance = new GGNotifications();
		}
		return instance;
	}

	public void Init(Context context) {
		this.context = context;
	}

	/**
	 * Added to the clock-derived id so that two calls in the same millisecond still get different
	 * request codes; two calls at clock value t yield t and t+1.
	 */
	public int notificationCount = 0;

	/**
	 * The intent must target the same receiver: cancellation rebuilds each PendingIntent from this
	 * intent plus a stored id. Intent matching ignores extras, so these match the ones made in
	 * ScheduleNotification.
	 */
	public void ClearNotifications() {
		Intent intent = new Intent(getContext(), GGAlarmReceiver.class);
		alarmUtils.cancelAllAlarms(getContext(), intent);
	}

	public void ScheduleNotification(String sName, String sBody, int iScheduleIn,
			int iRepeatIn) {

		Intent intent = new Intent(getContext(), GGAlarmReceiver.class);

		// This id is both the PendingIntent request code and the stored alarm id, which is how
		// ClearNotifications finds the alarm again.
		int iScheduleID = (int) System.currentTimeMillis() + notificationCount;
		notificationCount++;

		GGAlarmReceiver.putExtras(intent, sName, sBody, getClassName());

		PendingIntent pendingIntent = getPendingIntent(intent, iScheduleID);

		// iScheduleIn is in seconds from now; 60 fires one minute after this call.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, iScheduleIn);

		AlarmManager manager = getAlarmManager();

		// An iRepeatIn of zero or less gives a one-shot alarm; 3600 repeats every 3,600,000 ms
		// after the first firing.
		boolean bRepeat = iRepeatIn > 0;
		if (bRepeat) {
			long repeatInterval = iRepeatIn * 1000L;

			manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar
					.getTimeInMillis(), repeatInterval, pendingIntent);
		} else {
			manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					pendingIntent);
		}

		Log.d(TAG, "Adding(" + sName + "," + sBody + "," + iScheduleIn + "," + iScheduleID + ")");
		// Reached only after AlarmManager took the alarm, so a throwing set call leaves no id
		// stored.
		alarmUtils.addAlarm(getContext(), iScheduleID);
	}

	protected AlarmManager getAlarmManager() {
		return (AlarmManager) getContext().getSystemService(
				Context.ALARM_SERVICE);
	}

	/**
	 * The class name of whichever context getContext returns travels in the intent extras with the
	 * title and body.
	 */
	public String getClassName(){
		return getContext().getClass().getName();
	}

	//==================================================================================================
	//	AlarmManager Helper Methods.
	//==================================================================================================
	static final String TAG = "GGNotifications";

	public class AlarmUtils {

		/**
		 * Suffix appended to the package name to form the preference key; package "a.b" gives
		 * "a.b:alarms".
		 */
		private final String sTagAlarms = ":alarms";

		private final String PREFS_NAME = "AlamUtilsPrefs";

		public boolean hasAlarm(Context context, Intent intent,
				int requestCode) {
			return PendingIntent.getBroadcast(context, requestCode, intent,
					PendingIntent.FLAG_NO_CREATE) != null;
		}

		/**
		 * The file always comes from the current Unity activity, while the key prefix comes from
		 * the context passed in.
		 */
		protected SharedPreferences getSharedPreferences() {
			return UnityPlayer.currentActivity.getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE);
		}

		public void addAlarm(Context context, int requestCode) {
			saveAlarmId(context, requestCode);
		}

		public void cancelAlarm(Context context, Intent intent,
				int requestCode) {
			// Rebuilding with the same request code and an equal intent yields the PendingIntent
			// the alarm was registered with. Cancelling both removes the alarm, and afterwards
			// hasAlarm reports false.
			final AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			final PendingIntent pi = PendingIntent.getBroadcast(context,
					requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(pi);
			pi.cancel();
			removeAlarmId(context, requestCode);

			Log.d(TAG, "REMOVING(" + requestCode + ")");
		}

		public void cancelAllAlarms(Context context, Intent intent) {
			// The list is read once up front; each cancelAlarm rewrites the preferences, not this
			// list, so the loop is not disturbed.
			for (Integer alarmId : getAlarmIds(context)) {
				cancelAlarm(context, intent, alarmId);
			}
		}

		private void saveAlarmId(Context context, int alarmId) {
			List<Integer> alarmIds = getAlarmIds(context);
			// Keeps ids unique, so removeAlarmId never meets two equal entries.
			if (alarmIds.contains(alarmId) == false) {
				alarmIds.add(alarmId);
				saveIdsInPreferences(context, alarmIds);
			}
		}

		private void removeAlarmId(Context context, int alarmId) {
			List<Integer> alarmIds = getAlarmIds(context);
			for (int i = 0; i < alarmIds.size(); i++) {
				if (alarmIds.get(i) == alarmId) {
					alarmIds.remove(i);
				}
			}
			saveIdsInPreferences(context, alarmIds);
		}

		private void saveIdsInPreferences(Context context,
				List<Integer> alarmIds) {
			// Stored as a JSON array string; ids 5 and 9 become "[5,9]".
			final JSONArray array = new JSONArray();
			for (Integer alarmId : alarmIds) {
				array.put(alarmId);
			}

			final SharedPreferences prefs = getSharedPreferences();
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putString(context.getPackageName() + sTagAlarms, array
					.toString());
			// apply() writes to disk asynchronously, but the in-memory preferences already hold
			// the new value, so an immediate getAlarmIds sees it.
			editor.apply();
		}

		private List<Integer> getAlarmIds(Context context) {
			final List<Integer> alarmIds = new ArrayList<Integer>();
			// A missing key reads as "[]" and gives an empty list. Any parse error is printed, and
			// whatever ids were read before it are returned.
			try {
				final SharedPreferences prefs = getSharedPreferences();
				final String prefString = prefs.getString(context
						.getPackageName()
						+ sTagAlarms, "[]");
				final JSONArray array = new JSONArray(prefString);
				for (int i = 0, count = array.length(); i < count; i++) {
					alarmIds.add(array.getInt(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return alarmIds;
		}

	}

	//==================================================================================================
	//	Getters and Setters.
	//==================================================================================================

	protected Context context;

	protected PendingIntent getPendingIntent(Intent intent, int iId) {
		return PendingIntent.getBroadcast(getContext(), iId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	protected Context getContext() {
		// Lets scheduling work before Init has been called, as long as Unity has a current
		// activity.
		return context != null ? context : UnityPlayer.currentActivity;
	}

	protected ArrayList<PendingIntent> alarmIntents = new ArrayList<PendingIntent>();

}
