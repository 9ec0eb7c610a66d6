/*
 * Sends live-room and expert requests through RxJava chains. Each method takes an Observable from
 * a client singleton, applies the shared RxSchedulers.io() transformer and subscribes the caller's
 * NESubscriber, returning the Subscription so the caller can stop it. The three expert-detail and
 * tips methods also add that Subscription to the CompositeSubscription that RxAppService keeps for
 * the int handle, so it is released together with everything else under that handle. The
 * user-count and follow requests are not registered anywhere, so only the caller holds them. The
 * class keeps no state of its own, so one instance can serve any number of calls.
 */
package com.netease.money.i.main.live.persent;

import android.app.Activity;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.appservice.client.StockPlusAPIClient;
import com.netease.money.i.live.rest.LiveClient;
import com.netease.money.i.main.info.pojo.UserCount;
import com.netease.money.i.main.live.pojo.ExpertInfoData;
import com.netease.money.i.main.live.pojo.ExpertTipsInfo;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxSchedulers;

import rx.Subscription;
import rx.functions.Func1;

/**
 * Live 网络数据请求的统一接口的
 */
public class LivePresent {

    /**
     * 获取直播的粉丝信息
     *
     * @param roomId
     */
    public Subscription reqLiveUserCount(String roomId, NESubscriber<Long> subscriber) {
        // The map step turns the UserCount envelope into a bare Long before scheduling, so the
        // subscriber receives only the count.
        return LiveClient.getInstance()
                .getLiveAPI()
                .reqLiveUsrCount(roomId)
                .map(new Func1<UserCount, Long>() {
                    @Override
                    public Long call(UserCount value) {
                        // Both checks must pass to read user_count. A response that is not ok, or
                        // is ok with a null msg, gives 0, so 0 stands for both an empty room and
                        // an unusable reply.
                        if (value.isOk() && value.getMsg() != null) {
                            return value.getMsg().getUser_count();
                        }
                        return 0l;
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
    }

    /**
     * 获取专家的 tips 信息
     *
     * @param activity
     * @param expertId
     * @param subscriber
     */
    public Subscription reqExpertTipsInfo(int handle, String expertId, Activity activity, NESubscriber<StatusMsgData<ExpertTipsInfo>> subscriber) {
        // subscribe starts the request at once. The Subscription it returns is then added under
        // handle, so clearing that handle's composite also cancels this request.
        Subscription subscription = StockPlusAPIClient.getInstance()
                .getExpertTipsById(expertId, activity)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        // This line runs after subscribe because it needs the Subscription object. The same object
        // is returned so the caller can also unsubscribe on its own.
        RxAppService.getInstance().getCompositeSubscription(handle).add(subscription);
        return subscription;
    }

    /**
     * 获取专家详情信息
     *
     * @param activity
     * @param expertId
     * @param subscriber
     */
    public Subscription reqLiveExpertInfo(int handle, String expertId, Activity activity, NESubscriber<StatusMsgData<ExpertInfoData>> subscriber) {
        Subscription subscription = StockPlusAPIClient.getInstance()
                .getExpertById(expertId, activity)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(handle).add(subscription);
        return subscription;
    }

    /**
     * 获取专家详情信息
     *
     * @param activity
     * @param expertId
     * @param subscriber
     */
    public Subscription getExpertById(int handle, String expertId, Activity activity, NESubscriber<StatusMsgData<ExpertInfoData>> subscriber) {
        // Builds exactly the same chain as reqLiveExpertInfo, through getExpertById, with the same
        // registration under handle.
        Subscription subscription = StockPlusAPIClient.getInstance()
                .getExpertById(expertId, activity)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(handle).add(subscription);
        return subscription;
    }

    /**
     * 关注取消关注专家
     *
     * @param isCancel
     * @param expertId
     * @param activity
     * @param subscriber
     */
    public Subscription reqExpertFolowOrCancel(boolean isCancel, String expertId, Activity activity, NESubscriber<StatusMsgData<Void>> subscriber) {
        // isCancel is passed unchanged to cancelOrFollowFollow, which chooses follow or unfollow.
        // The result is not added to any composite, so it lives until it completes or the caller
        // unsubscribes it.
        return StockPlusAPIClient.getInstance()
                .cancelOrFollowFollow(expertId, activity, isCancel)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
    }

}
