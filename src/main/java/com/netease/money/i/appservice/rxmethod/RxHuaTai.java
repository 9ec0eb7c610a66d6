/*
 * A lazily created singleton that answers two questions from stored state: whether trading is
 * open, and whether a quick re-login is due.
 */
package com.netease.money.i.appservice.rxmethod;

import com.netease.money.i.IMoneyApp;
import com.netease.money.i.appservice.RxBase;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.transaction.status.StatueKepper;

public class RxHuaTai extends RxBase {

    private static RxHuaTai mInstance = null;

    private RxHuaTai() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static RxHuaTai getInstance() {
        if (mInstance == null) {
            synchronized (RxHuaTai.class) {
                if (mInstance == null) {
                    mInstance = new RxHuaTai();
                }
            }
        }
        return mInstance;
    }

    /**
     * 已有交易账号、距离上次登录超过五分钟且交易已开通时，需要快速登录
     */
    public boolean needFastLogin() {
        long lastLogin = PrefHelper.getLong("PRED_TRAN_LOGIN_TIME", 0);
        long curTime = DateUtils.now();

        // A quick login is due when three things hold: a user id other than "0" is stored, at
        // least 300,000 ms have passed since the saved login time, and trading is not marked
        // unopened. For example, a saved time of 1,000,000 and a current time of 1,300,000 makes
        // it due. With no saved time, lastLogin is 0, so the gap test passes.
        return !PrefHelper.getString("PREF_TRAN_USER_ID", "0").equals("0")
                && (curTime - lastLogin) >= 5 * 60 * 1000
                && !StatueKepper.readHuataiNotOpen(IMoneyApp.getInstance());
    }

    /**
     * 读交易开通状态
     */
    public boolean opened() {
        return !StatueKepper.readHuataiNotOpen(IMoneyApp.getInstance());
    }


}
