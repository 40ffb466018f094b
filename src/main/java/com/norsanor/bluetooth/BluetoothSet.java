/*
 * Wraps the static BluetoothService for an activity: enabling the adapter, starting the service,
 * reconnecting to the saved address, sending strings, and showing connection state in an
 * ImageView. All fields are static, so the Activity and ImageView from the last constructed
 * instance are the ones mHandler uses. openBluetooth either turns the adapter on and lets
 * OpenBluetoothThread report STATE_ON to mHandler, which then starts the service, or starts the
 * service at once. Sending sets isBusy; a MESSAGE_READ or SEND_TIMEOUT in mHandler clears it.
 */
package com.norsanor.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.norsanor.smartbulb.R;
import com.norsanor.smartled.common.Common;
import com.norsanor.smartled.utils.ReturnDataThread;

@SuppressLint("NewApi")
public class BluetoothSet {

	private static final String TAG = "BluetoothSet";
	private static Activity mContext;
	private static boolean isBusy;
	/**
	 * Used as a Handler message code; 15 does not clash with the message types 1 to 5 or the
	 * adapter states 10 to 13.
	 */
	public static final int SEND_TIMEOUT = 15;
	private static String mConnectedDeviceName = null;
	private static BluetoothAdapter mBluetoothAdapter = null;
	private static ProgressDialog mDialog = null;

	// Return Intent extra
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	private static final boolean D = true;

	/**
	 * These equal BluetoothAdapter's STATE_OFF, STATE_TURNING_ON, STATE_ON and STATE_TURNING_OFF
	 * values, so the adapter state can go straight into msg.what. Only STATE_ON is handled.
	 */
	private static final int STATE_OFF = 10;
	private static final int STATE_TURNING_ON = 11;
	private static final int STATE_ON = 12;
	private static final int STATE_TURNING_OFF = 13;

	// Message types sent from the BluetoothCommandService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	private static ImageView image;
	private static AnimationDrawable recordingTransition;

	/**
	 * Each construction replaces the shared Activity, ImageView and adapter, and resets isBusy.
	 */
	public BluetoothSet(Activity mContext, ImageView img) {
		BluetoothSet.mContext = mContext;
		BluetoothSet.image = img;
		isBusy = false;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * getDefaultAdapter returns null on a device without Bluetooth; check this before calling
	 * openBluetooth, which uses the adapter directly.
	 */
	public Boolean isSupported() {
		if (mBluetoothAdapter == null) {
			return false;
		}
		return true;
	}

	@SuppressLint("NewApi")
	public Boolean isConnected() {
		if (BluetoothService.getState() == BluetoothService.STATE_CONNECTED) {
			return true;
		}
		return false;
	}

	public synchronized boolean getIsBusy() {
		return BluetoothSet.isBusy;
	}

	public synchronized static void setIsBusy(boolean status) {
		BluetoothSet.isBusy = status;
	}

	/**
	 * In both branches the saved address is connected at the end, even while the adapter may still
	 * be turning on. Any exception from that connect is logged in ConnectDevices rather than
	 * thrown.
	 */
	public void openBluetooth() {
		if (!mBluetoothAdapter.isEnabled()) {
			Log.e("", "openBluetooth1");
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("Opening the bluetooth...");
			mDialog.setCancelable(false);
			mDialog.show();
			mBluetoothAdapter.enable();
			new OpenBluetoothThread().start();
		} else {
			Log.e("", "openBluetooth2");
			registerService();
		}
		/** 添加自动连接的:即，判断之前有没有连接过，有的话直接连上 */
		SharedPreferences addressSp = mContext.getSharedPreferences("addressSP", Context.MODE_PRIVATE);
		String addressStr = addressSp.getString("address", null);

		if (addressStr != null) {
			ConnectDevices(addressStr);
		}

	}

	/** 停止蓝牙后台服务 */
	public void stopBTService() {
		BluetoothService.stop();
		if (D)
			Log.e(TAG, "--- ON STOP ---");
	}

	public void startBTService() {

		if (D)
			Log.e(TAG, "--- ON START ---");
		// The service is started only from STATE_NONE; any other state is left as is.
		if (BluetoothService.getState() == BluetoothService.STATE_NONE) {
			BluetoothService.start();
		}
	}

	/**
	 * Writes the same bytes twice. Returns 1 after writing and 0 either when not connected, after
	 * showing a toast, or when the message is empty. getBytes uses the platform default charset.
	 */
	public int sendMessage(String message) {
		if (BluetoothService.getState() != BluetoothService.STATE_CONNECTED) {
			Toast.makeText(mContext, R.string.not_connected, Toast.LENGTH_SHORT).show();
			return 0;
		} else {
			if (message.length() > 0) {
				byte[] send = message.getBytes();
				BluetoothService.write(send);
				BluetoothService.write(send);

				// Marks a reply as pending; mHandler clears it on MESSAGE_READ or SEND_TIMEOUT.
				setIsBusy(true);
				return 1;
			}
		}
		return 0;
	}
	/**
	 * Same contract as sendMessage but writes the bytes only once.
	 */
	public int sendMessages(String message) {
		if (BluetoothService.getState() != BluetoothService.STATE_CONNECTED) {
			Toast.makeText(mContext, R.string.not_connected, Toast.LENGTH_SHORT).show();
			return 0;
		} else {
			if (message.length() > 0) {
				byte[] send = message.getBytes();
				BluetoothService.write(send);
				setIsBusy(true);
				return 1;
			}
		}
		return 0;
	}

	/** 启动蓝牙service */
	private static void registerService() {
		// ServiceState guards against a second startService while the service already reports
		// running.
		if (BluetoothService.ServiceState == false) {
			Log.e("", "\ufffd_\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			mContext.startService(new Intent(mContext, BluetoothService.class));
		}
	}

	/**
	 * Mode 0 asks BluetoothService to connect. A malformed address makes getRemoteDevice throw
	 * IllegalArgumentException, which is logged and swallowed.
	 */
	public static void ConnectDevices(String addressStr) {
		Log.e("", "Connect:" + addressStr);
		try {
			BluetoothService.connect(mBluetoothAdapter.getRemoteDevice(addressStr), 0);
		} catch (Exception e) {
			Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u8c78 ConnectDevices", e.toString());
		}

	}

	public static void disconnect(String addressStr) {
		Log.e("", "disconnect");
		try {
			// disconnect also goes through connect, passing mode 1.
			BluetoothService.connect(mBluetoothAdapter.getRemoteDevice(addressStr), 1);
		} catch (Exception e) {
			Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u8c78 ConnectDevices", e.toString());
		}

	}

	/**
	 * Created when the class loads; the no-argument Handler binds to that thread's Looper, so UI
	 * work here assumes the class loads on the main thread.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 若蓝牙打开的
			case STATE_ON:
				// Dismisses the dialog openBluetooth showed. The other adapter states the thread
				// posts (10, 11, 13) match no case and are ignored.
				mDialog.dismiss();
				registerService();
				break;
			case MESSAGE_STATE_CHANGE:
				Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				case BluetoothService.STATE_CONNECTED:
					Log.e("", "Connect");
					image.setBackgroundResource(R.drawable.btn_bluetooth_on_normal);
					break;
				case BluetoothService.STATE_CONNECTING:
					Log.e("", "Connecting");
					image.setBackgroundResource(R.drawable.btn_bluetooth_on_off);
					// btn_bluetooth_on_off must be an animation-list drawable, or this cast throws
					// ClassCastException.
					recordingTransition = (AnimationDrawable) image.getBackground();
					recordingTransition.start();

					break;
				case BluetoothService.STATE_LISTEN:
				case BluetoothService.STATE_NONE:
					Log.e("", " Not Connect");
					image.setBackgroundResource(R.drawable.btn_bluetooth_off_normal);
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				Log.e("", "\ufffdl\ufffd\u0375\u0114\ufffd\ufffd\ufffd\ufffd\ufffd" + writeMessage);
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);
				// The reply goes to ReturnDataThread, and busy is cleared so the next send can be
				// timed.
				ReturnDataThread.setCommData(readMessage);
				Log.e("", "\ufffd\ufffd\ufffd\u0635\u0114\ufffd\ufffd\ufffd\ufffd\ufffd" + readMessage);
				BluetoothSet.setIsBusy(false);
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(mContext, "Connected to " + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(mContext, msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
				break;
			// On a timeout, reconnect to the saved address and free the busy flag so sending can
			// resume.
			case SEND_TIMEOUT:
				Toast.makeText(mContext, "Timeout!", Toast.LENGTH_SHORT).show();
				// 发送超时后再次连接
				SharedPreferences addressSp = mContext.getSharedPreferences("addressSP", Context.MODE_PRIVATE);
				String addressStr = addressSp.getString("address", null);
				if (addressStr != null) {
					ConnectDevices(addressStr);
				}
				BluetoothSet.setIsBusy(false);
				break;
			}
		}
	};

	private class OpenBluetoothThread extends Thread {
		@Override
		public void run() {
			// Polls the adapter every 50 ms and posts the state read after each sleep; the loop
			// ends once the adapter reports STATE_ON.
			while (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
				try {
					sleep(50);
					Message msg = new Message();
					msg.what = mBluetoothAdapter.getState();
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
					mDialog.dismiss();
				}
			}
		}
	}

	/** 进行超时计时的线程. */
	private class TimeoutThread extends Thread {
		public boolean isStop = false;

		/**
		 * Common.BlueState stays false from construction until run() ends, whichever way it exits.
		 */
		public TimeoutThread() {
			Common.BlueState = false;
		}

		@Override
		public void run() {
			// Polls every 30 ms; after 100 polls (about 3 s) with isBusy still set it posts
			// SEND_TIMEOUT. It ends early when busy clears or cancel() sets isStop. An interrupted
			// sleep skips the count for that round.
			int i = 0;
			while (!isStop) {
				try {
					if (getIsBusy()) {
						sleep(30);
						i++;
						if (i == 100 && getIsBusy()) {
							Message message = mHandler.obtainMessage(SEND_TIMEOUT);
							mHandler.sendMessage(message);
							break;
						}
					} else {
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Common.BlueState = true;
		}

		public void cancel() {
			this.isStop = true;
		}
	}
}
