package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
public class AdSplashActivityTest {
    @Rule
    public final LocalAdServer server = new LocalAdServer("TESTAPP5");

    private Intent intent(int timeout) {
        return new Intent(RuntimeEnvironment.getApplication(), AdSplashActivity.class)
                .putExtra("category", "STARTUP").putExtra("location", "1").putExtra("splash_timeout", timeout);
    }

    @Test
    public void showsTheSlotsAdImageAndCountsTheShow() throws Exception {
        server.answerImageAd("s1", "STARTUP", 2);
        ActivityController<AdSplashActivity> c = Robolectric.buildActivity(AdSplashActivity.class, intent(1000)).setup();

        LocalAdServer.waitFor("the counted show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("/ad/stat").size() == 1;
            }
        });

        assertEquals("s1", new JSONArray(server.requests("/ad/stat").get(0).body).getJSONObject(0).getString("id"));
        ViewGroup pic = (ViewGroup) c.get().findViewById(android.R.id.content);
        ImageView image = (ImageView) ((ViewGroup) pic.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.getDrawable() != null);
        assertFalse(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void finishesWhenTheSlotHasNoAd() throws Exception {
        server.answer("/ad/get", 200, "{\"result\":0,\"ads\":[]}");
        final ActivityController<AdSplashActivity> c = Robolectric.buildActivity(AdSplashActivity.class, intent(60000)).setup();

        LocalAdServer.waitFor("the end of the splash", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return c.get().isFinishing();
            }
        });

        assertTrue(server.requests("/img/s1.png").isEmpty());
        c.destroy();
    }
}
