/*
 * Static wrappers that forward to android.util.Log at the debug, info, warning and error levels.
 */
package com.belrerex.social.util;

import android.util.Log;

/**
 * android.util.Log 的封装。Log 不接受 null 消息，这里转成 "null"
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		// String.valueOf turns a null msg into "null", e.g. when ShareLogic logs an exception
		// whose getMessage returned null; the tag is passed through unchanged.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
