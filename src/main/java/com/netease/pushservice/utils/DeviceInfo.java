package com.netease.pushservice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network facts the push service reports when it reconnects.
 */
public class DeviceInfo {

    /**
     * "wifi", "mobile", another type name, or "none" without an active connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one still connecting, both give "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // The type name is lowercased, so "WIFI" gives "wifi".
        return info.getTypeName().toLowerCase();
    }

    /**
     * The device's first IPv4 address that is not a loopback one, or "" when there is none.
     */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped; the first match in interface order wins.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address to report
        }
        // Also the result when the interfaces cannot be listed.
        return "";
    }
}
