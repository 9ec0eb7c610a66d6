package com.netease.money.i.main.setting.about;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.money.i.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.zip.ZipFile;

import standin.server.StandInServers;
import testsupport.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About: the version check asks the app server and offers the update dialog only when the server's
 * build is newer than the one installed (the manifest's, unless the test installs an older one);
 * the update's download is saved as the apk that the installer is then asked to open.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** The device holds an older build of the app than the one its manifest names. */
    public static void installBuild(int versionCode, String versionName) {
        Application app = RuntimeEnvironment.getApplication();
        // This edits the package info that the shadow PackageManager hands out, so the app reads
        // the build set here.
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = versionCode;
        info.versionName = versionName;
        // init runs again after the edit, so the updater starts from the changed build.
        VersionUpdater.init(app);
    }

    /** Runs the main thread until the version status leaves its empty start, or 15 s pass. */
    private static TextView checked(AboutActivity activity) throws InterruptedException {
        TextView status = (TextView) activity.findViewById(R.id.about_version_update);
        long end = System.currentTimeMillis() + 15000;
        // The loop stops at the first status text or at 15 s. The caller then asserts which text
        // it is.
        while (status.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return status;
    }

    private static boolean shows(Dialog dialog, String text) {
        ArrayList<View> out = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return !out.isEmpty();
    }

    private static void tap(Dialog dialog, String text) {
        ArrayList<View> out = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        // This taps the first match and throws if nothing matches.
        out.get(0).performClick();
    }

    @Test
    public void newerServerBuildOffersTheUpdateAndItsDownloadIsSaved() throws Exception {
        // Build 330 "3.3.0" is older than the server's V3.3.1, which the dialog names below.
        installBuild(330, "3.3.0");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView status = checked(activity);
        assertEquals(activity.getString(R.string.about_version_has_new_version), status.getText().toString());
        assertEquals("V3.3.0", ((TextView) activity.findViewById(R.id.about_current_version)).getText().toString());

        status.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog, activity.getString(R.string.about_version_download_title) + " V3.3.1"));
        assertTrue(shows(dialog, "修复已知问题"));

        // on a mobile network the download is confirmed first; the apk saved is offered to install
        tap(dialog, activity.getString(R.string.about_version_download));
        shadowOf(Looper.getMainLooper()).idle();
        // The second dialog is the mobile-network confirmation.
        tap(ShadowDialog.getLatestDialog(), activity.getString(R.string.about_version_confirm));
        Intent[] install = new Intent[1];
        // A one-slot array lets the lambda store the started intent, since lambdas capture only
        // effectively final locals.
        Screen.await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // Opening the saved file as a zip holding assets/version.txt shows that it is the
        // package's content, not an error body.
        try (ZipFile apk = new ZipFile(install[0].getData().getPath())) {
            assertNotNull(apk.getEntry("assets/version.txt"));
        }
    }

    @Test
    public void sameBuildAsTheServerIsUpToDate() throws Exception {
        // With no installBuild call, the manifest's build is the installed one, and it matches the
        // server's.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView status = checked(activity);
        assertEquals(activity.getString(R.string.about_version_update_to_date), status.getText().toString());

        status.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // When the build is up to date, tapping the status opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
