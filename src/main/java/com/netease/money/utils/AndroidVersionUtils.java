/*
 * Each method compares the running SDK_INT with a platform version code and is true on that
 * release and later ones.
 */
package com.netease.money.utils;

import android.os.Build;

/** Whether the device runs at least a given Android release. */
public final class AndroidVersionUtils {

    private AndroidVersionUtils() {
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
