/*
 * Singleton service for the live-room feature. Three look-ups turn a status-wrapped reply into its
 * data, or null when the status is not OK. refreshLiveIdAndExpertInfo keeps the current room id
 * and expert in fields and posts an update event. syncServerAndLocalTimestamp runs on app start
 * and sets the server clock delta. requestChatRoomInfo builds a route query and registers its
 * subscription in a shared composite. reqGiftList serves gifts from a disk cache first, falling
 * back to the network, and caches fresh results.
 */
package com.netease.money.i.appservice.rxmethod;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.money.OkHttpProxy;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.handler.RequestHandler;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.appservice.RxBase;
import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.dao.KVDao;
import com.netease.money.i.events.NELiveUpdateEvent;
import com.netease.money.i.main.info.pojo.RoomInfo;
import com.netease.money.i.main.live.pojo.ExpertLiveInfo;
import com.netease.money.i.main.live.pojo.GiftInfo;
import com.netease.money.i.main.live.pojo.NELiveIno;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.toolsdk.NEGalaxy.GalaxyTools;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.nr.biz.pc.sync.AES128;
import com.netease.nr.biz.pc.sync.EnCryptType;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.Subscription;

public class RxLive extends RxBase {

    /**
     * 60*60*24*15 = 1,296,000, passed to AndroidCache.put as the save time for the gift list.
     */
    public static final int SAVE_TIME = 60 * 60 * 24 * 15; //缓存保存时间 15天
    public static final String KEY_GIFT_CACHE = "KEY_Json_GIFT_CACHE"; //礼物缓存Key
    /**
     * KVDao key for the last successfully computed delta, read back when the sync request fails.
     */
    public static final String KEY_SERVER_TIMESTAMP_DELTA = "server_timestamp_delta";
    private static RxLive instance;
    //当前房间id
    private String liveId4NERoom;
    //当前专家id
    private ExpertInfo expertInfo4NERoom;

    public static RxLive getInstance() {
        if (instance == null) {
            synchronized (RxLive.class) {
                instance = new RxLive();
            }
        }
        return instance;
    }

    @Override
    public void onAppStart() {
        super.onAppStart();
        // Every app start triggers the clock sync.
        syncServerAndLocalTimestamp();
    }

    /**
     * 根据专家id获取直播/专家信息
     */
    public Subscription reqExpertLiveInfoByExpertId(long expertId, NESubscriber<ExpertLiveInfo> subscriber) {
        // The id is turned into a string by concatenation. When the status is not OK, map emits
        // null, which the subscriber receives as its item.
        return ImoneyClient.getInstance().getLiveAPI().reqExpertLiveInfo4Expe(expertId + "").map(new Func1<StatusMsgData<ExpertLiveInfo>, ExpertLiveInfo>() {
            @Override
            public ExpertLiveInfo call(StatusMsgData<ExpertLiveInfo> f) {
                return f.isOK() ? f.getData() : null;
            }
        }).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * 根据直播id获取识包/专家id
     */
    public Subscription reqExpertLiveInfoByLiveId(long liveId, NESubscriber<ExpertLiveInfo> subscriber) {
        return ImoneyClient.getInstance().getLiveAPI().reqExpertLiveInfo4Live(liveId + "").map(new Func1<StatusMsgData<ExpertLiveInfo>, ExpertLiveInfo>() {
            @Override
            public ExpertLiveInfo call(StatusMsgData<ExpertLiveInfo> f) {
                return f.isOK() ? f.getData() : null;
            }
        }).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * 根据历史直播id获取历史直播/专家信息
     */
    public Subscription requestHistoryLiveInfoByLiveId(long liveId, NESubscriber<ExpertLiveInfo> subscriber) {
        return ImoneyClient.getInstance().getLiveAPI().reqHistoryLiveInfo4ExpeByLiveId(liveId + "").map(new Func1<StatusMsgData<ExpertLiveInfo>, ExpertLiveInfo>() {
            @Override
            public ExpertLiveInfo call(StatusMsgData<ExpertLiveInfo> f) {
                return f.isOK() ? f.getData() : null;
            }
        }).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * 请求CMS数据，解析需要的信息，有变化或强制刷新时发送更新事件
     */
    public Subscription refreshLiveIdAndExpertInfo(final boolean force) {
        return getInstance().requestCMSRoomInfo().subscribe(new Action1<StatusMsgData<NELiveIno>>() {
            @Override
            public void call(StatusMsgData<NELiveIno> d) {
                //获取当前liveID
                String roomId = String.valueOf(d.getData().getRoomId());
                //获取当前专家id
                ExpertInfo info = new ExpertInfo().setExperts_id(d.getData().getExpertId());
                // An event is posted when the room id differs, when ExpertInfo.equals reports a
                // different expert, or when force is set. For example, the same room and expert
                // with force false posts nothing. The fields are updated before posting, so
                // handlers that read the getters see the new values.
                if (!roomId.equals(liveId4NERoom) || !info.equals(expertInfo4NERoom) || force) {
                    liveId4NERoom = roomId;
                    expertInfo4NERoom = info;
                    EventBusUtils.post(new NELiveUpdateEvent(true, null).setForce(force));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the fields stay unchanged, and a failure event carrying the same
                // force flag is posted.
                EventBusUtils.post(new NELiveUpdateEvent(false, null).setForce(force));
            }
        });
    }

    /**
     * 直播号
     */
    public String getLiveId4NERoom() {
        return liveId4NERoom;
    }

    /**
     * 获取专家信息
     */
    public ExpertInfo getExpertInfo4NERoom() {
        return expertInfo4NERoom;
    }

    /**
     * 是否已经同意此协议
     */
    public boolean isProtocolAgreed() {
        // Agreement means any value is stored under the key; setProtocolAgreed writes "agreed".
        return KVDao.getInstance().getV("yijingjin_protocol_key") != null;
    }

    /**
     * 记录“协议”状态
     */
    public void setProtocolAgreed() {
        KVDao.getInstance().updateKV("yijingjin_protocol_key", "agreed");
    }

    /**
     * 请求服务器时间，计算并保存与本地的时间差；请求失败时使用上次保存的时间差
     */
    public void syncServerAndLocalTimestamp() {
        // The callback runs asynchronously. On failure, the saved delta is restored only if it
        // matches an optionally signed integer, so "-1500" gives -1500; otherwise DateUtils keeps
        // its current delta.
        OkHttpProxy.get().url("http://stock.example/api/get_timestamp.json").execute(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                String savedDelta = KVDao.getInstance().getV(KEY_SERVER_TIMESTAMP_DELTA);
                if (!TextUtils.isEmpty(savedDelta) && savedDelta.matches("-?\\d+")) {
                    DateUtils.setDelta(Long.valueOf(savedDelta));
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String rst = response.body().string();
                try {
                    JSONObject obj = new JSONObject(rst);
                    if (obj.getInt("status") == 0) {
                        // The delta is server ms minus local ms. For example, a server value of
                        // 1,000,500 and a local value of 1,000,000 give 500, saved as "500". A
                        // non-zero status leaves the delta untouched, and parse errors are only
                        // logged.
                        long delta = obj.optLong("data") - System.currentTimeMillis();
                        DateUtils.setDelta(delta);
                        KVDao.getInstance().updateKV(KEY_SERVER_TIMESTAMP_DELTA, delta + "");
                    }
                } catch (Exception e) {
                    LayzLog.e(e, "%s", "sync server timestamp failed.");
                }
            }
        });
    }

    /**
     * 进入房间，请求加热值
     */
    public void tryRequestJoinRoom(String liveId) {
        // The account and the device id are each encrypted with the LIVEROOM type and sent as
        // headers. The request is fired with no callback, so its result is ignored.
        String encodeUserId = AES128.encode(AccountModel.getAccount(), EnCryptType.LIVEROOM);
        String androidId = GalaxyTools.getDevicesId(IMoneyApp.getInstance());
        String encodeDeviceId = AES128.encode(androidId, EnCryptType.LIVEROOM);
        OkHttpProxy.post().url("http://data.live.example/partake/incr")
                .addParams("roomid", liveId)
                .addHeader("User-U", encodeUserId)
                .addHeader("User-D", encodeDeviceId)
                .addParams("source", "money_android")
                .execute();
    }

    /**
     * 异步请求当前直播信息
     */
    public Observable<StatusMsgData<NELiveIno>> requestCMSRoomInfo() {
        // The returned Observable already has RxSchedulers.io applied, so callers subscribe to it
        // directly.
        return ImoneyClient.getInstance().getLiveAPI().requestCMSLiveInfo().compose(RxSchedulers.io());
    }

    /**
     * 请求聊天室连接信息
     */
    public Subscription requestChatRoomInfo(int compositeIndex, final Map<String, String> params, NESubscriber<RoomInfo> subscriber) {
        // defer builds and runs the request only at subscription time. Any exception from
        // routeRoom becomes an onError signal instead of being thrown to the caller.
        Subscription subscription = Observable.defer(new Func0<Observable<RoomInfo>>() {

            @Override
            public Observable<RoomInfo> call() {
                return loadRoomInfo();
            }

            public Observable<RoomInfo> loadRoomInfo() {
                try {
                    return Observable.just(routeRoom(params));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private RoomInfo routeRoom(Map<String, String> params) throws IOException {
                StringBuilder builder = new StringBuilder("http://data.chat.example/route_room");
                // Parameters are appended as raw key=value text, without URL encoding.
                if (CollectionUtils.hasElement(params)) {
                    builder.append("?");
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        builder.append(entry.getKey()).append("=").append(entry.getValue());
                        if (0 != params.size() - 1) {
                            builder.append("&");
                        }
                    }
                }

                // RequestHandler.request runs synchronously inside the deferred call, and its
                // reply text is parsed by Gson into a RoomInfo.
                String response = RequestHandler.request(OkHttpProxy.get().url(builder.toString()).buildRequest());
                return GsonUtils.INSTANCE.getInstance().fromJson(response, RoomInfo.class);
            }
        })
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        // The subscription joins the composite at compositeIndex, so it can be cancelled together
        // with that group as well as through the returned handle.
        RxAppService.getInstance().getCompositeSubscription(compositeIndex).add(subscription);
        return subscription;
    }

    /**
     * 请求礼物列表
     */
    public Subscription reqGiftList(NESubscriber<ArrayList<GiftInfo>> subscriber) {

        Observable<ArrayList<GiftInfo>> giftObservable = ImoneyClient.getInstance()
                .getLiveAPI()
                .reqGiftList()
                .map(new Func1<StatusMsgData<ArrayList<GiftInfo>>, ArrayList<GiftInfo>>() {
                    @Override
                    public ArrayList<GiftInfo> call(StatusMsgData<ArrayList<GiftInfo>> f) {
                        return f.isOK() ? f.getData() : null;
                    }
                })
                .doOnNext(new Action1<ArrayList<GiftInfo>>() {
                    @Override
                    public void call(ArrayList<GiftInfo> giftInfos) {
                        // Only non-empty lists are cached, as JSON under KEY_GIFT_CACHE, so a null
                        // from a non-OK status never overwrites the cache.
                        if (CollectionUtils.hasElement(giftInfos)) {
                            String jsonData = GsonUtils.INSTANCE.toJson(giftInfos);
                            AndroidCache.get(IMoneyApp.getInstance()).put(KEY_GIFT_CACHE, jsonData, SAVE_TIME);
                        }
                    }
                })
                .compose(
                        RxSchedulers.io()
                );

        // The cache is read at subscription time. An empty or missing entry yields an empty
        // Observable, letting concat move on to the network.
        Observable<ArrayList<GiftInfo>> cacheObservable = Observable.defer(
                new Func0<Observable<ArrayList<GiftInfo>>>() {
                    @Override
                    public Observable<ArrayList<GiftInfo>> call() {
                        return loadCachedGifts();
                    }

                    public Observable<ArrayList<GiftInfo>> loadCachedGifts() {
                        String jsonData = AndroidCache.get(IMoneyApp.getInstance()).getAsString(KEY_GIFT_CACHE);
                        if (StringUtils.hasText(jsonData)) {
                            Type type = new TypeToken<ArrayList<GiftInfo>>() {
                            }.getType();
                            return Observable.just(GsonUtils.INSTANCE.toListBean(jsonData, type));
                        } else {
                            return Observable.empty();
                        }
                    }
                }
        ).compose(RxSchedulers.io());


        // concat subscribes to the network source only after the cache source completes. first
        // takes the first item and unsubscribes, so a cached list means no network request is made
        // until the entry expires. If both sources are empty, first signals an error.
        return Observable.concat(cacheObservable, giftObservable)
                .first()
                .subscribe(subscriber);
    }
}
