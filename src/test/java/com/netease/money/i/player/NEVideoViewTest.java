/*
 * Tests NEVideoView and NEMediaController under a plain Application, with NativePlayerEngine
 * installed as a shadow so the player runs in the test JVM. The first test checks that start does
 * nothing until the surface exists and that creating the surface shows the buffering view until
 * the prepared callback. It also checks that a released view opens its path again on the next
 * start. The second test toggles the controller, lets the OnHiddenListener veto or allow hiding,
 * and checks that shown controls hide again after a delay.
 */
package com.netease.money.i.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NativePlayerEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The live video: playing waits for the surface, the buffering prompt shows until the stream is
 * ready, and the controls over it hide unless the screen keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = NativePlayerEngine.class)
public class NEVideoViewTest {

    /**
     * Calls every surfaceCreated callback on Robolectric's fake holder, as the system does when a
     * surface appears; without this the view never opens the stream.
     */
    private static void createSurface(NEVideoView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void startPlaysOnceTheSurfaceExistsAndTheStreamIsReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NEVideoView video = new NEVideoView(activity);
        View prompt = new View(activity);
        prompt.setVisibility(View.GONE);
        // Records listener calls in order; the assertions compare the list's toString, e.g.
        // "[prepared]".
        final List<String> events = new ArrayList<String>();
        video.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer mp) {
                events.add("prepared");
            }
        });
        video.setBufferingIndicator(prompt);
        video.initVideoView();
        video.setMediaType("livestream");
        video.setVideoPath("rtmp://stream.example/live/room1");

        // Start before the surface exists: even after idling, nothing plays and the buffering view
        // stays GONE.
        video.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("nothing opens before the surface", video.isPlaying());
        assertEquals(View.GONE, prompt.getVisibility());

        createSurface(video);
        // The buffering view turns visible synchronously in surfaceCreated, before the looper
        // runs.
        assertEquals("buffering while the stream opens", View.VISIBLE, prompt.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers the prepared callback exactly once, after which playback runs and the
        // buffering view is hidden.
        assertEquals("[prepared]", events.toString());
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, prompt.getVisibility());

        video.pause();
        assertFalse(video.isPlaying());
        // After release, start must open the stored path again and reach playing.
        video.release_resource();
        video.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a released view opens the path again", video.isPlaying());
        video.unRegisterBroadCast();
    }

    @Test
    public void controlsHideOnTapUnlessTheScreenKeepsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NEMediaController controller = new NEMediaController(activity);
        TextView title = new TextView(activity);
        controller.addView(title, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(controller);
        // A one-element array lets the listener read a value the test changes later; onHidden
        // returns true to allow hiding, and false keeps the controls shown.
        final boolean[] keep = {true};
        final List<String> events = new ArrayList<String>();
        controller.setOnHiddenListener(new NEMediaController.OnHiddenListener() {
            @Override
            public boolean onHidden() {
                events.add("hidden");
                return !keep[0];
            }
        });
        controller.setOnShownListener(new NEMediaController.OnShownListener() {
            @Override
            public void onShown() {
                events.add("shown");
            }
        });

        // The first toggle already calls onHidden (the first "hidden" in the event list), so the
        // controller starts out shown; the listener's false keeps it so.
        controller.toggle();
        assertTrue("kept shown while the screen says so", controller.isShowing());
        assertEquals(View.VISIBLE, title.getVisibility());

        keep[0] = false;
        // With keep false, onHidden allows hiding and the added title view becomes GONE.
        controller.toggle();
        assertFalse(controller.isShowing());
        assertEquals(View.GONE, title.getVisibility());

        controller.toggle();
        assertEquals(View.VISIBLE, title.getVisibility());
        // The last "hidden" comes from the delayed hide within four seconds of showing, which the
        // listener now allows.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertFalse("shown controls hide again after a while", controller.isShowing());
        assertEquals("[hidden, hidden, shown, hidden]", events.toString());
    }
}
