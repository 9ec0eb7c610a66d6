package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.netease.ad.widget.ContentView;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdViewTest {
    @Rule
    public final LocalAdServer server = new LocalAdServer("TESTAPP8");

    @Test
    public void aBannerShowsItsSlotsAdOnceTheImageIsThere() throws Exception {
        server.answerImageAd("b1", "FOCUS2", 1);
        HashMap<String, String> params = LocalAdServer.slot("FOCUS2", "1");

        final AdView banner = new AdView(RuntimeEnvironment.getApplication(), params);

        LocalAdServer.waitFor("the counted show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("/ad/stat").size() == 1;
            }
        });
        assertEquals("b1", banner.getAdItem().getId());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof ContentView);
        assertEquals("b1", new JSONArray(server.requests("/ad/stat").get(0).body).getJSONObject(0).getString("id"));
    }
}
