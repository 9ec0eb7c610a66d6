package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.ad.widget.AdWebView;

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
public class AdActivityTest {
    @Rule
    public final StandInAds ads = new StandInAds("TESTAPP6");

    @Test
    public void aClickedAdOpensItsLandingPageAndIsCounted() throws Exception {
        // answered returns only once the server's answer has reached the controller, so getAd
        // yields ad001 for slot 1.
        AdInfo info = StandInAds.answered("STARTUP", "1").getAd();

        info.onClick(true);

        // Robolectric only records started activities, so the recorded intent is checked and then
        // used to build and run AdActivity.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AdActivity> c = Robolectric.buildActivity(AdActivity.class, open).setup();
        Screen.await(() -> StandInServers.adCount("ad001", "click") == 1);
        ViewGroup content = (ViewGroup) c.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof AdWebView);
        // The WebView is reached as the first child of the first child of the AdWebView, so this
        // line depends on that view nesting.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("http://ads.example/landing/ad001.html", shadowOf(web).getLastLoadedUrl());
        c.destroy();
    }
}
