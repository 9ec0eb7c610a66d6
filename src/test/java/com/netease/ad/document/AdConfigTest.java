package com.netease.ad.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.ad.LocalAdServer;
import com.netease.ad.tool.AppLog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigTest {
    @Rule
    public final LocalAdServer server = new LocalAdServer(null);

    @After
    public void tearDown() {
        AppLog.log_level = 0;
    }

    private void startSdk(int collectStatus) throws Exception {
        server.answer("/ad/collect", collectStatus, "");
        server.answer("/ad/city", 200, "{}");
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
        AppLog.log_level = 2;
        startSdk(500);
        LocalAdServer.waitFor("the refused send", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
                    if (l.msg.startsWith("collected id send failed")) {
                        return true;
                    }
                }
                return false;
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
