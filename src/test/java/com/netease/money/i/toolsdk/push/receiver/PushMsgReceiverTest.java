/*
 * Feeds PushMsgReceiver a broadcast whose "message" extra is a JSON array of pushes, then inspects
 * what the shadow NotificationManager recorded. The helper builds each push with its content as a
 * JSON string nested inside the outer JSON. The test runs under a plain Application, so the app's
 * own application class does not run.
 */
package com.netease.money.i.toolsdk.push.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.toolsdk.push.model.PushContentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A pushed message becomes a notification that opens the main screen with its JUMP_INFO. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PushMsgReceiverTest {

    private static String push(String msgId, int jumpType, String jumpId, String alert) {
        // In Java source \\\" becomes \" inside the outer JSON, which the outer parse turns into a
        // quote within the content string; the content is then JSON of its own.
        String content = "{\\\"jumpType\\\":" + jumpType + ",\\\"jumpId\\\":\\\"" + jumpId + "\\\",\\\"pushTitle\\\":\\\"股价提醒\\\"}";
        return "{\"timestamp\":1,\"msgId\":\"" + msgId + "\",\"type\":1,\"message\":{\"alert\":\"" + alert + "\",\"content\":\"" + content + "\"}}";
    }

    @Test
    public void messageBecomesANotificationCarryingItsJump() {
        Application app = RuntimeEnvironment.getApplication();
        // onReceive is called directly below, so this action is never matched against a filter.
        Intent intent = new Intent("push.money.example_G7");
        // the same message twice and one without a jump: one notification
        intent.putExtra("message", "[" + push("m1", PushContentModel.PushJumpType.ALERT, "0600801", "华新水泥涨到了10元") + "," + push("m1", PushContentModel.PushJumpType.ALERT, "0600801", "华新水泥涨到了10元")
                + "," + push("m2", 0, "", "no jump") + "]");

        // A direct, synchronous call, so the notifications are already posted when it returns.
        new PushMsgReceiver().onReceive(app, intent);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The repeated m1 and the jumpless m2 leave a single notification.
        assertEquals(1, all.size());
        Notification notification = all.get(0);
        assertEquals("华新水泥涨到了10元", shadowOf(notification).getContentText().toString());
        assertEquals("股价提醒", shadowOf(notification).getContentTitle().toString());
        // The saved intent is what the notification's pending intent would start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        JumpInfo jump = (JumpInfo) opens.getSerializableExtra("JUMP_INFO");
        assertEquals(1, jump.getJumpType());
        assertEquals("0600801", jump.getJumpId());
    }
}
