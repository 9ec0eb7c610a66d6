/*
 * Stores per-user coin and follow counts in the user_info preference file, building each key from
 * a fixed prefix plus the account id, so each account reads its own values. Logged-out reads and
 * writes share the "none" id, and the getters return -1 when nothing was stored.
 */
package com.netease.money.i.person;

import android.content.Context;

import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.setting.account.AccountModel;

/**
 * 按用户保存相关数据，如金币数、关注数
 */
public class UserInfoDao {
    public static final String UserFile = "user_info";
    private static final String Coin = "Coin_";
    private static final String FOLLOW = "FOLLOW_";

    public static String getUserId(Context mContext) {
        boolean logged = AccountModel.isLogged(mContext);
        if (logged) {
            return AccountModel.getAccount(mContext);
        } else {
            // Every logged-out call maps to this one id, so the coin key becomes "Coin_none".
            return "none";
        }
    }

    public static int getCoin(Context mContext) {
        return PrefHelper.getInt(mContext, UserFile, Coin + getUserId(mContext), -1);
    }

    public static void putCoin(Context mContext, int coinCount) {
        PrefHelper.putInt(mContext, UserFile, Coin + getUserId(mContext), coinCount);

    }

    public static int getFollow(Context mContext) {
        return PrefHelper.getInt(mContext, UserFile, FOLLOW + getUserId(mContext), -1);
    }

    public static void putFollow(Context mContext, int mFollowCount) {
        PrefHelper.putInt(mContext, UserFile, FOLLOW + getUserId(mContext), mFollowCount);
    }
}
