package com.netease.money.i.stock;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a condition holds: answers from the stand-in servers reach the
 * screens through it.
 */
public final class MainLooper {

    private MainLooper() {
    }

    /**
     * Checks before the first idle, so a condition already true returns at once; fails after 30
     * seconds.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The pause lets server threads answer between idles.
            Thread.sleep(20);
        }
    }
}
