/*
 * Runs a power-off countdown. Common.TimeAction restarts a CountDownTimer from Common.timeM
 * seconds, and Common.UnTimeAction cancels it. Each one-second tick writes the remaining whole
 * seconds back to Common.timeM, so a later restart resumes from what was left. When the count
 * finishes, it sends POWER_CLOSE through the fragment's BluetoothSet and stops the music player.
 */
package com.norsanor.bluetooth;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norsanor.smartled.common.Command;
import com.norsanor.smartled.common.Common;
import com.norsanor.smartled.fragments.LEDControlFragment;
import com.norsanor.smartled.service.MusicPlayerService;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeDownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("aaa", "王小明:" + intent.getAction());
		if (intent.getAction().equals(Common.TimeAction)) {
			// Cancelling the running countdown first keeps only one timer writing Common.timeM.
			if (Common.mcount != null) {
				Common.mcount.cancel();
				Common.mcount = null;
			}
			// timeM is in seconds, so 900 becomes 900000 ms counted in 1000 ms steps; zero starts
			// nothing.
			if (Common.timeM != 0) {
				Common.mcount = new MyCount(Common.timeM * 1000, 1000);
				Common.mcount.start();
			}
		} else if (intent.getAction().equals(Common.UnTimeAction)) {
			if (Common.mcount != null) {
				Common.mcount.cancel();
				Common.mcount = null;
			}

		}
	}

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onTick(long millisUntilFinished) {
			// The formatted time is only printed; the value the rest of the code uses is num.
			Date date = new Date(millisUntilFinished);
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
			String time = sdf.format(date);
			System.out.println(time);
			// Integer division truncates, so 899500 ms left gives 899 seconds.
			int num = (int) (millisUntilFinished / 1000);
			Common.timeM = num;
			Log.e("", "time:" + num);
			Message msg01 = new Message();
			msg01.what = num;
			// The handler stores the same seconds value in Common.timeM again, this time on the
			// handler's thread.
			myHandler.sendMessage(msg01);
		}

		@Override
		public void onFinish() {
			Common.timeM = 0;
			BluetoothSet mBlueSet = LEDControlFragment.getmBlueSet();
			if (mBlueSet != null) {
				// Sent through sendMessage, so it is written twice and is dropped with a toast
				// when not connected; the music stops whether or not a BluetoothSet exists.
				mBlueSet.sendMessage(Command.POWER_CLOSE);
			}
			if (MusicPlayerService.mPlayer != null) {
				MusicPlayerService.mPlayer.stop();
				// Status 1 is set only when a player existed and was stopped.
				MusicPlayerService.status = 1;
			}
		}
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Common.timeM = msg.what;
		}
	};
}
