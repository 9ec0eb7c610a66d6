package com.netease.money.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.main.setting.KlineDercManager;
import com.netease.money.i.main.setting.UpDownColorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own Application starts: its services are set up, the user settings of the older
 * version are carried into the settings store, and the K-line and colour settings are read.
 */
@RunWith(RobolectricTestRunner.class)
public class IMoneyAppTest {

    /** Lets the start's background work (Rx io and new threads) reach the main looper. */
    private static void settle(long millis) throws InterruptedException {
        // Returns as soon as the migration has run and the up colour is set. Otherwise it just
        // runs out after the given time and leaves the failure to the assertions.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // An up colour of 0 means the colour settings are not initialised yet.
            if (UserInfoDao.getUserVersion() == UserInfoDao.VERSION && UpDownColorManager.upColor() != 0) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void startsAndCarriesTheUserSettingsOver() throws Exception {
        // With no @Config application, Robolectric builds the manifest's Application, so this
        // checks that it is IMoneyApp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof IMoneyApp);
        assertSame(RuntimeEnvironment.getApplication(), IMoneyApp.getInstance());

        settle(10000);
        assertEquals("settings carried over once", UserInfoDao.VERSION, UserInfoDao.getUserVersion());
        assertTrue(UserInfoDao.isPush4FreeInfo());
        assertTrue(UserInfoDao.isPush4Live());
        assertTrue("display selector 0 means rises in red", UserInfoDao.isUpRed());
        int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red_color);
        assertEquals("up/down colours initialised from the setting", red, UpDownColorManager.upColor());
        assertNotEquals(UpDownColorManager.upColor(), UpDownColorManager.downColor());
        assertFalse(KlineDercManager.isDerc());
        assertEquals("不复权", KlineDercManager.text());
        PrefHelper.getBoolean("SETTING_PREF_FREE_PUSH", true);
    }
}
