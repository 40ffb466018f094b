// Stands in for the SlidingMenu library: a small replacement written for this project from
// its callers only, not the library. No gestures, no animation: the menu is shown or GONE.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the content view (full size) and the menu view, which lies over the content from the
 * left, as wide as this view less the behind offset, with the shadow drawn at its right edge.
 */
public class SlidingMenu extends ViewGroup {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mContent;
	private View mMenu;
	private Drawable mShadow;
	private int mShadowWidth;
	private int mBehindOffset;
	private int mMode = LEFT;
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content, 0);
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		menu.setVisibility(View.GONE);
		// Touches on the menu must not fall through to the content under it.
		menu.setClickable(true);
		addView(menu);
	}

	/**
	 * Only stored in this stub. The menu is always laid out from the left, while the library can
	 * also place it on the right or on both sides.
	 */
	public void setMode(int mode) {
		mMode = mode;
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/**
	 * Only stored and never read in this stub, so nothing fades. The library dims the menu by this
	 * degree as it slides.
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		if (mMenu != null) {
			mMenu.setVisibility(View.VISIBLE);
		}
	}

	public void showContent() {
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int menuWidth(int width) {
		return Math.max(0, width - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (isMenuShowing()) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mContent != null) {
			mContent.layout(0, 0, width, height);
		}
		if (isMenuShowing()) {
			mMenu.layout(0, 0, menuWidth(width), height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isMenuShowing() && mShadow != null && mShadowWidth > 0) {
			int right = mMenu.getRight();
			mShadow.setBounds(right, 0, right + mShadowWidth, getHeight());
			mShadow.draw(canvas);
		}
	}
}
