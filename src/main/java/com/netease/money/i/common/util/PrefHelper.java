/*
 * Wraps Android SharedPreferences in static getters and setters. One set of overloads takes a
 * store name and the other set, with no name, acts on the app's default preferences. Every call
 * finds its store through getSharedPreferences(String), which uses the application instance as
 * context. That method picks the default store for a null or empty name and a private named file
 * otherwise. Writes open an editor, apply one change and commit it on the calling thread. Nothing
 * is cached here, so each call fetches the store again.
 */
package com.netease.money.i.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.money.i.IMoneyApp;

/**
 * 本地存储封装
 */
public class PrefHelper {
	/**
	 * 从本地读取String
	 */
	public static String getString(String prefName, String key, String defValue) {
		// Reads fall back to defValue when no store comes back. A key stored under another type
		// makes SharedPreferences throw ClassCastException instead.
		SharedPreferences pref = getSharedPreferences(prefName);
		return pref != null ? pref.getString(key, defValue) : defValue; 
	}

	/**
	 * 写入数据到本地
	 */
	public static void putString(String prefName, String key, String value) {
		// commit() writes to disk before returning, so a later get in the same process sees the
		// value; its boolean result is dropped.
		getSharedPreferences(prefName).edit().putString(key, value).commit();
	}

	/**
	 * 从本地读取int
	 */
	public static int getInt(String prefName, String key, int defValue) {
		SharedPreferences pref = getSharedPreferences(prefName);
		return pref != null ? pref.getInt(key, defValue) : defValue; 
	}

	/**
	 * 写入数据到本地
	 */
	public static void putInt(String prefName, String key, int value) {
		getSharedPreferences(prefName).edit().putInt(key, value).commit();
	}

	/**
	 * 从本地读取float
	 */
	public static float getFloat(String prefName, String key, float defValue) {
		SharedPreferences pref = getSharedPreferences(prefName);
		return pref != null ? pref.getFloat(key, defValue) : defValue;
	}

	/**
	 * 写入数据到本地
	 */
	public static void putFloat(String prefName, String key, float value) {
		getSharedPreferences(prefName).edit().putFloat(key, value).commit();
	}

	/**
	 * 从本地读取long
	 */
	public static long getLong(String prefName, String key, long defValue) {
		SharedPreferences pref = getSharedPreferences(prefName);
		return pref != null ? pref.getLong(key, defValue) : defValue;
	}

	/**
	 * 写入数据到本地
	 */
	public static void putLong(String prefName, String key, long value) {
		getSharedPreferences(prefName).edit().putLong(key, value).commit();
	}

	/**
	 * 从本地读取boolean
	 */
	public static boolean getBoolean(String prefName, String key, boolean defValue) {
		SharedPreferences pref = getSharedPreferences(prefName);
		return pref != null ? pref.getBoolean(key, defValue) : defValue;
	}

	/**
	 * 写入数据到本地
	 */
	public static void putBoolean(String prefName, String key, boolean value) {
		getSharedPreferences(prefName).edit().putBoolean(key, value).commit();
	}

	/**
	 * 删除指定key
	 */
	public static void remove(String prefName, String key) {
		getSharedPreferences(prefName).edit().remove(key).commit();
	}

	/**
	 * 删除多个key
	 */
	public static void removeKeys(String prefName, String[] keys) {
		// A null or empty array returns before any store is opened, so nothing is committed.
		if (keys == null || keys.length == 0) return;

		// All removals share one editor and one commit, so for example {"a", "", null, "b"}
		// removes a and b in a single disk write and skips the empty and null entries.
		SharedPreferences.Editor e = getSharedPreferences(prefName).edit();
		for (String key : keys) {
			if (!TextUtils.isEmpty(key)) {
				e.remove(key);
			}
		}
		e.commit();
	}
	
	/**
	 * 从本地读取String
	 */
	public static String getString(String key, String defValue) {
		// Reads the same default store that getString(null, key, defValue) would read.
		return getSharedPreferences().getString(key, defValue);
	}

	/**
	 * 写入数据到本地
	 */
	public static void putString(String key, String value) {
		getSharedPreferences().edit().putString(key, value).commit();
	}

	/**
	 * 从本地读取int
	 */
	public static int getInt(String key, int defValue) {
		return getSharedPreferences().getInt(key, defValue);
	}

	/**
	 * 写入数据到本地
	 */
	public static void putInt(String key, int value) {
		getSharedPreferences().edit().putInt(key, value).commit();
	}

	/**
	 * 从本地读取float
	 */
	public static float getFloat(String key, float defValue) {
		return getSharedPreferences().getFloat(key, defValue);
	}

	/**
	 * 写入数据到本地
	 */
	public static void putFloat(String key, float value) {
		getSharedPreferences().edit().putFloat(key, value).commit();
	}

	/**
	 * 从本地读取long
	 */
	public static long getLong(String key, long defValue) {
		return getSharedPreferences().getLong(key, defValue);
	}

	/**
	 * 写入数据到本地
	 */
	public static void putLong(String key, long value) {
		getSharedPreferences().edit().putLong(key, value).commit();
	}

	/**
	 * 从本地读取boolean
	 */
	public static boolean getBoolean(String key, boolean defValue) {
		return getSharedPreferences().getBoolean(key, defValue);
	}

	/**
	 * 写入数据到本地
	 */
	public static void putBoolean(String key, boolean value) {
		getSharedPreferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * 删除指定key
	 */
	public static void remove(String key) {
		getSharedPreferences().edit().remove(key).commit();
	}

	/**
	 * 删除多个key
	 */
	public static void removeKeys(String[] keys) {
		IMoneyApp app = IMoneyApp.getInstance();
		if (keys == null || keys.length == 0) return;

		// Batches removals into one commit, as the named overload does, but against the default
		// store.
		SharedPreferences.Editor e = getSharedPreferences().edit();
		for (String key : keys) {
			if (!TextUtils.isEmpty(key)) {
				e.remove(key);
			}
		}
		e.commit();
	}
	
	/**
	 * 获取默认pref
	 */
	public static SharedPreferences getSharedPreferences() {
		// A null name takes the empty-name branch below, which gives the default preferences file.
		return getSharedPreferences(null);
	}
	
	/**
	 * prefName为空时返回默认pref，否则返回对应名字的私有pref
	 */
	public static SharedPreferences getSharedPreferences(String prefName) {
		IMoneyApp app = IMoneyApp.getInstance();
		// TextUtils.isEmpty treats null and "" alike, so both select the default store. Any other
		// name, for example "user", opens a MODE_PRIVATE file of that name.
		return TextUtils.isEmpty(prefName) ? 
				PreferenceManager.getDefaultSharedPreferences(app) :
					app.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}
}
