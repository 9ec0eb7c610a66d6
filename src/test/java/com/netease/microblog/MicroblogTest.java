/*
 * Runs the microblog SDK's posting tasks, OAuth2 dialog and FileDownloadManager under Robolectric
 * against local servers that StandInServers.start brings up in each test and that are stopped once
 * after the class. Posting results reach the test through an Answers instance registered with
 * CallBackManager, and download results through each call's DownloadProcess; since the work
 * finishes asynchronously, every test hands MainLooper.await a condition over the collected
 * results before asserting.
 */
package com.netease.microblog;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.netease.microblog.framework.net.download.FileDownloadManager;
import com.netease.microblog.framework.net.task.CallBackManager;
import com.netease.microblog.framework.net.task.TaskCallBack;
import com.netease.microblog.http.blogapi.ConstUrl;
import com.netease.microblog.http.blogapi.SendPicTask;
import com.netease.microblog.http.blogapi.SendblogTask;
import com.netease.microblog.oauth2.OauthExchangeActivity;
import com.netease.microblog.oauth2.Oauth2;
import com.netease.money.i.R;
import com.netease.money.i.stock.MainLooper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The microblog SDK as a caller uses it, against the stand-in of its API: a post before signing in
 * is refused; the OAuth2 dialog's page signs in and the dialog trades the code for a token; then a
 * text and a picture are posted and read back from the user's timeline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MicroblogTest {

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** What the SDK's tasks answer, by kind. */
    private static final class Answers extends TaskCallBack {
        /**
         * Each list only grows, so its size counts the answers of that kind received so far.
         */
        final List<String> sent = new ArrayList<String>();
        final List<String> refused = new ArrayList<String>();
        final List<String> pictures = new ArrayList<String>();

        @Override
        public void onSendblog(int id, String data) {
            sent.add(data);
        }

        @Override
        public void onSendblogError(int id, String errorMsg) {
            refused.add(errorMsg);
        }

        @Override
        public void onSendpic(int id, String data) {
            pictures.add(data);
        }
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** What the user does on the dialog's page: types name and password and sends the form; where the page goes then. */
    private static String signInOnPage(String page, String name, String password) throws Exception {
        // Fetching the page first checks that it really offers a password field before the form is
        // sent.
        assertTrue(new String(get(page), "UTF-8").contains("type=\"password\""));
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed so the 302 and its Location, the callback address carrying
        // the code, can be read instead of loaded.
        c.setInstanceFollowRedirects(false);
        // Sending a body makes HttpURLConnection issue a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("userName=" + name + "&password=" + password).getBytes("UTF-8"));
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    @Test
    public void signedInUserPostsATextAndAPictureAndReadsThemBack() throws Exception {
        StandInServers.start();
        StandInServers.addAccount("writer@163.com", "s3cret");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answers answers = new Answers();
        // Removed in finally so a failing test leaves no listener behind for later tests.
        CallBackManager.addListener(answers);
        try {
            new SendblogTask("还没登录").execute();
            // No token exists yet, so the task must fail through onSendblogError; the closing
            // check that refused still holds one entry shows that no later post was refused.
            MainLooper.await(() -> answers.refused.size() == 1);
            assertTrue(answers.refused.get(0), answers.refused.get(0).contains("invalid access_token"));

            OauthExchangeActivity dialog = new OauthExchangeActivity(activity, ConstUrl.NETEASE_HOST
                    + "oauth2/authorize?client_id=YOUR_CONSUMER_KEY&redirect_uri=http://localhost/oauth2/callback&response_type=code");
            dialog.show();
            WebView web = (WebView) dialog.findViewById(R.id.webView1);
            // The dialog's WebView has loaded the authorize page by now; the test plays the user
            // against that address directly.
            String callback = signInOnPage(shadowOf(web).getLastLoadedUrl(), "writer@163.com", "s3cret");
            assertTrue(callback, callback.startsWith("http://localhost/oauth2/callback?code="));
            // the page going on to the callback address
            shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
            // Handing the callback address to the page hook lets the dialog trade the code; the
            // dialog closing marks the end of that exchange, after which Oauth2 must hold a token.
            MainLooper.await(() -> !dialog.isShowing());
            String token = Oauth2.getInstance().getAccessToken();
            assertNotNull(token);

            new SendblogTask("今天沪指收涨").execute();
            File shot = new File(activity.getCacheDir(), "shot.png");
            byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
            Files.write(shot.toPath(), picture);
            // Text and picture are sent together, so the wait below needs both answers.
            new SendPicTask(shot.getPath()).execute();
            MainLooper.await(() -> answers.sent.size() == 1 && answers.pictures.size() == 1);
            // The picture answer is JSON whose upload_image_url is then quoted in a second text
            // post.
            String address = new JSONObject(answers.pictures.get(0)).getString("upload_image_url");
            new SendblogTask("收盘截图 " + address).execute();
            MainLooper.await(() -> answers.sent.size() == 2);

            assertEquals("今天沪指收涨", new JSONObject(answers.sent.get(0)).getString("text"));
            // The timeline is read with the same token and lists the newest post first, so the
            // post carrying the address is entry 0.
            JSONArray mine = new JSONArray(new String(get(ConstUrl.NETEASE_HOST + ConstUrl.getTimeline + "access_token=" + token), "UTF-8"));
            assertEquals(2, mine.length());
            assertEquals("收盘截图 " + address, mine.getJSONObject(0).getString("text"));
            assertEquals("今天沪指收涨", mine.getJSONObject(1).getString("text"));
            assertEquals("writer@163.com", mine.getJSONObject(1).getJSONObject("user").getString("id"));
            // The stored picture must come back byte for byte.
            assertArrayEquals(picture, get(address));
            assertEquals(1, answers.refused.size());
        } finally {
            CallBackManager.removeListener(answers);
        }
    }

    @Test
    public void cancellingOneDownloadLeavesTheOtherRunning() throws Exception {
        StandInServers.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> done = new ArrayList<String>();
        String url = "http://charts.finportal-cdn.example/img/chart.png";
        File first = new File(activity.getCacheDir(), "first.png");
        File second = new File(activity.getCacheDir(), "second.png");
        FileDownloadManager downloads = new FileDownloadManager();
        // The first download has no DownloadProcess, so nothing it does could reach done;
        // cancelling it must not disturb the second download of the same URL.
        int firstId = downloads.downloadFile(url, first.getPath(), null);
        downloads.downloadFile(url, second.getPath(), new FileDownloadManager.DownloadProcess() {
            @Override
            public void onProcess(int process, long len) {
                // A download counts as complete when the reported progress equals the length.
                if (process == len) done.add("second");
            }

            @Override
            public void onError(String errorMsg) {
                done.add(errorMsg);
            }
        });
        downloads.cancelDownload(firstId);
        MainLooper.await(() -> !done.isEmpty());
        // Exactly one entry and no error message: the second download finished once and was not
        // hit by the cancel.
        assertEquals("[second]", done.toString());
        // The file on disk must match what a direct fetch of the same URL returns.
        assertArrayEquals(get(url), Files.readAllBytes(second.toPath()));
    }

    @Test
    public void aDownloadThatCannotBeWrittenReportsItsError() throws Exception {
        StandInServers.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> errors = new ArrayList<String>();
        // The test never creates this folder, so writing the file must fail and the message must
        // name the path.
        File missing = new File(activity.getCacheDir(), "no-such-folder/chart.png");
        new FileDownloadManager().downloadFile("http://charts.finportal-cdn.example/img/chart.png", missing.getPath(),
                new FileDownloadManager.DownloadProcess() {
                    @Override
                    public void onProcess(int process, long len) {
                    }

                    @Override
                    public void onError(String errorMsg) {
                        errors.add(errorMsg);
                    }
                });
        MainLooper.await(() -> !errors.isEmpty());
        assertTrue(errors.get(0), errors.get(0).contains("no-such-folder"));
    }

    @Test
    public void aFinishedDownloadOnASecondManagerReachesItsCallerAndLetsGoOfIt() throws Exception {
        StandInServers.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> done = new ArrayList<String>();
        FileDownloadManager.DownloadProcess caller = new FileDownloadManager.DownloadProcess() {
            @Override
            public void onProcess(int process, long len) {
                if (process == len) done.add("done");
            }

            @Override
            public void onError(String errorMsg) {
                done.add(errorMsg);
            }
        };
        // Only a weak reference remains once caller is cleared, so it shows whether anything else
        // still holds the callback.
        WeakReference<FileDownloadManager.DownloadProcess> kept = new WeakReference<FileDownloadManager.DownloadProcess>(caller);
        // every manager's listener hears every download, also one that did not start it
        new FileDownloadManager();
        new FileDownloadManager().downloadFile("http://charts.finportal-cdn.example/img/chart.png",
                new File(activity.getCacheDir(), "chart.png").getPath(), caller);
        // Drops the test's own strong reference; from here only the managers could keep the
        // callback alive.
        caller = null;
        MainLooper.await(() -> !done.isEmpty());
        assertEquals("[done]", done.toString());
        // the caller (e.g. an activity) can be collected once its download is over
        MainLooper.await(() -> {
            // Collection is asked for on every check, since one System.gc call need not clear the
            // reference.
            System.gc();
            return kept.get() == null;
        });
    }
}
