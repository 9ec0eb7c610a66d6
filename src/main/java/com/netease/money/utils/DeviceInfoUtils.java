/*
 * Reads device identifiers and screen traits from Android system services and Build fields. The
 * getters that go through a system service return null when that service or its connection info is
 * absent; getAndroidId returns an empty string instead of null. getHelperInof combines MAC, serial
 * and device id into one string, filling each empty part from the IMSI or, failing that, the model
 * name.
 */
package com.netease.money.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.netease.money.utils.AndroidVersionUtils;
import com.netease.money.utils.StringUtils;

public class DeviceInfoUtils {
    /**
     * Determine whether the device is a honeycomb tablet.
     */
    public static boolean isHoneycombTablet(Context context) {
        return AndroidVersionUtils.hasHoneycomb() && isTablet(context);
    }
    /**
     * Determine whether the device is a tablet.
     */
    public static boolean isTablet(Context context) {
        // The version check comes first because smallestScreenWidthDp exists only from API 13; a
        // smallest width of 600dp or more counts as a tablet, while 360dp does not.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && context.getResources()
                .getConfiguration().smallestScreenWidthDp >= 600;
    }
    /**
     * 获取设备标识（Device ID），无法获取TelephonyManager时返回null
     *
     * @return
     */
    public static String getDeviceId(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return null != phoneMgr ? phoneMgr.getDeviceId() : null;
    }

    public static String getIMSI(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return null != phoneMgr ? phoneMgr.getSubscriberId() : null;
    }



    /**
     * 返回设备序列号（Build.SERIAL）
     *
     * @param context
     * @return
     */
    public static String getBuildSerial(Context context)
    {
        return Build.SERIAL;
    }

    /**
     * 返回本机MAC地址
     *
     * @return String
     */
    public static String getMac(Context context) {
        // Like the telephony getters, a missing WifiManager or connection info yields null
        // rather than an exception.
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null != wifiMgr ? wifiMgr.getConnectionInfo() : null;
        return null != info ? info.getMacAddress() : null;
    }

    /**
     * The device's Android id, which identifies the device to push, ad and comment servers.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider becomes "", so callers need no null check.
        return id == null ? "" : id;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    /**
     * 拼接 mac + serial + DeviceId；任一字段为null/""时用IMSI填充，
     * IMSI也为null/""时用buildModel填充
     *
     * @param context
     * @return
     */
    public static String getHelperInof(final Context context) {
        String mac = DeviceInfoUtils.getMac(context);
        String serial = DeviceInfoUtils.getBuildSerial(context);
        String deviceId = DeviceInfoUtils.getDeviceId(context);
        // Each of the three parts falls back on its own, and the IMSI is re-read for each missing
        // part. Example: mac null, serial "ABC", deviceId "123", no IMSI, model "X1" gives
        // "X1ABC123".
        if (!StringUtils.hasText(mac)) {
            String imsi = DeviceInfoUtils.getIMSI(context);
            mac = StringUtils.hasText(imsi) ? imsi : DeviceInfoUtils.getBuildModel();
        }
        if (!StringUtils.hasText(serial)) {
            String imsi = DeviceInfoUtils.getIMSI(context);
            serial = StringUtils.hasText(imsi) ? imsi : DeviceInfoUtils.getBuildModel();
        }
        if (!StringUtils.hasText(deviceId)) {
            String imsi = DeviceInfoUtils.getIMSI(context);
            deviceId = StringUtils.hasText(imsi) ? imsi : DeviceInfoUtils.getBuildModel();
        }
        // Parts are joined with no separator, so the boundaries between them cannot be recovered
        // from the result.
        return mac + serial + deviceId;
    }

}
