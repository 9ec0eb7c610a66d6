/*
 * Both tests first wait until the SDK's start-up send has stored a time under
 * ad_prev_collect_time, then change that time and check AdConfig.checkSendCollectIDs. One moves
 * the time 25 hours back and waits for a new send to overwrite it. The other stops the servers,
 * blanks the time, waits for the failure log line, and then finds the time still blank.
 */
package com.netease.ad.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.ad.StandInAds;
import com.netease.ad.tool.AppLog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandInServers;
import testsupport.Screen;

/** The device's ids go to the ad server once a day from the SDK's start; a failed send is due again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigTest {
    @Rule
    public final StandInAds ads = new StandInAds("TESTAPP2");

    @After
    public void tearDown() {
        // Puts back the log level that aFailedSendIsDueAgain raises to 2.
        AppLog.log_level = 0;
    }

    private static String sentAt() {
        return AdConfig.readConfig(null, "ad_prev_collect_time");
    }

    @Test
    public void deviceIdsAreSentOnceADay() throws Exception {
        Screen.await(() -> sentAt().length() > 0);

        assertFalse(AdConfig.checkSendCollectIDs());

        // 25 hours is 90,000,000 ms, one hour more than a day, so the last send counts as overdue.
        final String dayAgo = "" + (System.currentTimeMillis() - 25 * 3600 * 1000L);
        AdConfig.setConfig(null, "ad_prev_collect_time", dayAgo);
        assertTrue(AdConfig.checkSendCollectIDs());
        Screen.await(() -> !sentAt().equals(dayAgo));
    }

    @Test
    public void aFailedSendIsDueAgain() throws Exception {
        Screen.await(() -> sentAt().length() > 0);
        StandInServers.stop();
        // Raised before the send so that the failure message can appear in the log scanned below.
        AppLog.log_level = 2;
        AdConfig.setConfig(null, "ad_prev_collect_time", "");

        assertTrue(AdConfig.checkSendCollectIDs());
        Screen.await(() -> {
            for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
                if (l.msg.startsWith("collected id send failed")) {
                    return true;
                }
            }
            return false;
        });

        // After the failed send the stored time is still blank, so the ids are still due.
        assertEquals("", sentAt());
        assertTrue(AdConfig.checkSendCollectIDs());
    }
}
