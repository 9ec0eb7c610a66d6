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

import java.awt.image.BufferedImage;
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

import javax.imageio.ImageIO;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad server on the loopback address for the tests, as a rule: it answers each path with what
 * the test set (404 for others) and records every request. The SDK is pointed at it; given an app
 * id, the city, statistics and collect addresses answer with success and the SDK is set up for
 * that app before each test. After each test the SDK is torn down and the server stopped.
 */
public class LocalAdServer extends ExternalResource implements HttpHandler {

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

    private final String appId;
    private HttpServer server;
    private final Map<String, Answer> answers = new HashMap<String, Answer>();
    private final List<Request> requests = new ArrayList<Request>();

    public LocalAdServer(String appId) {
        this.appId = appId;
    }

    @Override
    protected void before() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
        AdManager.getInstance().setAdServer(address());
        if (appId != null) {
            answer("/ad/city", 200, "{\"result\":0,\"province\":\"GD\",\"city\":\"SZ\"}");
            answer("/ad/stat", 200, "{\"result\":0}");
            answer("/ad/collect", 200, "");
            AdManager.getInstance().init(RuntimeEnvironment.getApplication(), appId);
        }
    }

    @Override
    protected void after() {
        AdManager.getInstance().destroy();
        AdManager.getInstance().setMMATracking(false, null);
        AdHttpConfig.ServerURL = null;
        server.stop(0);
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

    /** The params of an ad slot. */
    public static HashMap<String, String> slot(String category, String location) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category", category);
        params.put("location", location);
        return params;
    }

    /** Answers the ad address with one ad at location "1" of the category, and serves its image. */
    public void answerImageAd(String id, String category, int style) throws Exception {
        answer("/img/" + id + ".png", 200, png());
        answer("/ad/get", 200, "{\"result\":0,\"ads\":[{\"id\":\"" + id + "\",\"flight_id\":\"f" + id
                + "\",\"category\":\"" + category + "\",\"location\":\"1\",\"style\":" + style
                + ",\"rate\":100,\"show_time\":\"3\",\"img_url\":\"" + url("/img/" + id + ".png") + "\"}]}");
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

    /** A 64x40 PNG image. */
    public static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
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
