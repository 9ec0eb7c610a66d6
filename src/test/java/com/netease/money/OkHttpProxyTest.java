package com.netease.money;

import android.os.Looper;

import com.netease.money.callback.OkCallback;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.exception.NetWorkError;
import com.netease.money.handler.RequestHandler;
import com.netease.money.parser.OkJsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Requests built by OkHttpProxy reach a local server as meant, and its answers are parsed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpProxyTest {

    static class Person {
        String name;
        int age;
    }

    private HttpServer server;
    private String base;
    private volatile String method;
    private volatile String uri;
    private volatile String body;
    private volatile Map<String, List<String>> headers;
    private volatile int answerCode = 200;
    private volatile String answer = "{\"status\":0,\"msg\":\"ok\",\"data\":{\"name\":\"Li\",\"age\":30}}";

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                method = exchange.getRequestMethod();
                uri = exchange.getRequestURI().toString();
                headers = exchange.getRequestHeaders();
                body = read(exchange.getRequestBody());
                byte[] data = answer.getBytes("UTF-8");
                String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
                if (accept != null && accept.contains("gzip")) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                    gzip.write(data);
                    gzip.close();
                    data = zipped.toByteArray();
                    exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                }
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(answerCode, data.length);
                OutputStream out = exchange.getResponseBody();
                out.write(data);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void getCarriesParamsCookieAndRefererAndParsesTheGzippedAnswer() throws IOException {
        String text = RequestHandler.request(OkHttpProxy.get()
                .url(base + "/api/expert.json?pn=1")
                .addParams("field_id", "a b&c")
                .refer()
                .imoney(RuntimeEnvironment.getApplication(), "NTES_SESS=abc")
                .tag("page")
                .buildRequest());

        assertEquals("GET", method);
        assertEquals("/api/expert.json?pn=1&field_id=a%20b%26c", uri);
        assertEquals("NTES_SESS=abc", headers.get("Cookie").get(0));
        assertEquals("http://portal.example/", headers.get("Referer").get(0));
        assertTrue(headers.get("User-agent").get(0).contains("iMoney/"));

        StatusMsgData<Person> parsed = new OkJsonParser<StatusMsgData<Person>>() {
        }.parsonJson(text);
        assertEquals(0, parsed.getStatus());
        assertEquals("Li", parsed.getData().name);
        assertEquals(30, parsed.getData().age);
    }

    @Test
    public void postSendsTheParamsAsAFormWithoutCookieWhenLoggedOut() throws IOException {
        RequestHandler.request(OkHttpProxy.post()
                .url(base + "/api/user/focus/focus.json")
                .addParams("experts_id", "42")
                .addParams("source", "money android")
                .imoney(RuntimeEnvironment.getApplication(), "")
                .buildRequest());

        assertEquals("POST", method);
        assertEquals("/api/user/focus/focus.json", uri);
        assertEquals("experts_id=42&source=money%20android", body);
        assertTrue(headers.get("Content-type").get(0).startsWith("application/x-www-form-urlencoded"));
        assertNull(headers.get("Cookie"));
    }

    @Test
    public void serverErrorStatusThrowsAServerError() throws IOException {
        answerCode = 500;
        answer = "oops";
        try {
            RequestHandler.request(OkHttpProxy.get().url(base + "/api/x.json").buildRequest());
            fail("a 500 answer must throw");
        } catch (NEException e) {
            assertEquals(NEException.ExpType.ERROR_SERVER, e.getType());
        }
    }

    /** Runs the main looper until the callback has answered. */
    private static void awaitMain(AtomicReference<Object> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void callbackGetsTheParsedValueOnTheMainThread() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        OkHttpProxy.get().url(base + "/api/info.json").execute(new OkCallback<StatusMsgData<Person>>(
                new OkJsonParser<StatusMsgData<Person>>() {
                }) {
            @Override
            public void onSuccess(int code, StatusMsgData<Person> data) {
                thread.set(Thread.currentThread());
                result.set(code + ":" + data.getData().name);
            }

            @Override
            public void onFailure(Throwable throwable) {
                result.set(throwable);
            }
        });
        awaitMain(result);
        assertEquals("200:Li", result.get());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void callbackHearsANetworkErrorWhenNoServerAnswers() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        final AtomicReference<Object> result = new AtomicReference<>();
        OkHttpProxy.get().url("http://127.0.0.1:" + port + "/x.json").execute(new OkCallback<Person>(
                new OkJsonParser<Person>() {
                }) {
            @Override
            public void onSuccess(int code, Person person) {
                result.set(person);
            }

            @Override
            public void onFailure(Throwable throwable) {
                result.set(throwable);
            }
        });
        awaitMain(result);
        assertTrue(String.valueOf(result.get()), result.get() instanceof NetWorkError);
    }
}
