/*
 * Tests that the SpotAdController singleton still returns the last ad it received after destroy,
 * and that AdManager.clearADCache removes that ad.
 */
package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.netease.ad.listener.AdUpdateListner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpotAdControllerTest {
    @Rule
    public final StandInAds ads = new StandInAds("TESTAPP9");
    /**
     * Set by the listener once the server's answer has reached the controller.
     */
    private boolean updated;

    @Test
    public void theLastSpotAdIsKeptForTheNextStartUntilTheCacheIsCleared() throws Exception {
        SpotAdController spot = SpotAdController.getInstance();
        spot.setAdUpdateListener(new AdUpdateListner() {
            @Override
            public void onAdUpdate(AdController controller) {
                updated = true;
            }
        });
        spot.init(StandInAds.slot("STARTUP", "1"));
        Screen.await(() -> updated);

        // destroy comes before the checks, so the ad read below is the one kept after destroy.
        spot.destroy();

        assertEquals("ad001", spot.getAd().getId());
        AdManager.getInstance().clearADCache();
        assertNull(spot.getAd());
    }
}
