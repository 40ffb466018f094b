/*
 * Shows the side menu buttons and reports a chosen entry to the hosting activity through
 * SLMenuListOnItemClickListener, passing its position and the matching title from the
 * nav_drawer_items string array. onAttach requires the activity to implement that callback, and
 * onCreateView loads the titles and registers this fragment as the buttons' click listener.
 */
package com.norsanor.smartled.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.norsanor.smartbulb.R;

/**
 * 列表属性按钮Fragment
 * 
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {

	private Activity context;
	private int selected = -1;
	private String[] mNavMenuTitles;
	private ImageButton menu_bluetooth;
	private ImageButton menu_alarm;
	private View view;

	private SLMenuListOnItemClickListener mCallback;

	public interface SLMenuListOnItemClickListener {
		public void selectItem(int position, String fragmentName);
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// A host that does not implement the listener fails here at attach with a descriptive
			// message, not later on a click.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_left_menu, null);
		mNavMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

		menu_bluetooth = (ImageButton) view.findViewById(R.id.menu_bluetooth);
		menu_alarm = (ImageButton) view.findViewById(R.id.menu_alarm);

		menu_bluetooth.setOnClickListener(this);
		menu_alarm.setOnClickListener(this);

		return view;
	}

	public void SetContext(Activity mContext) {
		this.context = mContext;
	}

	@Override
	public void onClick(View v) {
		// Position indexes mNavMenuTitles, so position 1 needs at least two titles; selected keeps
		// the last matched position and stays -1 until a click matches a case.
		int position = -1;
		switch (v.getId()) {
		case R.id.menu_led_control:
			position = 0;
			if (mCallback != null) {
				mCallback.selectItem(position, mNavMenuTitles[position]);
			}
			selected = position;
			break;
		case R.id.menu_bluetooth:
			position = 1;
			if (mCallback != null) {
				mCallback.selectItem(position, mNavMenuTitles[position]);
			}
			selected = position;
			break;
		}
	}
}
