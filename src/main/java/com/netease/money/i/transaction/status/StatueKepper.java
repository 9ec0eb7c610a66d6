/*
 * Persists the trading-switch status fetched from the server in private shared preferences,
 * together with the time it was saved, and answers questions about it. The writer stores the
 * state, both messages and the current time in one commit. The readers fall back to defaults when
 * nothing is stored: state 1, empty messages and time 0. Freshness is measured against the
 * three-hour window, and isOpen combines StatusControler's cache rule with the stored state, so
 * StatusControler and this class call into each other.
 */
package com.netease.money.i.transaction.status;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.money.i.common.util.DateUtils;

public class StatueKepper {
    private static final String PREFERENCES_NAME = "transaction_statue_kepper";
    private static final String HUATAI_OPEN_STATUES = "switch_statues";
    private static final String HUATAI_OPEN_MSG1 = "switch_msg_up";
    private static final String HUATAI_OPEN_MSG2 = "switch_msg_down";
    private static final String HUATAI_OPEN_TIME = "switch_time";
    /**
     * Three hours in milliseconds: 60*60*1000*3 = 10,800,000.
     */
    public static final long TIME = 60 * 60 * 1000 * 3;
    private static final int HUATAI_STATUES_OPEN = 1;
    private static final int HUATAI_STATUES_NUll = -1;
    private static final String Huatai = "huatai";

    /**
     * A null context silently skips the write, so the cache keeps its previous contents and time
     * stamp.
     */
    public static void writeHuataiStatus(Context mActivity, ValidListener.OpenStatus mOpenStatus) {
        if (mActivity != null) {
            SharedPreferences preference = mActivity.getSharedPreferences(PREFERENCES_NAME, mActivity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt(HUATAI_OPEN_STATUES, mOpenStatus.getState());
            editor.putString(HUATAI_OPEN_MSG1, mOpenStatus.getMsg_up());
            editor.putString(HUATAI_OPEN_MSG2, mOpenStatus.getMsg_down());
            // The save time set here is what readHuataiTime, isNotNull and isValid later compare
            // against.
            editor.putLong(HUATAI_OPEN_TIME, DateUtils.now());
            editor.commit();
        }
    }


    public static ValidListener.OpenStatus readHuataiMsg(Context mAppContext) {
        if (mAppContext == null)
            return null;
        SharedPreferences preference = mAppContext.getSharedPreferences(PREFERENCES_NAME, mAppContext.MODE_PRIVATE);
        // With no stored value the state defaults to 1, so an empty cache never reads as closed.
        int status = preference.getInt(HUATAI_OPEN_STATUES, HUATAI_STATUES_OPEN);
        String up = preference.getString(HUATAI_OPEN_MSG1, "");
        String down = preference.getString(HUATAI_OPEN_MSG2, "");
        // Returns a new object on each call; it is null only when the context is null.
        return new ValidListener.OpenStatus(up, down, status);

    }

    /**
     * Requires a non-null context. Only a stored state of exactly 0 counts as not open; 1, -1 or
     * any other value yields false.
     */
    public static boolean readHuataiNotOpen(Context mActivity) {
        SharedPreferences preference = mActivity.getSharedPreferences(PREFERENCES_NAME, mActivity.MODE_PRIVATE);
        int status = preference.getInt(HUATAI_OPEN_STATUES, HUATAI_STATUES_OPEN);
        return status == 0;
    }

    public static long readHuataiTime(Context mAppContext) {
        if (mAppContext != null) {
            SharedPreferences preference = mAppContext.getSharedPreferences(PREFERENCES_NAME, mAppContext.MODE_PRIVATE);
            return preference.getLong(HUATAI_OPEN_TIME, 0);
        }
        // A time of 0 doubles as the "nothing cached" marker for isNotNull.
        return 0;
    }

    public static boolean isNotNull(Context mAppContext) {
        return readHuataiTime(mAppContext) > 0;
    }

    public static boolean isValid(Context mAppContext) {
        // Example: saved at t, checked at t + 2h returns true, while at t + 3h the difference
        // equals TIME and the result is false.
        return isNotNull(mAppContext) && DateUtils.now() - readHuataiTime(mAppContext) < TIME;
    }

    public static boolean isOpen(Context mComtext) {
        // Open only when the cache may be used and its state is not 0; an unusable cache reports
        // closed regardless of the stored state.
        return StatusControler.canUseLocal(mComtext) && !readHuataiNotOpen(mComtext);
    }

}
