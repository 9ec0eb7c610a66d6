/*
 * Keeps this device bound to the push service and its push preferences sent to the server. Each
 * start runs initPush, which starts the push SDK, copies domain, product key and version into
 * PushUtil's static fields, stores a device-based bind token if none exists, clears the bind time,
 * then calls pushSetting and bindToken. bindToken fetches a signature, nonce and expiry from the
 * server and hands them to bindAccount; each failure goes to bindDelay, which queues a Handler
 * message that reruns initPush. A connectivity receiver also calls bindDelay when the network is
 * up, and bind_count caps how many retries get queued.
 */
package com.netease.money.i.toolsdk.push.server;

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

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.toolsdk.push.model.BindPushModel;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.utils.StringUtils;
import com.netease.pushservice.core.ServiceManager;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;

import java.util.Date;

public class PushBindService extends Service implements PushBindInterface {

    private ServiceManager serviceManager ;
    // 延时重新绑定的重试计数
    private int bind_count = 0;
    /**
     * Returned from onBind so bound clients can reach this service instance.
     */
    private MyBinder myBinder = new MyBinder();
    //绑定service delay
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //重新开始绑定
            PushUtil.isBindService = false;
            initPush();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        serviceManager = ServiceManager.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		/*注册广播*/
        registerReceiver(mReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initTryCount();
        initPush();
        // START_STICKY lets the system recreate the service after it is killed, which runs
        // initPush again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        serviceManager.removeEventHandler(this);
        unregisterReceiver(mReceiver);//取消广播
        super.onDestroy();
        // The service starts itself again right after teardown, so stopping it leads straight to a
        // new instance.
        Intent intent = new Intent(IMoneyApp.getInstance(),PushBindService.class);
        startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    //绑定PushToken
    private void initPush(){
        //start service
        serviceManager.startService(this);
        //发送消息的域名
        PushUtil.DOMAIN = serviceManager.getProperty("NETEASE_DOMAIN");
        //SendProductKey
        PushUtil.SEND_PRODUCT_KEY = serviceManager.getProperty("NETEASE_PRODUCT_KEY");
        //产品版本号
        PushUtil.PRODUCT_VERSION = serviceManager.getProperty("NETEASE_PRODUCT_VERSION");

        // An existing token is kept; the device-based token from PushUtil.getToken is stored only
        // when none is saved.
        if(!StringUtils.hasText(PushUtil.getBindToken(this))){
            PushUtil.setBindToken(this,PushUtil.getToken(this));
        }

        // With the bind time cleared, isBindDue returns true, so the bindToken call below sends a
        // request whenever the network check passes.
        PushUtil.setBindTime(this,0);
        pushSetting();
        bindToken();
    }

    private void bindDelay(){

        // Only one retry is queued at a time; a call while a message is pending neither queues
        // another nor changes bind_count.
        if(!handler.hasMessages(1)){
            Message msg = Message.obtain();
            msg.what = 1;
            // Trace: counts 0 to 9 each pass the post-increment test and queue a 30 s retry (ten
            // in all); from count 10 the test fails, the count becomes 11 to 20 and a 60 s retry
            // is queued (ten more); at 20 it becomes 21, neither branch matches and retries stop
            // until initTryCount resets the count.
            if(bind_count++<LENGTH_COUNT){
                handler.sendMessageDelayed(msg,SHORT_DELAY);
            }else if(LENGTH_COUNT<bind_count && bind_count<=MAX_COUNT){
                handler.sendMessageDelayed(msg, LENGTH_DELAY);
            }

        }

    }

    /**
     * 绑定PushToken到第三方推送通知Service
     */
    @Override
    public void bindToken(){
        final String token = PushUtil.getBindToken(this);
        final long time = PushUtil.getBindTime(this);


        ALog.i("PushBind thread run-> name:" + token + ";bind_time:" + time + ";trycount:" + bind_count);

        // Without network, or while a bind under three hours old is recorded and this process has
        // bound, nothing is sent and no retry is queued.
        if (NetUtils.checkNetwork(PushBindService.this)&& (isBindDue(time) || !PushUtil.isBindService)) {
          /* 获取nonce、signature、expireTime */
            RxImoney.getInstance().reqBindToPush(token, new NESubscriber() {
                @Override
                public void onNext(Object o) {
                  handleBindResult((StatusMsgData)o);
                }

                // Any exception thrown by bindPushService, such as from missing data, is logged
                // and turned into a delayed retry.
                public void handleBindResult(StatusMsgData<BindPushModel> result) {
                    super.onNext(result);
                    ALog.json(2, GsonUtils.INSTANCE.toJson(result));
                    try {
                        bindPushService(result);
                    } catch (Exception e) {
                        ALog.e(e);
                        bindDelay();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ALog.e(e);
                    bindDelay();
                }
            });
        }
    }

    //inspect bind time
    private boolean isBindDue(long time){
        // A stored time of 0 means no bind is recorded, because setBindTime removes the key and
        // getBindTime then returns its default 0.
        if(time==0)return true;
        // Otherwise due only once the hour difference DateUtils.getHourSub reports exceeds
        // BIND_EXPIREHOUR (3).
        return  DateUtils.getHourSub(new Date(time),new Date())>BIND_EXPIREHOUR;
    }

    //绑定pushservice
    private void bindPushService(StatusMsgData<BindPushModel> result){

      BindPushModel bindModel =  result.getData();
      // expireTime arrives as a Double and is truncated to a long before being passed to
      // bindAccount as a string.
      final Double time = bindModel.getExpireTime();

        ALog.w();
        serviceManager.bindAccount(PushBindService.this,PushUtil.getBindToken(this),PushUtil.DOMAIN,PushUtil.SEND_PRODUCT_KEY,PushUtil.PRODUCT_VERSION,
                bindModel.getSignature(),bindModel.getNonce(),String.valueOf(time.longValue()),false,null, new EventHandler() {
            @Override
            public void processEvent(Event event) {

                // Success sets the in-memory flag and records the time, which holds off rebinding
                // for the expiry window; failure clears the flag and queues a retry.
                if(event.isSuccess())
                {
                    PushUtil.isBindService = true;
                    //记录最后一次绑定成功的时间
                    PushUtil.setBindTime(PushBindService.this,(new Date()).getTime());
                    ALog.i("绑定成功");

                }else{
                    PushUtil.isBindService = false;
                    ALog.json(4, GsonUtils.INSTANCE.toJson(event));
                    bindDelay();
                }

            }
        });

    }

    @Override
    public void pushSetting() {
        final String token = PushUtil.getBindToken(this);

        ALog.i("free pushsetting:"+PushUtil.getFreeSwitch(this)
                +";sub pushsetting:"+PushUtil.getSubscriptSwitch(this)
                +"; updateFlag:"+PushUtil.getUpdateFlag(this)+";trycount:"+bind_count);

            // Sends the subscription, free, live and expert switches as strings; a failed request
            // is not retried, and the update flag is set only when the server returns status 0.
            try {
                if(NetUtils.checkNetwork(this)){
                    RxImoney.getInstance().reqPushSetting(token,String.valueOf(PushUtil.getSubscriptSwitch(this)),
                            String.valueOf(PushUtil.getFreeSwitch(this)),String.valueOf(PushUtil.getLiveSwitch(this)),String.valueOf(PushUtil.isPush4Expert(this)),
                            new NESubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handlePushSettingResult((StatusMsgData)o);
                                }

                              public void handlePushSettingResult(StatusMsgData<String> result){
                                  super.onNext(result);
                                  if(result!=null && result.getStatus()==0 ){
                           //成功
                                      PushUtil.setUpdateFlag(PushBindService.this,true);
                                  }
                              }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


    }

    private void initTryCount(){
        // Resets only once the full retry budget is spent, so a restart in the middle of a
        // sequence keeps counting from where it was.
        if(bind_count>=MAX_COUNT)bind_count=0;
    }

    public class MyBinder extends Binder{
        public PushBindService getService(){
            return PushBindService.this;

        }
    }


    private BroadcastReceiver mReceiver = new  BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            initTryCount();
            // A connectivity change with network up goes through bindDelay, so it is subject to
            // the same retry limits instead of binding at once.
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && NetUtils.checkNetwork(PushBindService.this))
                bindDelay();
        }
    };

}
