/*
 * Exercises NEMediaPlayer with NativePlayerEngine installed as a Robolectric shadow. Callbacks
 * arrive as messages on the main looper, which each test idles to deliver them. The tests cover
 * listener order around prepare and seek, the sources that setDataSource refuses, release dropping
 * listeners, state one player keeps after another is released, reading statistics before prepare,
 * and the filtering of short buffering reports. Private members the engine calls (isNeteaseURL,
 * onVideoRelease, postEventFromNative) are reached by reflection.
 */
package com.netease.neliveplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.netease.neliveplayer.proxy.GslbCallback;
import com.netease.neliveplayer.proxy.GslbFetcher;
import com.netease.neliveplayer.proxy.NEGslbOutParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = NativePlayerEngine.class)
public class NEMediaPlayerTest {

    @Test
    public void preparePlaysThroughToStopAndCallsItsListeners() {
        final List<String> events = new ArrayList<String>();
        NEMediaPlayer player = new NEMediaPlayer();
        player.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer mp) {
                // isPlaying is read before start, so the event records false; the start in this
                // callback is what makes isPlaying true afterwards.
                events.add("prepared, playing " + mp.isPlaying());
                mp.start();
            }
        });
        player.setOnSeekCompleteListener(new NELivePlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(NELivePlayer mp) {
                events.add("seeked");
            }
        });

        assertEquals(0, player.setDataSource("rtmp://stream.example/live/room1"));
        // Autoplay is off, so only the listener's start makes the player play.
        player.setShouldAutoplay(false);
        player.prepareAsync(RuntimeEnvironment.getApplication());
        // prepareAsync returns before any listener runs, and delivery waits until the looper is
        // idled.
        assertTrue("no callback before the looper runs", events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[prepared, playing false]", events.toString());
        assertTrue(player.isPlaying());

        // Seek completion is also delivered through the looper, so the event appears only after
        // the next idle.
        player.seekTo(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[prepared, playing false, seeked]", events.toString());

        player.pause();
        assertFalse(player.isPlaying());
        player.start();
        assertTrue(player.isPlaying());
        player.stop();
        assertFalse(player.isPlaying());
    }

    @Test
    public void aPushAddressIsRefusedAsASource() {
        NEMediaPlayer player = new NEMediaPlayer();
        // A source on this host is refused with -1, and so is null, while the same path on the v1
        // host gives 0.
        assertEquals(-1, player.setDataSource("rtmp://p1.live.126.net/live/abc"));
        assertEquals(-1, player.setDataSource(null));
        assertEquals(0, player.setDataSource("rtmp://v1.live.126.net/live/abc"));
    }

    @Test
    public void releaseDropsListenersSoLateEventsReachNoOne() {
        final List<String> events = new ArrayList<String>();
        NEMediaPlayer player = new NEMediaPlayer();
        player.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer mp) {
                events.add("prepared");
            }
        });
        player.setDataSource("rtmp://stream.example/live/room2");
        player.prepareAsync(RuntimeEnvironment.getApplication());
        // Release comes after the prepare was queued but before the looper runs, so the prepared
        // notice must find no listener.
        player.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void releasingOnePlayerLeavesTheOtherItsStreamKindAndReleaseNotice() throws Exception {
        NEMediaPlayer first = new NEMediaPlayer();
        NEMediaPlayer second = new NEMediaPlayer();
        first.setDataSource("http://v1.vod.126.net/video/a.mp4");
        second.setDataSource("http://v2.vod.126.net/video/b.mp4");
        first.prepareAsync(RuntimeEnvironment.getApplication());
        second.prepareAsync(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        first.release();
        // isNeteaseURL is private. It must still be true for the second player after the first
        // player is released.
        Field vendor = NEMediaPlayer.class.getDeclaredField("isNeteaseURL");
        vendor.setAccessible(true);
        assertTrue(vendor.getBoolean(second));
        // the engine's notice that the second player's source is released
        Method released = NEMediaPlayer.class.getDeclaredMethod("onVideoRelease");
        released.setAccessible(true);
        // onVideoRelease is static, hence the null receiver. It must leave NELP_RELEASE_SUCCESS as
        // the latest broadcast of the application.
        released.invoke(null);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(NEMediaPlayer.NELP_RELEASE_SUCCESS, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void statisticsCanBeReadBeforePrepare() {
        NEMediaPlayer player = new NEMediaPlayer();
        // Statistics is an inner class, so it is created from the player instance.
        NEMediaPlayer.Statistics statistics = player.new Statistics();
        // The read succeeds even though nothing was prepared.
        assertTrue(player.getStatisticsData(statistics));
    }

    @Test
    public void aBufferingUnderASecondIsNotReportedAndALongerOneIs() throws Exception {
        final List<Integer> infos = new ArrayList<Integer>();
        NEMediaPlayer player = new NEMediaPlayer();
        player.setOnInfoListener(new NELivePlayer.OnInfoListener() {
            @Override
            public boolean onInfo(NELivePlayer mp, int what, int extra) {
                infos.add(what);
                return true;
            }
        });
        // the engine's way in, as NativePlayerEngine posts; 200 is MEDIA_INFO
        Method post = NEMediaPlayer.class.getDeclaredMethod("postEventFromNative",
                Object.class, int.class, int.class, int.class, Object.class);
        post.setAccessible(true);
        // The player is passed wrapped in a WeakReference, the same form the engine passes.
        Object self = new WeakReference<NEMediaPlayer>(player);

        // A start and an end posted back to back, then two seconds idled: a buffering that ends
        // before one second reports nothing.
        post.invoke(null, self, 200, NELivePlayer.NELP_BUFFERING_START, 0, null);
        post.invoke(null, self, 200, NELivePlayer.NELP_BUFFERING_END, 0, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[]", infos.toString());

        // Here two seconds pass between start and end, so both are reported, start before end.
        post.invoke(null, self, 200, NELivePlayer.NELP_BUFFERING_START, 0, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        post.invoke(null, self, 200, NELivePlayer.NELP_BUFFERING_END, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[701, 702]", infos.toString());
    }

    @Test
    public void aGslbAnswerThatCameBeforeTheWaitLeavesNothingToWaitFor() {
        GslbFetcher fetcher = new GslbFetcher();
        // outParam is set first because the callback fills it.
        fetcher.outParam = new NEGslbOutParam();
        // The answer arrives before anyone waits. The callback must still mark the fetcher
        // completed and copy requestId from the JSON into outParam.
        new GslbCallback(fetcher).onComplete("{\"requestId\":\"r1\",\"pullUrls\":[]}");
        assertTrue(fetcher.completed);
        assertEquals("r1", fetcher.outParam.requestId);
    }
}
