/*
 * Checks the version check that MainActivity runs at start-up. The test installs an older build,
 * starts the activity and polls the shown dialogs until one carries the update title for V3.3.1.
 * It then presses cancel and destroys that activity, clears Robolectric's record of dialogs, and
 * starts a second activity, expecting no such dialog within the wait.
 */
package com.netease.money.i.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.i.main.guide.GuideChecker;
import com.netease.money.i.main.setting.about.AboutActivityTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.StandInServers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's start-up version check: an older install is offered the server's build in the
 * update dialog; once put off ("later"), that build is not offered again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** Runs the main thread (its clock too) until the update dialog for the build shows, or 10 s pass. */
    private static Dialog updateDialog(String title) throws InterruptedException {
        // Each pass advances the main looper's clock by 100 ms with idleFor, so delayed work
        // posted by the activity also comes due, not only work that is already queued.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also keeps dialogs that have since been dismissed, which is why
                // isShowing() is checked as well.
                if (dialog.isShowing() && find(dialog, title) != null) return dialog;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static View find(Dialog dialog, String text) {
        ArrayList<View> out = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the given string, and only the
        // first one found is returned.
        dialog.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out.isEmpty() ? null : out.get(0);
    }

    @Test
    public void olderInstallIsOfferedTheUpdateUntilPutOff() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Sets the installed build to 330 / 3.3.0, below the V3.3.1 that the expected title names.
        AboutActivityTest.installBuild(330, "3.3.0");
        GuideChecker.setWelfareGuideFinish();
        String title = app.getString(R.string.about_version_download_title) + " V3.3.1";

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        Dialog dialog = updateDialog(title);
        assertNotNull(dialog);
        // Clicks the dialog's cancel button, found by its text; this is the "later" choice that
        // must keep V3.3.1 from being offered again.
        find(dialog, app.getString(R.string.about_version_cancel)).performClick();
        first.pause().stop().destroy();

        // Without this reset, the dialog from the first start would still be listed and would
        // match the title.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // A null result here means the full 10 s passed without the dialog, so this negative check
        // always takes the whole wait.
        assertNull(updateDialog(title));
    }
}
