/*
 * Wraps every alarm read and write in ContentResolver calls on Alarm's URIs, so each change
 * reaches AlarmProvider and its change notifications. createValues is the one place that turns
 * alarm fields into column values for both add and update. Time formatting is kept here too so
 * that other classes can share the same patterns.
 */
package com.norsanor.smartbulb;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Reads and writes alarms through AlarmProvider, and formats alarm times.
 */
public class Alarms {

	/** All alarms with all columns, ordered by hour, then minutes. */
	public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
		// ContentResolver.query may return null; the caller owns the cursor and must close it.
		return contentResolver.query(Alarm.CONTENT_URI, Alarm.QUERY_COLUMNS, null, null,
				Alarm.DEFAULT_SORT_ORDER);
	}

	/** The alarm with this id, or null when there is none. */
	public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
		// A row URI, so at most one row comes back and moveToFirst alone decides whether the alarm
		// exists.
		Cursor cursor = contentResolver.query(alarmUri(alarmId), Alarm.QUERY_COLUMNS, null, null,
				null);
		Alarm alarm = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					alarm = new Alarm(cursor);
				}
			} finally {
				// Closed in finally so a constructor exception does not leak the cursor.
				cursor.close();
			}
		}
		return alarm;
	}

	/** Stores a new, enabled alarm and returns its id. */
	public static int addAlarm(Context context, int hour, int minutes, Alarm.DaysOfWeek daysOfWeek,
			String label) {
		ContentValues values = createValues(hour, minutes, daysOfWeek, true, label);
		Uri uri = context.getContentResolver().insert(Alarm.CONTENT_URI, values);
		// insert throws on failure, so the returned URI always ends in the new row id.
		return (int) ContentUris.parseId(uri);
	}

	/** Overwrites every column of the alarm with this id. */
	public static void updateAlarm(Context context, int alarmId, int hour, int minutes,
			Alarm.DaysOfWeek daysOfWeek, boolean enabled, String label) {
		ContentValues values = createValues(hour, minutes, daysOfWeek, enabled, label);
		// Updating an id that no longer exists changes nothing and raises no error.
		context.getContentResolver().update(alarmUri(alarmId), values, null, null);
	}

	public static void enableAlarm(Context context, int alarmId, boolean enabled) {
		ContentValues values = new ContentValues(1);
		// Only the enabled column is written; the time, days and label are kept.
		values.put(Alarm.ENABLED, enabled ? 1 : 0);
		context.getContentResolver().update(alarmUri(alarmId), values, null, null);
	}

	public static void deleteAlarm(Context context, int alarmId) {
		context.getContentResolver().delete(alarmUri(alarmId), null, null);
	}

	/**
	 * The hour and minute of c, as "8:05 AM" or, when the user has chosen 24-hour time, "08:05".
	 */
	public static String formatTime(Context context, Calendar c) {
		// is24HourFormat follows the user's system setting, not the locale alone.
		String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
		return format(pattern, c);
	}

	/** c formatted with a java.text.SimpleDateFormat pattern, in c's own time zone. */
	static String format(String pattern, Calendar c) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Without this, the formatter would use the device's default zone; e.g. a UTC calendar at
		// 14:30 still prints 14:30 on a device in another zone.
		format.setTimeZone(c.getTimeZone());
		return format.format(c.getTime());
	}

	private static Uri alarmUri(int alarmId) {
		return ContentUris.withAppendedId(Alarm.CONTENT_URI, alarmId);
	}

	private static ContentValues createValues(int hour, int minutes, Alarm.DaysOfWeek daysOfWeek,
			boolean enabled, String label) {
		ContentValues values = new ContentValues(5);
		values.put(Alarm.HOUR, hour);
		values.put(Alarm.MINUTES, minutes);
		values.put(Alarm.DAYS_OF_WEEK, daysOfWeek.getCoded());
		values.put(Alarm.ENABLED, enabled ? 1 : 0);
		// The label column is NOT NULL, so a null label is stored as an empty string.
		values.put(Alarm.LABEL, label == null ? "" : label);
		return values;
	}
}
