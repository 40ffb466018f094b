package com.norsanor.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.norsanor.smartbulb.R;
import com.norsanor.smartbulb.Start;
import com.norsanor.smartled.common.Common;
import com.norsanor.smartled.service.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
	static final String OFF = "\nAT#OF0\r\nAT#OF0\r";
	Bulb bulb;
	Intent intent;

	@Before
	public void setUp() throws Exception {
		Common.timeM = 0;
		Common.mcount = null;
		ModeControlActivity.mc = null;
		Activity main = Start.launch();
		bulb = new Bulb();
		bulb.link();
		main.findViewById(R.id.menu_alarm).performClick();
		intent = shadowOf(main).getNextStartedActivity();
	}

	ActivityController<ModeControlActivity> sleepTab() throws Exception {
		ActivityController<ModeControlActivity> c = Robolectric.buildActivity(ModeControlActivity.class, intent).setup();
		c.get().findViewById(R.id.btn_sleep).performClick();
		bulb.received();
		return c;
	}

	static void wait(int s) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	static String digits(Activity a) {
		String s = "";
		for (int id : new int[] {R.id.pic01, R.id.pic02, R.id.pic03, R.id.pic04, R.id.pic05, R.id.pic06}) {
			ImageView iv = (ImageView) a.findViewById(id);
			for (int n = 0; n < 10; n++) {
				int res = a.getResources().getIdentifier("time_" + n, "drawable", a.getPackageName());
				if (((BitmapDrawable) iv.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(a.getResources(), res))) {
					s += n;
				}
			}
		}
		return s;
	}

	@Test
	public void timerButtonsSendMinutesAndCountDownOnTheDigits() throws Exception {
		Activity a = sleepTab().get();
		a.findViewById(R.id.shiwuM).performClick();
		assertEquals("\nAT#T 15 \r\nAT#T 15 \r", bulb.received());
		assertEquals("001500", digits(a));
		wait(1);
		assertEquals("001459", digits(a));
		wait(60);
		assertEquals("001359", digits(a));
		a.findViewById(R.id.liushiM).performClick();
		assertEquals("\nAT#T 60 \r\nAT#T 60 \r", bulb.received());
		assertEquals("010000", digits(a));
	}

	@Test
	public void stopCancelsAndClears() throws Exception {
		Activity a = sleepTab().get();
		a.findViewById(R.id.shiwuM).performClick();
		wait(3);
		a.findViewById(R.id.music_stop).performClick();
		wait(3);
		assertEquals("000000", digits(a));
		assertEquals(0, Common.timeM);
		assertNull(ModeControlActivity.mc);
	}

	@Test
	public void runningOutTurnsTheBulbOffAndStopsMusic() throws Exception {
		ActivityController<ModeControlActivity> c = sleepTab();
		Activity a = c.get();
		shadowOf(MusicPlayerService.mPlayer).setState(State.STARTED);
		MusicPlayerService.status = 3;
		a.findViewById(R.id.shiwuM).performClick();
		bulb.received();
		wait(899);
		assertEquals("", bulb.received());
		wait(1);
		assertEquals(OFF, bulb.received());
		assertEquals(State.STOPPED, shadowOf(MusicPlayerService.mPlayer).getState());
		assertEquals(1, MusicPlayerService.status);
		assertEquals("000000", digits(a));
		a.findViewById(R.id.btn_sleep).performClick();
		Bulb.idle();
		assertEquals("000000", digits(a));
		c.pause().stop().destroy();
		wait(2);
		assertEquals("", bulb.received());
	}

	@Test
	public void leavingHandsTheCountdownToTheReceiverAndComingBackTakesItBack() throws Exception {
		ActivityController<ModeControlActivity> c = sleepTab();
		c.get().findViewById(R.id.shiwuM).performClick();
		wait(10);
		c.pause().stop().destroy();
		bulb.received();
		assertNotNull(Common.mcount);
		assertEquals(889, Common.timeM);
		wait(1);
		assertEquals(888, Common.timeM);

		c = sleepTab();
		assertNull(Common.mcount);
		assertEquals("001448", digits(c.get()));
		wait(1);
		assertEquals("001447", digits(c.get()));

		c.pause().stop().destroy();
		bulb.received();
		MusicPlayerService.status = 3;
		wait(Common.timeM - 1);
		assertEquals("", bulb.received());
		wait(2);
		assertEquals(OFF, bulb.received());
		assertEquals(0, Common.timeM);
		assertEquals(1, MusicPlayerService.status);
	}
}
