package com.netease.money.i;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The app under test, created afresh for each test method: Picasso's process-wide instance, which
 * the app sets once per process, is cleared first, as a new process would have it.
 */
public class LiveTestApp extends IMoneyApp {
    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
