package com.netease.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.ad.document.AdHttpConfig;
import com.sun.net.httpserver.HttpExchange;
import com.netease.ad.document.AdHttpConfig;
import com.sun.net.httpserver.HttpHandler;
import com.netease.ad.document.AdHttpConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * An ad server on the loopback address for the tests: it answers each path with what the test
 * set (404 for others) and records every request.
 */
public class LocalAdServer implements HttpHandler {

    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private static class Answer {
        final int status;
        final byte[] body;

        Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, Answer> answers = new HashMap<String, Answer>();
    private final List<Request> requests = new ArrayList<Request>();

    public LocalAdServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** host:port, as AdManager.setAdServer takes it */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://" + address() + path;
    }

    public synchronized void answer(String path, int status, String body) throws Exception {
        answer(path, status, body.getBytes("UTF-8"));
    }

    public synchronized void answer(String path, int status, byte[] body) {
        answers.put(path, new Answer(status, body));
    }

    public synchronized List<Request> requests(String path) {
        List<Request> l = new ArrayList<Request>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                l.add(r);
            }
        }
        return l;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            String path = ex.getRequestURI().getPath();
            Answer a;
            synchronized (this) {
                requests.add(new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                        bos.toString("UTF-8")));
                a = answers.get(path);
            }
            if (a == null) {
                a = new Answer(404, new byte[0]);
            }
            ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(a.body);
            out.close();
        } catch (Exception e) {
            ex.close();
        }
    }

    /**
     * Starts a server that answers the city, statistics and collect addresses with success, points
     * the SDK at it and sets the SDK up for appId.
     */
    public static LocalAdServer startWithSdk(String appId) throws Exception {
        LocalAdServer server = new LocalAdServer();
        server.answer("/ad/city", 200, "{\"result\":0,\"province\":\"GD\",\"city\":\"SZ\"}");
        server.answer("/ad/stat", 200, "{\"result\":0}");
        server.answer("/ad/collect", 200, "");
        AdManager.getInstance().setAdServer(server.address());
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), appId);
        return server;
    }

    /** Undoes startWithSdk. */
    public void stopWithSdk() {
        AdManager.getInstance().destroy();
        AdManager.getInstance().setMMATracking(false, null);
        AdHttpConfig.ServerURL = null;
        stop();
    }

    /**
     * Runs the main looper until cond holds, for at most 10 s; the device clock moves on 10 ms
     * each turn, so delayed work (also on other loopers) comes due.
     */
    public static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
