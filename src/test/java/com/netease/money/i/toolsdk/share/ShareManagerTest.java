/*
 * Drives ShareManager.share with a share model and a channel, then checks what reaches the request
 * that WXAPIFactory records or, for Weibo, the text the edit activity uploads. The WeChat tests
 * flag the app as installed before sharing, and tearDown clears the flag so each test starts
 * without it. The picture helper writes a one-colour PNG into the activity's cache for models that
 * carry an image path. The Weibo test replaces StatusesAPI.upload with a shadow that keeps the
 * posted text, and stores an access token before the editor starts.
 */
package com.netease.money.i.toolsdk.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.netease.money.i.R;
import com.netease.money.share.SinaAccessTokenKeeper;
import com.netease.money.ui.base.AppDialog;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Sharing hands the content to the chosen client: the WeChat stand-in gets its text, link and picture. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ShareManagerTest {

    @After
    public void tearDown() {
        // The flag is set through a static call, so it outlives a test unless reset here; the
        // no-app test relies on it being false.
        WXAPIFactory.setWXAppInstalled(false);
    }

    /**
     * Fills a 300 by 200 bitmap with one colour and saves it as PNG at quality 100. Every call
     * writes to the same shot.png and returns that path, so a later call overwrites an earlier
     * picture.
     */
    private static String picture(Activity activity, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void linkGoesToTheWeChatTimelineWithItsTextAndThumbnail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The image path is what the thumbnail is built from; the test checks only that thumbData
        // is not empty, not what it holds.
        CommonShareModel model = new CommonShareModel().setPath(picture(activity, Color.RED));
        model.setDes("今日大盘点评").setUrl("http://app.example/share/1.html").setTitle("正在直播：大盘");
        WXAPIFactory.setWXAppInstalled(true);

        // The WeiXinTimeLine type must give a request whose scene is WXSceneTimeline.
        ShareManager.getInstance().share(activity, model, IShareChannels.ShareType.WeiXinTimeLine);

        // The cast assumes the share handed over a SendMessageToWX.Req.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("正在直播：大盘", req.message.title);
        assertEquals("今日大盘点评", req.message.description);
        assertEquals("http://app.example/share/1.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void screenshotGoesToAChatAsAPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A screenshot model shares the picture itself, so the media object is expected to be a
        // WXImageObject rather than a web page.
        ScreenShotShareModel model = new ScreenShotShareModel().setBitmapPath(picture(activity, Color.BLUE));
        model.setTitle("涨停了！").setDes("涨停了！");
        WXAPIFactory.setWXAppInstalled(true);

        ShareManager.getInstance().share(activity, model, IShareChannels.ShareType.WeixinSession);

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        Bitmap sent = ((WXImageObject) req.message.mediaObject).bitmap;
        // PNG is lossless, so the width of 300 and the pure blue pixel show the saved picture was
        // sent at its size and colour.
        assertEquals(300, sent.getWidth());
        assertEquals(Color.BLUE, sent.getPixel(10, 10));
    }

    @Test
    public void withoutTheAppNothingIsHandedOnAndInstallingIsOffered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Kept before sharing so that assertSame proves no new request was recorded, whatever
        // earlier tests left behind.
        BaseReq before = WXAPIFactory.getLastReq();
        CommonShareModel model = new CommonShareModel();
        model.setDes("d").setUrl("http://app.example/share/2.html").setTitle("t");

        ShareManager.getInstance().share(activity, model, IShareChannels.ShareType.WeixinSession);

        assertSame(before, WXAPIFactory.getLastReq());
        // The install offer must appear as an AppDialog that is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog instanceof AppDialog);
        assertTrue(dialog.isShowing());
    }

    /** Keeps the text of the last Weibo post. */
    @Implements(StatusesAPI.class)
    public static class PostedStatuses {
        /**
         * Static so the test can read it after the editor posts; it is not cleared between tests.
         */
        static String posted;

        /**
         * The bitmap, coordinates and listener are ignored and the listener is never called, so
         * only the text is checked.
         */
        @Implementation
        protected void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
            posted = content;
        }
    }

    /**
     * instrumentedPackages lets Robolectric instrument the Weibo SDK package, which the shadow
     * needs in order to replace upload.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = PostedStatuses.class, instrumentedPackages = "com.sina.weibo.sdk.openapi")
    public void screenshotGoesToWeiboWithTheTextAsEdited() {
        SinaAccessTokenKeeper.keepAccessToken(RuntimeEnvironment.getApplication(), "weibo-token", 3600);
        ScreenShotShareModel model = new ScreenShotShareModel();
        model.setTitle("涨停了！").setDes("涨停了！");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboShareEditActivity.class)
                .putExtra(WeiboShareEditActivity.TAG_COMMON, model);
        WeiboShareEditActivity editor = Robolectric.buildActivity(WeiboShareEditActivity.class, intent).setup().get();

        ((EditText) editor.findViewById(R.id.etContent)).setText("明天还涨");
        // Selecting the next item is what makes the editor post.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.next));
        // The posted text is the fixed tag, a space, the edited content and a newline; the model's
        // own title and description do not appear.
        assertEquals("#示例应用# 明天还涨\n", PostedStatuses.posted);
    }
}
