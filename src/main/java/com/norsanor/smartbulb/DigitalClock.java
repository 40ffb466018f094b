/*
 * Drives two child views as a time display and, when live, refreshes them on each clock broadcast.
 * The receiver is registered only while the view is both attached and live, and
 * mReceiverRegistered makes register and unregister run at most once each. updateTime picks the
 * 24-hour or AM/PM form on every call, so a changed system setting shows up on the next update.
 * The children are looked up in onFinishInflate, so updateTime and setTypeface need the view to
 * have been inflated from a layout holding both ids.
 */
package com.norsanor.smartbulb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Shows a time of day in two child TextViews: timeDisplay for the hours and minutes, am_pm for
 * AM/PM, which is hidden when the user has chosen 24-hour time. A live clock (the default) shows
 * the current time and follows it while attached to a window; one that is not live shows the
 * time last given to updateTime.
 */
public class DigitalClock extends LinearLayout {

	private TextView mTimeDisplay;
	private TextView mAmPm;
	private boolean mLive = true;
	private boolean mAttached;
	/**
	 * Guards against a second registerReceiver and against unregisterReceiver on a receiver that
	 * is not registered, which throws IllegalArgumentException.
	 */
	private boolean mReceiverRegistered;

	private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mLive) {
				updateTime(Calendar.getInstance());
			}
		}
	};

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTimeDisplay = (TextView) findViewById(R.id.timeDisplay);
		mAmPm = (TextView) findViewById(R.id.am_pm);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		if (mLive) {
			startFollowing();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
		// Always unregisters on detach so the receiver does not outlive the window.
		stopFollowing();
	}

	/** Shows the hour and minute of c. */
	public void updateTime(Calendar c) {
		if (DateFormat.is24HourFormat(getContext())) {
			mTimeDisplay.setText(Alarms.format("HH:mm", c));
			mAmPm.setVisibility(View.GONE);
		} else {
			mTimeDisplay.setText(Alarms.format("h:mm", c));
			// Calendar.AM_PM is 0 for AM and 1 for PM, which matches the order of getAmPmStrings.
			mAmPm.setText(new DateFormatSymbols().getAmPmStrings()[c.get(Calendar.AM_PM)]);
			mAmPm.setVisibility(View.VISIBLE);
		}
	}

	public void setTypeface(Typeface tf) {
		mTimeDisplay.setTypeface(tf);
	}

	/** Live: show the current time and follow it. Not live: keep what updateTime shows. */
	public void setLive(boolean live) {
		mLive = live;
		// While detached, only the flag changes; onAttachedToWindow applies it later.
		if (!mAttached) {
			return;
		}
		if (live) {
			startFollowing();
		} else {
			stopFollowing();
		}
	}

	private void startFollowing() {
		if (!mReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			// The system sends ACTION_TIME_TICK each minute, and only to receivers registered at
			// run time like this one.
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			getContext().registerReceiver(mTimeReceiver, filter);
			mReceiverRegistered = true;
		}
		// Updates at once so the display does not wait up to a minute for the first tick.
		updateTime(Calendar.getInstance());
	}

	private void stopFollowing() {
		if (mReceiverRegistered) {
			getContext().unregisterReceiver(mTimeReceiver);
			mReceiverRegistered = false;
		}
	}
}
