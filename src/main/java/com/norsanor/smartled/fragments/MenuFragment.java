/*
 * Side menu that turns taps on four image buttons into menu positions 0 to 3 and hands each
 * position, with the title at the same index of nav_drawer_items, to the hosting activity through
 * SLMenuListOnItemClickListener. onAttach requires the activity to implement that listener.
 * onCreateView inflates the layout, wires the buttons, and takes the BluetoothSet from the
 * application object. The power image sends a power-open or power-close command over that
 * BluetoothSet, chosen by the static deskState flag, which this class reads but never changes.
 */
package com.norsanor.smartled.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norsanor.bluetooth.BluetoothSet;
import com.norsanor.bluetooth.BluetoothSetSession;
import com.norsanor.smartbulb.R;
import com.norsanor.smartled.common.Command;
import com.norsanor.smartled.service.MusicPlayerService;

public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private ImageButton menu_led_control;// led控制按钮
	private ImageButton menu_music;// 音乐控制按钮
	private ImageButton menu_bluetooth;// 蓝牙连接按钮
	private ImageButton menu_alarm;// 闹铃控制按钮
	private ImageView menu_power;
	private String[] mNavMenuTitles;// 标题栏

	/**
	 * Stays -1 until a button or list item is chosen, then holds that position.
	 */
	private int selected = -1;
	private Activity context;
	/**
	 * Static, so one value is shared by every instance; true makes the power image send
	 * POWER_OPEN, false pauses music and sends POWER_CLOSE.
	 */
	public static boolean deskState = false;

	private BluetoothSet mBluetoothSet;
	/**
	 * Stays null until onCreateView runs, so the power branch of onClick depends on the view
	 * having been created first.
	 */
	private BluetoothSetSession mBluetoothSetSession = null;

	// 侧滑菜单设置回调监听函数
	public interface SLMenuListOnItemClickListener {
		/**
		 * position is 0 to 3 from the buttons, and menuChecked is the nav_drawer_items title at
		 * that same index.
		 */
		public void selectItem(int position, String menuChecked);
	}

	private SLMenuListOnItemClickListener mCallback;

	@Override
	public void onAttach(Activity activity) {// 载入该函数实例对象化mCallback
		try {
			// The cast fails for any activity that does not implement the listener; it is rethrown
			// with a message naming the activity.
			mCallback = (SLMenuListOnItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SLMenuListOnItemClickListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void SetContext(Activity context) {
		this.context = context;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_left_menu, null);
		findView(rootView);
		// The application object must be a BluetoothSetSession, or this cast throws
		// ClassCastException when the view is created.
		mBluetoothSetSession = (BluetoothSetSession) this.getActivity()
				.getApplication();
		mBluetoothSet = mBluetoothSetSession.getBluetoothSet();
		return rootView;
	}

	private void findView(View rootView) {
		// The buttons index this array by position, so it needs at least four entries or onClick
		// throws ArrayIndexOutOfBoundsException.
		mNavMenuTitles = this.getResources()
				.getStringArray(R.array.nav_drawer_items);
		menu_led_control = (ImageButton) rootView
				.findViewById(R.id.menu_led_control);
		menu_music = (ImageButton) rootView.findViewById(R.id.menu_music);
		menu_bluetooth = (ImageButton) rootView
				.findViewById(R.id.menu_bluetooth);
		menu_alarm = (ImageButton) rootView.findViewById(R.id.menu_alarm);
		menu_power = (ImageView) rootView.findViewById(R.id.menu_open_normal);

		// 设置监听接口
		menu_bluetooth.setOnClickListener(this);
		menu_alarm.setOnClickListener(this);
		menu_led_control.setOnClickListener(this);
		menu_music.setOnClickListener(this);
		menu_power.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Button positions are fixed here: LED control 0, music 1, Bluetooth 2, alarm 3.
		int position = 0;
		switch (v.getId()) {
		case R.id.menu_led_control:
			position = 0;
			if (mCallback != null) {
				mCallback.selectItem(position, mNavMenuTitles[position]);
			}
			selected = position;
			break;
		case R.id.menu_music:
			position = 1;
			if (mCallback != null) {
				mCallback.selectItem(position, mNavMenuTitles[position]);
			}
			selected = position;
			break;
		case R.id.menu_bluetooth:
			position = 2;
			if (mCallback != null) {
				mCallback.selectItem(position, mNavMenuTitles[position]);
			}
			selected = position;
			break;
		case R.id.menu_alarm:
			position = 3;
			if (mCallback != null) {
				mCallback.selectItem(position, mNavMenuTitles[position]);
			}
			selected = position;
			break;
		case R.id.menu_open_normal:
			Log.i("开关机", "进入开关机");
			Log.e("开关机", ""+mBluetoothSet);
			// The command and the pressed image both follow deskState as it stands at the moment
			// of the tap.
			if (deskState) {
				Log.i("开机", "开机");
				mBluetoothSet.sendMessage(Command.POWER_OPEN);
				menu_power.setImageResource(R.drawable.btn_open_selected);
			} else {//需要关机还是暂停
				Log.i("关机", "关机");
				// mPlayer is a static field that can still be null, so music is paused only when a
				// player exists, and before the close command goes out.
				if(MusicPlayerService.mPlayer!=null){
					MusicPlayerService.mPlayer.pause();//暂停播放音乐			
				}
				mBluetoothSet.sendMessage(Command.POWER_CLOSE);
				menu_power.setImageResource(R.drawable.btn_close_selected);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 出发回调接口
		if (mCallback != null) {
			// position indexes mNavMenuTitles directly, so it must lie within that array.
			mCallback.selectItem(position, mNavMenuTitles[position]);
		}
		// 设置为选中项，该项对应的fragment做出响应
		selected = position;
	}

}
