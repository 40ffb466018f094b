package com.norsanor.smartled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.norsanor.bluetooth.LEDServices;
import com.norsanor.smartbulb.R;
import com.norsanor.smartled.fragments.LEDControlFragment;
import com.norsanor.smartled.fragments.MenuFragment;
import com.norsanor.smartled.service.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void splashOpensTheMainScreenAfterTwoSeconds() throws Exception {
		BluetoothAdapter.getDefaultAdapter().enable();
		Application app = RuntimeEnvironment.getApplication();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MusicPlayerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		Thread.sleep(2100);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LEDControlFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.left_menu) instanceof MenuFragment);
		assertEquals(LEDServices.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(4, main.getSharedPreferences("melody", 0).getInt("melodystate", 0));
	}
}
