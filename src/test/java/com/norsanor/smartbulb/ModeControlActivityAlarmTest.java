package com.norsanor.smartbulb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norsanor.bluetooth.ModeControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ModeControlActivityAlarmTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ModeControlActivity open() {
		return Robolectric.buildActivity(ModeControlActivity.class).setup().get();
	}

	static ListView list(ModeControlActivity a) {
		idle();
		return (ListView) a.findViewById(R.id.clock_listview);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static boolean on(ModeControlActivity a) {
		return ((CheckBox) list(a).getChildAt(0).findViewById(R.id.clock_onoff)).isChecked();
	}

	/** Long-presses the first row and picks the context menu item at index. */
	static AlertDialog pick(ModeControlActivity a, int index) {
		list(a).getChildAt(0).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(index);
		idle();
		return menu;
	}

	@Test
	public void anAlarmAddedThroughSetAlarmIsListedAndToasted() throws Exception {
		ModeControlActivity a = open();
		a.findViewById(R.id.add_alarm).performClick();
		SetAlarm s = Robolectric.buildActivity(SetAlarm.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		// Two days, neither today nor tomorrow (0 = Monday)
		int d = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int x = Math.min((d + 2) % 7, (d + 3) % 7), y = Math.max((d + 2) % 7, (d + 3) % 7);
		TimePicker picker = (TimePicker) s.findViewById(R.id.time_picker);
		picker.setCurrentHour(19);
		picker.setCurrentMinute(30);
		ViewGroup days = (ViewGroup) s.findViewById(R.id.day_0).getParent();
		days.getChildAt(1 + x).performClick();
		days.getChildAt(1 + y).performClick();
		((EditText) s.findViewById(R.id.alarm_label)).setText("Wake");
		while (Calendar.getInstance().get(Calendar.SECOND) == 59) {
			Thread.sleep(100);
		}
		s.findViewById(R.id.alarm_save).performClick();
		assertTrue(s.isFinishing());
		assertEquals(SetAlarm.formatToast(s, SetAlarm.timeUntil(Calendar.getInstance(), 19, 30,
				new Alarm.DaysOfWeek(1 << x | 1 << y))), ShadowToast.getTextOfLatestToast());

		ListView list = list(a);
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		String[] n = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
		assertEquals("7:30 PM " + n[x] + ", " + n[y] + " Wake", text(row, R.id.timeDisplay) + " "
				+ text(row, R.id.am_pm) + " " + text(row, R.id.daysOfWeek) + " " + text(row, R.id.label));
		assertTrue(on(a));
	}

	@Test
	public void theIndicatorSwitchesTheAlarmOffAndOn() {
		int id = Alarms.addAlarm(RuntimeEnvironment.getApplication(), 7, 0, new Alarm.DaysOfWeek(0), "");
		ModeControlActivity a = open();
		View row = list(a).getChildAt(0);
		assertEquals(View.GONE, row.findViewById(R.id.daysOfWeek).getVisibility());
		ShadowToast.reset();
		row.findViewById(R.id.indicator).performClick();
		assertFalse(Alarms.getAlarm(a.getContentResolver(), id).enabled);
		assertEquals(0, ShadowToast.shownToastCount());
		list(a).getChildAt(0).findViewById(R.id.indicator).performClick();
		assertTrue(Alarms.getAlarm(a.getContentResolver(), id).enabled);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void theContextMenuSwitchesEditsAndDeletes() {
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.TIME_12_24, "24");
		int id = Alarms.addAlarm(RuntimeEnvironment.getApplication(), 19, 5, new Alarm.DaysOfWeek(0), "Tea");
		ModeControlActivity a = open();
		View row = list(a).getChildAt(0);
		assertEquals("19:05", text(row, R.id.timeDisplay));
		assertEquals(View.GONE, row.findViewById(R.id.am_pm).getVisibility());

		AlertDialog menu = pick(a, 0);
		View header = shadowOf(menu).getCustomTitleView();
		assertEquals("19:05 Tea", text(header, R.id.header_time) + " " + text(header, R.id.header_label));
		assertEquals("Turn alarm off", ((MenuItem) shadowOf(menu).getAdapter().getItem(0)).getTitle());
		assertFalse(on(a));
		pick(a, 0);
		assertTrue(on(a));

		pick(a, 1);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(SetAlarm.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getIntExtra("alarm_id", -1));
		SetAlarm s = Robolectric.buildActivity(SetAlarm.class, edit).setup().get();
		assertEquals(19, (int) ((TimePicker) s.findViewById(R.id.time_picker)).getCurrentHour());
		((EditText) s.findViewById(R.id.alarm_label)).setText("Tea time");
		s.findViewById(R.id.alarm_save).performClick();
		assertEquals(1, list(a).getCount());
		assertEquals("Tea time", text(list(a).getChildAt(0), R.id.label));

		pick(a, 2);
		assertEquals(1, list(a).getCount());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(0, list(a).getCount());
	}

	@Test
	public void theToastCountsToTheNextTimeTheAlarmComesRound() {
		Calendar now = Calendar.getInstance();
		now.set(2025, Calendar.JANUARY, 1, 10, 0, 20); // a Wednesday
		now.set(Calendar.MILLISECOND, 0);
		String[] expected = { "2 hours and 5 minutes", "23 hours", "1 day, 1 hour and 1 minute",
				"4 days and 23 hours" };
		int[][] alarms = { { 12, 5, 0 }, { 9, 0, 0 }, { 11, 1, 1 << 3 }, { 9, 0, 1 | 1 << 2 } };
		for (int i = 0; i < 4; i++) {
			assertEquals("Alarm set for " + expected[i] + " from now", SetAlarm.formatToast(
					RuntimeEnvironment.getApplication(), SetAlarm.timeUntil(now, alarms[i][0],
							alarms[i][1], new Alarm.DaysOfWeek(alarms[i][2]))));
		}
	}
}
