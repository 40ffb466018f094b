/*
 * Polls one shared reply string each second and turns every non-blank value into a message for the
 * Handler given at construction. Text is stored with the static setCommData. The loop reads it
 * with getCommData and matches it against the Command reply constants, some by equality and some
 * by prefix. It then sends a message whose what is one of the RESPONSE_ codes and clears the
 * string, so the same reply is not sent twice. cancel() stops the loop at the next check of
 * isRunning. cutString drops text up to the first '=' of a reply.
 */
package com.norsanor.smartled.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norsanor.smartled.common.Command;

public class ReturnDataThread extends Thread {
	/**
	 * what values of the messages the loop sends, one for each matched reply kind.
	 */
	public static final int RESPONSE_OPENLED = 0;
	public static final int RESPONSE_CLOSELED = 1;
	public static final int RESPONSE_ADD_LAMP_LED = 2;
	public static final int RESPONSE_REDUCE_LAMP_LED = 3;
	public static final int RESPONSE_ADD_EFFECT_LED = 4;
	public static final int RESPONSE_REDUCE_EFFECT_LED = 5;
	public static final int RESPONSE_AUTO_LED = 6;
	public static final int RESPONSE_SINGLE_LED = 7;
	public static final int RESPONSE_RANDOM_LED = 8;
	public static final int RESPONSE_UNRANDOM_LED = 9;
	public static final int RESPONSE_FLASHING_LED1 = 16;
	public static final int RESPONSE_FLASHING_LED2 = 17;
	public static final int RESPONSE_FLASHING_LED3 = 18;
	public static final int RESPONSE_FLASHING_LED4 = 19;
	public static final int RESPONSE_RED = 20;
	public static final int RESPONSE_BLUE = 21;
	public static final int RESPONSE_GREEN = 22;
	public static final int RESPONSE_OPEN_POWER = 23;
	public static final int RESPONSE_CLOSE_POWER = 24;

	public static final int RESPONSE_OTHER = 153;
	/**
	 * Messages are queued to this handler, so its own thread handles them, not this one.
	 */
	private Handler LEDhandler;
	/**
	 * True while the loop runs. cancel() sets it to false.
	 */
	private boolean isRunning;
	/**
	 * Static, so all instances share one slot; a newer reply stored before the loop reads the slot
	 * replaces the older one.
	 */
	private static String commData = "";

	public ReturnDataThread(Handler LEDhandler) {// 构造方法，传入接收结果的Handler
		this.LEDhandler = LEDhandler;
		// getCurState reports false until run() starts.
		isRunning = false;
	}

	@Override
	public void run() {

		Looper.prepare();
		isRunning = true;
		while (isRunning) {

			try {
				// Sleeping comes first, so a stored reply waits up to one second before it is
				// sent.
				Thread.sleep(1000); // 每一秒去读读一次数据
				// A blank or whitespace-only value is skipped and left in place.
				if (getCommData() != null && !"".equals(getCommData().trim())) {
					Message msg;
					String ReceiveBuffer = getCommData();

					Log.i("监控返回值", "返回值" + ReceiveBuffer);
					// 接收灯光返回的数据
					if (ReceiveBuffer.equals(Command.RETURN_POWER_OPEN)) {
						msg = LEDhandler.obtainMessage(RESPONSE_OPEN_POWER);

					} else if (ReceiveBuffer.equals(Command.RETURN_POWER_CLOSE)) {
						Log.i("监控关机", "" + ReceiveBuffer);
						msg = LEDhandler.obtainMessage(RESPONSE_CLOSE_POWER);

					} else if (ReceiveBuffer.equals(Command.RETURN_OPENLED)) {
						msg = LEDhandler.obtainMessage(RESPONSE_OPENLED);

					} else {
						if (ReceiveBuffer.equals(Command.RETURN_CLOSELED)) {
							msg = LEDhandler.obtainMessage(RESPONSE_CLOSELED);

						} else {
							if (ReceiveBuffer.startsWith(Command.RETURN_ADD_LAMP_LED)) {
								msg = LEDhandler
										.obtainMessage(RESPONSE_ADD_LAMP_LED);
							} else {
								if (ReceiveBuffer.startsWith(Command.RETURN_REDUCE_LAMP_LED)) {
									msg = LEDhandler
											.obtainMessage(RESPONSE_REDUCE_LAMP_LED);
								} else {
									if (ReceiveBuffer.startsWith(Command.RETURN_ADD_EFFECT_LED)) {
										msg = LEDhandler
												.obtainMessage(RESPONSE_ADD_EFFECT_LED);
									} else {
										if (ReceiveBuffer
												.startsWith(Command.RETURN_REDUCE_EFFECT_LED)) {
											msg = LEDhandler
													.obtainMessage(RESPONSE_REDUCE_EFFECT_LED);
										} else {
											if (ReceiveBuffer
													.equals(Command.RETURN_AUTO_LED)) {
												msg = LEDhandler
														.obtainMessage(RESPONSE_AUTO_LED);
											} else {
												if (ReceiveBuffer
														.equals(Command.RETURN_SINGLE_LED)) {
													msg = LEDhandler
															.obtainMessage(RESPONSE_SINGLE_LED);
												} else {
													if (ReceiveBuffer
															.equals(Command.RETURN_RANDOM_LED)) {
														msg = LEDhandler
																.obtainMessage(RESPONSE_RANDOM_LED);
													} else {
														if (ReceiveBuffer
																.equals(Command.RETURN_UNRANDOM_LED)) {
															msg = LEDhandler
																	.obtainMessage(RESPONSE_UNRANDOM_LED);
														} else {
															if (ReceiveBuffer
																	.equals(Command.RETURN_FLASHING_LED1)) {
																msg = LEDhandler
																		.obtainMessage(RESPONSE_FLASHING_LED1);
															} else {
																if (ReceiveBuffer
																		.equals(Command.RETURN_FLASHING_LED2)) {
																	msg = LEDhandler
																			.obtainMessage(RESPONSE_FLASHING_LED2);
																} else {
																	if (ReceiveBuffer
																			.equals(Command.RETURN_FLASHING_LED3)) {
																		msg = LEDhandler
																				.obtainMessage(RESPONSE_FLASHING_LED3);
																	} else {
																		if (ReceiveBuffer
																				.equals(Command.RETURN_FLASHING_LED4)) {
																			msg = LEDhandler
																					.obtainMessage(RESPONSE_FLASHING_LED4);
																		} else {
																			if (ReceiveBuffer
																					.equals(Command.RETURN_REDCOMMAND)) {
																				msg = LEDhandler
																						.obtainMessage(RESPONSE_RED);
																			} else {
																				if (ReceiveBuffer
																						.equals(Command.RETURN_GREENCOMMAND)) {
																					msg = LEDhandler
																							.obtainMessage(RESPONSE_GREEN);
																				} else {
																					if (ReceiveBuffer
																							.equals(Command.RETURN_BLUECOMMAND)) {
																						msg = LEDhandler
																								.obtainMessage(RESPONSE_BLUE);
																					}
																					else {
																						// Any other reply goes out as RESPONSE_OTHER, so
																						// each non-blank reply produces exactly one message.
																						msg = LEDhandler
																								.obtainMessage(RESPONSE_OTHER);
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				
					msg.sendToTarget();
					// Clearing the slot marks the reply as handled; without it the same message
					// would go out every second.
					setCommData("");

				}
			} catch (InterruptedException e) {
				// An interrupted sleep is only logged; the loop keeps going while isRunning is
				// true.
				e.printStackTrace();
			}

		}
		// Reached only after cancel(). The looper prepared above is quit, so the thread ends.
		Looper.myLooper().quit();
	}

	/**
	 * True from the start of run() until cancel().
	 */
	public boolean getCurState() {
		return isRunning;
	}

	public void cancel() {
		// The loop sees this only after its current sleep, so stopping can take up to a second.
		isRunning = false;
		// Clearing the slot leaves an iteration that is already asleep nothing to send before it
		// sees the flag.
		setCommData("");
	}

	// 方法锁
	public synchronized static String getCommData() {
		return commData;
	}

	// 方法锁
	public synchronized static void setCommData(String commData) {
		ReturnDataThread.commData = commData;
	}

	/**
	 * 截取字符串，去除第一个"="之前(包括=自身)的字符
	 * 
	 * @param src
	 *            : 被截取字符串
	 * @return 被截取后的字符串
	 */
	public static String cutString(String src) {

		String returnStr = null;
		// null, empty or whitespace-only input returns an empty string.
		if (src != null && !"".equals(src.trim())) {

			// "a=b=c" gives "b=c"; with no '=' indexOf returns -1, so the whole string comes back.
			returnStr = src.substring(src.indexOf("=") + 1);

		} else {

			returnStr = "";
		}

		return returnStr;
	}
}
