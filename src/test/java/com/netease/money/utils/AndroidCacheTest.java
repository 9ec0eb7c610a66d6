package com.netease.money.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Cached answers are kept per key and cache name, and read as absent once their time is up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AndroidCacheTest {

    @Test
    public void keepsValuesPerKeyAndCacheUntilTheyExpire() throws InterruptedException {
        AndroidCache cache = AndroidCache.get(RuntimeEnvironment.getApplication());
        String url = "http://billing.example/trade/andriod/get_vcoins.json";
        cache.put(url, "{\"status\":0}", 60);
        cache.put("short", "gone soon", 1);
        AndroidCache.get(RuntimeEnvironment.getApplication(), "other").put(url, "other cache");

        assertEquals("{\"status\":0}", AndroidCache.get(RuntimeEnvironment.getApplication()).getAsString(url));
        assertEquals("other cache", AndroidCache.get(RuntimeEnvironment.getApplication(), "other").getAsString(url));
        assertNull(cache.getAsString("never put"));

        Thread.sleep(1100);
        assertNull(cache.getAsString("short"));
        assertEquals("{\"status\":0}", cache.getAsString(url));
    }
}
