package com.netease.ad.document;

import android.app.Application;
import android.content.Context;

import com.netease.ad.AdManager;
import com.netease.ad.StandInAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServers;
import testsupport.Screen;

/** Events the ad server could not take are stored, summed, and sent once it answers again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdCounterTest {
    @Rule
    public final StandInAds ads = new StandInAds("TESTAPP3");
    private int interval;

    @Before
    public void setUp() throws Exception {
        interval = AdCounter.STATIC_SEND_INTERVAL;
        // A short interval lets the stored events be sent again within the test's wait.
        AdCounter.STATIC_SEND_INTERVAL = 100;
    }

    @After
    public void tearDown() {
        AdCounter.STATIC_SEND_INTERVAL = interval;
    }

    private static boolean stored() {
        // Any entry in the ntesadstat preferences counts as stored events.
        return !AdManager.getInstance().getContent().getSharedPreferences("ntesadstat", Context.MODE_PRIVATE).getAll().isEmpty();
    }

    @Test
    public void anEventTheServerMissedIsStoredAndSentAgain() throws Exception {
        StandInServers.stop();

        AdCounter.getInstance().AddEvent("7", "f7", AdCounter.SHOW_INDEX);
        AdCounter.getInstance().AddEvent("7", "f7", AdCounter.SHOW_INDEX);
        Screen.await(AdCounterTest::stored);
        StandInServers.start();

        Screen.await(() -> StandInServers.adCount("7", "show") == 2 && !stored());
    }
}
