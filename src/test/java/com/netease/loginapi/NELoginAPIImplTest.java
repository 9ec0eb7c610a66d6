/*
 * Signs in against a local HTTPS server through the login API built by NELoginAPIFactory, checking
 * what the client sends and what it keeps. The server's handler records each request's path,
 * URL-decoded query parameters and two headers into requests. It answers initMobApp with a fixed
 * id and key, and answers every other path with loginStatus and loginAnswer, which each test sets
 * before calling requestURSLogin. A Handler on the main looper copies each Message into messages,
 * and awaitMessage pumps that looper until the wanted message arrives. setUp must reset the
 * factory, create the API, register the handler and start the server in that order; tearDown
 * undoes the handler and the server.
 */
package com.netease.loginapi;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.loginapi.util.AESUtil;
import com.netease.loginapi.util.MD5Util;
import com.netease.loginapi.util.StringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import com.netease.testsupport.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The URS sign-in the app runs at start and on the login screen: init, then login, through
 * HttpEngine against a local https server standing for reg.sso.example.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NELoginAPIImplTest {
    /**
     * The key the init answer hands out. The login test encrypts its answer and decrypts the sent
     * params with this same key, so it expects the client to use the key from init in both
     * directions.
     */
    private static final String SERVER_KEY = "k3Y9aB7cD5eF1gH2";

    private HttpsServer server;
    /**
     * Filled on the server's thread in arrival order, so index 0 is the init call and index 1 the
     * login call. It is read only after awaitMessage returns.
     */
    private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
    /**
     * Written on the main looper by the handler. JUnit builds a new test instance for each test,
     * so this list starts empty every time.
     */
    private final List<Message> messages = new ArrayList<Message>();
    /**
     * Volatile because the server thread reads it while the test thread sets it. It defaults to
     * 200 and applies only to paths other than initMobApp.
     */
    private volatile int loginStatus = 200;
    /**
     * A null value makes the server send an empty body. Answers are lines: a code, a message, a
     * blank line, then a params line.
     */
    private volatile String loginAnswer;
    private INELoginAPI api;
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        // Sets the factory's static instance field to null before createAPI, so each test starts
        // without an API object left over from an earlier test.
        Field instance = NELoginAPIFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The product name given here is the one the init request is expected to carry as its
        // product parameter.
        api = NELoginAPIFactory.createAPI(RuntimeEnvironment.getApplication(), "imoney_client");
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        api.registerHandler(handler);
        // Starting the server last is safe because no request goes out until a test calls
        // requestURSLogin.
        server = startServer();
    }

    @After
    public void tearDown() {
        api.removeHandler(handler);
        // A delay of 0 stops the server at once, which frees port 443 for the next test's server.
        server.stop(0);
    }

    @Test
    public void loginInitialisesTheAppThenStoresTheDecryptedToken() throws Exception {
        // Code 201 with params encrypted under SERVER_KEY. The client is expected to decrypt them,
        // keep username and token TK-42, and report success.
        loginAnswer = "201\nok\n\nparams=" + AESUtil.encrypt("username=alice@example.com&token=TK-42", SERVER_KEY);

        api.requestURSLogin("alice@example.com", "s3cret");
        Message done = awaitMessage(INELoginAPI.HANDLER_REQUEST_URS_LOGIN_SUCCESS);

        assertEquals(INELoginAPI.HANDLER_REQUEST_URS_LOGIN_SUCCESS, done.what);
        // A single login call produces two requests: the app is initialised first, then the login
        // is sent.
        assertEquals(2, requests.size());
        Map<String, String> init = requests.get(0);
        assertEquals("/services/initMobApp", init.get("path"));
        assertEquals("imoney_client", init.get("product"));
        assertEquals("1.0", init.get("yd-version"));
        Map<String, String> login = requests.get(1);
        assertEquals("/services/safeUserLoginForMob", login.get("path"));
        assertEquals("ID-7", login.get("id"));
        assertEquals("true", login.get("barb"));
        // The login params arrive encrypted. Decrypting them with SERVER_KEY and splitting on &
        // yields username, the MD5 of the password and a uniqueID.
        Map<String, String> params = StringUtil.splitUrl(AESUtil.desEncrypt(login.get("params"), SERVER_KEY), "&");
        assertEquals("alice@example.com", params.get("username"));
        assertEquals(MD5Util.convertToMd5("s3cret"), params.get("password"));
        assertNotNull(params.get("uniqueID"));

        assertEquals("ID-7", NEConfig.getId());
        assertEquals("alice@example.com", NEConfig.getUserName());
        assertEquals("TK-42", NEConfig.getToken());
        assertTrue(NEConfig.canRequestChangePasswd());
        // Reads the raw value from the NELoginConfig preferences. It must differ from the plain
        // token, so the test expects it to be stored encrypted.
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("NELoginConfig", 0).getString("token", null);
        assertFalse("the token is kept encrypted", stored.contains("TK-42"));
    }

    @Test
    public void refusedLoginReportsTheServerCodeAndStoresNoToken() throws Exception {
        // A refusal carries code 460 and a message but no params line, so there is no token to
        // keep.
        loginAnswer = "460\nwrong password\n\n";

        api.requestURSLogin("alice@example.com", "bad");
        Message done = awaitMessage(INELoginAPI.HANDLER_REQUEST_URS_LOGIN_ERROR);

        // The handler message carries the server's code in arg1 and its message text in obj.
        assertEquals(460, done.arg1);
        assertEquals("wrong password", done.obj);
        assertNull(NEConfig.getToken());
    }

    @Test
    public void httpErrorStatusReachesTheHandlerAsNetworkError() throws Exception {
        // Only the login call gets 503. Init is still answered with 200, and loginAnswer stays
        // null, so the body is empty.
        loginStatus = 503;

        api.requestURSLogin("alice@example.com", "s3cret");
        Message done = awaitMessage(INELoginAPI.NETWORK_EXCEPTION_ERROR);

        // For an HTTP failure, arg1 holds the HTTP status rather than a server code.
        assertEquals(503, done.arg1);
        assertNull(NEConfig.getToken());
    }

    /**
     * Polls for up to 15 seconds. Each pass idles the main looper so queued messages reach
     * handleMessage, then scans messages for the first with a matching what and sleeps 20 ms. On
     * timeout it fails and reports how many messages did arrive.
     */
    private Message awaitMessage(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message " + what + ", got " + messages.size());
    }

    private HttpsServer startServer() throws Exception {
        // Loads the server's key pair from a PKCS12 test resource. The same password unlocks both
        // the store and the key.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = getClass().getResourceAsStream("/stubdata/standin.p12");
        ks.load(in, "standin".toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given. Null trust managers and a null random source leave the JSSE
        // defaults in place, which is enough for a server that presents its own key.
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer s = Loopback.bind(new Callable<HttpsServer>() {
            @Override
            public HttpsServer call() throws IOException {
                return HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            }
        });
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // A single context for the /services/ prefix catches both initMobApp and
        // safeUserLoginForMob.
        s.createContext("/services/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> request = new HashMap<String, String>();
                request.put("path", exchange.getRequestURI().getPath());
                String query = exchange.getRequestURI().getRawQuery();
                // A null raw query yields no parameters. Each pair splits at its first '='; only
                // the value is URL-decoded as UTF-8.
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int eq = pair.indexOf('=');
                    request.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                // getFirst returns null when a header is absent, so a missing yd-version or barb
                // shows up as null in the recorded map.
                request.put("yd-version", exchange.getRequestHeaders().getFirst("yd-version"));
                request.put("barb", exchange.getRequestHeaders().getFirst("barb"));
                // Reads the request body fully before sending the answer.
                Loopback.readAll(exchange.getRequestBody());
                requests.add(request);

                int status = 200;
                String answer;
                // Init always succeeds with code 201, id ID-7 and the key. The login test expects
                // NEConfig.getId to return ID-7 afterwards.
                if (request.get("path").endsWith("initMobApp")) {
                    answer = "201\ninit ok\n\nid=ID-7&key=" + SERVER_KEY;
                } else {
                    status = loginStatus;
                    answer = loginAnswer == null ? "" : loginAnswer;
                }
                byte[] body = answer.getBytes("UTF-8");
                // For an empty answer the length is 0. HttpServer treats 0 as chunked encoding, so
                // closing the stream ends an empty body.
                exchange.sendResponseHeaders(status, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        s.start();
        return s;
    }
}
