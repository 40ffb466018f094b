/*
 * Looks up an activity's view by id, cast unchecked to the expected type.
 */
package com.norsanor.smartled.utils;

import android.app.Activity;

/**
 * 查找View的工具类
 */
public final class ViewUtils {
	@SuppressWarnings("unchecked")
	public static <T> T getView(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}
}
