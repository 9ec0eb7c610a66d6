/*
 * Drives HelperH5Activity under Robolectric through a failed load and a retry. No real page loads,
 * so the test calls the WebView's client callbacks by hand. It expects a tap on the retry overlay
 * to load the same URL again, and the overlay to be gone from the view tree once that page
 * finishes.
 */
package com.netease.money.i.ui;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.money.i.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 page: a load that fails shows the retry overlay; a tap asks for the page again, and when
 * it loads the overlay goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperH5ActivityTest {

    @Test
    public void aRetryAfterAFailedLoadOpensThePageAgain() {
        String page = "http://www.app.example/help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelperH5Activity.class);
        intent.putExtra(HelperH5Activity.TAG_URL, page);
        HelperH5Activity activity = Robolectric.buildActivity(HelperH5Activity.class, intent).setup().get();
        // Runs a second of looper time so that work the activity posted during setup is done
        // before the client is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView web = (WebView) activity.findViewById(R.id.wvContent);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
        // Reports the last loaded URL as started and finished after the error. The click below
        // still finds rlLoad, so a finish that follows a failure must not clear the overlay.
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.rlLoad).performClick();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, page, null);
        client.onPageFinished(web, page);
        // Two seconds of looper time let any delayed removal of the overlay run before the null
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.findViewById(R.id.rlLoad));
    }
}
