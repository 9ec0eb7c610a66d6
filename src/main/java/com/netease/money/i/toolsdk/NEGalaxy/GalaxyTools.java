/*
 * Resolves and caches a device identifier for the Galaxy SDK. getDevicesId is the entry point. It
 * first returns the value cached through PrefHelper. If that is empty it builds a new one by API
 * level: before M from the IMEI, then the MAC, then ANDROID_ID; from M on through getDeviceIdUpM.
 * getIMEI and getMac each cache their own result under separate PrefHelper keys. Lookup failures
 * are swallowed and become null or empty strings, which callers treat as absent.
 */
package com.netease.money.i.toolsdk.NEGalaxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.galaxy.PrefHelper;

import java.net.URLEncoder;

public class GalaxyTools {
	/**
	 * GalaxySharePre
	 * 
	 * @param context
	 * @return
	 */
	static SharedPreferences getSharePre(Context context) {
		return context.getSharedPreferences("galaxy_pref", Context.MODE_PRIVATE);
	}

	/* 判断是否是模拟器 */
	static boolean isEmulator(Context context) {
		String imei = getIMEI(context);
		// An IMEI equal to this fixed constant counts as an emulator before the Build fields are
		// checked.
		if ("000000000000000".equals(imei)) {
			return true;
		}
		return Build.MODEL.equalsIgnoreCase("sdk")
				|| Build.MODEL.equalsIgnoreCase("google_sdk")
				|| Build.BRAND.equalsIgnoreCase("generic");
	}

	static String getIMEI(Context context) {
		String imei = null;
		try {
			// The cached value wins, and only an empty cache reaches TelephonyManager. Only a
			// non-empty answer is stored, so a missing IMEI is looked up again on the next call.
			imei = PrefHelper.getString(context, "galaxy_pre_key_imei", "");
			if (TextUtils.isEmpty(imei)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
				if (!TextUtils.isEmpty(imei)) {
					PrefHelper.putString(context, "galaxy_pre_key_imei", imei);
				}
			}
		} catch (Exception e) {
			imei = null;
		}
		return imei;
	}

	/**
	 * 首选使用IMEI作为设备ID 如果没有IMEI，则使用MAC地址作为设备ID 如果连MAC地址都取不到，则使用ANDROID_ID作为设备ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getDevicesId(Context context) {
		// Any non-empty cached id is returned as is, even if the API level has changed since it
		// was stored.
		String deviceId = PrefHelper.getString(context,
				"galaxy_pre_key_device_id", "");

		if (TextUtils.isEmpty(deviceId)) {
			final int sdk = android.os.Build.VERSION.SDK_INT;
			if (sdk < Build.VERSION_CODES.M) {
				// 旧的规则
				// 1. 优先读取IMEI：imei
				deviceId = getIMEI(context);
				if (!TextUtils.isEmpty(deviceId)) {
					// These early returns skip the save at the end, so the device_id key stays
					// empty and the rules run again next call, served by the IMEI and MAC caches.
					return deviceId;
				}

				// 2. 读取mac
				deviceId = getMac(context);
				if (!TextUtils.isEmpty(deviceId)) {
					return deviceId;
				}
				// 3. 非模拟器读取ANDROID_ID: anid
				if (!isEmulator(context)) {
					deviceId = getAndroidId(context);
				}
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = "000000000000000";
				}
			} else {
				// 新的规则
				deviceId = getDeviceIdUpM(context);
			}

			if (!TextUtils.isEmpty(deviceId)) {
				PrefHelper.putString(context, "galaxy_pre_key_device_id",
						deviceId);
			}
		}

		return deviceId;
	}

	/**
	 * deviceid生成的新的规则
	 * 
	 * @param context
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public synchronized static String getDeviceIdUpM(Context context) {

		String serialNumber = "";

		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
			serialNumber = android.os.Build.SERIAL;
		if (serialNumber == null)
			serialNumber = "";
		serialNumber = serialNumber.trim();
		// Caps the serial at 20 characters; a 25-character serial keeps its first 20.
		if (serialNumber.length() > 20) {
			serialNumber = serialNumber.substring(0, 20);
		}

		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// IMEI和MAC位置留空
		String UDID = "\t" + "\t" + androidId + "\t"
				+ serialNumber;

		// Example: androidId abc and serial XYZ give tab, tab, abc, tab, XYZ. That is Base64
		// encoded without line breaks, then URL encoded, so characters such as +, / and = become
		// percent escapes. A null androidId is concatenated as the text null.
		UDID = Base64.encodeToString(UDID.getBytes(), Base64.NO_WRAP);
		
		return URLEncoder.encode(UDID);

	}

	/**
	 * 安卓设备获取ANDROID_ID
	 * 
	 * @param context
	 * @return
	 */
	static String getAndroidId(Context context) {
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return androidId;
	}

	static String getMac(Context context) {
		String mac = "";
		try {
			mac = PrefHelper.getString(context, "galaxy_pre_key_mac", "");
			if (TextUtils.isEmpty(mac)) {
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				mac = wifi.getConnectionInfo().getMacAddress();

				if (!TextUtils.isEmpty(mac)) {
					PrefHelper.putString(context, "galaxy_pre_key_mac", mac);
				}
			}
		} catch (Exception e) {
			// Any exception, including a null returned by getSystemService, yields an empty
			// string.
			mac = "";
		}
		return mac;
	}
}
