package com.netease.ad.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.ad.LocalAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigTest {
    private LocalAdServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalAdServer();
    }

    @After
    public void tearDown() {
        server.stopWithSdk();
    }

    private void startSdk(int collectStatus) throws Exception {
        server.answer("/ad/collect", collectStatus, "");
        server.answer("/ad/city", 200, "{}");
        com.netease.ad.AdManager.getInstance().setAdServer(server.address());
        com.netease.ad.AdManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication(), "TESTAPP2");
    }

    private void waitForCollects(final int n) throws Exception {
        LocalAdServer.waitFor(n + " collect sends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("/ad/collect").size() == n;
            }
        });
    }

    @Test
    public void deviceIdsAreSentOnceADay() throws Exception {
        startSdk(200);
        waitForCollects(1);
        LocalAdServer.waitFor("the send time", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdConfig.readConfig(null, "ad_prev_collect_time").length() > 0;
            }
        });
        String q = server.requests("/ad/collect").get(0).query;
        assertTrue(q, q.matches("timestamp=\\d+&uid=.+"));

        assertFalse(AdConfig.checkSendCollectIDs());

        AdConfig.setConfig(null, "ad_prev_collect_time", "" + (System.currentTimeMillis() - 25 * 3600 * 1000L));
        assertTrue(AdConfig.checkSendCollectIDs());
        waitForCollects(2);
    }

    @Test
    public void aFailedSendIsDueAgain() throws Exception {
        startSdk(500);
        waitForCollects(1);
        Thread.sleep(200);
        LocalAdServer.waitFor("idle", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });

        assertEquals("", AdConfig.readConfig(null, "ad_prev_collect_time"));
        assertTrue(AdConfig.checkSendCollectIDs());
    }

    @Test
    public void theLoginIdIsStoredEncrypted() throws Exception {
        startSdk(200);

        AdConfig.setURS("tester@mail.example");

        assertNotEquals("tester@mail.example", AdConfig.readConfig(null, AdConfig.URS));
        AdConfig.init(false, com.netease.ad.AdManager.getInstance().getContent());
        assertEquals("tester@mail.example", AdConfig.getURS());
    }
}
