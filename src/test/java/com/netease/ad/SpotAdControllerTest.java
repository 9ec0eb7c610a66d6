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

import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpotAdControllerTest {
    @Rule
    public final LocalAdServer server = new LocalAdServer("TESTAPP9");
    private boolean updated;

    @Test
    public void theLastSpotAdIsKeptForTheNextStartUntilTheCacheIsCleared() throws Exception {
        server.answerImageAd("p1", "SPOT", 2);
        HashMap<String, String> params = LocalAdServer.slot("SPOT", "1");
        SpotAdController spot = SpotAdController.getInstance();
        spot.setAdUpdateListener(new AdUpdateListner() {
            @Override
            public void onAdUpdate(AdController controller) {
                updated = true;
            }
        });
        spot.init(params);
        LocalAdServer.waitFor("the spot ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updated;
            }
        });

        spot.destroy();

        assertEquals("p1", spot.getAd().getId());
        AdManager.getInstance().clearADCache();
        assertNull(spot.getAd());
    }
}
