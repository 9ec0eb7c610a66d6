/*
 * Keeps one app-wide manager that sends requests to the push service and routes the service's
 * answers to the caller's EventHandler. Each request gets a msgId from addHandler, which maps it
 * to its handler and owner. call() runs the request on the bound IMessageService at once, or
 * queues it in pendingCalls and starts a bind; onServiceConnected then runs the queue. Answers
 * come back as broadcasts that listen registers per domain; answerReceiver parses them and deliver
 * hands each to its handler at most once. The public entry points call init first, because
 * everything else reads context.
 */
package com.netease.pushservice.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.utils.LogUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The app's side of the push SDK: it starts NetEasePushMessageService_V1 and binds to it, sends
 * it the app's requests and acknowledgements, and hands the service's answers (broadcast as
 * "domain/sys_G7") to the EventHandler of each request.
 */
public class ServiceManager {
    private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);
    private static final String SERVICE_ACTION = "netease.pomelo.push.dl.new.messageservice_V1";
    /**
     * Code handed to a request's handler through fail() when calling the service throws
     * RemoteException.
     */
    private static final int NOT_CONNECTED = 530;

    private static ServiceManager instance;
    /**
     * Sent to the service as the "logLevel" extra in startService and also applied to LogUtil.
     */
    private static int logLevel = 3;

    private Context context;
    private IMessageService service;
    /**
     * True while a bindService request is outstanding, so bindToService does not bind twice;
     * cleared on connect and on disconnect.
     */
    private boolean binding;
    /**
     * Appended to the millisecond timestamp so that two requests in the same millisecond still get
     * distinct ids, e.g. "t_4" and "t_5".
     */
    private int nextMsgId;
    /**
     * Calls made while no service was bound, run in order once it connects.
     */
    private final List<ServiceCall> pendingCalls = new ArrayList<ServiceCall>();
    private final Map<String, EventHandler> handlers = new HashMap<String, EventHandler>();
    /**
     * Keyed by the same msgId as handlers, so removeEventHandler can find the ids an owner
     * registered.
     */
    private final Map<String, Context> owners = new HashMap<String, Context>();
    /**
     * Ensures answerReceiver is registered only once per domain.
     */
    private final Set<String> listenedDomains = new HashSet<String>();

    /**
     * Pairs a remote operation with the local report that is sent when that operation cannot be
     * made.
     */
    private interface ServiceCall {
        void run(IMessageService service) throws RemoteException;

        void fail();
    }

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public static void setDebugModel(boolean debug) {
        LogUtil.setDebug(debug);
    }

    public static void setLoggerLevel(int level) {
        logLevel = level;
        LogUtil.setLevel(level);
    }

    public synchronized void init(Context context) {
        // Only the first context is kept, and as its application context, so the singleton never
        // holds an activity; later arguments are ignored.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Sets the push server the service connects to; call it before startService.
     */
    public void init(String host, int port, Context context) {
        init(context);
        // commit writes synchronously, so the values are stored before the method returns.
        this.context.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE).edit()
                .putString("NETEASE_POMELO_HOST", host)
                .putInt("NETEASE_POMELO_PORT", port)
                .commit();
    }

    public void startService(Context context) {
        init(context);
        Intent intent = serviceIntent();
        intent.putExtra("logLevel", logLevel);
        // Started as well as bound, so the service's life does not depend only on this binding.
        this.context.startService(intent);
        bindToService();
    }

    /**
     * A push setting of the app (NETEASE_DOMAIN, NETEASE_PRODUCT_KEY, NETEASE_PRODUCT_VERSION),
     * read from its manifest meta-data; null when it is missing.
     */
    public String getProperty(String key) {
        try {
            // context is null until init has run, so init must come first.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(key) != null) {
                // String.valueOf also covers meta-data the platform parsed as numbers, e.g. a
                // value of 2 becomes "2".
                return String.valueOf(ai.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(LOGTAG, "package not found", e);
        }
        return null;
    }

    /**
     * Binds the user to the domain on the push server; the handler gets the server's answer.
     */
    public void bindAccount(Context owner, final String user, final String domain, final String productKey,
            String productVersion, final String signature, final String nonce, final String expireTime,
            final boolean bFlag, Map deviceInfo, EventHandler handler) {
        init(owner);
        final String msgId = addHandler(owner, handler);
        // The receiver is registered before the request is sent, so the answer cannot arrive
        // before anyone listens for it.
        listen(domain);
        final Map<String, Object> info = new HashMap<String, Object>();
        if (deviceInfo != null) {
            info.putAll(deviceInfo);
        }
        info.put("productVersion", productVersion);
        // MD5 of the Android id joined with the package name: one hex id per app on each device.
        final String imeiPackageMd5 = md5(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) + context.getPackageName());
        call(new ServiceCall() {
            @Override
            public void run(IMessageService s) throws RemoteException {
                s.bindAccount(msgId, user, domain, productKey, imeiPackageMd5, signature, expireTime,
                        nonce, bFlag, info);
            }

            @Override
            public void fail() {
                deliver(MessageType.bindack.toString(), msgId, NOT_CONNECTED);
            }
        });
    }

    /**
     * Tells the service that the app got these messages (the JSON array it was broadcast),
     * so that it acknowledges them to the server.
     */
    public void ackMessage(Context context, String domain, String message) {
        init(context);
        Intent intent = serviceIntent();
        intent.putExtra("pomelo_ack_domain", domain);
        intent.putExtra("pomelo_ack_message", message);
        this.context.startService(intent);
    }

    /**
     * Drops the handlers of the requests the owner made; their answers are then ignored.
     */
    public synchronized void removeEventHandler(Context owner) {
        Iterator<Map.Entry<String, Context>> it = owners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Context> entry = it.next();
            if (entry.getValue() == owner) {
                handlers.remove(entry.getKey());
                it.remove();
            }
        }
    }

    private Intent serviceIntent() {
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private synchronized String addHandler(Context owner, EventHandler handler) {
        // Ids have the form "<millis>_<counter>".
        String msgId = System.currentTimeMillis() + "_" + (nextMsgId++);
        // With a null handler an id is still made, but nothing is recorded and the answer is
        // dropped in deliver.
        if (handler != null) {
            handlers.put(msgId, handler);
            owners.put(msgId, owner);
        }
        return msgId;
    }

    private void deliver(String type, String msgId, int code) {
        EventHandler handler;
        synchronized (this) {
            // Removing the handler under the lock means a duplicate answer finds nothing. The
            // handler then runs outside the lock, so it can call back into this manager.
            handler = handlers.remove(msgId);
            owners.remove(msgId);
        }
        if (handler != null) {
            handler.processEvent(new Event(type, msgId, code));
        }
    }

    private synchronized void listen(String domain) {
        if (listenedDomains.add(domain)) {
            // The service answers on the action "<domain>/sys_G7".
            context.registerReceiver(answerReceiver, new IntentFilter(domain + "/sys_G7"));
        }
    }

    private void call(ServiceCall call) {
        IMessageService s;
        // The check and the enqueue share one lock, so onServiceConnected cannot drain the queue
        // between them.
        synchronized (this) {
            s = service;
            if (s == null) {
                pendingCalls.add(call);
            }
        }
        if (s == null) {
            // If a bind is already under way, this does nothing and the call waits for
            // onServiceConnected.
            bindToService();
            return;
        }
        try {
            // Runs outside the lock, so a slow remote call does not block other threads.
            call.run(s);
        } catch (RemoteException e) {
            LogUtil.e(LOGTAG, "service call failed", e);
            call.fail();
        }
    }

    private synchronized void bindToService() {
        if (service == null && !binding) {
            // bindService returns false when it cannot bind; binding then stays false, so the next
            // call retries while queued calls wait.
            binding = context.bindService(serviceIntent(), connection, Context.BIND_AUTO_CREATE);
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<ServiceCall> calls;
            IMessageService s = IMessageService.Stub.asInterface(binder);
            synchronized (ServiceManager.this) {
                binding = false;
                service = s;
                // The queue is copied under the lock and run outside it.
                calls = new ArrayList<ServiceCall>(pendingCalls);
                // With a null interface the queue is kept for a later connection.
                if (s != null) {
                    pendingCalls.clear();
                }
            }
            if (s == null) {
                return;
            }
            for (ServiceCall call : calls) {
                try {
                    call.run(s);
                } catch (RemoteException e) {
                    // A failing call reports only to its own handler; the rest of the queue still
                    // runs.
                    call.fail();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (ServiceManager.this) {
                // After a disconnect, the next call queues itself and rebinds.
                service = null;
                binding = false;
            }
        }
    };

    private final BroadcastReceiver answerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String topic = intent.getStringExtra("topic");
            // The answer type is the part after the first slash, e.g. "news/bindack" gives
            // "bindack"; a topic without a slash is used whole.
            String type = topic != null && topic.contains("/") ? topic.substring(topic.indexOf('/') + 1) : topic;
            try {
                // A missing or unreadable message throws; it is only logged and no handler is
                // called.
                JSONObject answer = new JSONObject(intent.getStringExtra("message"));
                deliver(type, answer.optString("msgId"), answer.optInt("code"));
            } catch (Exception e) {
                LogUtil.e(LOGTAG, "answer is not readable", e);
            }
        }
    };

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte; masking stops negative bytes from
                // sign-extending, e.g. -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
