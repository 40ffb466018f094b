/*
 * Handles Bluetooth ACL connect and disconnect broadcasts. Both branches store the device address
 * under "address" in the "addressSP" preferences, then pass it to the LED control screen as a
 * message with arg1 0. So a disconnect also overwrites the saved address, and it reaches the
 * screen in the same form as a connect.
 */
package com.norsanor.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.norsanor.smartled.fragments.LEDControlFragment;

/**
 * 	连接，断开蓝牙时接受消息的广播接收者
 */
public class BluetoothConnectActivityReceiver extends BroadcastReceiver {
	String strPsw = "0";
	private SharedPreferences addressSp = null;// 保存地址

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
			BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			addressSp = context.getSharedPreferences("addressSP", Context.MODE_PRIVATE);
			SharedPreferences.Editor et = addressSp.edit();
			et.putString("address", btDevice.getAddress());
			// commit() writes synchronously, so the address is saved before the screen is notified
			// and reads it.
			et.commit();
			Message message = new Message();
			message.arg1 = 0;
			message.obj = btDevice.getAddress();

			// The static handler is null until the fragment sets it; the message is then dropped,
			// but the address stays saved.
			if (LEDControlFragment.handler != null) {
				LEDControlFragment.handler.sendMessage(message);
			}

		} else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
			BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			addressSp = context.getSharedPreferences("addressSP", Context.MODE_PRIVATE);
			SharedPreferences.Editor et = addressSp.edit();
			et.putString("address", btDevice.getAddress());
			et.commit();

			Message message = new Message();
			message.arg1 = 0;
			message.obj = btDevice.getAddress();

			if (LEDControlFragment.handler != null) {
				LEDControlFragment.handler.sendMessage(message);
			}
		}
	}

}
