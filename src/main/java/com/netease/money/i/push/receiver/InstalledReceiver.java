/*
 * On any broadcast it receives, clears the stored bind time and the push-settings sync flag. As a
 * result, PushBindService rebinds and resends the push switches on its next run.
 */
package com.netease.money.i.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.money.i.push.server.PushUtil;
import com.netease.money.log.LayzLog;

public class InstalledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LayzLog.w("intent %s", intent.getData());
        PushUtil.setBindTime(context, 0L);
        PushUtil.setUpdateFlag(context, false);
    }
}
