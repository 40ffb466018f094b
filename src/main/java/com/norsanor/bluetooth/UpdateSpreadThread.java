package com.norsanor.bluetooth;

import android.content.Context;

/**
 * MainActivity starts this on every creation. The first commit gives it no further work: it only
 * holds the Context it is handed.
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
