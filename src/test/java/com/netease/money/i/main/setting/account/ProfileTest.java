/*
 * Tests the account profile screens against the servers that the class starts once and shares
 * across both tests. In the first test a blank nickname is refused and a real one is saved; in the
 * second, a gallery image is picked, uploaded and set as the avatar. Each test first signs in a
 * new account through SignIn.as, which leaves that account's cookie in AccountModel.
 * SignIn.onServer then reads the user info back with that cookie, so the assertions check the
 * server's copy as well as local state. MainLooper.await runs the main looper until a screen
 * finishes, because server answers reach the screens through that looper.
 */
package com.netease.money.i.main.setting.account;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.netease.money.i.R;
import com.netease.money.i.main.setting.login.SignIn;
import com.netease.money.i.stock.MainLooper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile: a nickname is saved to the account centre (an empty one refused); a picture picked
 * from the gallery is uploaded and becomes the account's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The user-info endpoint both tests post an empty form to; its body must contain the new
     * nickname or avatar URL for the final assertions to pass.
     */
    private static final String USER_INFO = "http://account.finportal.example/api/user/user/get_user_info.json";

    @BeforeClass
    public static void startServers() {
        // Both tests share one set of servers for the whole class, and they sign in under
        // different names ("lea", "max").
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void aNicknameIsSavedAndAnEmptyOneRefused() throws Exception {
        SignIn.as("lea", "pw");
        final UpdateNickNameActivity screen = Robolectric.buildActivity(UpdateNickNameActivity.class).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.etNickName);

        // Whitespace-only input must count as empty: the toast has to equal update_nickname_empty
        // and the screen must stay open.
        name.setText("  ");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(screen.getString(R.string.update_nickname_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        name.setText("小易");
        screen.findViewById(R.id.btnSave).performClick();
        // Saving goes through the server, so the looper is run until the screen finishes;
        // MainLooper.await fails the test after thirty seconds.
        MainLooper.await(screen::isFinishing);
        assertEquals("小易", AccountModel.getNickname());
        // Reads the user info with the account's cookie, so this passes only if the server itself
        // now holds the nickname.
        assertTrue(SignIn.onServer(USER_INFO, "").contains("小易"));
    }

    /** The device's gallery: one picture, its file named in the DATA column as MediaStore has it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance from the class, so the test must
         * set the path before registering it.
         */
        static String file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI, projection, selection and order are all ignored: every query returns one
            // row with only the DATA column, holding the path the test wrote.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as PNG, the format the test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPicturePickedFromTheGalleryBecomesTheAvatar() throws Exception {
        SignIn.as("max", "pw");
        // A real 40x40 PNG is written into the app's files directory, so the path the provider
        // returns points to a readable image.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.file = picture.getPath();
        // Registered under MediaStore.AUTHORITY, so MediaStore image content URIs resolve through
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        ActivityController<TakePhotoActivity> controller = Robolectric.buildActivity(TakePhotoActivity.class).setup();
        final TakePhotoActivity screen = controller.get();
        screen.findViewById(R.id.photoalbum).performClick();
        // Robolectric does not run the started activity; the test reads the intent the album
        // button fired and checks that it is a pick.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Sends back a RESULT_OK pick whose data URI ends in "1" under the external images URI;
        // Gallery ignores the id and answers with the file.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

        screen.findViewById(R.id.save).performClick();
        MainLooper.await(screen::isFinishing);
        // the finished screen is ended, as the system does
        controller.pause().stop().destroy();
        // The avatar must be an upload URL of digits ending in .jpg, even though a PNG was picked.
        String avatar = AccountModel.getHeadImg();
        assertTrue(avatar, avatar.matches("http://m\\.163\\.com/upload/\\d+\\.jpg"));
        // the screen closes once the account's new avatar is sent
        MainLooper.await(() -> SignIn.onServer(USER_INFO, "").contains(avatar));
        // The screen must have set RESULT_OK as its result before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
