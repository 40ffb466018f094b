package com.norsanor.smartled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.norsanor.bluetooth.Bulb;
import com.norsanor.bluetooth.LEDServices;
import com.norsanor.bluetooth.ModeControlActivity;
import com.norsanor.smartbulb.R;
import com.norsanor.smartbulb.Start;
import com.norsanor.smartled.fragments.LEDControlFragment;
import com.norsanor.smartled.fragments.MenuFragment;
import com.norsanor.smartled.fragments.MusicControlFragment;
import com.norsanor.smartled.service.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void launch() throws Exception {
		main = (MainActivity) Start.launch();
	}

	private static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		Bulb.idle();
	}

	private static Object content(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void homeTogglesTheMenuAndAnEntryHidesIt() {
		View menu = main.findViewById(R.id.left_menu);
		assertFalse(menu.isShown());
		assertTrue(shadowOf(main).clickMenuItem(android.R.id.home));
		assertTrue(menu.isShown());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertFalse(menu.isShown());
		shadowOf(main).clickMenuItem(android.R.id.home);
		click(main, R.id.menu_led_control);
		assertFalse(menu.isShown());
	}

	@Test
	public void menuEntriesOpenTheirPages() {
		String[] titles = main.getResources().getStringArray(R.array.nav_drawer_items);
		click(main, R.id.menu_music);
		assertTrue(content(main) instanceof MusicControlFragment);
		assertEquals(titles[1], main.getTitle().toString());
		click(main, R.id.menu_led_control);
		assertTrue(content(main) instanceof LEDControlFragment);
		assertEquals(titles[0], main.getTitle().toString());
		click(main, R.id.menu_bluetooth);
		assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
		click(main, R.id.menu_alarm);
		assertEquals(ModeControlActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void powerTurnsTheBulbOffThenOnOnceItAnswers() throws Exception {
		MenuFragment.deskState = false;
		Bulb bulb = new Bulb();
		bulb.link();
		MediaPlayer player = MusicPlayerService.mPlayer;
		shadowOf(player).setState(State.STARTED);
		click(main, R.id.menu_open_normal);
		assertEquals(State.PAUSED, shadowOf(player).getState());
		assertEquals("\nAT#OF0\r\nAT#OF0\r", bulb.received());
		bulb.reply("ONOK");
		for (int i = 0; i < 50 && !MenuFragment.deskState; i++) {
			Thread.sleep(100);
			Bulb.idle();
		}
		click(main, R.id.menu_open_normal);
		assertEquals("\nAT#ON0\r\nAT#ON0\r", bulb.received());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100);
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertEquals(0, main.getSharedPreferences("melody", 0).getInt("melodystate", 4));
		assertEquals(LEDServices.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void theMenuStillWorksAfterRecreation() {
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.left_menu) instanceof MenuFragment);
		shadowOf(again).clickMenuItem(android.R.id.home);
		click(again, R.id.menu_music);
		assertTrue(content(again) instanceof MusicControlFragment);
		assertFalse(again.findViewById(R.id.left_menu).isShown());
	}
}
