/*
 * Receives push messages delivered by the push SDK and acknowledges them. It then shows one system
 * notification for each distinct message whose jump type is nonzero. The message extra is a JSON
 * array parsed into PushModel objects. Each object's content string becomes a map that fills a
 * PushContentModel, whose JumpInfo travels in the notification Intent to MainActivity. Any
 * exception while parsing or notifying is logged, and the rest of that broadcast's messages are
 * dropped.
 */
package com.netease.money.i.push.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.push.model.PushContentModel;
import com.netease.money.i.push.model.PushModel;
import com.netease.money.i.push.server.PushUtil;
import com.netease.money.log.LayzLog;
import com.netease.pushservice.core.ServiceManager;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PushMsgReceiver extends BroadcastReceiver {

    /**
     * notify事件入口
     */
    private static long NOTIFY_ACTION = System.currentTimeMillis();
    private ServiceManager serviceManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The SDK instance is fetched and initialised again on each broadcast, before the
        // acknowledgement that needs it.
        serviceManager = ServiceManager.getInstance();
        serviceManager.init(context);
        // 来自push服务器的消息接收回调客户端需要应答，否则push服务器将持续性尝试发送该消息。
        String msg = intent.getStringExtra("message");
        // The ack uses PushUtil.DOMAIN as set by PushBindService. It is sent before parsing, so a
        // message that fails to parse is still acknowledged.
        serviceManager.ackMessage(context, PushUtil.DOMAIN, msg);
        try {
            LayzLog.e("push Content %s", msg);
            // 序列化
            Type type = new TypeToken<List<PushModel>>() {
            }.getType();
            List<PushModel> poList = (List<PushModel>) ModelUtils.json2Entry(msg, type);
            // The HashSet drops duplicates as judged by PushModel's equals and hashCode. Iteration
            // no longer follows the order of the JSON array.
            Set<PushModel> msgSet = new HashSet<PushModel>();
            msgSet.addAll(poList);
            Iterator<PushModel> iterator = msgSet.iterator();
            while (iterator.hasNext()) {
                PushModel po = iterator.next();
                Map<String, Object> contentMap = GsonUtils.getMap(po.getMessage().getContent());
                PushContentModel contentPo = new PushContentModel();
                // A missing jumpType or packageType reads as 0. A jumpType of 0 suppresses the
                // notification, while a packageType of 0 equals PACKAGE_PAID.
                contentPo.setJumpType(ModelUtils.getIntValue(contentMap, "jumpType", 0));
                contentPo.setJumpId(ModelUtils.getStringValue(contentMap, "jumpId"));
                contentPo.setPackageType(ModelUtils.getIntValue(contentMap, "packageType", 0));
                // The whole content map, including the three keys above, is kept as extra so the
                // title and any other keys stay available.
                contentPo.setExtra(contentMap);
                if (contentPo.getJumpType() != 0) {
                    showNotification(context, po.getMessage().getAlert(), contentPo);
                }
            }
        } catch (Exception e) {
            LayzLog.e("Exception %s", "push listener error ->", e);
        }
    }

    /**
     * 显示notification
     *
     * @param context
     * @param alert
     * @param contentPo
     */
    @SuppressLint("NewApi")
	private void showNotification(Context context, String alert, PushContentModel contentPo) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("JUMP_INFO", contentPo.getJumpInfo());

        intent.putExtras(bundle);
        // Each intent gets a distinct action from a counter seeded with the class-load time. This
        // makes Intent.filterEquals treat them as different, so FLAG_UPDATE_CURRENT with request
        // code 0 does not overwrite an earlier notification's extras.
        intent.setAction(Long.toString(NOTIFY_ACTION += 1));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentItent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The title comes from pushTitle in the content map; the text is the message's alert.
        Notification notification = new Notification.Builder(context).setContentTitle(contentPo.getPushTitle())
                .setContentText(alert).setSmallIcon(R.drawable.app_icon).setContentIntent(contentItent).getNotification();

        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;

        Random random = new Random();
        // The id is the time as an HHmmss number plus 0 to 999; for example, 14:30:05 gives 143005
        // plus up to 999. A later notification with an equal id replaces the earlier one.
        notificationManager.notify(Integer.parseInt(DateUtils.format(new Date(), "HHmmss")) + random.nextInt(1000),
                notification);
    }

}
