/*
 * Exercises SettingActivity and screens reached from it under Robolectric, with StandInServers
 * running for the class. Preferences go through UserInfoDao: a test sets a starting value, acts on
 * the views, then reads the stored value back. Dialogs come from ShadowDialog and their buttons
 * are found by text through button. The cache test writes files into the cache folders before the
 * screen starts, and the feedback test reaches settings through
 * PersonalCenterFragmentTest.openFromPersonalCentre.
 */
package com.netease.money.i.main.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.person.PersonalCenterFragmentTest;
import com.netease.money.i.main.person.UserInfoDao;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.server.StandInServers;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: auto refresh on a mobile network is kept only once confirmed, and off at once; the
 * up/down colour chosen is kept and drawn by the app; clearing the cache empties its folders;
 * feedback messages reach the feedback service and its replies are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    private static Button button(Dialog dialog, String text) {
        ArrayList<android.view.View> out = new ArrayList<>();
        // findViewsWithText matches case-insensitively by containment and may return labels as
        // well, so the first Button among the matches is taken.
        dialog.getWindow().getDecorView().findViewsWithText(out, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : out) {
            if (view instanceof Button) return (Button) view;
        }
        // With no matching button the test fails, naming the text sought.
        throw new AssertionError("no button " + text);
    }

    @Test
    public void autoRefreshIsKeptOnlyOnceConfirmed() {
        com.netease.loginapi.NELoginAPIFactory.createAPI(org.robolectric.RuntimeEnvironment.getApplication(), "imoney_client");
        // Starts from auto refresh off, so the first tap asks to turn it on.
        UserInfoDao.setAutoreFreashMobile(false);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch toggle = (Switch) activity.findViewById(R.id.npAutoRefresh).findViewById(R.id.switch_view);

        // Turning on shows a confirm dialog; idling lets it appear before it is read.
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel leaves both the stored value and the switch off.
        button(confirm, activity.getString(R.string.cancle)).performClick();
        assertFalse(UserInfoDao.isAutoreFreshMobile());
        assertFalse(toggle.isChecked());

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK stores the value and checks the switch.
        button(ShadowDialog.getLatestDialog(), activity.getString(R.string.ok)).performClick();
        assertTrue(UserInfoDao.isAutoreFreshMobile());
        assertTrue(toggle.isChecked());

        // Turning off needs no dialog: the stored value is false right after the tap, with no
        // idling.
        toggle.performClick();
        assertFalse(UserInfoDao.isAutoreFreshMobile());
    }

    @Test
    public void aDraggedSwitchIsKeptAsATappedOne() {
        com.netease.loginapi.NELoginAPIFactory.createAPI(org.robolectric.RuntimeEnvironment.getApplication(), "imoney_client");
        UserInfoDao.setAutoreFreashMobile(true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A drag of the thumb ends in setChecked, with no click.
        ((Switch) activity.findViewById(R.id.npAutoRefresh).findViewById(R.id.switch_view)).setChecked(false);
        // The value is stored from the checked change itself, with no click involved.
        assertFalse(UserInfoDao.isAutoreFreshMobile());

        // The push switches share one child id; a recreated screen must not rewrite them.
        UserInfoDao.setPush4FreeInfo(true);
        // The two pushes get different values so that the free-info one can be checked after a
        // recreate.
        UserInfoDao.setPush4Expert(false);
        // recreate destroys and rebuilds the screen, saving and restoring its view state on the
        // way.
        Robolectric.buildActivity(PushSettingActivity.class).setup().recreate();
        assertTrue(UserInfoDao.isPush4FreeInfo());
    }

    @Test
    public void upDownColourChoiceIsKeptAndUsed() {
        UpdownColorSettingSelect select = Robolectric.buildActivity(UpdownColorSettingSelect.class).setup().get();
        ListView list = (ListView) select.findViewById(R.id.warn_setting_selector_list);
        // Tapping row 1 chooses up in green and down in red, as the asserts below read.
        list.performItemClick(null, 1, 1);

        assertFalse(UserInfoDao.isUpRed());
        assertEquals(select.getResources().getColor(R.color.green_color), UpDownColorManager.upColor());
        assertEquals(select.getResources().getColor(R.color.red_color), UpDownColorManager.downColor());
        // A newly built screen shows the mark only on row 1, so the choice is read back from
        // storage.
        ListView again = (ListView) Robolectric.buildActivity(UpdownColorSettingSelect.class).setup().get()
                .findViewById(R.id.warn_setting_selector_list);
        assertEquals(View.GONE, again.getAdapter().getView(0, null, again).findViewById(R.id.selector_image).getVisibility());
        assertEquals(View.VISIBLE, again.getAdapter().getView(1, null, again).findViewById(R.id.selector_image).getVisibility());
    }

    /** Runs the main thread until the row's value reads text, or 15 s pass. */
    private static boolean waitForValue(View row, String text) throws InterruptedException {
        // contentEquals compares characters, so any CharSequence with the same text matches.
        TextView value = (TextView) row.findViewById(R.id.value);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (text.contentEquals(value.getText())) return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void clearingTheCacheEmptiesThePictureAndScreenshotFolders() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        File pictures = new File(app.getCacheDir(), "picasso-cache");
        File shots = com.netease.money.utils.PathUtil.getFileDiskDir(app, "ScreenShot");
        pictures.mkdirs();
        // 150 KB of pictures plus 50 KB of screenshots make 200 KB; 200/1024 ≈ 0.195 MB, shown to
        // two places as 0.20MB.
        Files.write(new File(pictures, "p1").toPath(), new byte[150 * 1024]);
        Files.write(new File(shots, "s1.png").toPath(), new byte[50 * 1024]);

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = activity.findViewById(R.id.npClearCache);
        assertTrue(waitForValue(row, "0.20MB"));
        row.performClick();
        // After the tap the row is expected to read 0M.
        assertTrue(waitForValue(row, "0M"));
        // The picture folder itself stays; only its files are gone.
        assertTrue(pictures.isDirectory());
        assertEquals(0, pictures.list().length);
        assertEquals(0, shots.list().length);
    }

    @Test
    public void aSecondFeedbackMessageIsSentAndTheRepliesAreReadBack() throws Exception {
        Activity settings = PersonalCenterFragmentTest.openFromPersonalCentre(R.id.setting);
        settings.findViewById(R.id.npFeedback).performClick();
        // The feedback intent is kept and used twice, for this screen and for the one built again
        // below.
        Intent open = shadowOf(settings).getNextStartedActivity();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        String[] messages = {"行情刷新太慢", "希望增加港股提醒"};
        // Each message must be listed before the next is sent, so the second goes out after the
        // first has landed.
        for (String message : messages) {
            ((EditText) feedback.findViewById(R.id.etFeedback)).setText(message);
            feedback.findViewById(R.id.btnSend).performClick();
            Screen.await(() -> Screen.shows(feedback.findViewById(R.id.lvFeedback), message));
        }

        // A second FeedBackActivity from the same intent reads the history back; each message must
        // return inside the setting_feedback_reply text.
        FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        for (String message : messages) {
            Screen.await(() -> Screen.shows(again.findViewById(R.id.lvFeedback),
                    again.getString(R.string.setting_feedback_reply, "已收到您的反馈：" + message)));
        }
    }
}
