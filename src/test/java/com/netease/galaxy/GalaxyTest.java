package com.netease.galaxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import com.netease.testsupport.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Galaxy's event batching: events gather in the session, which is sent to stats.example (a local
 * server here) when the session starts and ends, and a batch the server refuses waits for the next;
 * the feedback screen's post to analytics.example.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalaxyTest {

    private HttpServer server;
    /**
     * Copy-on-write lists, because server threads add to them while the test thread reads them.
     */
    private final List<String> posts = new CopyOnWriteArrayList<String>();
    private final List<String> forms = new CopyOnWriteArrayList<String>();
    /**
     * volatile, because the tests change these answers mid-run while server threads read them.
     */
    private volatile int postStatus = 200;
    private volatile String feedbackAnswer = "{\"fid\":\"FB-0000000000001\"}";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        Galaxy.init(RuntimeEnvironment.getApplication(), new GalaxyInitCallback() {
            @Override
            public String getMetaData(Context context, String key) {
                return "APPKEY".equals(key) ? "APP-1" : "test";
            }

            @Override
            public Handler getHandler() {
                return null;
            }

            @Override
            public long getDataSendInterval() {
                // 60,000 ms; the first test checks that events raised inside this interval are not
                // posted at once.
                return 60 * 1000;
            }

            @Override
            public void getUserInfo(Context context, Map<String, Object> params) {
                params.put("i", "user");
            }

            @Override
            public void onSessionFinish(Context context) {
            }
        });
    }

    @After
    public void tearDown() {
        Galaxy.clear();
        server.stop(0);
    }

    @Test
    public void eventsAreCountedInTheSessionAndSentWhenItEnds() throws Exception {
        // The session start sends one batch whose single session carries the "^" event plus the
        // app and user info.
        Galaxy.onActivityStart(activity);
        awaitPosts(1);
        JSONArray first = new JSONArray(posts.get(0));
        assertEquals(1, first.length());
        JSONObject start = first.getJSONObject(0);
        assertEquals("APP-1", start.getString("id"));
        assertEquals("APP-1", start.getJSONObject("i").getString("id"));
        assertEquals("user", start.getJSONObject("ui").getString("i"));
        assertEquals("^", start.getJSONArray("e").getJSONObject(0).getString("n"));
        // Waits until SendData has stored a send time, so the events below fall inside the
        // interval after that send.
        awaitLastSendTime();

        Galaxy.doEvent("CHAT");
        Galaxy.doEvent("CHAT");
        Galaxy.doEvent("GIFT", "tag");
        // Draining the dispatcher and then sleeping 300 ms gives any send these events might set
        // off time to reach the server before posts is counted.
        drainGalaxyThread();
        Thread.sleep(300);
        assertEquals("events wait for the send interval", 1, posts.size());

        Galaxy.onActivityStop(activity);
        // Moves the Robolectric clock 31 seconds past the stop; the post awaited next carries the
        // session with its end event "$".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        awaitPosts(2);

        JSONArray second = new JSONArray(posts.get(1));
        assertEquals(1, second.length());
        JSONObject session = second.getJSONObject(0);
        // Both posts carry the same session id "s".
        assertEquals(start.getString("s"), session.getString("s"));
        JSONArray events = session.getJSONArray("e");
        assertEquals(3, events.length());
        assertEquals("CHAT", events.getJSONObject(0).getString("n"));
        // The two CHAT events are merged into one entry with count t=2.
        assertEquals(2, events.getJSONObject(0).getInt("t"));
        assertEquals("GIFT", events.getJSONObject(1).getString("n"));
        assertEquals("tag", events.getJSONObject(1).getString("g"));
        assertEquals(1, events.getJSONObject(1).getInt("t"));
        assertEquals("$", events.getJSONObject(2).getString("n"));
    }

    @Test
    public void aRefusedBatchIsTriedThreeTimesThenSentAheadOfTheNext() throws Exception {
        postStatus = 500;
        Galaxy.onActivityStart(activity);
        // Three posts are awaited, and after 300 ms more the count is still 3, so the refused
        // batch was tried three times and then left waiting.
        awaitPosts(3);
        Thread.sleep(300);
        assertEquals(3, posts.size());

        // nothing was ever sent, so the next event is sent at once, behind the waiting batch
        postStatus = 200;
        Galaxy.doEvent("CHAT");
        awaitPosts(4);

        JSONArray batch = new JSONArray(posts.get(3));
        // The new post holds two sessions: the waiting one with "^" first, then the new one with
        // CHAT.
        assertEquals(2, batch.length());
        assertEquals("^", batch.getJSONObject(0).getJSONArray("e").getJSONObject(0).getString("n"));
        assertEquals("CHAT", batch.getJSONObject(1).getJSONArray("e").getJSONObject(0).getString("n"));
    }

    @Test
    public void feedbackIsPostedAsAFormAndItsIdReturned() throws Exception {
        // createFeedback returns the server's fid directly, and forms is checked right after
        // without waiting.
        assertEquals("FB-0000000000001", Galaxy.createFeedback("alice", "charts are slow"));
        assertEquals(1, forms.size());
        String form = URLDecoder.decode(forms.get(0), "UTF-8");
        assertTrue(form, form.contains("id=APP-1") && form.contains("n=alice") && form.contains("c=charts are slow"));

        feedbackAnswer = "{\"fid\":\"err\"}";
        // A fid of "err" in the answer yields an empty id.
        assertEquals("a refused feedback has no id", "", Galaxy.createFeedback("alice", "again"));
    }

    /**
     * Polls every 20 ms for up to 15 s and passes with at least count posts, so extra posts are
     * not caught here.
     */
    private void awaitPosts(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (posts.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("expected " + count + " posts, got " + posts.size(), posts.size() >= count);
    }

    private void awaitLastSendTime() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // A last send time of 0 means no send has been recorded yet.
        while (SendData.getLastSendTime(RuntimeEnvironment.getApplication()) == 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(SendData.getLastSendTime(RuntimeEnvironment.getApplication()) != 0);
    }

    /**
     * Posts a marker to the EventDispatcher's handler and waits for it; the handler runs tasks in
     * order, so work posted earlier is done once the latch opens.
     */
    private void drainGalaxyThread() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        EventDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    private HttpServer startServer() throws Exception {
        HttpServer s = Loopback.bind(new Callable<HttpServer>() {
            @Override
            public HttpServer call() throws IOException {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            }
        });
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The whole request body is read before any answer is sent, so posts and forms get
                // complete bodies.
                String body = new String(Loopback.readAll(exchange.getRequestBody()), "UTF-8");
                int status = 200;
                byte[] answer = new byte[0];
                if ("/news/c".equals(exchange.getRequestURI().getPath())) {
                    posts.add(body);
                    status = postStatus;
                } else if ("/fb/feedback".equals(exchange.getRequestURI().getPath())) {
                    forms.add(body);
                    answer = feedbackAnswer.getBytes("UTF-8");
                }
                // A length of -1 tells HttpServer that there is no response body; otherwise a body
                // of exactly the answer's length is sent.
                exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        s.start();
        return s;
    }
}
