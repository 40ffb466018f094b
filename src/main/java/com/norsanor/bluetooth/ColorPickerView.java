/*
 * Draws a round colour wheel from a bitmap built on each size change and turns touches into red,
 * green and blue values for a listener. Hue follows the angle around the centre and saturation
 * grows from 0 at the centre to 1 at the rim. The same colorAt function fills the bitmap and reads
 * touches, so what is drawn and what is reported always agree. The centre is the view's middle
 * unless the setters give one.
 */
package com.norsanor.bluetooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色选择器: a colour wheel, hue around the centre and white at the centre. A touch on the wheel
 * reports the colour under the finger; a touch outside it changes nothing.
 */
public class ColorPickerView extends View {

	public interface onColorChangedListener {
		void colorChanged(int red, int blue, int green);
	}

	private onColorChangedListener mListener;
	/** Subtracted from centreY, as the fragment measures it from the top of the screen. */
	private int mOffsetY;
	private int mCentreX;
	private int mCentreY;
	private boolean mCentreSet = false;
	private Bitmap mWheel;

	public ColorPickerView(Context context) {
		super(context);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColorChangedListener(onColorChangedListener listener, int offsetY) {
		mListener = listener;
		mOffsetY = offsetY;
	}

	public void setCentreX(int centreX) {
		mCentreX = centreX;
		mCentreSet = true;
		invalidate();
	}

	public void setCentreY(int centreY) {
		mCentreY = centreY;
		mCentreSet = true;
		invalidate();
	}

	/**
	 * Once either setter has been called, both axes come from the stored fields instead of the
	 * view's middle.
	 */
	private int centreX() {
		return mCentreSet ? mCentreX : getWidth() / 2;
	}

	private int centreY() {
		return mCentreSet ? mCentreY - mOffsetY : getHeight() / 2;
	}

	/**
	 * Half the shorter side, so the wheel always fits the view; e.g. 300×500 gives 150.
	 */
	private int radius() {
		return Math.min(getWidth(), getHeight()) / 2;
	}

	/** The colour at (dx, dy) from the centre, or 0 outside the wheel. */
	private int colorAt(float dx, float dy, int r) {
		// Example: r = 100, dx = 0, dy = 50 gives d = 50, hue 90° (screen y points down, so that
		// is straight below the centre) and saturation 0.5.
		double d = Math.sqrt(dx * dx + dy * dy);
		if (r <= 0 || d > r) {
			return 0;
		}
		// atan2 yields -180..180 degrees; adding 360 and taking the remainder maps that onto
		// 0..360.
		float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
		return Color.HSVToColor(new float[] { hue, (float) (d / r), 1f });
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int r = radius();
		if (r <= 0) {
			return;
		}
		// A 2r×2r square, row-major. Corner pixels outside the circle get 0, which in ARGB_8888 is
		// fully transparent.
		int[] pixels = new int[4 * r * r];
		for (int y = 0; y < 2 * r; y++) {
			for (int x = 0; x < 2 * r; x++) {
				pixels[y * 2 * r + x] = colorAt(x - r, y - r, r);
			}
		}
		mWheel = Bitmap.createBitmap(pixels, 2 * r, 2 * r, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mWheel != null) {
			canvas.drawBitmap(mWheel, centreX() - radius(), centreY() - radius(), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Colours inside the wheel always have alpha 0xff, so 0 only ever means the touch fell
			// outside it.
			int color = colorAt(event.getX() - centreX(), event.getY() - centreY(), radius());
			if (color != 0 && mListener != null) {
				mListener.colorChanged(Color.red(color), Color.blue(color), Color.green(color));
			}
		}
		// Returning true for every event keeps ACTION_MOVE coming after ACTION_DOWN.
		return true;
	}
}
