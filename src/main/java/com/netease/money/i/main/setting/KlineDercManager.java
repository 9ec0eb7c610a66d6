package com.netease.money.i.main.setting;

import android.content.Context;

import com.netease.money.i.common.util.PrefHelper;

/**
 * The K-line's ex-rights setting (复权): whether HS stock K-lines are drawn adjusted for
 * dividends and splits. init reads the stored choice; setDerc stores a new one.
 */
public class KlineDercManager {

    private static final String SETTING_KLINE_DERC = "SETTING_KLINE_DERC";

    /**
     * Only init and setDerc change this, and isDerc reads it without going to the preferences, so
     * isDerc is false until init runs.
     */
    private static boolean derc;

    public static void init(Context context) {
        derc = PrefHelper.getBoolean(SETTING_KLINE_DERC, false);
    }

    public static boolean isDerc() {
        return derc;
    }

    public static void setDerc(boolean isDerc) {
        derc = isDerc;
        PrefHelper.putBoolean(SETTING_KLINE_DERC, isDerc);
    }

    /**
     * The label of the current setting shown on the K-line.
     */
    public static String text() {
        return derc ? "复权" : "不复权";
    }
}
