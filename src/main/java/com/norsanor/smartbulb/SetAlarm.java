/*
 * Loads an alarm into a time picker, seven day boxes and a label field, then writes them back
 * through Alarms on save. mId is -1 for a new alarm and the row id otherwise, and saveAlarm uses
 * it to choose insert or update. timeUntil and formatToast are static and take the current time
 * and Context as arguments, so the "alarm set" text can be built for any alarm. The save order
 * matters: the picker is committed, the row is stored, then the toast is shown and the screen
 * finishes.
 */
package com.norsanor.smartbulb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Edits one alarm. The int extra "alarm_id" names the alarm; without it (or with -1, or when that
 * alarm no longer exists) a new alarm is made, starting at the current time. Saving stores the
 * alarm switched on, shows when it will next go off, and closes the screen.
 */
public class SetAlarm extends Activity {

	/**
	 * Box i is day i of DaysOfWeek, Monday first, matching shortDayNames.
	 */
	private static final int[] DAY_IDS = { R.id.day_0, R.id.day_1, R.id.day_2, R.id.day_3,
			R.id.day_4, R.id.day_5, R.id.day_6 };

	private static final long MINUTE_MILLIS = 60 * 1000L;

	private int mId;
	private TimePicker mTimePicker;
	private final CheckBox[] mDayBoxes = new CheckBox[7];
	private EditText mLabel;

	// TimePicker's setHour/getHour need API 23; the older calls work on every level from 14.
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_alarm);

		mTimePicker = (TimePicker) findViewById(R.id.time_picker);
		mTimePicker.setIs24HourView(DateFormat.is24HourFormat(this));
		mLabel = (EditText) findViewById(R.id.alarm_label);
		String[] dayNames = Alarm.DaysOfWeek.shortDayNames();
		for (int day = 0; day < 7; day++) {
			mDayBoxes[day] = (CheckBox) findViewById(DAY_IDS[day]);
			mDayBoxes[day].setText(dayNames[day]);
		}

		mId = getIntent().getIntExtra("alarm_id", -1);
		Alarm alarm = mId == -1 ? null : Alarms.getAlarm(getContentResolver(), mId);
		// The views are filled on every create; after a restart their saved state is restored
		// over these values, so edits in progress are kept.
		if (alarm != null) {
			mTimePicker.setCurrentHour(alarm.hour);
			mTimePicker.setCurrentMinute(alarm.minutes);
			for (int day = 0; day < 7; day++) {
				mDayBoxes[day].setChecked(alarm.daysOfWeek.isSet(day));
			}
			mLabel.setText(alarm.label);
		} else {
			// A missing alarm is saved as a new row rather than updating an id that no longer
			// exists.
			mId = -1;
			Calendar now = Calendar.getInstance();
			mTimePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
			mTimePicker.setCurrentMinute(now.get(Calendar.MINUTE));
		}

		Button save = (Button) findViewById(R.id.alarm_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAlarm();
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void saveAlarm() {
		// Clearing focus commits a value still being typed into the picker.
		mTimePicker.clearFocus();
		int hour = mTimePicker.getCurrentHour();
		int minute = mTimePicker.getCurrentMinute();
		// Starts from 0 and sets or clears every day, so unchecked boxes clear their bits.
		Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0);
		for (int day = 0; day < 7; day++) {
			daysOfWeek.set(day, mDayBoxes[day].isChecked());
		}
		String label = mLabel.getText().toString();
		if (mId == -1) {
			mId = Alarms.addAlarm(this, hour, minute, daysOfWeek, label);
		} else {
			// Saving always switches the alarm on, even if it was off.
			Alarms.updateAlarm(this, mId, hour, minute, daysOfWeek, true, label);
		}
		popAlarmSetToast(this, hour, minute, daysOfWeek);
	}

	/**
	 * Shows how long it is from now until the alarm next goes off, e.g. "Alarm set for 2 hours
	 * and 5 minutes from now".
	 */
	public static void popAlarmSetToast(Context context, int hour, int minute,
			Alarm.DaysOfWeek daysOfWeek) {
		long millis = timeUntil(Calendar.getInstance(), hour, minute, daysOfWeek);
		// The application context keeps the toast from holding on to this activity, which finishes
		// right after.
		Toast toast = Toast.makeText(context.getApplicationContext(), formatToast(context, millis),
				Toast.LENGTH_LONG);
		ToastMaster.setToast(toast);
		toast.show();
	}

	/**
	 * Milliseconds from now until the alarm next goes off, always more than 0. Without repeat days
	 * that is today at hour:minute if that is still ahead of now, else tomorrow. With repeat days
	 * it is the first set day, from today on, whose hour:minute is ahead of now.
	 */
	static long timeUntil(Calendar now, int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
		// Works on a clone, so the caller's now is left as it was.
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, minute);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// A time equal to now counts as past, so an alarm set for this very minute goes to
		// tomorrow.
		if (!next.after(now)) {
			next.add(Calendar.DAY_OF_YEAR, 1);
		}
		// Counts from next's day, so a one-off alarm adds nothing. Example: Wednesday 10:00, alarm
		// 9:00 on Mondays: next becomes Thursday 9:00, Thursday is 3, and (3 + 4) % 7 = 0 gives 4
		// more days, so the alarm falls on Monday 9:00.
		int addDays = daysOfWeek.daysUntilNext(next);
		if (addDays > 0) {
			next.add(Calendar.DAY_OF_YEAR, addDays);
		}
		return next.getTimeInMillis() - now.getTimeInMillis();
	}

	/**
	 * The toast text for a wait of millis, in days, hours and minutes, leaving out the parts that
	 * are 0. A part-minute counts as a whole one, so an alarm at 10:06 is "2 minutes" away at
	 * 10:04:20 as on the clock.
	 */
	static String formatToast(Context context, long millis) {
		// Rounds up to whole minutes. Example: 25 hours and 30 seconds give 1501 minutes, which
		// splits into 1 day, 1 hour and 1 minute.
		long totalMinutes = (millis + MINUTE_MILLIS - 1) / MINUTE_MILLIS;
		long days = totalMinutes / (24 * 60);
		long hours = totalMinutes / 60 % 24;
		long minutes = totalMinutes % 60;

		String[] parts = new String[3];
		int count = 0;
		if (days > 0) {
			parts[count++] = days == 1 ? context.getString(R.string.alarm_one_day)
					: context.getString(R.string.alarm_days, days);
		}
		if (hours > 0) {
			parts[count++] = hours == 1 ? context.getString(R.string.alarm_one_hour)
					: context.getString(R.string.alarm_hours, hours);
		}
		// count == 0 makes sure there is always one part: a wait of exactly whole days shows only
		// days, and a wait of 0 or less is formatted as alarm_minutes with 0.
		if (minutes > 0 || count == 0) {
			parts[count++] = minutes == 1 ? context.getString(R.string.alarm_one_minute)
					: context.getString(R.string.alarm_minutes, minutes);
		}

		String span;
		// Picks the join string by the number of parts, e.g. 1 day and 3 minutes use
		// alarm_join_two.
		if (count == 1) {
			span = parts[0];
		} else if (count == 2) {
			span = context.getString(R.string.alarm_join_two, parts[0], parts[1]);
		} else {
			span = context.getString(R.string.alarm_join_three, parts[0], parts[1], parts[2]);
		}
		return context.getString(R.string.alarm_set, span);
	}
}
