/*
 * Static entry point for recording user actions. The log methods wrap a key and its values in an
 * action object and hand it to ActionHandler, and the send methods queue actions that upload what
 * was cached; both are gated by the shared sEnable flag. The class also stores encrypted
 * preference values under prefixed keys and tracks one session start time on the uptime clock. The
 * app key is fetched lazily from the registered callback and reused once it is non-empty.
 */
package com.netease.ucloud1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.List;

/**
 * Mobile user action statistics.
 */
public class MUAS {

	/**
	 * Supplies per-device values on demand; of its methods, only getAppKey is called in this file.
	 */
	public interface MUASCallback {
		String getDeviceId(Context context);

		String getAccount(Context context);

		String getAppKey(Context context);
	}

	private static long sStartTime;
	private static String sAppKey = null;

	/**
	 * Package-visible so other classes in the package can reach the callback; it stays null until
	 * setMUASCallback is called.
	 */
	static MUASCallback sCallback;

	/**
	 * Gates only the log and send methods; clearToken, preferences and sessions ignore it.
	 */
	private static boolean sEnable = true;

	/**
	 * An empty result is not kept: while the callback is null or returns empty, each call asks
	 * again.
	 */
	static String getAppKey(Context context) {
		if (TextUtils.isEmpty(sAppKey)) {
			sAppKey = (sCallback != null ? sCallback.getAppKey(context) : "");
		}
		return sAppKey;
	}

	public static void setMUASCallback(MUASCallback callback) {
		sCallback = callback;
	}

	/**
	 * Each line gets a trailing newline, so ["a","b"] gives "a\nb\n"; an empty list gives "" and a
	 * null list gives null.
	 */
	public static String getCache(Context context, String acache) {
		List<String> lines = Action.getCache(context, acache, 0);
		if (lines != null) {
			StringBuilder sb = new StringBuilder();
			for (String line : lines) {
				sb.append(line).append("\n");
			}
			return sb.toString();
		}
		return null;
	}

	public static void deleteCache(Context context, String acache) {
		Action.deleteCache(context, acache, 0);
	}

	/**
	 * Queues a general-format action; empty values are skipped.
	 */
	public static void logUGeneralAction(Context context, String key, String... values) {
		if (sEnable) {
			ActionHandler.postAction(new UGAction(context, key, values));
		}
	}

	public static void sendUGeneralAction(Context context) {
		if (sEnable) {
			ActionHandler.postAction(new UGSendAction(context));
		}
	}

	/**
	 * Queues a timestamped uniform-format action; empty values are skipped.
	 */
	public static void logUAction(Context context, String key, String... values) {
		if (sEnable) {
			ActionHandler.postAction(new UAction(context, key, values));
		}
	}

	public static void sendUAction(Context context) {
		if (sEnable) {
			ActionHandler.postAction(new USendAction(context));
		}
	}

	/**
	 * Reads and decrypts a value stored under the given key, or null.
	 */
	public static String getPrefValue(Context context, String key) {
		String value = null;
		if (!TextUtils.isEmpty(key)) {
			// The key is namespaced here, so "uid" is looked up as "muas_pref_key_uid";
			// putPrefValue applies the same prefix.
			key = "muas_pref_key_" + key;
			try {
				SharedPreferences sp = Tools.getSharePre(context);
				String stored = sp.getString(key, null);
				if (!TextUtils.isEmpty(stored)) {
					// A decryption failure is caught below, and the method then returns null.
					value = LuaAES.decrypt(stored);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Encrypts and stores a value under the given key; an empty value removes it.
	 */
	public static void putPrefValue(Context context, String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			key = "muas_pref_key_" + key;
			try {
				SharedPreferences sp = Tools.getSharePre(context);
				// An empty value skips encryption and takes the remove branch, as does an empty
				// encryption result.
				String v = TextUtils.isEmpty(value) ? null : LuaAES.encrypt(value);
				SharedPreferences.Editor e = sp.edit();
				if (TextUtils.isEmpty(v)) {
					e.remove(key);
				} else {
					e.putString(key, v);
				}
				// commit writes synchronously, so the change is persisted when the method returns.
				e.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void clearToken(Context context) {
		ActionHandler.postAction(new ClearTokenAction(context));
	}

	public static void beginSession(Context context) {
		// Only the first call after endSession starts the clock; repeated calls keep the earlier
		// start.
		if (sStartTime <= 0) {
			sStartTime = SystemClock.uptimeMillis();
		}
	}

	public static void endSession(Context context) {
		sStartTime = 0;
	}

	public static long getSessionDuraion() {
		// Gives whole seconds, truncated: a start 2500 ms ago gives 2, and no running session
		// gives 0.
		return sStartTime > 0 ? (SystemClock.uptimeMillis() - sStartTime) / 1000 : 0;
	}

	public static String convertBoolean(boolean value) {
		return value ? "1" : "0";
	}

	public static void setEnable(boolean enable) {
		sEnable = enable;
	}

	public static void setLogEnable(boolean enable) {
		Logger.DEBUG = enable;
	}
}
