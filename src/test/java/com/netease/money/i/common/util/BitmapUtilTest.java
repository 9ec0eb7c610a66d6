package com.netease.money.i.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapUtilTest {

    @Test
    public void screenshotIsSavedWhereTheCacheCleanerLooks() {
        Application app = RuntimeEnvironment.getApplication();
        String path = BitmapUtil.saveBitmap(app, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), "ScreenShot");
        File file = new File(path);
        assertTrue(file.length() > 0);
        assertEquals("ScreenShot", file.getParentFile().getName());
    }

    @Test
    public void sharePicturesAreShrunkToThreeHundredPixels() {
        Bitmap big = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        Bitmap small = BitmapUtil.compressBitmap(big);
        assertEquals(300, small.getWidth());
        assertEquals(150, small.getHeight());
        Bitmap tiny = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        assertSame(tiny, BitmapUtil.compressBitmap(tiny));
    }
}
