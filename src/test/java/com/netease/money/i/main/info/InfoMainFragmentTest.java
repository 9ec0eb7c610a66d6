package com.netease.money.i.main.info;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.SignIn;
import com.netease.money.i.stock.stockdetail.news.comment.SendCommentActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import standin.server.StandInServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;

/**
 * The app's news tab (MainActivity's tab 1) against the stand-in servers: it opens on the flash
 * live room with the current room's messages, and its top tab "要闻" shows the news list; a line the
 * user sends in the flash room shows in its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoMainFragmentTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void logOut() {
        // Clears the signed-in account so it does not carry over into the next test.
        AccountModel.clearAccount();
    }

    /** Runs the main thread (its clock too: the pages post delayed work) until one of the texts shows. */
    private static boolean waitForText(View root, String... texts) throws InterruptedException {
        // Polling ends after 20 s; each pass advances the looper clock by 100 ms so delayed posts
        // also run.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String text : texts) {
                if (shows(root, text)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        // A view with zero width or height, for example one not yet laid out, counts as not shown
        // even when isShown() is true.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void opensOnTheFlashLiveRoomAndShowsTheNewsUnderItsTopTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        View screen = activity.getWindow().getDecorView();
        // the stand-in's current CMS room (9001): its messages
        assertTrue(waitForText(screen, "早盘：沪指小幅高开", "关注白酒板块量能", "银行股开始走强", "午盘：指数窄幅震荡",
                "两市成交额较昨日放大", "尾盘：权重股护盘", "收盘：沪指微涨", "明日关注量能变化"));

        ViewGroup topTabs = (ViewGroup) activity.findViewById(R.id.info_main_tab);
        // The second top tab is "要闻"; performClick both switches the page and marks that tab
        // selected.
        topTabs.getChildAt(1).performClick();
        // the newest article heads the news list
        assertTrue(waitForText(screen, "央行开展逆回购操作 市场流动性合理充裕"));
        assertTrue(topTabs.getChildAt(1).isSelected());
    }

    @Test
    public void aLineSentInTheFlashRoomShowsInItsChat() throws Exception {
        SignIn.as("flash", "pw");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Looks up the tab's fragment by the "infomation" tag under which MainActivity adds it.
        final View room = activity.getSupportFragmentManager().findFragmentByTag("infomation").getView();

        // the chat button shows once the room's chat has answered
        await(() -> room.findViewById(R.id.ivChat) != null && room.findViewById(R.id.ivChat).isShown());
        room.findViewById(R.id.ivChat).performClick();
        // The chat screen is started for a result; box holds the intent and request code needed to
        // deliver the reply.
        ShadowActivity.IntentForResult box = shadowOf(activity).getNextStartedActivityForResult();
        SendCommentActivity send = Robolectric.buildActivity(SendCommentActivity.class, box.intent).setup().get();
        ((EditText) send.findViewById(R.id.et_comment)).setText("快讯说得及时");
        send.findViewById(R.id.tvSend).performClick();
        // Waits until the send screen finishes after the send click, which is when its result code
        // and intent are set.
        await(send::isFinishing);
        // receiveResult hands the send screen's result back to MainActivity as onActivityResult
        // would, matched to the request through box.intent.
        shadowOf(activity).receiveResult(box.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        assertTrue(waitForText(room, "快讯说得及时"));
    }
}
