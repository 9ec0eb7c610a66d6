/*
 * Requests live-broadcast data from the server and relays the results as EventBus events. One path
 * fetches a given expert's live info and posts it directly. The other fetches the current live
 * room and caches its room id and expert. It posts an event only when these change or a refresh is
 * forced, and that event carries no data, so listeners read the new values through the getters.
 */
package com.netease.money.i.controller;

import com.netease.money.OkHttpProxy;
import com.netease.money.callback.OkCallback;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.events.ExpertInfoUpdateEvent;
import com.netease.money.i.events.NELiveUpdateEvent;
import com.netease.money.i.live.experts.pojo.ExpertInfo;
import com.netease.money.i.live.pojo.ExpertLiveInfo;
import com.netease.money.i.live.pojo.NELiveIno;
import com.netease.money.i.person.obserable.ObserableFactory;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.model.StateMsg;
import com.netease.money.model.StateMsgData;
import com.netease.money.parser.OkJsonParser;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveController {
    private static LiveController instance;
    /**
     * Room id and expert from the last successful room refresh; both are null until one arrives,
     * and both are written only on the main thread.
     */
    private String liveId4NERoom;
    private ExpertInfo expertInfo4NERoom;

    public static LiveController getInstance() {
        if (instance == null)
            instance = new LiveController();
        return instance;
    }

    /**
     * Shared by every requestExpertLiveInfo call. The parser is an anonymous subclass, so its
     * generic type argument stays readable at runtime.
     */
    OkCallback<StateMsg<ExpertLiveInfo>> mLiveCallBack = new OkCallback<StateMsg<ExpertLiveInfo>>(new OkJsonParser<StateMsg<ExpertLiveInfo>>() {
    }) {
        @Override
        public void onSuccess(int code, StateMsg<ExpertLiveInfo> mExpertLiveInfoStateMsg) {
            EventBusUtils.post(new ExpertInfoUpdateEvent(true, mExpertLiveInfoStateMsg.getData()));
        }

        @Override
        public void onFailure(Throwable mE) {
            EventBusUtils.post(new ExpertInfoUpdateEvent(false, null));
        }
    };

    /**
     * The account cookie is attached, so the reply can depend on the logged-in user; the result
     * arrives through mLiveCallBack.
     */
    public void requestExpertLiveInfo(long experts_id) {
        OkHttpProxy.get()
                .url(String.format("http://quotes.example/api/get_expert_liveinfo.json?experts_id=%s", experts_id))
                .imoney(IMoneyApp.getInstance(), AccountModel.getCookie(IMoneyApp.getInstance()))
                .execute(mLiveCallBack);
    }

    public void refreshLiveIdAndExpertInfo(final boolean force) {
        ObserableFactory.liveRoomInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StateMsgData<NELiveIno>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable mE) {
                        // A failure leaves the cached room id and expert unchanged.
                        EventBusUtils.post(new NELiveUpdateEvent(false, null).setForce(force));
                    }

                    @Override
                    public void onNext(StateMsgData<NELiveIno> mNELiveIno) {
                        String liveId = String.valueOf(mNELiveIno.getData().getRoomId());
                        ExpertInfo expertInfo = new ExpertInfo().setExperts_id(mNELiveIno.getData().getExpertId());
                        // For example, on the first call with room 123 the cached id is null, so
                        // the values differ, the cache is filled and an event is posted. A later
                        // call that still returns 123 and the same expert posts nothing unless
                        // force is true.
                        if (!liveId.equals(liveId4NERoom) || !expertInfo.equals(expertInfo4NERoom) || force) {
                            liveId4NERoom = liveId;
                            expertInfo4NERoom = expertInfo;
                            EventBusUtils.post(new NELiveUpdateEvent(true, null).setForce(force));
                        }
                    }
                });
    }

    public String getLiveId4NERoom() {
        return liveId4NERoom;
    }

    public ExpertInfo getExpertInfo4NERoom() {
        return expertInfo4NERoom;
    }
}
