/*
 * Runs an in-process Moquette broker on a free local port, plus an MQTT client called relay that
 * subscribes to every topic under the domain. Whatever the push service publishes can then be read
 * from atRelay, and answers can be published back. setUp resets the ServiceManager singleton,
 * points it at the broker, creates the service with Robolectric, wires binding to it, starts it
 * and waits up to 15 seconds for it to connect; tearDown destroys the service and stops relay and
 * broker. Work on the main looper runs only when a test idles it, so waits poll both the looper
 * and the relay queue.
 */
package com.netease.pushservice.core;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.utils.FileUtil;
import com.netease.testsupport.Loopback;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import testsupport.Screen;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push jobs the app rests on: binding the account, receiving a message for the domain and
 * acknowledging it, and the heartbeat its alarm starts, through ServiceManager, the push service
 * and the MQTT client, with a local Moquette broker and a test client playing the push server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {
    private static final String DOMAIN = "push.money.example";

    private Server broker;
    private MqttClient relay;
    private final BlockingQueue<String[]> atRelay = new LinkedBlockingQueue<String[]>();
    private ServiceController<NetEasePushMessageService_V1> controller;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        int port;
        // Port 0 makes the system pick a free port. The probe socket is closed so the broker can
        // bind the same port.
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        // There is no websocket listener. Anonymous clients are accepted, so neither the service
        // nor relay needs credentials, and nothing is persisted from one test to the next.
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(props);

        // MemoryPersistence keeps relay's in-flight QoS state in memory instead of files.
        relay = new MqttClient("tcp://127.0.0.1:" + port, "relay", new MemoryPersistence());
        relay.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // Each message is queued as its topic and payload text, because callbacks come on
                // the MQTT client's thread.
                atRelay.add(new String[]{topic, new String(message.getPayload())});
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        relay.connect();
        // QoS 1 on domain/# catches bind, bindack, ack and any other topic under the domain. The
        // heartbeat test subscribes to ping separately because that topic lies outside the domain.
        relay.subscribe(DOMAIN + "/#", 1);

        // The instance field is static, so clearing it gives each test a fresh manager that init
        // sets up with this test's port.
        Field instance = ServiceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ServiceManager.getInstance().init("push.host.example", port, app);
        controller = Robolectric.buildService(NetEasePushMessageService_V1.class).create();
        // Robolectric does not create services on bind, so bindService for this component is
        // answered with the binder of the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NetEasePushMessageService_V1.class),
                controller.get().onBind(new Intent()));
        // the app starts the service through ServiceManager, and the service connects on that start
        ServiceManager.getInstance().startService(app);
        // Robolectric records startService without running it, so the recorded intent is passed to
        // onStartCommand by hand with start id 1. Clearing the list keeps it out of later
        // getNextStartedService calls.
        controller.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        shadowOf(app).clearStartedServices();
        // The connection completes on another thread, so the test polls every 20 ms for up to 15
        // seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!controller.get().isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the service connects to the broker", controller.get().isConnected());
    }

    @After
    public void tearDown() throws Exception {
        // Teardown runs in reverse of setUp: the service first, then relay, then the broker.
        controller.destroy();
        relay.disconnect();
        relay.close();
        broker.stopServer();
    }

    @Test
    public void bindAccountSendsTheSignatureAndHandsTheAnswerToTheHandler() throws Exception {
        final List<Event> events = new ArrayList<Event>();
        ServiceManager.getInstance().bindAccount(app, "token-1", DOMAIN, "PRODUCT-KEY", "3.3.1",
                "sig-9", "nonce-5", "1700000000", false, null, new EventHandler() {
                    @Override
                    public void processEvent(Event event) {
                        events.add(event);
                    }
                });
        // Idled so that work bindAccount queued on the main looper runs before the test waits for
        // the publish.
        shadowOf(Looper.getMainLooper()).idle();

        // The bind request goes to domain/bind. Its JSON carries the token as user, the nonce as
        // requestId and the product key as appKey, besides the signature and timestamp.
        String[] bind = nextAtRelay(DOMAIN + "/bind");
        JSONObject request = new JSONObject(bind[1]);
        assertEquals("token-1", request.getString("user"));
        assertEquals("sig-9", request.getString("signature"));
        assertEquals("nonce-5", request.getString("requestId"));
        assertEquals("1700000000", request.getString("timestamp"));
        assertEquals("PRODUCT-KEY", request.getString("appKey"));

        // The bindack answer echoes the request's msgId and reports code 200, which the handler
        // must receive as one successful event.
        JSONObject answer = new JSONObject().put("msgId", request.getString("msgId")).put("code", 200);
        relay.publish(DOMAIN + "/bindack", answer.toString().getBytes(), 1, false);
        long end = System.currentTimeMillis() + 10000;
        // The handler may be reached through the main looper, so the looper is idled on each turn
        // of the wait.
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSuccess());
    }

    @Test
    public void aMessageForTheBoundDomainIsBroadcastAndAckedOnce() throws Exception {
        // The handler is null here; only the bind request matters, not its answer.
        ServiceManager.getInstance().bindAccount(app, "token-1", DOMAIN, "PRODUCT-KEY", "3.3.1",
                "sig-9", "nonce-5", "1700000000", false, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The bind request is consumed so that later reads of atRelay start after it. The bind is
        // never acknowledged.
        nextAtRelay(DOMAIN + "/bind");

        final BlockingQueue<Intent> received = new LinkedBlockingQueue<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(DOMAIN + "_G7"));
        // A push is a JSON array of message objects, each with msgId, user, type, timestamp and a
        // message holding alert and content.
        JSONArray push = new JSONArray().put(new JSONObject()
                .put("msgId", "m-1").put("user", "token-1").put("type", "1")
                .put("timestamp", 1700000000123L)
                .put("message", new JSONObject().put("alert", "hello").put("content", "{\"jumpType\":1}")));
        relay.publish(DOMAIN + "/specify", push.toString().getBytes(), 1, false);

        Intent intent = null;
        long end = System.currentTimeMillis() + 10000;
        while (intent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = received.poll(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the message is broadcast to the app", intent);
        // The intent must be limited to this app's package.
        assertEquals("to this app only", app.getPackageName(), intent.getPackage());
        String message = intent.getStringExtra("message");
        assertEquals("hello", new JSONArray(message).getJSONObject(0).getJSONObject("message").getString("alert"));

        // Each ackMessage call reaches the service as a started intent, so the two calls here and
        // the receiver's own ack are fed into onStartCommand.
        ServiceManager.getInstance().ackMessage(app, DOMAIN, message);
        ServiceManager.getInstance().ackMessage(app, DOMAIN, message);
        // the app's own push receiver acks the message too: every ack request reaches the service
        int startId = 2;
        for (Intent ack; (ack = shadowOf(app).getNextStartedService()) != null; ) {
            controller.get().onStartCommand(ack, 0, startId++);
        }
        assertTrue(startId >= 4);

        // The first ack names the user and lists the acknowledged msgIds.
        JSONObject ack = new JSONObject(nextAtRelay(DOMAIN + "/ack")[1]);
        assertEquals("token-1", ack.getString("user"));
        assertEquals("m-1", ack.getJSONArray("msgIds").getString(0));
        // nextAtRelay already took the first ack, so after 300 ms any ack still queued would be a
        // repeat.
        Thread.sleep(300);
        for (String[] m : atRelay) {
            assertTrue("a repeated ack is dropped", !m[0].equals(DOMAIN + "/ack"));
        }
    }

    @Test
    public void theDefaultHostIsLookedUpOverHttpsWithoutHoldingUpTheServicesCreation() throws Exception {
        // The PKCS12 key store from the test resources gives the local HTTPS server its
        // certificate and key.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/stubdata/standin.p12")) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer dns = Loopback.bind(() -> HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0));
        dns.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // The answer comes only after four seconds. A creation that waited for it would fail the
        // two-second check below.
        dns.createContext("/dns/publicIps", exchange -> {
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] answer = "{\"publicIps\":[\"127.0.0.1\"]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        dns.start();
        try {
            // Removing the stored host makes the service look the host up, which is what this test
            // watches.
            app.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE).edit()
                    .remove("NETEASE_POMELO_HOST").commit();
            long begin = System.currentTimeMillis();
            ServiceController<NetEasePushMessageService_V1> created =
                    Robolectric.buildService(NetEasePushMessageService_V1.class).create();
            // 2000 ms is half of the server's delay, so a lookup done inside create would fail
            // here.
            assertTrue("creating the service does not wait for the lookup", System.currentTimeMillis() - begin < 2000);
            created.get().onStartCommand(NetEasePushMessageService_V1.getIntent(), 0, 1);
            // By the time the service connects, it must be using the address from the lookup,
            // which is read from its private host field.
            Screen.await(() -> created.get().isConnected());
            Field host = NetEasePushMessageService_V1.class.getDeclaredField("host");
            host.setAccessible(true);
            assertEquals("the service connects to the host the lookup gave", "127.0.0.1", host.get(created.get()));
            created.destroy();
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            dns.stop(0);
        }
        // The looked-up address is also kept under serverIP in local_ip.dat.
        assertEquals("127.0.0.1", FileUtil.getProperty("local_ip.dat", "serverIP"));
    }

    @Test
    public void theHeartbeatAlarmStartsTheServiceWhichPingsTheServer() throws Exception {
        // The ping topic is outside the domain, so relay subscribes to it here.
        relay.subscribe("ping", 1);
        final AlarmManager alarms = (AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE);
        // the connection sets the heartbeat alarm once the broker has taken it
        Screen.await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        // the alarm wakes the device, or the heartbeat waits for the screen and the connection dies
        assertEquals(AlarmManager.RTC_WAKEUP, shadowOf(alarms).peekNextScheduledAlarm().type);
        // Firing the PendingIntent records a startService without running it. The recorded intent
        // must carry the heartbeat extra.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        Intent heartbeat = shadowOf(app).getNextStartedService();
        assertTrue(heartbeat.getBooleanExtra("com.netease.pomelo.heartbeat_G7", false));

        // Passing the heartbeat intent to the service must publish on ping, which nextAtRelay
        // waits for.
        controller.get().onStartCommand(heartbeat, 0, 2);
        nextAtRelay("ping");
    }

    /**
     * Polls for up to 10 seconds, 50 ms at a time, for a message on topic. Messages on other
     * topics polled along the way are dropped from the queue, so a later call cannot see them. On
     * a timeout it throws AssertionError.
     */
    private String[] nextAtRelay(String topic) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String[] m = atRelay.poll(50, TimeUnit.MILLISECONDS);
            if (m != null && m[0].equals(topic)) {
                return m;
            }
        }
        throw new AssertionError("nothing on " + topic);
    }
}
