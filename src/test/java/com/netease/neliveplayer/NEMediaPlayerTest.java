package com.netease.neliveplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * NativePlayerEngine is installed as a shadow, so the player runs inside the JVM test.
 */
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
                // Recording isPlaying here shows that, with autoplay off, the player is not yet
                // playing when prepared.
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
        // Autoplay is off, so playback starts only through the start() call in the listener.
        player.setShouldAutoplay(false);
        player.prepareAsync(RuntimeEnvironment.getApplication());
        // The prepared callback comes through the main looper, never inside prepareAsync.
        assertTrue("no callback before the looper runs", events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[prepared, playing false]", events.toString());
        assertTrue(player.isPlaying());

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
        // An address on the p1 host is refused, as is null; -1 means refused and 0 accepted.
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
        // Released before the looper runs, so the queued prepared event must find no listener.
        player.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }
}
