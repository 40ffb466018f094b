package com.norsanor.smartled.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norsanor.bluetooth.Bulb;
import com.norsanor.smartbulb.R;
import com.norsanor.smartbulb.Start;
import com.norsanor.smartled.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LEDControlFragmentTest {
	private MainActivity main;
	private Bulb bulb;

	@Before
	public void setUp() throws Exception {
		main = (MainActivity) Start.launch();
		bulb = new Bulb();
		bulb.link();
	}

	private static String twice(String... cmds) {
		String s = "";
		for (String c : cmds) {
			s += "\nAT#" + c + "\r\nAT#" + c + "\r";
		}
		return s;
	}

	@Test
	public void eachLedButtonSendsItsCommand() throws Exception {
		Object[][] table = { { R.id.LEDSwitch_Left, "LE1" }, { R.id.LEDSwitch_Right, "LE0" },
				{ R.id.liang_jian, "LED" }, { R.id.liang_jia, "LEA" }, { R.id.xiao_jian, "EF0" },
				{ R.id.xiao_jia, "EF1" }, { R.id.send_auto_led, "CO1" },
				{ R.id.send_danse, "CB5 R255 G255 B255" } };
		for (Object[] row : table) {
			main.findViewById((Integer) row[0]).performClick();
			assertEquals(twice(((String) row[1]).split(" ")), bulb.received());
		}
	}

	@Test
	public void melodyButtonSendsHighlightsAndIsRestoredOnANewPage() throws Exception {
		int[] ids = { R.id.vp_ledcontrol_imgbtn_melody1, R.id.vp_ledcontrol_imgbtn_melody2,
				R.id.vp_ledcontrol_imgbtn_melody3, R.id.vp_ledcontrol_imgbtn_melody_none };
		for (int i = 3; i >= 0; i--) {
			main.findViewById(ids[i]).performClick();
			assertEquals(twice("CB" + (i + 2)), bulb.received());
			assertEquals(i + 1, main.getSharedPreferences("melody", 0).getInt("melodystate", 0));
			assertHighlight(ids, i);
		}
		main.selectItem(0, "LED");
		Bulb.idle();
		assertHighlight(ids, 0);
	}

	private void assertHighlight(int[] ids, int on) {
		for (int j = 0; j < ids.length; j++) {
			assertEquals(j == on ? R.drawable.btn_moledy_on_selected : R.drawable.btn_moledy_off_normal,
					shadowOf(main.findViewById(ids[j]).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void touchOnTheWheelSendsTheColourUnderTheFinger() throws Exception {
		Bulb.idle();
		View wheel = main.findViewById(R.id.colorview);
		int c = wheel.getHeight() / 2, dx = c * 3 / 4, dy = c / 2;
		int col = Color.HSVToColor(new float[] { (float) Math.toDegrees(Math.atan2(dy, dx)),
				(float) (Math.hypot(dx, dy) / c), 1 });
		touch(wheel, c + dx, c + dy);
		assertEquals(String.format("\nAT#R%03d \r\nAT#G%03d \r\nAT#B%03d \r", Color.red(col), Color.green(col),
				Color.blue(col)), bulb.received());
		touch(wheel, 1, 1);
		assertEquals("", bulb.received());
	}

	@Test
	public void aCrashAfterLeavingThePageMailsAReportAndEndsTheProcess() {
		main.selectItem(1, "Music");
		Bulb.idle();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
