/*
 * Writes info-level log lines under the tag "info", prefixing each message with the caller's tag
 * and a function name.
 */
package com.evvodex.edutohome.util;

import android.util.Log;

/**
 * 日志工具。info模式
 */
public class LogUtil {

	public static void log(String TAG, String function, String message) {
		Log.i("info", TAG + "-" + function + "-" + message);
	}

	public static void log(String TAG, String message) {
		// Index 1 of a new exception's stack trace is the method that called log, and its name
		// fills the function slot.
		Log.i("info", TAG + "-" + new Exception().getStackTrace()[1].getMethodName() + "-" + message);
	}

}
