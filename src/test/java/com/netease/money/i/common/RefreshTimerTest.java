package com.netease.money.i.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshTimerTest {

    private final List<Boolean> calls = new ArrayList<Boolean>();

    private final RefreshTimer.RefreshListener listener = new RefreshTimer.RefreshListener() {
        @Override
        public void onRefresh(boolean isAutoRefresh) {
            calls.add(isAutoRefresh);
        }
    };

    @Test
    public void startRefreshesAtOnceThenEveryIntervalUntilStopped() {
        RefreshTimer timer = new RefreshTimer(10, listener);
        timer.start();
        assertEquals(1, calls.size());
        assertEquals(false, calls.get(0));

        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(1, calls.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, calls.size());
        assertEquals(true, calls.get(1));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(4, calls.size());

        timer.stop();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(4, calls.size());
    }

    @Test
    public void restartWithoutRefreshPostponesTheNextTick() {
        RefreshTimer timer = new RefreshTimer(10, listener);
        timer.start();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        timer.start(false);
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(1, calls.size());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, calls.size());
        timer.stop();
    }

    @Test
    public void offWifiTheAutoRefreshSettingStopsTimedRefreshes() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("SETTING_PREF_AUTO_REFREASH", false).commit();
        RefreshTimer timer = new RefreshTimer(app, listener);
        timer.start();
        ShadowLooper.idleMainLooper(RefreshTimer.REFRESH_INTERVAL * 3L, TimeUnit.SECONDS);
        assertEquals(1, calls.size());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("SETTING_PREF_AUTO_REFREASH", true).commit();
        ShadowLooper.idleMainLooper(RefreshTimer.REFRESH_INTERVAL, TimeUnit.SECONDS);
        assertEquals(2, calls.size());
        timer.stop();
    }
}
