package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.ad.widget.AdWebView;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdActivityTest {
    @Rule
    public final LocalAdServer server = new LocalAdServer("TESTAPP6");

    @Test
    public void aClickedAdOpensItsLandingPageAndIsCounted() throws Exception {
        AdInfo info = AdInfo.toAdInfo(AdControllerTest.ad("11", "1", ""));

        info.onClick(true);

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AdActivity> c = Robolectric.buildActivity(AdActivity.class, open).setup();
        LocalAdServer.waitFor("the counted click", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("/ad/stat").size() == 1;
            }
        });
        ViewGroup content = (ViewGroup) c.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof AdWebView);
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("http://landing.example/11", shadowOf(web).getLastLoadedUrl());
        assertEquals(1, new JSONArray(server.requests("/ad/stat").get(0).body).getJSONObject(0).getInt("click"));
        c.destroy();
    }
}
