package com.netease.ucloud1;

import android.util.Log;

/**
 * MUAS debug log, off unless MUAS.setLogEnable(true).
 */
public class Logger {
	private static final String TAG = "MUAS";

	/**
	 * Public and mutable. Everything sent through d() is discarded while this is false.
	 */
	public static boolean DEBUG = false;

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
