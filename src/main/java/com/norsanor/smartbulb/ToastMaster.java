package com.norsanor.smartbulb;

import android.widget.Toast;

/**
 * Keeps at most one toast on screen: a new one cancels the one before.
 */
public class ToastMaster {

	private static Toast sToast = null;

	private ToastMaster() {
	}

	public static void setToast(Toast toast) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = toast;
	}

	public static void cancelToast() {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = null;
	}
}
