package com.netease.money.i.main.live;

import android.content.Intent;
import android.os.Looper;

import com.netease.money.i.main.live.pojo.ExpertLiveInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way into a live room: the room's type picks the text room (type 1) or the video room
 * (types 2 and 3), by expert id or by live id; an expert without a room shows "暂无直播" and the
 * screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreActivityTest {

    @BeforeClass
    public static void servers() {
        // Started once for the whole class so that every lookup the screen makes has an answer;
        // stopped again after the last test.
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, and the controller is kept in
     * `opened` so that next() can destroy this screen afterwards.
     */
    private static LivePreActivity open(long id, boolean isExpert) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePreActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isExpert", isExpert);
        opened = Robolectric.buildActivity(LivePreActivity.class, intent).setup();
        return opened.get();
    }

    /** The screen last opened; once it has opened a room it goes behind it and closes, as on a device. */
    private static org.robolectric.android.controller.ActivityController<LivePreActivity> opened;

    /**
     * Polls for up to 20 seconds. Each round idles the main looper to run posted callbacks, then
     * sleeps 20 ms so background responses can arrive. It returns null if the screen finishes
     * without starting anything.
     */
    private static Intent next(LivePreActivity pre) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        Intent started;
        // getNextStartedActivity removes the intent it returns, so each started room is seen only
        // once.
        while ((started = shadowOf(pre).getNextStartedActivity()) == null && !pre.isFinishing()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (started != null) {
            // The screen is destroyed only after it opened a room; a screen that closes on its own
            // is left as it is.
            opened.pause().stop().destroy();
        }
        return started;
    }

    @Test
    public void theRoomTypePicksTheTextOrTheVideoRoom() throws Exception {
        // Expert 11 has a type 1 room, so the text room opens, carrying live 501 in its
        // "ExpertLiveInfo" extra.
        Intent text = next(open(11, true));
        assertEquals(LiveWordActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(501, ((ExpertLiveInfo) text.getSerializableExtra("ExpertLiveInfo")).getId());
        assertEquals(LiveVideoActivity.class.getName(), next(open(13, true)).getComponent().getClassName());
        // Here isExpert is false, so 502 is looked up as a live id rather than an expert id.
        assertEquals(LiveVideoActivity.class.getName(), next(open(502, false)).getComponent().getClassName());
    }

    @Test
    public void anExpertWithoutARoomIsToldSoAndTheScreenCloses() throws Exception {
        LivePreActivity pre = open(999, true);
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("暂无直播", ShadowToast.getTextOfLatestToast());
        // The looper clock moves on two seconds, so the screen must start finishing within that
        // time after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(pre.isFinishing());
    }
}
