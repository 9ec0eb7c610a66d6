package com.netease.ucloud1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.netease.testsupport.Loopback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MUASTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prefValuesAreStoredEncryptedAndAnEmptyValueRemovesThem() {
        MUAS.putPrefValue(context, "uid", "alice");
        assertEquals("alice", MUAS.getPrefValue(context, "uid"));
        // Reads the raw stored string under muas_pref_key_ plus the key, to show that the value is
        // not kept as plain text.
        String raw = Tools.getSharePre(context).getString("muas_pref_key_uid", null);
        assertFalse("stored as cipher text", "alice".equals(raw));

        // Putting an empty value is expected to remove the entry rather than store an empty
        // string.
        MUAS.putPrefValue(context, "uid", "");
        assertNull(MUAS.getPrefValue(context, "uid"));
        assertFalse(Tools.getSharePre(context).contains("muas_pref_key_uid"));
        assertNull(MUAS.getPrefValue(context, ""));
    }

    @Test
    public void actionsWriteTaggedLinesSkippingEmptyValues() {
        MUAS.setMUASCallback(new MUAS.MUASCallback() {
            public String getDeviceId(Context c) { return "dev1"; }
            public String getAccount(Context c) { return "bob"; }
            public String getAppKey(Context c) { return "nc"; }
        });
        // Empty and null values are dropped and the rest joined with ';', giving a;b. The line is
        // device id and account joined by '_', a tab, the type, a tab, then the values, ending in
        // a newline.
        new UGAction(context, "av", "a", "", null, "b").run();
        // An action with an empty type writes nothing, since the cache is expected to hold only
        // the first line.
        new UGAction(context, "", "dropped").run();
        assertEquals("dev1_bob\tav\ta;b\n", MUAS.getCache(context, "muas_generalbody"));

        new UAction(context, "click", "x").run();
        String line = MUAS.getCache(context, "muas_actionbody");
        // A UAction line starts with a date and a time, each tab-separated, before the same
        // dev1_bob prefix, the action and its value.
        assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d\t\\d\\d:\\d\\d:\\d\\d\tdev1_bob\tclick\tx\n"));

        // a cleared token is made anew from the callback
        new ClearTokenAction(context).run();
        assertNull(MUAS.getPrefValue(context, "token"));
        MUAS.setMUASCallback(null);
    }

    @Test
    public void cacheReadsUpToALimitAndDeletesFromTheFront() {
        for (String s : new String[]{"l1", "l2", "l3"}) {
            Action.appendToCahce(context, s, "c");
        }
        // A limit of 2 reads the two oldest lines, deleting 2 removes them from the front, and a
        // limit of 0 reads everything left, here l3.
        assertEquals(Arrays.asList("l1", "l2"), Action.getCache(context, "c", 2));
        assertTrue(Action.deleteCache(context, "c", 2));
        assertEquals(Arrays.asList("l3"), Action.getCache(context, "c", 0));
        MUAS.deleteCache(context, "c");
        List<String> none = Action.getCache(context, "c", 0);
        assertTrue(none.isEmpty());
        // After deletion, Action.getCache gives an empty list and MUAS.getCache an empty string.
        assertEquals("", MUAS.getCache(context, "c"));
    }

    @Test
    public void aRefusedUploadKeepsTheLinesUntilTheServerAcceptsThem() throws Exception {
        final List<String> posts = new CopyOnWriteArrayList<String>();
        // Starts at 500 so the first uploads are refused, and is set to 200 later without
        // restarting the server.
        final AtomicInteger status = new AtomicInteger(500);
        HttpServer server = Loopback.bind(new Callable<HttpServer>() {
            @Override
            public HttpServer call() throws IOException {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            }
        });
        server.createContext("/log/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Reads the whole body before answering, and records only the path, to count
                // posts.
                Loopback.readAll(exchange.getRequestBody());
                posts.add(exchange.getRequestURI().getPath());
                byte[] answer = "ok".getBytes("UTF-8");
                exchange.sendResponseHeaders(status.get(), answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        try {
            Action.appendToCahce(context, "e1", "muas_actionbody");
            Action.appendToCahce(context, "g1", "muas_generalbody");
            MUAS.sendUAction(context);
            MUAS.sendUGeneralAction(context);
            awaitPosts(posts, 2);
            // After both refused posts have arrived, the lines must still be cached.
            assertEquals(Arrays.asList("e1"), Action.getCache(context, "muas_actionbody", 0));
            assertEquals(Arrays.asList("g1"), Action.getCache(context, "muas_generalbody", 0));

            status.set(200);
            long end = System.currentTimeMillis() + 15000;
            // Sends are repeated until both caches are empty or 15 s pass, rather than made once.
            while (!(Action.getCache(context, "muas_actionbody", 0).isEmpty()
                    && Action.getCache(context, "muas_generalbody", 0).isEmpty())
                    && System.currentTimeMillis() < end) {
                // a send is dropped while the refused one is still releasing
                MUAS.sendUAction(context);
                MUAS.sendUGeneralAction(context);
                Thread.sleep(100);
            }
            assertTrue(Action.getCache(context, "muas_actionbody", 0).isEmpty());
            assertTrue(Action.getCache(context, "muas_generalbody", 0).isEmpty());
        } finally {
            server.stop(0);
        }
    }

    private static void awaitPosts(List<String> posts, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (posts.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(count, posts.size());
    }
}
