/*
 * Holds a Context in a Runnable whose run returns at once, so running it has no effect.
 */
package com.norsanor.bluetooth;

import android.content.Context;

/**
 * MainActivity starts this on every creation. It has no work of its own: it only holds the Context
 * it is handed.
 */
public class UpdateSpreadThread implements Runnable {
	private Context context;

	public UpdateSpreadThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
	}
}
