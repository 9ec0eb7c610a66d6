/*
 * Tests the stock class entry in the personal centre and the class screen's retry. The first test
 * starts MainActivity and polls until the start-up check has stored a nonzero
 * VERSION_STOCK_CLASS_INCOMING preference. It then switches to tab 3, whose "setting" fragment
 * shows the lesson entry with its indicator visible. Clicking the entry starts StockClassActivity;
 * the test builds that screen from the started intent and resumes main, after which the indicator
 * must be gone. The second test reports a host-lookup error to the class page's WebViewClient and
 * checks that tapping the load row asks for a "stock_class" URL again.
 */
package com.netease.money.i.main.setting.stockclass;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.guide.GuideChecker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stock class: a class version newer than the one opened (the server's, from the start-up
 * check) marks the personal centre's lesson entry; opening the class there clears the mark.
 */
@RunWith(RobolectricTestRunner.class)
public class StockClassActivityTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void openingTheClassClearsItsNewMark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GuideChecker.setWelfareGuideFinish();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // Polls for up to ten seconds, idling the main looper and sleeping 50 ms each round,
        // because the version arrives from the server asynchronously. A timeout does not fail
        // here; the indicator assertion below does.
        long end = System.currentTimeMillis() + 10000;
        while (PrefHelper.getLong("VERSION_STOCK_CLASS_INCOMING", 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        View lesson = main.get().getSupportFragmentManager().findFragmentByTag("setting").getView().findViewById(R.id.MyLesson);
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.ivLeftIndicator).getVisibility());

        // Drains every intent queued during start-up, so the next one read is the one the click
        // starts.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the start opened is set aside
        }
        lesson.performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StockClassActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(StockClassActivity.TAG_URL).contains("stock_class"));
        // Main is paused, the class screen is set up, then main is resumed, so main's resume runs
        // after the class was opened; only then is the mark expected to clear.
        main.pause();
        Robolectric.buildActivity(StockClassActivity.class, next).setup();
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, lesson.findViewById(R.id.ivLeftIndicator).getVisibility());
    }

    @Test
    public void aRetryAfterAFailedLoadAsksForTheClassAgain() {
        StockClassActivity activity = Robolectric.buildActivity(StockClassActivity.class).setup().get();
        // Idles one second so the page's first load is issued before the error is reported against
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView web = (WebView) activity.findViewById(R.id.wvContent);
        // The error is reported for the URL the WebView last loaded.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the load row after the error must start a new load whose URL contains
        // "stock_class".
        activity.findViewById(R.id.rlLoad).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("stock_class"));
    }
}
