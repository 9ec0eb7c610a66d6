/*
 * Static helpers over an Android Context: one reports whether the active network is connected, and
 * the other opens the private "muas_pref" preferences.
 */
package com.netease.ucloud1;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Tools {
	private static final String PREF_NAME = "muas_pref";

	/**
	 * True when some network is connected.
	 */
	public static boolean checkNetwork(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static SharedPreferences getSharePre(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
