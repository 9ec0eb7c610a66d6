package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.netease.ad.widget.ContentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServers;
import testsupport.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdViewTest {
    @Rule
    public final StandInAds ads = new StandInAds("TESTAPP8");

    @Test
    public void aBannerShowsItsSlotsAdOnceTheImageIsThere() throws Exception {
        final AdView banner = new AdView(RuntimeEnvironment.getApplication(), StandInAds.slot("T1348647909107", "3"));

        // The banner fills in asynchronously, so the show count is awaited before its state is
        // read.
        Screen.await(() -> StandInServers.adCount("ad003", "show") == 1);
        assertEquals("ad003", banner.getAdItem().getId());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof ContentView);
    }
}
