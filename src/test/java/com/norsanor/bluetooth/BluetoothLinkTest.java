package com.norsanor.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.norsanor.smartbulb.R;
import com.norsanor.smartbulb.Start;
import com.norsanor.smartled.activity.MainActivity;
import com.norsanor.smartled.fragments.LEDControlFragment;
import com.norsanor.smartled.utils.ReturnDataThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {

	private static int bg(Activity main, int id) {
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static void waitFor(int state) throws Exception {
		for (int i = 0; i < 150 && BluetoothService.getState() != state; i++) {
			Thread.sleep(20);
			Bulb.idle();
		}
		Bulb.idle();
	}

	/** The reply reader started last: the one of the LED page that opened last. */
	private static ReturnDataThread newestReader() {
		ReturnDataThread newest = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ReturnDataThread && (newest == null || t.getId() > newest.getId())) {
				newest = (ReturnDataThread) t;
			}
		}
		return newest;
	}

	@Test
	public void aclConnectedSavesTheAddressAndOpensTheLink() throws Exception {
		Activity main = Start.launch();
		new Bulb().link();
		assertEquals(Bulb.ADDRESS, main.getSharedPreferences("addressSP", 0).getString("address", null));
		assertEquals(3, BluetoothService.getState());
		assertEquals(R.drawable.btn_bluetooth_on_normal, bg(main, R.id.vp_ledcontrol_imgbtn_bluetooth));
		assertEquals("Connected to Bulb", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commandsReachTheBulbOnlyWhileConnected() throws Exception {
		Activity main = Start.launch();
		Bulb bulb = new Bulb();
		bulb.link();
		main.findViewById(R.id.LEDSwitch_Left).performClick();
		assertEquals("\nAT#LE1\r\nAT#LE1\r", bulb.received());
		LEDControlFragment.getmBlueSet().sendMessages("\nAT#R255 \r");
		assertEquals("\nAT#R255 \r", bulb.received());

		BluetoothService.stop();
		main.findViewById(R.id.LEDSwitch_Right).performClick();
		assertEquals(main.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
		assertEquals("", bulb.received());
	}

	@Test
	public void replyFromTheBulbShowsOnTheScreen() throws Exception {
		Activity main = Start.launch();
		Bulb bulb = new Bulb();
		bulb.link();
		ReturnDataThread newest = newestReader();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ReturnDataThread && t != newest && ((ReturnDataThread) t).getCurState()) {
				((ReturnDataThread) t).cancel();
				t.interrupt();
			}
		}
		bulb.reply("X");
		for (int i = 0; i < 30 && !"".equals(ReturnDataThread.getCommData()); i++) {
			Thread.sleep(50);
		}
		bulb.reply("LB2OK");
		int[] ids = {R.id.vp_ledcontrol_imgbtn_melody1, R.id.vp_ledcontrol_imgbtn_melody2,
				R.id.vp_ledcontrol_imgbtn_melody3, R.id.vp_ledcontrol_imgbtn_melody_none};
		for (int i = 0; i < 60 && bg(main, ids[1]) != R.drawable.btn_moledy_on_selected; i++) {
			Thread.sleep(50);
			Bulb.idle();
		}
		for (int id : ids) {
			assertEquals(id == ids[1] ? R.drawable.btn_moledy_on_selected : R.drawable.btn_moledy_off_normal,
					bg(main, id));
		}
	}

	@Test
	public void leavingTheLedPageEndsItsReplyReader() throws Exception {
		MainActivity main = (MainActivity) Start.launch();
		ReturnDataThread reader = newestReader();
		main.selectItem(1, "Music");
		Bulb.idle();
		reader.join(3000);
		assertFalse(reader.isAlive());
	}

	@Test
	public void launchReconnectsToTheSavedBulb() throws Exception {
		new Bulb();
		RuntimeEnvironment.getApplication().getSharedPreferences("addressSP", 0).edit()
				.putString("address", Bulb.ADDRESS).commit();
		Start.launch();
		assertTrue(BluetoothService.getState() >= 2);
	}

	@Test
	public void timerReconnectsToTheSavedAddressOnly() throws Exception {
		Activity main = Start.launch();
		new Bulb();
		SharedPreferences sp = main.getSharedPreferences("addressSP", 0);
		sp.edit().putString("address", Bulb.ADDRESS).commit();
		waitFor(3);
		assertEquals(3, BluetoothService.getState());

		new Bulb();
		sp.edit().clear().commit();
		Robolectric.buildService(LEDServices.class).create().get().handler.sendEmptyMessage(1);
		Bulb.idle();
		assertEquals(0, BluetoothService.getState());
	}

	@Test
	public void bulbDroppingTheLinkClosesIt() throws Exception {
		Activity main = Start.launch();
		Bulb bulb = new Bulb();
		bulb.link();
		shadowOf(bulb.socket()).getInputStreamFeeder().close();
		waitFor(0);
		assertEquals(0, BluetoothService.getState());
		assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_bluetooth_off_normal, bg(main, R.id.vp_ledcontrol_imgbtn_bluetooth));
	}
}
