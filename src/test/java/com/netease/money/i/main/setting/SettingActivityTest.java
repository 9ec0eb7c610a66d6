package com.netease.money.i.main.setting;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.Switch;

import com.netease.money.i.R;
import com.netease.money.i.main.person.UserInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: auto refresh on a mobile network is kept only once confirmed, and off at once. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static Button button(Dialog dialog, String text) {
        ArrayList<android.view.View> out = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(out, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : out) {
            if (view instanceof Button) return (Button) view;
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void autoRefreshIsKeptOnlyOnceConfirmed() {
        com.netease.loginapi.NELoginAPIFactory.createAPI(org.robolectric.RuntimeEnvironment.getApplication(), "imoney_client");
        UserInfoDao.setAutoreFreashMobile(false);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch toggle = (Switch) activity.findViewById(R.id.npAutoRefresh).findViewById(R.id.switch_view);

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm, activity.getString(R.string.cancle)).performClick();
        assertFalse(UserInfoDao.isAutoreFreshMobile());
        assertFalse(toggle.isChecked());

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        button(ShadowDialog.getLatestDialog(), activity.getString(R.string.ok)).performClick();
        assertTrue(UserInfoDao.isAutoreFreshMobile());
        assertTrue(toggle.isChecked());

        toggle.performClick();
        assertFalse(UserInfoDao.isAutoreFreshMobile());
    }
}
