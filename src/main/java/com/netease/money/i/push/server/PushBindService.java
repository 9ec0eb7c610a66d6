/*
 * Background service that registers the device with the push SDK and keeps two server calls in
 * step: fetching a signature to bind the device token, and uploading the user's push switches.
 * Each start copies SDK properties into PushUtil, ensures a bind token is stored, then queues both
 * requests through Volley. A ResponseListener tagged with the operation handles each result.
 * Failures and connectivity changes schedule a retry through the handler, with a delay that grows
 * as bind_count rises. A bind time and a settings flag kept in preferences decide whether each
 * request is sent at all.
 */
package com.netease.money.i.push.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.Gson4MapRequest;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.StringUtils;
import com.netease.pushservice.core.ServiceManager;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;

import java.util.Date;
import java.util.Map;

public class PushBindService extends Service implements PushBindInterface {

    /**
     * Counts retries scheduled by bindDelay. initTryCount sets it back to 0, but only once it has
     * reached MAX_COUNT.
     */
    private int bind_count = 0;
    private ServiceManager serviceManager;
    private MyBinder myBinder = new MyBinder();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initPush();
        }
    };

    /**
     * A connectivity change first clears an exhausted retry count. If a network is then available,
     * it queues a retry.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initTryCount();
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetUtils.checkNetwork(PushBindService.this)) {
                    bindDelay();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the instance is fetched here; startService is called later in initPush.
        serviceManager = ServiceManager.getInstance();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered for the life of the service and unregistered in onDestroy.
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initTryCount();
        initPush();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceManager.removeEventHandler(this);
        unregisterReceiver(mReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    private void initPush() {
        serviceManager.startService(this);
        // The SDK properties are copied into PushUtil statics before either request, and
        // PushMsgReceiver reads DOMAIN from there for its ack.
        PushUtil.DOMAIN = serviceManager.getProperty("NETEASE_DOMAIN");
        PushUtil.SEND_PRODUCT_KEY = serviceManager.getProperty("NETEASE_PRODUCT_KEY");
        PushUtil.PRODUCT_VERSION = serviceManager.getProperty("NETEASE_PRODUCT_VERSION");
        // A bind token is created only once. When it is first stored, the bind time is cleared so
        // bindToken treats the device as never bound.
        if (!StringUtils.hasText(PushUtil.getBindToken(this))) {
            PushUtil.setBindToken(this, PushUtil.getToken(this));
            PushUtil.setBindTime(this, 0);
        }
        // Both calls only queue requests, so their responses can arrive in either order.
        pushSetting();
        bindToken();
    }

    /**
     * 间隔一段后再次推送
     */
    private void bindDelay() {
        // At most one retry is pending at a time. While a what=1 message waits, further failures
        // add nothing and leave bind_count unchanged.
        if (!handler.hasMessages(1)) {
            Message msg = Message.obtain();
            msg.what = 1;
            // The comparison uses the count from before the increment. Counts 0 to 9 wait 30 s and
            // counts 10 to 19 wait 60 s. At 20 the count still rises to 21, but nothing is queued,
            // so retries stop until initTryCount resets it.
            if (bind_count++ < LENGTH_COUNT) {
                handler.sendMessageDelayed(msg, SHORT_DELAY);
            } else if (LENGTH_COUNT < bind_count && bind_count <= MAX_COUNT) {
                handler.sendMessageDelayed(msg, LENGTH_DELAY);
            }
        }
    }

    @Override
    public void bindToken() {
        String token = PushUtil.getBindToken(this);
        long bind_time = PushUtil.getBindTime(this);
        LayzLog.i(" %s", "PushBind thread run-> name:" + token + ";bind_time:" + bind_time
                + ";trycount:" + bind_count);
        // Binding is requested only when a network is present and either the bind time is 0 or
        // getHourSub from it to now exceeds BIND_EXPIREHOUR. A difference of 4 rebinds; a
        // difference of 3 does not.
        if (NetUtils.checkNetwork(this)
                && (bind_time == 0 || DateUtils.getHourSub(new Date(bind_time), new Date()) > BIND_EXPIREHOUR)) {
            String sig_url = String.format("https://api.money.example/app/api/push/signature.json?token=%s", token);
            // The same object serves as success and error listener. BIND_SYSERROR tells onResponse
            // to bind rather than mark the settings as synced.
            ResponseListener responseListener = new ResponseListener(BIND_SYSERROR);
            Gson4MapRequest request = new Gson4MapRequest(this, sig_url, AccountModel.getCookieHeader(this),
                    responseListener, responseListener);
            VolleyUtils.addRequest(request);
        }
    }

    @Override
    public void pushSetting() {
        String token = PushUtil.getBindToken(this);
        LayzLog.i(" %s", "free pushsetting:" + PushUtil.getFreeSwitch(this) + ";sub pushsetting:"
                + PushUtil.getSubscriptSwitch(this) + "; updateFlag:" + PushUtil.getUpdateFlag(this) + ";trycount:"
                + bind_count);
        // Settings are uploaded only while the update flag is false. A successful response sets
        // it, and InstalledReceiver clears it again.
        if (NetUtils.checkNetwork(this) && !PushUtil.getUpdateFlag(this)) {
            // The three switches are Booleans, so %s writes them as true or false.
            String pushsetting_url = String.format(
                    "https://api.money.example/app/api/user/setPush.json?token=%s&subscriptPush=%s&freePush=%s&livePush=%s",
                    token, PushUtil.getSubscriptSwitch(this), PushUtil.getFreeSwitch(this),
                    PushUtil.getLiveSwitch(this));
            ResponseListener responseListener = new ResponseListener(PUSHSETTING_SYSERROR);
            Gson4MapRequest request = new Gson4MapRequest(this, pushsetting_url,
                    AccountModel.getCookieHeader(this), responseListener, responseListener);
            VolleyUtils.addRequest(request);
        }
    }

    private void initTryCount() {
        // Resets only once MAX_COUNT is reached, so a restart or network change partway through
        // keeps the current back-off position.
        if (bind_count >= MAX_COUNT) {
            bind_count = 0;
        }
    }

    public class MyBinder extends Binder {
        /**
         * Hands a bound client in the same process a direct reference to this service.
         */
        public PushBindService getService() {
            return PushBindService.this;
        }
    }

    /**
     * bind及push设置请求的结果监听
     */
    private class ResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        /**
         * Either PUSHSETTING_SYSERROR or BIND_SYSERROR; any value other than PUSHSETTING_SYSERROR
         * is handled as a bind response.
         */
        private int op;

        public ResponseListener(int op) {
            this.op = op;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyUtils.showVolleyError(error);
            // A network or HTTP error on either request schedules a retry, which reruns both
            // requests subject to their own guards.
            bindDelay();
        }

        @Override
        public void onResponse(Map<String, Object> rs) {

            // 请求成功才继续处理，否则稍后重试
            if (ModelUtils.getRequestStatus(rs)) {
                if (op == PUSHSETTING_SYSERROR) {
                    // Marking the settings synced stops pushSetting from resending them on later
                    // runs.
                    PushUtil.setUpdateFlag(PushBindService.this, true);
                } else {
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> data = (Map<String, Object>) rs.get("data");
                        // Read as a Double with a 0.0 default and passed to the SDK as its
                        // truncated long in string form; for example, 1234.9 becomes "1234".
                        Double time = ModelUtils.getDoubleValue(data, PushUtil.EXPIRE_TIME, 0.0);
                        // The SDK bind uses the stored token, the SDK properties in PushUtil, and
                        // the server's signature and nonce; its outcome is reported to the
                        // EventHandler.
                        serviceManager.bindAccount(PushBindService.this, PushUtil.getBindToken(PushBindService.this),
                                PushUtil.DOMAIN, PushUtil.SEND_PRODUCT_KEY, PushUtil.PRODUCT_VERSION,
                                ModelUtils.getStringValue(data, PushUtil.SIGNATURE),
                                ModelUtils.getStringValue(data, PushUtil.NONCE), String.valueOf(time.longValue()), false,
                                null, new EventHandler() {
                                    @Override
                                    public void processEvent(Event event) {
                                        if (event.isSuccess()) {
                                            // Only a successful bind stores the time, which keeps
                                            // bindToken from rebinding until the expiry window
                                            // passes.
                                            PushUtil.setBindTime(PushBindService.this, new Date().getTime());
                                            LayzLog.i("%s", "绑定成功");
                                        } else {
                                            LayzLog.i("%s", "绑定失败->" + event.getError().getErrorType());
                                            // A failed SDK bind falls back to the same delayed
                                            // retry as a failed request.
                                            bindDelay();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        // A data field that is not a map, or any exception while reading it or
                        // calling the SDK, is logged here and retried.
                        LayzLog.e("Exception = %s", e);
                        bindDelay();
                    }
                }
            } else {
                // A response that fails the status check is retried the same way as a network
                // error.
                bindDelay();
            }
        }
    }
}
