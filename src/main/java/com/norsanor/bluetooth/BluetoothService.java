/*
 * Keeps one process-wide Bluetooth serial link that is either listening, connecting or connected,
 * and reports each change as a message to BluetoothSet.mHandler. Each public entry point (start,
 * connect, stop) takes the class lock, cancels whatever thread was running, and installs at most
 * one new thread. Worker threads report back only through connected, failed and dataRead. These
 * first check that the calling thread is still the installed one, so a thread canceled midway ends
 * silently. Threads are daemons, so they never keep the process alive.
 */
package com.norsanor.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Classic SPP link to the bulb. The link is static, so callers may use it before the service
 * exists; the service only sets ServiceState and stops the link when destroyed. Every change is
 * reported to BluetoothSet.mHandler.
 */
public class BluetoothService extends Service {

	private static final String TAG = "BluetoothService";
	private static final String NAME = "BluetoothSPP";
	/**
	 * The same UUID is used for the listening record and for outgoing sockets, so both ends must
	 * agree on it.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// States as the callers read them.
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	/**
	 * Not guarded by the lock; it is written only by onCreate and onDestroy.
	 */
	public static boolean ServiceState = false;

	// Guarded by BluetoothService.class. At most one of the three threads is set at a time; a
	// thread that is no longer set was canceled and must not report anything.
	private static int mState = STATE_NONE;
	private static AcceptThread mAcceptThread = null;
	private static ConnectThread mConnectThread = null;
	private static ConnectedThread mConnectedThread = null;

	@Override
	public void onCreate() {
		super.onCreate();
		ServiceState = true;
	}

	@Override
	public void onDestroy() {
		stop();
		ServiceState = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static synchronized int getState() {
		return mState;
	}

	/**
	 * Equal states are dropped, so callers may set a state freely; arg1 carries the new state and
	 * arg2 is always -1. Because this runs under the class lock, messages leave in the same order
	 * as the state changes.
	 */
	private static synchronized void setState(int state) {
		if (mState == state) {
			return;
		}
		Log.e(TAG, "setState " + mState + " -> " + state);
		mState = state;
		BluetoothSet.mHandler.obtainMessage(BluetoothSet.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/** Listens for an incoming SPP connection. */
	public static synchronized void start() {
		// Canceling first makes any older thread non-current before the new one is installed, so
		// its late callbacks are ignored.
		cancelAll();
		BluetoothServerSocket serverSocket;
		try {
			serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord(NAME, SPP_UUID);
		} catch (Exception e) {
			Log.e(TAG, "listen failed: " + e);
			// Nothing was installed, so the state falls back to STATE_NONE and no thread runs.
			setState(STATE_NONE);
			return;
		}
		// The field is set before start(), so the thread's first isCurrent check already finds
		// itself.
		mAcceptThread = new AcceptThread(serverSocket);
		setState(STATE_LISTEN);
		mAcceptThread.start();
	}

	/** Closes the connection and stops listening. */
	public static synchronized void stop() {
		cancelAll();
		setState(STATE_NONE);
	}

	/** mode 0 opens a connection to device (unless one is opening or open); any other mode closes it. */
	public static synchronized void connect(BluetoothDevice device, int mode) {
		if (mode != 0) {
			stop();
			return;
		}
		// An open or opening link is kept even when device is a different one.
		if (mState == STATE_CONNECTING || mState == STATE_CONNECTED) {
			return;
		}
		cancelAll();
		mConnectThread = new ConnectThread(device);
		setState(STATE_CONNECTING);
		mConnectThread.start();
	}

	/** Writes to the open connection; does nothing when there is none. */
	public static void write(byte[] out) {
		ConnectedThread r;
		synchronized (BluetoothService.class) {
			r = mConnectedThread;
		}
		if (r != null) {
			r.write(out);
		}
	}

	/**
	 * Each cancel closes a socket, which wakes its thread with an IOException. Since the field is
	 * nulled here first, that thread's following failed call is ignored by isCurrent.
	 */
	private static synchronized void cancelAll() {
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private static synchronized boolean isCurrent(Thread from) {
		return from == mAcceptThread || from == mConnectThread || from == mConnectedThread;
	}

	/**
	 * Called by the accept or connect thread once it holds a socket; a thread that is no longer
	 * current owns nothing, so its socket is closed here.
	 */
	private static synchronized void connected(Thread from, BluetoothSocket socket, BluetoothDevice device) {
		if (!isCurrent(from)) {
			closeQuietly(socket);
			return;
		}
		ConnectedThread t;
		try {
			t = new ConnectedThread(socket);
		} catch (IOException e) {
			closeQuietly(socket);
			failed(from, "Unable to connect device");
			return;
		}
		// The connect thread's socket is now the connection's, so it is dropped, not canceled.
		mConnectThread = null;
		// When the socket came from the accept thread, this also closes its server socket, so
		// listening ends once a link is made.
		cancelAll();
		mConnectedThread = t;
		setState(STATE_CONNECTED);
		// The device name follows the STATE_CONNECTED message, and the reader starts only after
		// both are queued.
		post(BluetoothSet.MESSAGE_DEVICE_NAME, BluetoothSet.DEVICE_NAME, device.getName());
		t.start();
	}

	/** A current thread failed: close everything, toast (if any) and go back to STATE_NONE. */
	private static synchronized void failed(Thread from, String toast) {
		if (!isCurrent(from)) {
			return;
		}
		cancelAll();
		if (toast != null) {
			post(BluetoothSet.MESSAGE_TOAST, BluetoothSet.TOAST, toast);
		}
		setState(STATE_NONE);
	}

	/** Posts bytes read by a current reader; returns false when the reader was canceled. */
	private static synchronized boolean dataRead(Thread from, byte[] data) {
		// Checks the exact reader field, since only the connected thread delivers data.
		if (from != mConnectedThread) {
			return false;
		}
		BluetoothSet.mHandler.obtainMessage(BluetoothSet.MESSAGE_READ, data.length, -1, data).sendToTarget();
		return true;
	}

	private static void post(int what, String key, String value) {
		Message msg = BluetoothSet.mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		msg.setData(bundle);
		BluetoothSet.mHandler.sendMessage(msg);
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			Log.e(TAG, "close failed: " + e);
		}
	}

	/**
	 * Accepts one connection only; after that, or after any failure, the thread ends and start
	 * must be called again to listen anew.
	 */
	private static class AcceptThread extends Thread {
		private final BluetoothServerSocket mServerSocket;

		AcceptThread(BluetoothServerSocket serverSocket) {
			super("BluetoothAccept");
			mServerSocket = serverSocket;
			setDaemon(true);
		}

		@Override
		public void run() {
			BluetoothSocket socket;
			try {
				socket = mServerSocket.accept();
			} catch (IOException e) {
				Log.e(TAG, "accept failed: " + e);
				// A null toast ends listening quietly, e.g. when the server socket is closed by
				// cancelAll.
				failed(this, null);
				return;
			}
			connected(this, socket, socket.getRemoteDevice());
		}

		void cancel() {
			closeQuietly(mServerSocket);
		}
	}

	private static class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		/**
		 * Volatile because cancel reads it from another thread; it is still null until the socket
		 * is created, which closeQuietly ignores.
		 */
		private volatile BluetoothSocket mSocket = null;

		ConnectThread(BluetoothDevice device) {
			super("BluetoothConnect");
			mDevice = device;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
			} catch (Exception e) {
				Log.e(TAG, "connect failed: " + e);
				// The half-made socket is closed here because failed only closes sockets of
				// installed threads.
				closeQuietly(mSocket);
				failed(this, "Unable to connect device");
				return;
			}
			connected(this, mSocket, mDevice);
		}

		void cancel() {
			closeQuietly(mSocket);
		}
	}

	private static class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private final InputStream mInStream;
		private final OutputStream mOutStream;

		ConnectedThread(BluetoothSocket socket) throws IOException {
			super("BluetoothConnected");
			mSocket = socket;
			mInStream = socket.getInputStream();
			mOutStream = socket.getOutputStream();
			setDaemon(true);
		}

		@Override
		public void run() {
			// One buffer is reused for every read, which is why each chunk is copied before
			// posting.
			byte[] buffer = new byte[1024];
			while (true) {
				int bytes;
				try {
					// read blocks until data arrives and returns -1 at end of stream; an
					// IOException (also raised when cancel closes the socket) is treated the same
					// way.
					bytes = mInStream.read(buffer);
				} catch (IOException e) {
					Log.e(TAG, "read failed: " + e);
					bytes = -1;
				}
				if (bytes < 0) {
					failed(this, "Device connection was lost");
					return;
				}
				// Copies exactly the bytes read, e.g. 5 bytes give a 5-byte array. A false result
				// means this reader was replaced, so it stops without reporting.
				if (!dataRead(this, Arrays.copyOf(buffer, bytes))) {
					return;
				}
			}
		}

		/**
		 * On success, the handler gets the same array with arg1 -1 rather than its length; on
		 * failure, nothing but a log line happens and the state stays STATE_CONNECTED.
		 */
		void write(byte[] buffer) {
			try {
				mOutStream.write(buffer);
				BluetoothSet.mHandler.obtainMessage(BluetoothSet.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "write failed: " + e);
			}
		}

		void cancel() {
			closeQuietly(mSocket);
		}
	}
}
