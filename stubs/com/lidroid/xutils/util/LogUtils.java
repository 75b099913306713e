// Stand-in for xUtils' LogUtils: the static log calls the app makes (d, i, v, e with a
// message and optionally a throwable), handed on to android.util.Log under one tag.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "talsavo";

	public static void d(String content) {
		Log.d(TAG, String.valueOf(content));
	}

	public static void i(String content) {
		Log.i(TAG, String.valueOf(content));
	}

	public static void v(String content, Throwable tr) {
		Log.v(TAG, String.valueOf(content), tr);
	}

	public static void e(String content) {
		Log.e(TAG, String.valueOf(content));
	}

	public static void e(String content, Throwable tr) {
		Log.e(TAG, String.valueOf(content), tr);
	}
}
