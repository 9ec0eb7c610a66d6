package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.ad.document.AdConfig;
import com.netease.ad.listener.AdUpdateListner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.server.StandInServers;
import testsupport.Screen;

/**
 * The ad server's ads of a category reach the slots they are for, shows and clicks are counted on
 * the server, an unreachable server leaves no ad, and the ads are asked again after their time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdControllerTest {
    @Rule
    public final StandInAds ads = new StandInAds("TESTAPP1");
    private int updates;

    @Test
    public void adsArriveForTheirCategoryAndLocation() throws Exception {
        // The SDK sets the city by itself after init. The test waits for it before asking for ads.
        Screen.await(() -> "北京".equals(AdConfig.curCity));

        // One controller covers two locations. Each location has its own ad, and an unlisted
        // location gets null.
        AdController c = StandInAds.answered("STARTUP", "1,2");

        assertEquals("ad001", c.getAd("1").getId());
        assertEquals("http://ads.example/landing/ad001.html", c.getAd("1").getActionUrl());
        assertEquals("ad002", c.getAd("2").getId());
        assertNull(c.getAd("3"));
    }

    @Test
    public void showsAndClicksAreCountedAndSent() throws Exception {
        AdInfo info = StandInAds.answered("STARTUP", "1").getAd();

        info.addShow();
        info.onClick(false);

        // Both counts are sent off the test thread, so the test waits for both together.
        Screen.await(() -> StandInServers.adCount("ad001", "show") == 1 && StandInServers.adCount("ad001", "click") == 1);
    }

    @Test
    public void anUnreachableServerLeavesNoAd() throws Exception {
        // The server is stopped before the request. A request result of -1 then stands for no
        // answer, and no ad is kept.
        StandInServers.stop();

        AdController c = StandInAds.answered("STARTUP", "1");

        assertEquals(-1, c.getReqResult());
        assertNull(c.getAd());
    }

    @Test
    public void theAdsAreAskedAgainOnceTheirNextTimeHasPassed() throws Exception {
        AdController c = StandInAds.answered("STARTUP", "1");
        c.setAdUpdateListener(new AdUpdateListner() {
            @Override
            public void onAdUpdate(AdController controller) {
                updates++;
            }
        });

        // the server's next_time is 600 s; a slot asked for after it has passed is asked again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(599));
        assertEquals("ad001", c.getAd().getId());
        // 599 s is one second short of next_time. Running what getAd() posted must bring no
        // update.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, updates);
        // Two more seconds pass the 600 s mark. getAd() still answers the old ad at once and asks
        // again, and the update comes later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("ad001", c.getAd().getId());
        Screen.await(() -> updates == 1);
    }
}
