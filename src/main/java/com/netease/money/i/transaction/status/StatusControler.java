/*
 * Decides whether the cached trading-switch status kept by StatueKepper may be used in place of a
 * fresh server answer.
 */
package com.netease.money.i.transaction.status;

import android.content.Context;

import com.netease.money.i.common.util.NetUtils;

public class StatusControler {

    public static boolean canUseLocal(Context mContext) {
        return StatueKepper.isValid(mContext) || (!NetUtils.checkNetwork(mContext) && StatueKepper.isNotNull(mContext));//缓存未过期时使用，无网络时有缓存即可使用
    }
}
