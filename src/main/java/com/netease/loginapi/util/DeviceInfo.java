/*
 * Builds a device identifier from the IMEI, ANDROID_ID, Wi-Fi MAC address and model, hashed with
 * SHA into hex. An input that cannot be read for lack of a permission counts as an empty string,
 * so the hash still forms from whatever remains.
 */
package com.netease.loginapi.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {
	/**
	 * An ANDROID_ID equal to this value, compared in lower case, is dropped from the hash input as
	 * if it were absent.
	 */
	public static final String INVALID_ANDROID_ID = "9774d56d682e549c";

	public static String getUDID(Context context) {
		String imei = getIMEI(context);
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		androidId = (androidId == null || androidId.toLowerCase().equals(INVALID_ANDROID_ID)) ? "" : androidId;
		String mac = getMacAddr(context) == null ? "" : getMacAddr(context);
		String model = getModel();

		// The parts are joined with no separators, so with an empty IMEI and ANDROID_ID the input
		// is just the MAC followed by the model.
		String deviceId = SHA(imei + androidId + mac + model);
		return deviceId;
	}

	public static String getIMEI(Context context) {
		String deviceId;
		// The permission is checked first so getDeviceId is only called with READ_PHONE_STATE
		// granted; without it the IMEI part is the empty string.
		if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			deviceId = "";
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		return deviceId;
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	public static String getMacAddr(Context context) {
		if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			Log.d(DeviceInfo.class.getSimpleName(), "Failed to get mac address due to Application does not have permission ACCESS_WIFI_STATE.");
			// Null rather than empty is returned, and getUDID turns it into the empty string.
			return null;
		} else {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// A missing Wi-Fi service or missing connection info also ends in null.
			WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
			if (info != null) {
				return info.getMacAddress();
			} else {
				return null;
			}
		}
	}

	/**
	 * Hashes the UTF-8 bytes and prints them as an unsigned BigInteger in base 16, which omits
	 * leading zero digits. A digest starting with byte 0x0A gives a string starting with "a" that
	 * is shorter than 40 characters. Both checked exceptions are rethrown unchecked.
	 */
	static String SHA(String text) {
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("SHA");
			digest.update(text.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();
			BigInteger bigInt = new BigInteger(1, messageDigest);
			return bigInt.toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
