/*
 * Relays account changes inside the app. sendBrodcast posts a local broadcast carrying the current
 * account. The receiver that the singleton registers in its private constructor passes that
 * account to every IUserChange listener in its set. loginOut clears stored login data and the
 * account, then broadcasts an empty account. Listeners hear a broadcast only if getInstance has
 * already run, because sendBrodcast does not create the instance or register the receiver.
 */
package com.netease.money.i.setting.userInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.log.LayzLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UserChangeUtils {
    public static final String ACCOUNT = "Account";
    public static final String ACTION = "UserChangeUtils";
    private static UserChangeUtils mInstance = null;
    UserChangeReceiver mChangeReceiver = null;
    /**
     * A HashSet, so adding the same listener twice keeps a single entry and one removal drops it.
     */
    private Set<IUserChange> mListenerSet;

    private UserChangeUtils(Context context) {
        mListenerSet = new HashSet<IUserChange>();
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction(UserChangeUtils.ACTION);
        mChangeReceiver = new UserChangeReceiver();
        // Registering with the application context ties the receiver to the process rather than to
        // whichever Activity first called getInstance.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(mChangeReceiver, dynamic_filter);
    }

    public static UserChangeUtils getInstance(Context context) {
        // The context from the first call is used to register the receiver; contexts passed on
        // later calls are ignored.
        if (mInstance == null) {
            synchronized (UserChangeUtils.class) {
                if (mInstance == null) {
                    mInstance = new UserChangeUtils(context);
                }
            }
        }
        return mInstance;
    }

    public static void sendBrodcast(Context context, String currentAccount) {
        Intent mIntemt = new Intent();
        mIntemt.setAction(ACTION);
        mIntemt.putExtra(ACCOUNT, currentAccount);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(mIntemt);
    }

    public static void loginOut(Context context) {
        LayzLog.e("loginOut %s", "loginOut");
        NEConfig.clearLoginData();
        AccountModel.clearAccount(context);
        // An empty account string is how listeners learn that the user logged out.
        UserChangeUtils.sendBrodcast(context, "");
    }

    public void addURSChangeListener(IUserChange listener) {
        mListenerSet.add(listener);
    }

    public void removeURSChangeListener(IUserChange listener) {
        mListenerSet.remove(listener);
    }

    public void removeAllURSChangeListener() {
        mListenerSet.clear();
    }

    public interface IUserChange {
        void onUserChange(String currentAccount);
    }

    public class UserChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListenerSet.size() > 0) {
                // Read once and passed to every listener; it is null if the broadcast carried no
                // "Account" extra.
                String currentAccount = intent.getStringExtra(ACCOUNT);
                Iterator<IUserChange> iterator = mListenerSet.iterator();
                while (iterator.hasNext()) {
                    IUserChange mUserChange = iterator.next();
                    mUserChange.onUserChange(currentAccount);
                }
            }
        }

    }
}
