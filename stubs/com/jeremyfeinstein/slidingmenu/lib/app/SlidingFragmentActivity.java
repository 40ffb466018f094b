// Stands in for the SlidingMenu library: a small replacement written for this project from
// its callers only, not the library.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The activity's real content view is one SlidingMenu holding both the content view and the
 * behind (menu) view, so findViewById (and fragment containers) find views of both.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu mSlidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			super.setContentView(mSlidingMenu);
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(inflate(layoutResID));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
	}

	/**
	 * Nothing here checks that both views are set during onCreate. The library throws
	 * IllegalStateException when either is missing.
	 */
	public void setBehindContentView(int layoutResId) {
		getSlidingMenu().setMenu(inflate(layoutResId));
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	private View inflate(int layoutResId) {
		return getLayoutInflater().inflate(layoutResId, getSlidingMenu(), false);
	}
}
