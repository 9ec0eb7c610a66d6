package com.netease.money.i.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.dao.KVDao;
import com.netease.money.i.main.info.InfoMainFragment;
import com.netease.money.i.main.setting.guess.GuessActivity;
import com.netease.money.i.main.live.fragment.LiveProtocolFragment;
import com.netease.money.i.main.person.PersonalCenterFragment;
import com.netease.money.i.stockplus.experts.ExpertListNewFragment;
import com.netease.money.i.ui.FullScreenActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServers;

/**
 * The app starts as on a device: IMoneyApp, then MainActivity on its live tab with the stand-ins'
 * experts; a tab shows its page; a push's jump opens its target; the live tab waits behind the
 * live-room protocol until it is agreed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    private static MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views and first tab exist when the activity is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent launch() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** Runs the main thread until the text shows on screen, or 15 s pass. */
    private static boolean waitForText(View root, String text) throws InterruptedException {
        // The deadline is measured in wall-clock time; the sleep between passes gives the network
        // threads time to post their answers to the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shows(root, text)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        // isShown() is false when this view or any of its ancestors is not visible, so a whole
        // hidden branch, such as a tab that was left, is skipped in one check.
        if (!view.isShown()) {
            return false;
        }
        // contentEquals compares characters, so styled or spanned text matches as well as a plain
        // String.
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
    public void startsOnTheLiveTabWithTheExpertsTheServerLists() throws Exception {
        MainActivity activity = start(launch());
        // Index 2 is the live tab, the one the activity starts on.
        assertEquals(2, activity.getCurrentIndex());
        assertTrue(waitForText(activity.getWindow().getDecorView(), "老K盘中直播"));
    }

    @Test
    public void eachTabShowsItsPageAndHidesTheOneLeft() {
        MainActivity activity = start(launch());
        TabHost host = (TabHost) activity.findViewById(android.R.id.tabhost);
        // tags and pages are parallel arrays indexed by tab number; for example, tab 1 is
        // "infomation" and must hold an InfoMainFragment.
        String[] tags = {"market", "infomation", "expert", "setting"};
        Class<?>[] pages = {ImoneyMainFragment.class, InfoMainFragment.class, ExpertListNewFragment.class,
                PersonalCenterFragment.class};
        // Starting at 0 leaves the start tab 2, and ending on 2 returns to it, so every tab is
        // both entered and left at least once.
        for (int tab : new int[]{0, 1, 3, 2}) {
            host.setCurrentTab(tab);
            // Lets the tab-change work posted to the main looper run, so fragment transactions are
            // committed before the assertions.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, activity.getCurrentIndex());
            for (int i = 0; i < tags.length; i++) {
                Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
                if (i == tab) {
                    assertEquals(pages[i], page.getClass());
                    assertFalse(page.isHidden());
                    assertTrue(page.getView().isShown());
                } else if (page != null) {
                    assertTrue(page.isHidden() || page.isDetached());
                }
            }
        }
    }

    @Test
    public void aPushOfTheGuessGameOpensItAsFromTheGuide() {
        JumpInfo info = new JumpInfo();
        // In this test, jump type 5 is the one that targets the guess game.
        info.setJumpType(5);
        MainActivity activity = start(launch().putExtra("JUMP_INFO", info));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuessActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("FROM_GUIDE", false));
        // Opening the jump target does not move MainActivity off its start tab.
        assertEquals(2, activity.getCurrentIndex());
    }

    private static boolean touch(View tab) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent; dispatchTouchEvent returns true when the view or one of its
        // listeners consumes it, and the test reads true as the tab being held back.
        return tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static View tabIndicator(MainActivity activity, int index) {
        TabHost host = (TabHost) activity.findViewById(android.R.id.tabhost);
        // findViewWithTag compares tags with equals, so the int is boxed and matches an indicator
        // whose tag is the Integer index.
        return host.findViewWithTag(index);
    }

    @Test
    public void theLiveTabWaitsBehindTheProtocolUntilItIsAgreed() {
        MainActivity activity = start(launch());
        // Discards the earliest started intent so that the next one read can only come from the
        // touch.
        shadowOf(activity).getNextStartedActivity();

        assertTrue(touch(tabIndicator(activity, 2)));
        Intent protocol = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals(LiveProtocolFragment.class.getName(), protocol.getStringExtra("class"));

        // Once agreement is recorded, touching the live tab is not consumed and no new activity is
        // started.
        RxLive.getInstance().setProtocolAgreed();
        assertFalse(touch(tabIndicator(activity, 2)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // other tabs are never held
        assertFalse(touch(tabIndicator(activity, 1)));
        // the sandbox keeps the store between tests: take the agreement back
        KVDao.getInstance().removeV("yijingjin_protocol_key");
    }
}
