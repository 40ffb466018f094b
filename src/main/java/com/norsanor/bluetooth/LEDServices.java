/*
 * Runs a reconnect check while started. A Timer fires after 1 s, then every 15 s, posting message
 * 1 to a handler while the static state flag is true. If BluetoothService is not connected and an
 * address is saved, the handler sends that address to the LED control screen with arg1 0, the same
 * shape BluetoothConnectActivityReceiver uses.
 */
package com.norsanor.bluetooth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.norsanor.smartled.fragments.LEDControlFragment;

import java.util.Timer;
import java.util.TimerTask;

public class LEDServices extends Service {
	/**
	 * When false, timer ticks still run but post nothing, pausing the checks without stopping the
	 * timer.
	 */
	public static boolean state = true;
	private int TIME = 15000;
	Timer timer = new Timer();
	TimerTask task; // 定時任務

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("", "綁定service");
		return null;
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Each start cancels the previous task before scheduling a new one, so repeated starts
		// leave one periodic check, not several.
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
		}

		task = new TimerTask() {
			@Override
			public void run() {
				if (state) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		};

		timer.schedule(task, 1000, TIME);

	}

	@Override
	public void onDestroy() {
		// The periodic checks end with the service; a new start makes a new service and timer.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Created with the service on its main thread; the Timer thread hands each tick to it here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 定时检查蓝牙连接状态，未连接时把保存的地址发给主界面
				Log.e("", "時間到了，狀態=" + BluetoothService.getState());
				if (BluetoothService.getState() != BluetoothService.STATE_CONNECTED) {
					Message message = new Message();
					message.arg1 = 0;
					SharedPreferences addressSp = getSharedPreferences("addressSP", Context.MODE_PRIVATE);
					String address = addressSp.getString("address", null);
					Log.e("", "時間到了，地址=" + address);
					// No saved address means there is no device to reconnect, so nothing is sent.
					if (address == null) {
						return;
					}

					message.obj = address;

					if (LEDControlFragment.handler != null) {
						LEDControlFragment.handler.sendMessage(message);
					}

				}

			}

			super.handleMessage(msg);
		}
	};
}
