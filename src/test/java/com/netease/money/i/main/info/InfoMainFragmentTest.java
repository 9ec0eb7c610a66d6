package com.netease.money.i.main.info;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandInServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's news tab (MainActivity's tab 1) against the stand-in servers: it opens on the flash
 * live room with the current room's messages, and its top tab "要闻" shows the news list.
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

    /** Runs the main thread (its clock too: the pages post delayed work) until one of the texts shows. */
    private static boolean waitForText(View root, String... texts) throws InterruptedException {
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
        topTabs.getChildAt(1).performClick();
        // the newest article heads the news list
        assertTrue(waitForText(screen, "央行开展逆回购操作 市场流动性合理充裕"));
        assertTrue(topTabs.getChildAt(1).isSelected());
    }
}
