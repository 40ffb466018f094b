/*
 * Runs the app's startup inside Robolectric and prints what ends on screen. launch() turns the
 * Bluetooth adapter on and builds the activity named by the package's launch intent. It then
 * starts the services that activity asked for, waits out the splash delay and drains the main
 * looper. Last it builds the activity the splash started, with that same intent, and starts its
 * services too. The test prints that activity's title and whatever fragments sit in its two
 * containers.
 */
package com.norsanor.smartbulb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric is the Android host. It launches the launcher activity and does only the
 * host's part (the adapter on, the services and activities that the app asks for), then prints
 * what the main screen shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		FragmentActivity main = (FragmentActivity) launch();
		System.out.println("title: " + main.getTitle());
		// findFragmentById gives null for an empty container, so a missing fragment prints as
		// "null" rather than failing the test.
		System.out.println("R.id.content: " + main.getSupportFragmentManager().findFragmentById(R.id.content));
		System.out.println("R.id.left_menu: " + main.getSupportFragmentManager().findFragmentById(R.id.left_menu));
	}

	/** Launches SplashActivity as Android would and returns the activity that follows it. */
	public static Activity launch() throws Exception {
		// Enabled before the splash is built, so the splash's onCreate already finds the adapter
		// on.
		BluetoothAdapter.getDefaultAdapter().enable();
		// setup() drives create through resume. A package with no launcher activity makes
		// launcher() return null, so getComponent() throws here.
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher().getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
		createServices();
		// The splash's own thread sleeps 2 s before it posts to the main looper.
		Thread.sleep(2100);
		// Runs the task the splash thread posted; that task is what starts the next activity.
		shadowOf(Looper.getMainLooper()).idle();
		// Null if the splash started nothing, and then the next line throws.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		createServices();
		return main;
	}

	private static Intent launcher() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Creates and starts each service that the app has asked for since the last call. */
	public static void createServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Polls until the queue is empty, so a service started while another is created or while
		// the looper idles is picked up too. Every service gets flags 0 and start id 1.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
					intent).create().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
