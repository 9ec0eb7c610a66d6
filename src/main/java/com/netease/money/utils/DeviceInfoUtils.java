package com.netease.money.utils;

import android.content.Context;
import android.provider.Settings;

/** The device's Android id, which identifies the device to push and ad servers. */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
