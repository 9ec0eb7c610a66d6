/*
 * Opens SendCommentActivity over a Room activity with a LiveInfo under a given key, then drives
 * its send and gift buttons. The local await idles the main looper until a condition holds.
 * chatLog reads a topic's chat log over HTTP, so a test can check what actually reached the chat
 * server. Each test uses its own topic and room id (7101, 7102, 7103), so the logs do not mix. The
 * first test saves an account, the third clears one, and the second leaves the account as it is.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.netease.money.i.R;
import com.netease.money.i.main.info.pojo.ChatInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room's chat box: a logged-in user's line (quoting a host's message) reaches the chat
 * server and comes back to the room as a ready chat line; a too short line is not sent; the gift
 * button sends a user who is not logged in to login.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatSendTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /**
     * Polls the condition every 20 ms, idling the main looper between tries so posted callbacks
     * run, and fails after 20 seconds.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String chatLog(String topic) throws Exception {
        try (InputStream in = new URL("http://talk.finportal-cdn.example/chat_log?topicid=" + topic + "&start=0").openStream()) {
            // With the "\A" delimiter the whole body is read as one token; an empty body makes
            // next() throw NoSuchElementException. The stream is closed by try-with-resources.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** The room the chat box opens over (the box's progress dialog sits on the app's top screen). */
    public static class Room extends com.netease.money.base.BaseActivity {
    }

    private static SendCommentActivity open(String key, SendCommentActivity.LiveInfo info, Object... more) {
        // A Room is created and shown first, so a screen is already on top when the box opens, as
        // the Room comment says the progress dialog needs.
        Robolectric.buildActivity(Room.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendCommentActivity.class);
        intent.putExtra(key, info);
        // The varargs carry one optional key and value pair: more[0] must be a String and more[1]
        // an ExpertInfo, or the casts throw ClassCastException. Any further values are ignored.
        if (more.length > 0) {
            intent.putExtra((String) more[0], (ExpertInfo) more[1]);
        }
        return Robolectric.buildActivity(SendCommentActivity.class, intent).setup().get();
    }

    @Test
    public void aLoggedInUsersQuotingLineIsPostedAndHandedBackToTheRoom() throws Exception {
        // Logs the user in under the same id that the LiveInfo gives as its userid.
        AccountModel.saveAccount("reader@example");
        SendCommentActivity.LiveInfo info = new SendCommentActivity.LiveInfo();
        info.setTopicId("7101").setUserid("reader@example").setNickname("reader").setAvatar("").setRoomid("7101")
                .setQuotemsg("白酒午后走强").setQuotenickname("主持人").setQuotetime("1000").setQuotetype("2").setQuoteuserid("host");
        final SendCommentActivity box = open(SendCommentActivity.KEY_FROM_LIVE, info);
        ((EditText) box.findViewById(R.id.et_comment)).setText("跟一句看法");
        box.findViewById(R.id.tvSend).performClick();
        // The box finishes only after the send has gone through, so isFinishing marks the end of
        // the round trip.
        await(box::isFinishing);

        // The room is handed the new line as a ChatInfo.Message under TAG_SEND_CHAT; its quote
        // carries the LiveInfo's quotenickname and quotemsg.
        assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
        ChatInfo.Message line = (ChatInfo.Message) shadowOf(box).getResultIntent()
                .getSerializableExtra(SendCommentActivity.TAG_SEND_CHAT);
        assertEquals("跟一句看法", line.getMsg());
        assertEquals("主持人", line.getQuote().getNick_name());
        assertEquals("白酒午后走强", line.getQuote().getMsg());
        // Both the line and the quoted message must appear in the server's log for topic 7101.
        String log = chatLog("7101");
        assertTrue(log, log.contains("跟一句看法") && log.contains("白酒午后走强"));
    }

    @Test
    public void aTooShortLineIsNotSent() throws Exception {
        SendCommentActivity.LiveInfo info = new SendCommentActivity.LiveInfo();
        info.setTopicId("7102").setUserid("reader@example").setNickname("reader").setRoomid("7102");
        SendCommentActivity box = open(SendCommentActivity.KEY_FROM_LIVE, info);
        // Snapshot of the log, compared at the end to show nothing was added.
        String before = chatLog("7102");
        // An empty line and a one-character line are each rejected with the msg_say_more toast;
        // idling the looper lets the toast be shown before it is read.
        for (String text : new String[]{"", "好"}) {
            ((EditText) box.findViewById(R.id.et_comment)).setText(text);
            box.findViewById(R.id.tvSend).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(box.getString(R.string.msg_say_more), ShadowToast.getTextOfLatestToast());
        }
        // Leaves time for any asynchronous send to land, so an unchanged log, an unfinished box
        // and an enabled send button all mean nothing went out.
        Thread.sleep(300);
        assertFalse(box.isFinishing());
        assertTrue(box.findViewById(R.id.tvSend).isEnabled());
        assertEquals(before, chatLog("7102"));
    }

    @Test
    public void theGiftButtonSendsAUserNotLoggedInToLogin() {
        // With no account saved, the gift button must lead to login.
        AccountModel.clearAccount();
        ExpertInfo expert = new ExpertInfo();
        expert.setExperts_id(11);
        SendCommentActivity.LiveInfo info = new SendCommentActivity.LiveInfo();
        info.setTopicId("7103").setRoomid("7103");
        // The KEY_FROM_LIVE_ROOM path also takes the expert (id 11) under
        // KEY_FROM_LIVE_ROOM_EXPERT through open's optional pair.
        SendCommentActivity box = open(SendCommentActivity.KEY_FROM_LIVE_ROOM, info,
                SendCommentActivity.KEY_FROM_LIVE_ROOM_EXPERT, expert);
        box.findViewById(R.id.iv_gift_button).performClick();
        Intent next = shadowOf(box).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Login is started on top of the box, which stays open.
        assertFalse(box.isFinishing());
    }
}
