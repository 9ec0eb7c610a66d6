package com.netease.money.i.transaction;

import android.content.Context;

import com.netease.money.i.common.util.PrefHelper;

/**
 * Keeps the trading account's details between sessions.
 */
public class TransactionUtils {
    public static final String PREF_TRAN_PHONE_NO = "PREF_TRAN_PHONE_NO";

    /**
     * The phone number that passed the broker's SMS check.
     */
    public static void savePhoneNo(Context context, String phoneNo) {
        // Overwrites any number saved before under PREF_TRAN_PHONE_NO.
        PrefHelper.putString(PREF_TRAN_PHONE_NO, phoneNo);
    }
}
