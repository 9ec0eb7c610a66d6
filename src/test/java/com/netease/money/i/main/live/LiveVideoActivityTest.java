/*
 * Each test lets LivePreActivity pick the room through LiveWordActivityTest.room(), then builds
 * the video activity from the intent it returned. @Config installs NativePlayerEngine as a shadow
 * so the player can run under Robolectric. A free room plays only after its surface callbacks have
 * fired.
 */
package com.netease.money.i.main.live;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.i.player.NEVideoView;
import com.netease.neliveplayer.NativePlayerEngine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;
import static testsupport.Screen.shows;

/**
 * The video live room, entered through LivePreActivity: a free room plays its stream in the room's
 * player once the surface is there; a paid room that was not bought asks to buy and plays nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativePlayerEngine.class)
public class LiveVideoActivityTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /**
     * The test checks the chosen room type here, so an id that leads to the text room fails at
     * once instead of failing later on a missing view.
     */
    private static LiveVideoActivity open(long expertId) throws Exception {
        Intent intent = LiveWordActivityTest.room(expertId);
        assertEquals(LiveVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();
    }

    @Test
    public void aFreeRoomPlaysItsStreamAndAPaidOneAsksToBuy() throws Exception {
        final LiveVideoActivity free = open(13);
        final NEVideoView video = (NEVideoView) free.findViewById(R.id.nvv_player);
        await(() -> shows(free.getWindow().getDecorView(), "环球视野"));
        // Robolectric's fake holder never reports a surface by itself, so each callback registered
        // on it is told by hand that one was created. Playback cannot start before this.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        await(video::isPlaying);

        // Expert 12's room is paid and was not bought, so its player must stay stopped once the
        // buy prompt shows.
        final LiveVideoActivity paid = open(12);
        final View screen = paid.getWindow().getDecorView();
        await(() -> shows(screen, "价值猎手") && shows(screen, "购买后可播放"));
        assertFalse(((NEVideoView) paid.findViewById(R.id.nvv_player)).isPlaying());
    }
}
