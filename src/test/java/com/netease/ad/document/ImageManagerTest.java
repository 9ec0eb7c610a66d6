package com.netease.ad.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.netease.ad.LocalAdServer;
import com.netease.ad.listener.RequestImageListener;
import com.netease.ad.pic.tool.GifFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageManagerTest {
    @Rule
    public final LocalAdServer server = new LocalAdServer("TESTAPP7");
    private final List<GifFrame> got = new ArrayList<GifFrame>();
    private final RequestImageListener listener = new RequestImageListener() {
        @Override
        public void onRecievedImage(GifFrame frame) {
            got.add(frame);
        }
    };

    @Test
    public void anImageIsDownloadedOnceThenServedFromMemoryAndDisk() throws Exception {
        server.answer("/img/a.png", 200, LocalAdServer.png());
        String url = server.url("/img/a.png");

        ImageManager.getImage(url, listener);
        LocalAdServer.waitFor("the image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got.size() == 1;
            }
        });
        ImageManager.getImage(url, listener);
        ImageManager.destroy();
        ImageManager.getImage(url, listener);

        assertEquals(3, got.size());
        assertNotNull(got.get(0).image);
        assertEquals(got.get(0), got.get(1));
        assertEquals(64, got.get(2).image.getWidth());
        assertEquals(AdImgCache.getImgFilePath(url), got.get(2).imageName);
        assertEquals(1, server.requests("/img/a.png").size());
    }

    @Test
    public void aFailedDownloadGivesNullAndIsTriedAgain() throws Exception {
        String url = server.url("/img/missing.png");

        ImageManager.getImage(url, listener);
        LocalAdServer.waitFor("the failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got.size() == 1;
            }
        });
        ImageManager.getImage(url, listener);
        LocalAdServer.waitFor("the second failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got.size() == 2;
            }
        });

        assertEquals(null, got.get(0));
        assertEquals(2, server.requests("/img/missing.png").size());
    }
}
