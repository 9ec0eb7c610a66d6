package com.netease.ad.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.netease.ad.AdSplashActivity;
import com.netease.ad.LocalAdServer;
import com.netease.ad.document.AdHttpConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTESAdTestTest {
    @Rule
    public final LocalAdServer server = new LocalAdServer(null);

    @After
    public void tearDown() {
        AdHttpConfig.gbOnlyWifi = false;
    }

    @Test
    public void opensWithItsFormAndStartsTheSplashAd() {
        ActivityController<NTESAdTest> c = Robolectric.buildActivity(NTESAdTest.class).setup();
        NTESAdTest a = c.get();

        assertTrue(a.findViewById(R.id.webView1) instanceof WebView);
        assertEquals("FOCUS2", ((EditText) a.findViewById(R.id.editText2)).getText().toString());
        assertTrue(a.findViewById(R.id.button2) instanceof Button);
        assertNotNull(a.ad);
        Intent splash = shadowOf(a).getNextStartedActivity();
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("STARTUP", splash.getStringExtra("category"));

        c.destroy();
    }
}
