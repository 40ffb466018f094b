/*
 * Maps one alarms row to plain fields and holds its repeat days as a seven-bit mask. DaysOfWeek
 * turns that mask into display text, Calendar arithmetic and the stored integer. It is built from
 * a cursor and written back as getCoded. The column constants are shared by the provider's table
 * definition, queries and inserts.
 */
package com.norsanor.smartbulb;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * One row of the alarms table. The column names and the content URI of the table are here too.
 */
public final class Alarm {

	/** content://com.norsanor.smartbulb/alarm for all alarms; append an id for one. */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AlarmProvider.AUTHORITY + "/alarm");

	static final String _ID = "_id";
	static final String HOUR = "hour";
	static final String MINUTES = "minutes";
	/** Bit mask of the repeat days, bit 0 = Monday .. bit 6 = Sunday. */
	static final String DAYS_OF_WEEK = "daysofweek";
	/** 1 when the alarm is on, 0 when off. */
	static final String ENABLED = "enabled";
	static final String LABEL = "label";

	/**
	 * The constructor looks each column up by name, so the order here does not matter, but each
	 * must be present.
	 */
	static final String[] QUERY_COLUMNS = { _ID, HOUR, MINUTES, DAYS_OF_WEEK, ENABLED, LABEL };
	static final String DEFAULT_SORT_ORDER = HOUR + ", " + MINUTES;

	public int id;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek;
	public boolean enabled;
	public String label;

	/** Reads the row the cursor is on. The cursor must hold the columns above. */
	public Alarm(Cursor c) {
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from the
		// cursor.
		id = c.getInt(c.getColumnIndexOrThrow(_ID));
		hour = c.getInt(c.getColumnIndexOrThrow(HOUR));
		minutes = c.getInt(c.getColumnIndexOrThrow(MINUTES));
		daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndexOrThrow(DAYS_OF_WEEK)));
		// Only exactly 1 counts as on; any other stored value reads as off.
		enabled = c.getInt(c.getColumnIndexOrThrow(ENABLED)) == 1;
		label = c.getString(c.getColumnIndexOrThrow(LABEL));
	}

	/**
	 * The days an alarm repeats on, as a bit mask: bit 0 = Monday .. bit 6 = Sunday. A mask of 0
	 * is a one-off alarm.
	 */
	public static final class DaysOfWeek {
		/** The Calendar day for each bit, Monday first. */
		private static final int[] CALENDAR_DAYS = { Calendar.MONDAY, Calendar.TUESDAY,
				Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY,
				Calendar.SUNDAY };
		/**
		 * The low seven bits, one per day.
		 */
		private static final int ALL_DAYS = 0x7f;

		private int mDays;

		public DaysOfWeek(int days) {
			// Bits above the seventh are dropped, e.g. 0x81 becomes 0x01 (Monday only).
			mDays = days & ALL_DAYS;
		}

		/**
		 * The repeat days as short day names ("Mon, Tue"), "Every day" for all seven, and for none
		 * "Never" when showNever, else an empty string.
		 */
		public String toString(Context context, boolean showNever) {
			if (mDays == 0) {
				return showNever ? context.getString(R.string.never) : "";
			}
			if (mDays == ALL_DAYS) {
				return context.getString(R.string.every_day);
			}
			String[] names = shortDayNames();
			StringBuilder ret = new StringBuilder();
			// Walks Monday first, so mask 0b101 gives the Monday and Wednesday names joined by ",
			// ".
			for (int day = 0; day < 7; day++) {
				if (isSet(day)) {
					if (ret.length() > 0) {
						ret.append(", ");
					}
					ret.append(names[day]);
				}
			}
			return ret.toString();
		}

		/** day: 0 = Monday .. 6 = Sunday. */
		public boolean isSet(int day) {
			// A day above 6 lands outside the seven-bit mask and so reads as not set.
			return (mDays & (1 << day)) != 0;
		}

		/** day: 0 = Monday .. 6 = Sunday. */
		public void set(int day, boolean set) {
			if (set) {
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		/** The bit mask as stored in the daysofweek column. */
		public int getCoded() {
			return mDays;
		}

		/**
		 * Days from the day of c to the next set day: 0 when that day itself is set, -1 when no day
		 * is set.
		 */
		int daysUntilNext(Calendar c) {
			if (mDays == 0) {
				return -1;
			}
			// Calendar.MONDAY (2) -> 0 .. Calendar.SUNDAY (1) -> 6.
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int i = 0;
			// Ends within seven steps because at least one of the seven bits is set. Example:
			// Monday only, from Friday (4), gives i = 3, since (4 + 3) % 7 = 0.
			while (!isSet((today + i) % 7)) {
				i++;
			}
			return i;
		}

		/** The short weekday names of the default locale, Monday first. */
		static String[] shortDayNames() {
			// getShortWeekdays is indexed by the Calendar day constants (SUNDAY = 1 .. SATURDAY =
			// 7), with entry 0 unused, so CALENDAR_DAYS reorders it to start on Monday.
			String[] weekdays = new DateFormatSymbols().getShortWeekdays();
			String[] names = new String[7];
			for (int day = 0; day < 7; day++) {
				names[day] = weekdays[CALENDAR_DAYS[day]];
			}
			return names;
		}
	}
}
