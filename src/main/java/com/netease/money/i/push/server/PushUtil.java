package com.netease.money.i.push.server;

import android.content.Context;
import android.os.Build;

import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.push.PushDeviceID;
import com.netease.money.utils.DeviceInfoUtils;

import java.util.UUID;

public class PushUtil {

    // sdk分配的域名
    public static String DOMAIN;
    // sdk分配的productKey
    public static String SEND_PRODUCT_KEY;
    // sdk分配的ProductVersion
    public static String PRODUCT_VERSION;

    // push设置已同步标识
    public static final String UPDATE_FLAG = "push_update_flag";
    // push开关标识
    public static final String SWITCH = "imoney_push_switch";
    // 绑定push标识
    public static final String BIND_TOKEN = "imoney_push_bind_token";
    // 绑定时间
    public static final String BIND_TIME = "imoney_push_bind_time";

    public static final String NONCE = "nonce";
    public static final String SIGNATURE = "signature";
    public static final String EXPIRE_TIME = "expireTime";
    public static final String OLD = "oldUserId";

    public static boolean getUpdateFlag(Context context) {
        return PrefHelper.getBoolean(context, UPDATE_FLAG, false);
    }

    public static void setUpdateFlag(Context context, boolean flag) {
        PrefHelper.putBoolean(context, UPDATE_FLAG, flag);
    }

    /**
     * @param context
     * @param token
     * @Title: setBindToken
     * @Description: 设置bindToken
     */
    public static void setBindToken(Context context, String token) {
        // Null removes the entry rather than storing null.
        if (token != null)
            PrefHelper.putString(context, BIND_TOKEN, token);
        else
            PrefHelper.remove(context, BIND_TOKEN);
    }

    /**
     * @param context
     * @return
     * @Title: getBindToken
     * @Description: 获取bindToken
     */
    public static String getBindToken(Context context) {
        return PrefHelper.getString(context, BIND_TOKEN, null);
    }

    /**
     * @param context
     * @Title: setBindTime
     * @Description: 设置bindTime
     */
    public static void setBindTime(Context context, long time) {
        // Zero means unbound and removes the key, so getBindTime falls back to 0.
        if (time != 0)
            PrefHelper.putLong(context, BIND_TIME, time);
        else
            PrefHelper.remove(context, BIND_TIME);

    }

    /**
     * @param context
     * @return
     * @Title: getBindTime
     * @Description: 获取bindTime
     */
    public static long getBindTime(Context context) {
        return PrefHelper.getLong(context, BIND_TIME, 0);
    }

    /**
     * @param context
     * @return
     * @Title: getFreeSwitch
     * @Description: 获取pushswitch
     */
    public static Boolean getFreeSwitch(Context context) {
        return PrefHelper.getBoolean(context, "SETTING_PREF_FREE_PUSH", true);
    }


    /**
     * @param context
     * @return
     * @Title: getSubscriptSwitch
     * @Description: 获取SubscriptSwitch
     */
    public static Boolean getSubscriptSwitch(Context context) {
        return PrefHelper.getBoolean(context, "SETTING_PREF_SUBSCRIPT_PUSH", true);
    }

    /**
     * @param context
     * @return
     * @Title: getLiveSwitch
     * @Description: 获取直播push的开关
     */
    public static Boolean getLiveSwitch(Context context) {
        return PrefHelper.getBoolean(context, "SETTING_LIVE_PUSH", true);
    }

    /**
     * @param context
     * @return
     * @Title: getToken
     * @Description: 获取sdk支持的域账号
     */
    public static String getToken(Context context) {
        return PushDeviceID.getPushDeviceId(context);
    }

    /**
     * @param context
     * @return
     * @Title: getDeviceId
     * @Description: 获取deviceId
     */
    public static String getDeviceId(Context context) {
        // Always prefixed with "android", so this never returns an empty string.
        return "android" + DeviceInfoUtils.getAndroidId(context);
    }

    /**
     * @param context
     * @return
     * @Title: getUUID
     * @Description: 获取uuid
     */
    public static String getUUID(Context context) {
        // The context parameter is unused; each call yields a new random UUID.
        return UUID.randomUUID().toString();
    }

    public static String getKernelVersion() {
        return "android" + Build.VERSION.RELEASE;
    }
}
