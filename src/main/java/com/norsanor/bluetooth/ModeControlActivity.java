/*
 * Runs a two-tab screen that swaps either an alarm list or a sleep countdown into one container,
 * `ModeView`. The tab buttons call `showClockTab()` or `showSleepTab()`, and each one empties the
 * container through `SetView()` and inflates its own layout. The alarm tab reads a cursor from
 * `Alarms` and binds it through `AlarmTimeAdapter`, with item taps and a context menu for editing,
 * toggling and deleting. The sleep tab sends a countdown command over the Bluetooth link and runs
 * the static `MyCount`, which posts one message per digit to `myHandler` and saves the seconds
 * left in `Common.timeM` on each tick so the countdown can resume when the tab is rebuilt. When
 * the countdown finishes it sends a power-off command and stops the music player.
 */
package com.norsanor.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.norsanor.smartbulb.Alarm;
import com.norsanor.smartbulb.Alarms;
import com.norsanor.smartbulb.DigitalClock;
import com.norsanor.smartbulb.R;
import com.norsanor.smartbulb.SetAlarm;
import com.norsanor.smartbulb.ToastMaster;
import com.norsanor.smartled.common.Command;
import com.norsanor.smartled.common.Common;
import com.norsanor.smartled.fragments.LEDControlFragment;
import com.norsanor.smartled.service.MusicPlayerService;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for the two tab buttons, for taps on alarm rows and for the
 * alarm list's context menu.
 */
public class ModeControlActivity extends SherlockActivity implements OnClickListener, OnItemClickListener, OnCreateContextMenuListener {
	
	private Button btn_clock;
	private Button btn_sleep;
	private LinearLayout ModeView;
	/**
	 * This is read once in `onCreate()`, and the four duration buttons send their countdown
	 * commands through it.
	 */
	private BluetoothSet mBluetoothSet;

	static final boolean DEBUG = false;
	static final String PREFERENCES = "AlarmClock";
	public static boolean deskState = false;
	private LayoutInflater mFactory;
	Activity mActivity;
	/**
	 * The activity owns this cursor: `showClockTab()` closes the old one before querying again,
	 * and `onDestroy()` closes the last one.
	 */
	private Cursor mCursor;
	private ListView clock_listview;
	private ImageView imageView01;
	private ImageView imageView02;
	private ImageView imageView03;
	private ImageView imageView04;
	private ImageView imageView05;
	private ImageView imageView06;
	TextView sleeptxt;
	TextView redtip;
	/**
	 * These are decoded again each time the sleep tab is built. The digit in each name matches the
	 * `msg.what` case in `myHandler` that shows it.
	 */
	Bitmap digit0; //数字
	Bitmap digit1;
	Bitmap digit2;
	Bitmap digit3;
	Bitmap digit4;
	Bitmap digit5;
	Bitmap digit6;
	Bitmap digit7;
	Bitmap digit8;
	Bitmap digit9;
	/**
	 * Being static, this countdown is shared by every instance of the activity. Each path that
	 * starts one first cancels and clears the previous one, so at most one runs through this
	 * field.
	 */
	public static MyCount mc; // 倒计时
	private TimeDownReceiver timereceiver;

	private int recLen = 11;
	Timer timer = new Timer();
	/**
	 * Each run lowers `recLen` by one and posts `what = 1` to `handler`, which shows the value and
	 * cancels `timer` once it drops below zero.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			recLen--;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_mode);
		mActivity = this;
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The Bluetooth link comes from the LED control fragment's static getter, not from this
		// activity.
		mBluetoothSet = LEDControlFragment.getmBlueSet();
		// This must run after `setContentView()`, because `addWidget()` looks up the tab buttons
		// and the container in that layout.
		addWidget();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clock:
			showClockTab();
			break;
		case R.id.btn_sleep:
			showSleepTab();
			break;
		default:
			break;
		}
	}

	public void addWidget () {
		btn_clock = (Button) findViewById(R.id.btn_clock);
		btn_sleep = (Button) findViewById(R.id.btn_sleep);
		ModeView = (LinearLayout) findViewById(R.id.ModeView);
		btn_clock.setOnClickListener(this);
		btn_sleep.setOnClickListener(this);
		// The alarm tab is the one shown first.
		showClockTab();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
            boolean ret = true;  
            // Only the first back press, with a repeat count of zero, closes the activity and is
            // consumed. Repeats and other keys go to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    finish();
            } else {
                    ret = super.onKeyDown(keyCode, event);
            }
            return ret;
    }
	
	/**
	 * Builds the alarm list tab. The cursor of the list built before is closed when it is replaced,
	 * and `onDestroy()` closes the last one.
	 */
	public void showClockTab () {
		// The left button is highlighted and the right one dimmed; `showSleepTab()` does the
		// reverse.
		btn_clock.setBackgroundResource(R.drawable.back_topleft_selected);
		btn_clock.setTextColor(Color.WHITE);
		btn_sleep.setBackgroundResource(R.drawable.back_topright_normal);
		btn_sleep.setTextColor(getResources().getColor(R.color.blue));
		// `SetView()` removes the previous tab's views before it adds the new layout.
		View view = SetView(mActivity,R.layout.clock_layout, ModeView);
		clock_listview = (ListView) view.findViewById(R.id.clock_listview);
		// `mFactory` has to be set before the adapter inflates rows and before the context menu
		// inflates its header.
		mFactory = LayoutInflater.from(mActivity);
		if (mCursor != null) {
			mCursor.close();
		}
		// The query result backs the adapter built in `updateLayout()`.
		mCursor = Alarms.getAlarmsCursor(mActivity.getContentResolver());
		updateLayout(view);
	}
	
	private void updateLayout(View view) {
        // A new adapter over the current `mCursor` is built every time the clock tab is shown.
        AlarmTimeAdapter adapter = new AlarmTimeAdapter(mActivity, mCursor);
        
        clock_listview.setAdapter(adapter);
        clock_listview.setVerticalScrollBarEnabled(true);
        clock_listview.setOnItemClickListener(this);
        clock_listview.setOnCreateContextMenuListener(this);

        View addAlarm = view.findViewById(R.id.add_alarm);
        addAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewAlarm();
            }
        });
        
        // The add button's selected state follows its focus.
        addAlarm.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				v.setSelected(hasFocus);
			}
		});
    }
	 private void addNewAlarm() {
		 startActivity(new Intent(mActivity, SetAlarm.class));
	 }
	 /**
	  * This is called from a row's indicator click. It swaps the checkbox background, stores the
	  * new enabled state, and shows the alarm-set toast only when the alarm is being switched on.
	  */
	 private void updateIndicatorAndAlarm(boolean enabled, CheckBox barOnOff, Alarm alarm) {
		 barOnOff.setBackgroundResource(enabled ? R.drawable.icon_alarmcheck_selected : R.drawable.icon_alarmcheck_normal);
	        Alarms.enableAlarm(mActivity, alarm.id, enabled);
	        if (enabled) {
	        	SetAlarm.popAlarmSetToast(mActivity, alarm.hour, alarm.minutes, alarm.daysOfWeek);
	        }
	    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(mActivity, SetAlarm.class);
		// `id` is the cursor row id that the adapter reports; it is cast to int and passed as
		// `alarm_id`.
		intent.putExtra("alarm_id", (int) id);
		startActivity(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		mActivity.getMenuInflater().inflate(R.menu.context_menu, menu);

		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		// `getItem()` on a `CursorAdapter` returns the cursor moved to that position, so `Alarm`
		// reads the long-pressed row.
		Cursor c = (Cursor) clock_listview.getAdapter().getItem(info.position);
		Alarm alarm = new Alarm(c);

		// Only the hour and minute are set; the date stays today, and only the time part is
		// formatted for the header.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, alarm.hour);
		cal.set(Calendar.MINUTE, alarm.minutes);
		String time = Alarms.formatTime(mActivity, cal);

		View headerView = mFactory.inflate(R.layout.context_menu_header, null);
		TextView timeView = (TextView) headerView.findViewById(R.id.header_time);
		timeView.setText(time);
		TextView labelView = (TextView) headerView.findViewById(R.id.header_label);
		labelView.setText(alarm.label);
		menu.setHeaderView(headerView);

		// The menu item keeps its enable title unless the alarm is already on.
		if (alarm.enabled) {
			menu.findItem(R.id.enable_alarm).setTitle(R.string.disable_alarm);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		boolean selected = true;
		Log.e("", "item:" + item);
		final int id = (int) info.id;
		// An id of -1 is passed to the superclass instead of being treated as an alarm.
		if (id == -1) {
			selected = super.onContextItemSelected(item);
		} else {
			switch (item.getItemId()) {
			case R.id.delete_alarm:
				// The alarm is deleted only when OK is pressed in the dialog; cancel does nothing.
				new AlertDialog.Builder(mActivity).setTitle(getString(R.string.delete_alarm))
						.setMessage(getString(R.string.delete_alarm_confirm))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int w) {
								Alarms.deleteAlarm(mActivity, id);
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
				break;
			case R.id.enable_alarm: {
				Cursor c = (Cursor) clock_listview.getAdapter().getItem(info.position);
				Alarm alarm = new Alarm(c);
				// `alarm` holds the state from before the toggle, so `!alarm.enabled` is the new
				// state. The toast shows only when a disabled alarm is turned on.
				Alarms.enableAlarm(mActivity, alarm.id, !alarm.enabled);
				if (!alarm.enabled) {
					SetAlarm.popAlarmSetToast(mActivity, alarm.hour, alarm.minutes, alarm.daysOfWeek);
				}
				break;
			}
			case R.id.edit_alarm: {
				Intent intent = new Intent(mActivity, SetAlarm.class);
				intent.putExtra("alarm_id", id);
				startActivity(intent);
				break;
			}
			default:
				selected = super.onContextItemSelected(item);
			}
		}
		return selected;
	}

	/**
	 * `newView()` inflates a row layout, and `bindView()` fills it from the cursor's current row
	 * each time the row is shown.
	 */
	private class AlarmTimeAdapter extends CursorAdapter {
		public AlarmTimeAdapter(Context context, Cursor cursor) {
			super(context, cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View ret = mFactory.inflate(R.layout.alarm_time, parent, false);
			DigitalClock digitalClock = (DigitalClock) ret.findViewById(R.id.digitalClock);
			// The row's clock is set to non-live; `bindView()` gives it the alarm's time through
			// `updateTime()`.
			digitalClock.setLive(false);
			return ret;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final Alarm alarm = new Alarm(cursor);
			View indicator = view.findViewById(R.id.indicator);
			final CheckBox barOnOff = (CheckBox) indicator.findViewById(R.id.clock_onoff);
			barOnOff.setBackgroundResource(alarm.enabled ? R.drawable.icon_alarmcheck_selected : R.drawable.icon_alarmcheck_normal);
			// This is the same view as `barOnOff`, found by the same id: one reference sets the
			// background and the other the checked state.
			final CheckBox clockOnOff = (CheckBox) indicator.findViewById(R.id.clock_onoff);
			clockOnOff.setChecked(alarm.enabled);

			// A click toggles the checkbox and then stores its new checked value for the alarm
			// that was read when the row was bound.
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clockOnOff.toggle();
					updateIndicatorAndAlarm(clockOnOff.isChecked(), barOnOff,alarm);
				}
			});

			DigitalClock digitalClock = (DigitalClock) view.findViewById(R.id.digitalClock);
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, alarm.hour);
			c.set(Calendar.MINUTE, alarm.minutes);
			digitalClock.updateTime(c);
			digitalClock.setTypeface(Typeface.DEFAULT);

			TextView daysOfWeekView = (TextView) digitalClock.findViewById(R.id.daysOfWeek);
			String daysOfWeekStr = alarm.daysOfWeek.toString(context, false);
			// When the repeat-days text is null or empty, its line is hidden.
			if (daysOfWeekStr != null && daysOfWeekStr.length() != 0) {
				daysOfWeekView.setText(daysOfWeekStr);
				daysOfWeekView.setVisibility(View.VISIBLE);
			} else {
				daysOfWeekView.setVisibility(View.GONE);
			}

			TextView labelView = (TextView) view.findViewById(R.id.label);
			// When the label is null or empty, the label view is hidden.
			if (alarm.label != null && alarm.label.length() != 0) {
				labelView.setText(alarm.label);
				labelView.setVisibility(View.VISIBLE);
			} else {
				labelView.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Any running countdown is cancelled first because the digit views it writes to are about to
	 * be replaced. If seconds remain in `Common.timeM`, it is restarted at the end against the new
	 * views.
	 */
	public void showSleepTab () {
		if (mc != null) {
			mc.cancel();
			mc = null;
		}
		btn_clock.setBackgroundResource(R.drawable.back_topleft_normal);
		btn_clock.setTextColor(getResources().getColor(R.color.blue));
		btn_sleep.setBackgroundResource(R.drawable.back_topright_selected);
		btn_sleep.setTextColor(Color.WHITE);
		// This replaces the alarm list in `ModeView`.
		View view = SetView(mActivity,R.layout.sleep_layout, ModeView);
		LinearLayout music_stop = (LinearLayout) view.findViewById(R.id.music_stop);
		Button shiwuM = (Button)view.findViewById(R.id.shiwuM);
		Button sanshiM = (Button)view.findViewById(R.id.sanshiM);
		Button sishiwuM = (Button)view.findViewById(R.id.sishiwuM);
		Button liushiM = (Button)view.findViewById(R.id.liushiM);
		
		// digit images for the countdown display
		digit0 = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.time_0);
		digit1 = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.time_1);
		digit2 = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.time_2);
		digit3 = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.time_3);
		digit4 = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.time_4);
		digit5 = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.time_5);
		digit6 = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.time_6);
		digit7 = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.time_7);
		digit8 = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.time_8);
		digit9 = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.time_9);
		imageView01 = (ImageView)view.findViewById(R.id.pic01);
		imageView02 = (ImageView)view.findViewById(R.id.pic02);
		imageView03 = (ImageView)view.findViewById(R.id.pic03);
		imageView04 = (ImageView)view.findViewById(R.id.pic04);
		imageView05 = (ImageView)view.findViewById(R.id.pic05);
		imageView06 = (ImageView)view.findViewById(R.id.pic06);
		redtip = (TextView)view.findViewById(R.id.redtip);
		sleeptxt = null;
		
		// stop the countdown and reset the display
		music_stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if (mc != null)
				{
					mc.cancel();
					mc = null;
				}
				// The tip text goes back to the countdown label, and the six messages below set
				// every digit to the zero image.
				redtip.setText(mActivity.getResources().getString(R.string.Count_Down));

				// Clearing the saved seconds stops the next `showSleepTab()` from resuming the
				// countdown that was just cancelled.
				Common.timeM = 0;
				
				Message msg01 = new Message();
				msg01.what = 0;
				msg01.obj = imageView01;
				myHandler.sendMessage(msg01);
				
				Message msg02 = new Message();
				msg02.what = 0;
				msg02.obj = imageView02;
				myHandler.sendMessage(msg02);
				
				Message msg03 = new Message();
				msg03.what = 0;
				msg03.obj = imageView03;
				myHandler.sendMessage(msg03);
				
				Message msg04 = new Message();
				msg04.what = 0;
				msg04.obj = imageView04;
				myHandler.sendMessage(msg04);
				
				Message msg05 = new Message();
				msg05.what = 0;
				msg05.obj = imageView05;
				myHandler.sendMessage(msg05);
				
				Message msg06 = new Message();
				msg06.what = 0;
				msg06.obj = imageView06;
				myHandler.sendMessage(msg06);
			}});
		

		// 15 minutes
		shiwuM.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if (mc != null)
				{
					mc.cancel();
					mc = null;
				}
				// While a countdown is running, the tip text shows the stop label.
				redtip.setText(mActivity.getResources().getString(R.string.stop));
				
				Log.i("设置倒计时", "设置倒计时10分钟");

				// The command is `Command.COUNTDOWN_TIME` followed by the minutes and a carriage
				// return, here `" 15 \r"`.
				mBluetoothSet.sendMessage(Command.COUNTDOWN_TIME + " 15 \r");
				// 900 seconds × 1000 = 900,000 ms, ticking every 1000 ms. The first tick shows
				// about 899 s, which is 00:14:59.
				int m = 900*1000;
				mc = new MyCount(m,1000L);
				mc.start();
			}});

		// 30 minutes
		sanshiM.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if (mc != null)
				{
					mc.cancel();
					mc = null;
				}
				redtip.setText(mActivity.getResources().getString(R.string.stop));
				
				Log.i("设置倒计时", "设置倒计时10分钟");

				mBluetoothSet.sendMessage(Command.COUNTDOWN_TIME + " 30 \r");
				// 1800 × 1000 = 1,800,000 ms, which is 30 minutes.
				int m = 1800*1000;
				mc = new MyCount(m,1000L);
				mc.start();
			}});
		
		// 45 minutes
		sishiwuM.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if (mc != null)
				{
					mc.cancel();
					mc = null;
				}
				redtip.setText(mActivity.getResources().getString(R.string.stop));
				
				Log.i("设置倒计时", "设置倒计时10分钟");

				mBluetoothSet.sendMessage(Command.COUNTDOWN_TIME + " 45 \r");
				// 2700 × 1000 = 2,700,000 ms, which is 45 minutes.
				int m = 2700*1000;
				mc = new MyCount(m,1000L);
				mc.start();
			}});
		
		// 60 minutes
		liushiM.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if (mc != null)
				{
					mc.cancel();
					mc = null;
				}
				redtip.setText(mActivity.getResources().getString(R.string.stop));
				
				Log.i("设置倒计时", "设置倒计时10分钟");

				mBluetoothSet.sendMessage(Command.COUNTDOWN_TIME + " 60 \r");
				// 3600 × 1000 = 3,600,000 ms. A tick near the start shows 3599 s, which is
				// 00:59:59.
				int m = 3600*1000;
				mc = new MyCount(m,1000L);
				mc.start();
			}});
		
		// This resumes from the saved seconds without sending a new command to the device. For
		// example, `timeM = 600` restarts a 600,000 ms countdown.
		if (Common.timeM != 0)
		{
			mc = new MyCount(Common.timeM*1000, 1000L);
			mc.start();
			
			Intent intent = new Intent();
			// This broadcasts `Common.UnTimeAction`; `onDestroy()` broadcasts `Common.TimeAction`.
			intent.setAction(Common.UnTimeAction);
			mActivity.sendBroadcast(intent);
		}
	}
	
	/**
	 * Sleep countdown timer that updates the digit images.
	 */
	public class MyCount extends CountDownTimer 
	{
		public MyCount(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onTick(long millisUntilFinished) 
		{
			Date date = new Date(millisUntilFinished);

			// The formatted string only goes to standard output; the shown digits come from `mil`
			// below.
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
			String str = sdf.format(date);
			System.out.println(str);
			
			// `mil` is the whole seconds left, truncated; for example, 3,599,700 ms gives 3599.
			int mil = (int) (millisUntilFinished/1000);
			//0
			Message msg01 = new Message();
			msg01.what = 0;
			msg01.obj = imageView01;
			// The tens-of-hours digit is always shown as zero. The longest preset, 3600 s, never
			// reaches ten hours.
			myHandler.sendMessage(msg01);
			//1
			Message msg02 = new Message();
			// For `mil = 3599`, this gives 3599/3600 = 0. The lines below give minutes 59, so
			// digits 5 and 9, and seconds 59, so digits 5 and 9. The display reads 00:59:59.
			msg02.what = mil/60/60;
			Log.e("", "0x:00:00 "+msg02.what);
			msg02.obj = imageView02;
			myHandler.sendMessage(msg02);
		//2
			Message msg03 = new Message();
			msg03.what = mil/60%60/10;
			Log.e("", "00:x0:00 "+msg03.what);
			msg03.obj = imageView03;
			myHandler.sendMessage(msg03);
		//3
			Message msg04 = new Message();
			// `mil/60%10` is the ones digit of the minutes, because 60 is a multiple of 10; it
			// equals `(mil/60%60)%10`.
			msg04.what = mil/60%10;
			Log.e("", "00:0x:00 "+msg04.what);
			msg04.obj = imageView04;
			myHandler.sendMessage(msg04);
         //4
			Message msg05 = new Message();
			msg05.what = mil%60/10;
			Log.e("", "00:00:x0 "+msg05.what);
			msg05.obj = imageView05;
			myHandler.sendMessage(msg05);
		//5
			Message msg06 = new Message();
			msg06.what = mil%60%10;
			Log.e("", "00:00:0x "+msg06.what);
			msg06.obj = imageView06;
			myHandler.sendMessage(msg06);
			
			Log.e("", "------------------------------------");
			// Saving the remaining seconds on every tick lets `showSleepTab()` restart the countdown
			// from this point the next time the sleep view is built.
			Common.timeM = mil;
		}

		@Override
		public void onFinish() 
		{
			//0
			Message msg01 = new Message();
			// On finish, all six digits go to the zero image.
			msg01.what = 0;
			msg01.obj = imageView01;
			myHandler.sendMessage(msg01);
			//1
			Message msg02 = new Message();
			msg02.what = 0;
			msg02.obj = imageView02;
			myHandler.sendMessage(msg02);
		//2
			Message msg03 = new Message();
			msg03.what = 0;
			msg03.obj = imageView03;
			myHandler.sendMessage(msg03);
		//3
			Message msg04 = new Message();
			msg04.what = 0;
			msg04.obj = imageView04;
			myHandler.sendMessage(msg04);
         //4
			Message msg05 = new Message();
			msg05.what = 0;
			msg05.obj = imageView05;
			myHandler.sendMessage(msg05);
		//5
			Message msg06 = new Message();
			msg06.what = 0;
			msg06.obj = imageView06;
			myHandler.sendMessage(msg06);
			Log.e("自動跳轉", "-------------------------------");
			// Clearing the saved seconds means the next `showSleepTab()` does not restart a
			// countdown that has already ended.
			Common.timeM = 0;
			
			// The Bluetooth link is fetched again here rather than read from the field. When it is
			// null, no off command is sent; the music stops either way.
			BluetoothSet mBluetoothSet = LEDControlFragment.getmBlueSet();
			if (mBluetoothSet != null) {
				mBluetoothSet.sendMessage(Command.POWER_CLOSE);
			}
			// The player is stopped only if one exists, and then `status` is set to 1.
			if (MusicPlayerService.mPlayer != null) {
				MusicPlayerService.mPlayer.stop();
				MusicPlayerService.status = 1;
			}
		}
	}

	
	/**
	 * This handles only `what = 1`, the messages posted by `task`.
	 */
	final Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {  
            switch (msg.what) {   
            case 1:    
            	sleeptxt.setText(recLen+"");    
                if(recLen<0){    
                	timer.cancel();    
                	sleeptxt.setVisibility(View.GONE);     
                }              
            break;  
            }  
        }  
};  
	
/**
 * `msg.what` from 0 to 9 picks the digit bitmap, and `msg.obj` is the `ImageView` to update. Any
 * other value leaves the view unchanged. The handler is created with the activity, so it runs on
 * the thread that created the activity.
 */
Handler myHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{  
			switch (msg.what) 
			{    
				case 0:  
					((ImageView) msg.obj).setImageBitmap(digit0);
				break;
			
				case 1:  
					((ImageView) msg.obj).setImageBitmap(digit1);
				break;
				
				case 2:  
					((ImageView) msg.obj).setImageBitmap(digit2);
				break;
				
				case 3:  
					((ImageView) msg.obj).setImageBitmap(digit3);
				break;
				
				case 4:  
					((ImageView) msg.obj).setImageBitmap(digit4);
				break;
				
				case 5:  
					((ImageView) msg.obj).setImageBitmap(digit5);
				break;
				
				case 6:  
					((ImageView) msg.obj).setImageBitmap(digit6);
				break;
				
				case 7:  
					((ImageView) msg.obj).setImageBitmap(digit7);
				break;
				
				case 8:  
					((ImageView) msg.obj).setImageBitmap(digit8);
				break;
				
				case 9:  
					((ImageView) msg.obj).setImageBitmap(digit9);
				break;
				
			}  
		}  
	};

	/**
	 * The layout is inflated without a parent, so it gets explicit layout params the size of the
	 * display before it replaces everything in `linear`. The inflated view is returned so callers
	 * can look up its children.
	 */
	public View SetView(Context context, int layoutID,LinearLayout linear)
	{
		linear.removeAllViews();
		View view = LayoutInflater.from(context).inflate(layoutID, null);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		view.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
		linear.addView(view);
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		ToastMaster.cancelToast();
		mCursor.close();
		if (mc != null)
		{
			mc.cancel();
			mc = null;
		}
		Log.e("", "onDestroyView");
		Intent intent = new Intent();
		intent.setAction(Common.TimeAction);
		mActivity.sendBroadcast(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return true;
	}
}
