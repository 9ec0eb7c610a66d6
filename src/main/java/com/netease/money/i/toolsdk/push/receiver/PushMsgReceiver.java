/*
 * Turns an incoming push broadcast into system notifications. onReceive acknowledges the raw
 * "message" extra to the push service, parses it as a JSON list of push models, drops entries
 * equal under PushModel's equals and hashCode by collecting them into a HashSet, and builds a
 * content model from each message's content map. Only entries with a nonzero jumpType reach
 * showNotification, which skips those without jump info and type 5 entries when no account is
 * logged in, then posts a notification whose tap opens MainActivity with the jump info. The static
 * NOTIFY_ACTION counter is shared by all receiver instances.
 */
package com.netease.money.i.toolsdk.push.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.gson.reflect.TypeToken;
import com.netease.money.i.R;
import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.toolsdk.push.model.PushContentModel;
import com.netease.money.i.toolsdk.push.model.PushModel;
import com.netease.money.i.toolsdk.push.server.PushUtil;
import com.netease.money.log.ALog;
import com.netease.money.log.LayzLog;
import com.netease.pushservice.core.ServiceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PushMsgReceiver extends BroadcastReceiver {

    /**
     * Seeded with the current time and incremented once per notification, so each jump intent gets
     * a distinct action string; PendingIntent matching compares actions, so without it
     * FLAG_UPDATE_CURRENT would overwrite the jump info of an earlier notification's intent.
     */
    private static long NOTIFY_ACTION = DateUtils.now();
    private ServiceManager serviceManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        ALog.w();
        serviceManager = ServiceManager.getInstance();
        serviceManager.init(context);

        final String content = intent.getStringExtra("message");
        // The ack is sent before parsing, so a message counts as acknowledged even if it then
        // fails to parse.
        serviceManager.ackMessage(context,PushUtil.DOMAIN,content);
        try {
            ALog.json(2,GsonUtils.INSTANCE.toJson(content));
            // Any parse or field error falls to the catch below and abandons the remaining entries
            // of this broadcast.
            List<PushModel> pushList = (List<PushModel>) ModelUtils.json2Entry(content, new TypeToken<List<PushModel>>() {}.getType());

            //去掉重复
            Set<PushModel> pushModels = new HashSet<>();
            pushModels.addAll(pushList);
            for(PushModel push:pushModels){
                Map<String,Object> contentMap = GsonUtils.getMap(push.getMessage().getContent());
                PushContentModel model = new PushContentModel();
                model.setJumpType(ModelUtils.getIntValue(contentMap,"jumpType",0));
                model.setJumpId(ModelUtils.getStringValue(contentMap,"jumpId"));
                model.setPackageType(ModelUtils.getIntValue(contentMap,"packageType",0));
                model.setExtra(contentMap);
                // jumpType defaults to 0 when the key is absent, so such entries are dropped
                // without a notification.
                if(model.getJumpType()!=0)
                    showNotification(context,push.getMessage().getAlert(),model);
            }

        }catch(Exception e){
            LayzLog.e(e);
        }
    }

    private void showNotification(Context context,String title,PushContentModel model) {

        JumpInfo jumpInfo = model.getJumpInfo();
        if (jumpInfo == null)
            return;
        // Jump type 5 needs a logged-in account; otherwise nothing is posted.
        if (model.getJumpType() == 5 && !AccountModel.isLogged())
            return;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent jumpIntent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("JUMP_INFO", jumpInfo);
        jumpIntent.putExtras(bundle);
        jumpIntent.setAction(Long.toString(++NOTIFY_ACTION));
        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every notification uses request code 0, so only the unique action keeps their pending
        // intents apart.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, jumpIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(model.getPushTitle())
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setContentText(title)
                .setTicker(title);
        builder.setContentIntent(contentIntent);
        // Sound and lights, with no vibration.
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        Notification notification = builder.build();
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        Random random = new Random();

        // Reset the message count on ROMs whose notifications expose extraNotification
        try {
            // On systems whose Notification lacks this field, getDeclaredField throws, the error
            // is printed, and the notification is still posted.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod(
                    "setMessageCount", int.class);
            method.invoke(extraNotification, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ID example: at 14:05:09 the time part is 140509, plus a random 0 to 999, e.g. 140509 +
        // 372 = 140881; two IDs can still match, and an equal ID replaces the earlier
        // notification.
        nm.notify(Integer.parseInt(DateUtils.format(new Date(),"HHmmss")) + random.nextInt(1000), notification);

    }
}
