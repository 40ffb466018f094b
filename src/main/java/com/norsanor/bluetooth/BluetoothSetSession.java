/*
 * An Application subclass that holds one BluetoothSet and one Handler so components can share
 * them; both stay null until set.
 */
package com.norsanor.bluetooth;

import android.app.Application;
import android.os.Handler;

public class BluetoothSetSession extends Application {
	// 蓝牙连接服务
	private BluetoothSet mBluetoothSet = null;
	// 接收蓝牙消息通知界面Handler
	private Handler mHandler = null;

	public BluetoothSet getBluetoothSet() {
		return mBluetoothSet;
	}

	public void setBluetoothSet(BluetoothSet mbts) {
		this.mBluetoothSet = mbts;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public Handler getHandler() {
		return mHandler;
	}
}
