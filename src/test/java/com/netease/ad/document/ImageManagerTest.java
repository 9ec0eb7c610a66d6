/*
 * Each test asks ImageManager for one URL through a listener that keeps every GifFrame it
 * receives, nulls included. The first test fetches a.png, asks again, clears memory with destroy,
 * stops the servers and asks a third time. The second test asks twice for a missing picture and
 * expects two nulls.
 */
package com.netease.ad.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.netease.ad.StandInAds;
import com.netease.ad.listener.RequestImageListener;
import com.netease.ad.pic.tool.GifFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServers;
import testsupport.Screen;

/** Ad pictures are fetched once, then served from memory and from disk; a failed fetch gives none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageManagerTest {
    @Rule
    public final StandInAds ads = new StandInAds("TESTAPP7");
    /**
     * Frames are kept in arrival order; a null entry stands for a failed fetch.
     */
    private final List<GifFrame> got = new ArrayList<GifFrame>();
    private final RequestImageListener listener = new RequestImageListener() {
        @Override
        public void onRecievedImage(GifFrame frame) {
            got.add(frame);
        }
    };

    @Test
    public void anImageIsDownloadedOnceThenServedFromMemoryAndDisk() throws Exception {
        String url = "http://ads.example/img/a.png";

        ImageManager.getImage(url, listener);
        // Only the first request is awaited; the size check right after the third call expects the
        // second and third to answer before getImage returns.
        Screen.await(() -> got.size() == 1);
        ImageManager.getImage(url, listener);
        ImageManager.destroy();
        StandInServers.stop();
        ImageManager.getImage(url, listener);

        assertEquals(3, got.size());
        assertNotNull(got.get(0).image);
        // The second answer equals the first, so it came from memory.
        assertEquals(got.get(0), got.get(1));
        assertEquals(64, got.get(2).image.getWidth());
        assertEquals(AdImgCache.getImgFilePath(url), got.get(2).imageName);
    }

    @Test
    public void aFailedDownloadGivesNullAndIsTriedAgain() throws Exception {
        String url = "http://ads.example/missing.png";

        ImageManager.getImage(url, listener);
        Screen.await(() -> got.size() == 1);
        ImageManager.getImage(url, listener);
        // The second request is awaited again, and its answer is null too, so the failed fetch
        // left nothing cached.
        Screen.await(() -> got.size() == 2);

        assertEquals(null, got.get(0));
        assertEquals(null, got.get(1));
    }
}
