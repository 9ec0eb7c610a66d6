package com.netease.money.i.toolsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.money.i.toolsdk.push.server.PushUtil;
import com.netease.money.log.LayzLog;

public class InstalledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LayzLog.w("intent %s",intent.getData());
        // Clearing the bind time makes isBindDue treat the next bind as due at once, and the
        // cleared update flag marks push settings as not yet sent.
        PushUtil.setBindTime(context,0);
        PushUtil.setUpdateFlag(context,false);

    }
}
