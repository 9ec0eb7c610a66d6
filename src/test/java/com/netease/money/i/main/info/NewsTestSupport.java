package com.netease.money.i.main.info;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Hosts a news page in a bare activity and waits for answers from the stand-in servers. */
public final class NewsTestSupport {

    private NewsTestSupport() {
    }

    public static ActivityController<FragmentActivity> host(Fragment fragment) {
        // A bare FragmentActivity, so only the fragment under test and what it starts itself run.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Without executePendingTransactions the commit would be deferred, and the fragment's view
        // would not exist yet when host returns.
        c.get().getSupportFragmentManager().executePendingTransactions();
        return c;
    }

    /** Runs the main looper until the condition holds (the network answers arrive on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 20 seconds of real time. idle() runs only the main-looper tasks already due, while
        // network answers arrive from other threads between rounds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The app's start hooks Galaxy's page counting into every activity, once per process on a
     * device; here every test starts the app again in the same JVM, so the hooks are let go after
     * each.
     */
    public static void forgetAppHooks() throws Exception {
        // Reaches the private field "mCallbacks" by name. If it is renamed, every test calling
        // this fails with NoSuchFieldException.
        java.lang.reflect.Field hooks = com.netease.money.base.lifecycle.ActivityCallProxy.class.getDeclaredField("mCallbacks");
        hooks.setAccessible(true);
        ((java.util.List<?>) hooks.get(com.netease.money.base.lifecycle.ActivityCallProxy.getInstance())).clear();
    }
}
