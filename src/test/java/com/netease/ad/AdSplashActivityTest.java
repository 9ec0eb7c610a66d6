/*
 * Tests AdSplashActivity launched with category, location and splash_timeout extras. For slot 1 it
 * shows the ad image, the server counts one show, and the activity keeps running. For slot 9,
 * which has no ad, the activity finishes by itself.
 */
package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandInServers;
import testsupport.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSplashActivityTest {
    @Rule
    public final StandInAds ads = new StandInAds("TESTAPP5");

    /**
     * The tests pass 1000 and 60000 as the int extra splash_timeout.
     */
    private Intent intent(String location, int timeout) {
        return new Intent(RuntimeEnvironment.getApplication(), AdSplashActivity.class)
                .putExtra("category", "STARTUP").putExtra("location", location).putExtra("splash_timeout", timeout);
    }

    @Test
    public void showsTheSlotsAdImageAndCountsTheShow() throws Exception {
        // setup takes the activity through create, start and resume, which starts its ad request.
        ActivityController<AdSplashActivity> c = Robolectric.buildActivity(AdSplashActivity.class, intent("1", 1000)).setup();

        Screen.await(() -> StandInServers.adCount("ad001", "show") == 1);

        ViewGroup content = (ViewGroup) c.get().findViewById(android.R.id.content);
        // The image is read as the second child of the content root's first child, so this breaks
        // if the splash layout changes its order.
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.getDrawable() != null);
        assertFalse(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void finishesWhenTheSlotHasNoAd() throws Exception {
        // The timeout here is sixty times that of the other test, so the finish is awaited under a
        // much longer splash timer.
        final ActivityController<AdSplashActivity> c = Robolectric.buildActivity(AdSplashActivity.class, intent("9", 60000)).setup();

        Screen.await(() -> c.get().isFinishing());

        c.destroy();
    }
}
