/*
 * Formats millisecond durations as mm:ss text and tests strings for blankness or integer form.
 */
package com.norsanor.smartled.utils;

public class StrTime {
	public static String gettim(int durctions) {
		// 125000 gives 2 minutes and 5 seconds, printed "02:05"; minutes get a zero only below 10,
		// so 3600000 prints "60:00".
		int mintue = durctions / 1000 / 60;
		int second = (durctions - mintue * 1000 * 60) / 1000;
		if (second < 10) {
			return (mintue < 10 ? "0" : "") + mintue + ":0" + second;
		} else {
			return (mintue < 10 ? "0" : "") + mintue + ":" + second;
		}
	}

	public static String getTime(String durction) {
		String time;
		try {
			// Text that is not an integer, or null, gives "00:00".
			int durctions = Integer.parseInt(durction);
			int mintue = durctions / 1000 / 60;
			int second = (durctions - mintue * 1000 * 60) / 1000;
			if (second < 10) {
				time = (mintue < 10 ? "0" : "") + mintue + ":0" + second;
			} else {
				time = (mintue < 10 ? "0" : "") + mintue + ":" + second;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			time = "00:00";
		}

		return time;
	}

	// 判断字符串是否是空
	public static boolean isBlank(String input) {
		if (input == null || "".equals(input)) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Only space, tab, carriage return and line feed count as blank.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}
		
	//判断字符串是否为整数
	public static boolean isnumber(String number) {
		try {
			// A null or non-integer string, or one outside the int range, returns false after
			// logging.
			Integer.parseInt(number);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
