/*
 * Handles logout and announces account changes. sendBrodcast posts a UserChangeEvent on the event
 * bus and then reinitialises the up/down color setting. loginOut clears login data and the stored
 * account, cancels the app's notifications, then broadcasts an empty account. The class also
 * offers a lazily created singleton.
 */
package com.netease.money.i.main.setting.userInfo;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.events.UserChangeEvent;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.log.ALog;

public class UserChangeUtils {

    public final static String ACTION = "UserChangeUtils";
    public final static String ACCOUNT = "Account";
    private static UserChangeUtils mInstance = null;


    private UserChangeUtils() {
    }

    /**
     * Double-checked lazy creation; the lock is taken only while no instance exists yet.
     */
    public static UserChangeUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UserChangeUtils.class) {
                if (mInstance == null) {
                    mInstance = new UserChangeUtils();
                }
            }
        }
        return mInstance;
    }

    public static void sendBrodcast(String account) {
        // Subscribers get the event before the color setting is reinitialised for the new account.
        EventBusUtils.post(new UserChangeEvent(account));
        UpDownColorManager.init(IMoneyApp.getInstance());
    }

    /**
     * 登出
     */
    public static void loginOut(Context context) {
        ALog.d("loginOut");
        NEConfig.clearLoginData();
        AccountModel.clearAccount();
        NotificationManagerCompat.from(context).cancelAll();
        // An empty account string is what tells listeners the user has logged out.
        sendBrodcast("");
    }


}
