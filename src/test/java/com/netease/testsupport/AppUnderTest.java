package com.netease.testsupport;

import com.netease.money.base.BaseApplication;
import com.netease.money.i.IMoneyApp;
import com.netease.money.utils.ResUtils;

import java.lang.reflect.Field;

/**
 * The app's Application for tests that need IMoneyApp as the instance (its preferences and
 * resources), without the start-up work of IMoneyApp.onCreate (crash kits, leak watcher, remote
 * configuration), which each test that needs it starts itself.
 */
public class AppUnderTest extends IMoneyApp {
    @Override
    public void onCreate() {
        try {
            Field instance = BaseApplication.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ResUtils.init(this);
    }
}
