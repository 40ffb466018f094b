/*
 * Counts a timer down on a background thread. Each start of the service sets the shared static
 * time to Common.timess minutes in milliseconds. A single worker thread then subtracts 1000 every
 * second until time reaches zero or less. time is public and volatile, so other threads read its
 * latest value while the worker changes it. Destroying the service starts it again.
 */
package com.norsanor.smartled.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.norsanor.smartled.common.Common;

public class CountDownServer extends Service {
	public static volatile int time = 0;
	// The one thread that counts time down; a start while it runs only sets time again.
	private static Thread countThread;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("", "onStart");
		// Minutes become milliseconds: timess 5 gives 300000. Any value above 35791 overflows int.
		time = Common.timess * 60 * 1000;

		if (countThread == null || !countThread.isAlive()) {
			countThread = new Thread(new timeThread());
			countThread.start();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("TrafficService", "startCommand");
		// The inherited method calls onStart, so each start command resets the countdown.
		return super.onStartCommand(intent, 1, startId);
	}

	@Override
	public void onDestroy() {

		Intent localIntent = new Intent();
		localIntent.setClass(this, CountDownServer.class);
		// The restart calls onStart again, which sets time back to the full length.
		startService(localIntent);
	}

	public class timeThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			Log.e("", "time111:" + time);
			// Each pass subtracts 1000 and then sleeps: from 300000 the loop ends after 300 passes
			// at 0. A start of 1500 ends at -500. A reset from onStart during the loop extends it,
			// because the loop reads the shared field.
			while (time > 0) {
				time -= 1000;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the countdown goes on.
					e.printStackTrace();
				}
				Log.e("", "time:"+time);
				
			}
			Looper.myLooper().quit();
		}

	}
}
