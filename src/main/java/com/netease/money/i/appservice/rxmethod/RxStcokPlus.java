/*
 * Builds and starts the app's reactive requests for the expert, live, tips and payment screens,
 * mostly through the StockPlusAPIClient singleton, and hands each result to an NESubscriber.
 * Almost every method applies the shared RxSchedulers.io() transformer and then subscribes right
 * away. Many also register the Subscription under a task id in RxAppService, so calls made with
 * the same id can be held and managed as one group. A few chains add side effects before delivery:
 * the virtual coin list is read from and written to AndroidCache, expert list pages are saved as
 * ExpertFollowInfo rows that querryExpertFollows later reads back, and the coin balance is saved
 * through UserInfoDao.
 */
package com.netease.money.i.appservice.rxmethod;

import android.app.Activity;
import android.content.Context;

import com.netease.money.Load;
import com.netease.money.OkHttpProxy;
import com.netease.money.datamodel.BaseDatas;
import com.netease.money.datamodel.CodeData;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.handler.RequestHandler;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.appservice.client.StockPlusAPIClient;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.dao.ExpertFollowInfoDao;
import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.i.main.live.pojo.ExpertFieldInfo;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.i.main.live.pojo.LiveHistoryInfo;
import com.netease.money.i.main.live.pojo.LiveStatusInfo;
import com.netease.money.i.main.live.pojo.RankInfo;
import com.netease.money.i.main.live.pojo.TipsListInfo;
import com.netease.money.i.main.live.pojo.TotalViewUnReadCountInfo;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.main.person.pojo.GetCoinInfo;
import com.netease.money.i.main.person.pojo.list.FollowListInfo;
import com.netease.money.i.main.person.pojo.list.MyServiceLiveListInfo;
import com.netease.money.i.main.person.pojo.list.MyServiceTipsListInfo;
import com.netease.money.i.main.person.pojo.list.OrderListInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stockplus.experts.pojo.ExpertHeatAndStarInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeNoticeInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeRecordInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInLiveInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertListData;
import com.netease.money.i.stockplus.experts.pojo.ExpertListDataWithMessage;
import com.netease.money.i.stockplus.experts.pojo.ExpertNewHomeInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertSaleInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertSliderImg;
import com.netease.money.i.stockplus.pay.PayActivity;
import com.netease.money.i.stockplus.pay.pojo.PayCoinGood;
import com.netease.money.i.stockplus.pay.pojo.PayRemindItemInfo;
import com.netease.money.i.stockplus.pay.pojo.VCoinInfoList;
import com.netease.money.i.stockplus.pay.pojo.WeixinPayInfo;
import com.netease.money.log.LayzLog;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DeviceInfoUtils;
import com.netease.money.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Process-wide singleton with no mutable state of its own besides the coin parser, so callers can
 * share it freely through getInstance; several request methods are static and need no instance at
 * all.
 */
public class RxStcokPlus {
    public static final int sort_field_default = 1;
    public static final int sort_field_respeak = 5;
    public static final int live_info_flag_with = 2;
    public static final String TAG_GETEXPERTLIST = "TAG_GETEXPERTLIST";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static RxStcokPlus mInstance = new RxStcokPlus();
    /**
     * Parser used only by querryCache to turn the cached coin list JSON back into objects; the
     * anonymous subclass fixes the generic type argument to StatusMsgData<VCoinInfoList>.
     */
    OkJsonParser<StatusMsgData<VCoinInfoList>> mCoinsParse = new OkJsonParser<StatusMsgData<VCoinInfoList>>() {
        public StatusMsgData<VCoinInfoList> parseCoins(String json) {
            return super.parsonJson(json);
        }

        // The override sends parsonJson to parseCoins, which calls the base class implementation,
        // so the result is just the base parse typed as StatusMsgData<VCoinInfoList>.
        @Override
        public StatusMsgData<VCoinInfoList> parsonJson(String json) {
            return parseCoins(json);
        }
    };

    /**
     * Private so mInstance stays the only instance.
     */
    private RxStcokPlus() {
    }

    public static RxStcokPlus getInstance() {
        return mInstance;
    }

    /**
     * 获取排序后的专家列表
     *
     * @param activity
     * @param taskId
     * @param subscriber
     * @return
     */
    public Subscription reqExpertSortField(Activity activity, int taskId, NESubscriber<StateMsg2<ExpertListData>> subscriber) {
        // Defaults to page 1 and sort field 1, the same value as sort_field_default; the full
        // overload then adds page size 20, descending order and live_info_flag_with.
        return reqExpertSortField(activity, taskId, 1, 1, subscriber);
    }

    /**
     * Every call asks for 20 experts per page in "desc" order; only the page and sort field vary.
     */
    public Subscription reqExpertSortField(Activity activity, int taskId, int page, int sortField, NESubscriber<StateMsg2<ExpertListData>> subscriber) {

        Subscription subscription = StockPlusAPIClient.getInstance().
                getExpertSortField(activity, page, 20, "desc", sortField, live_info_flag_with)
                .compose(RxSchedulers.io()).subscribe(subscriber);
        // Registering under taskId keeps the subscription in that task's group; the same
        // Subscription is still returned, so the caller can also cancel it on its own.
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    /**
     * Unlike most methods here, taskId is not used, so only the returned Subscription controls
     * this request.
     */
    public Subscription reqZipExpertHomeInfo(Activity activity, int taskId, NESubscriber<ArrayList<ExpertHomeInfo>> subscriber) {
        return StockPlusAPIClient.getInstance().getExpertHomeInfo(activity).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    public Subscription reqZipExpertNewHomeInfo(Activity activity, int taskId, NESubscriber<ExpertNewHomeInfo> subscriber) {
        return StockPlusAPIClient.getInstance().getExpertNewHomeInfo(activity).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * 开播专家
     *
     * @return
     */
    public Subscription reqExpertInLive(Activity activity, int taskId, NESubscriber<StatusMsgData<ArrayList<ExpertInLiveInfo>>> subscriber) {

        // Fetches the experts who are live now, from the client wrapper that takes the activity,
        // and registers the subscription under taskId.
        Subscription subscription = StockPlusAPIClient.getInstance().getExpertInLive(activity).compose(RxSchedulers.io()).subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    /**
     * 广告图轮播·
     *
     * @param activity
     * @param taskId
     * @param subscriber
     * @return
     */
    public Subscription reqSliderImg(Activity activity, int taskId, NESubscriber<StatusMsgData<ArrayList<ExpertSliderImg>>> subscriber) {

        Subscription subscription = StockPlusAPIClient.getInstance().getExpertSilder(activity).compose(RxSchedulers.io()).subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    /**
     * 专家广场-荐股信息
     *
     * @param activity
     * @param taskId
     * @param subscriber
     */
    public Subscription reqExpertHomeNotice(Activity activity, int taskId, NESubscriber<StatusMsgData<ExpertHomeNoticeInfo>> subscriber) {
        Subscription subscription = StockPlusAPIClient.getInstance().getExpertHomeNotice(activity).compose(RxSchedulers.io()).subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;

    }

    /**
     * Convenience overload that fixes the page size at 20.
     */
    public Subscription reqExpertHeat(Activity activity, int taskId, int page, NESubscriber<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>> subscriber) {


        return reqExpertHeat(activity, taskId, page, 20, subscriber);
    }

    /**
     * Page and pagesize go to the client unchanged; the result comes wrapped in StateMsg2 and
     * BaseDatas for paging.
     */
    public Subscription reqExpertHeat(Activity activity, int taskId, int page, int pagesize, NESubscriber<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>> subscriber) {


        Subscription subscription = StockPlusAPIClient.getInstance().
                getExpertHeat(activity, page, pagesize)
                .compose(RxSchedulers.io()).subscribe(subscriber);

        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    /**
     * 近期战绩
     *
     * @param activity
     * @param taskId
     * @param subscriber
     */
    public Subscription reqExpertRecord(Activity activity, int taskId, NESubscriber<StatusMsgData<ArrayList<ExpertHomeRecordInfo>>> subscriber) {


        Subscription subscription = StockPlusAPIClient.getInstance().getExpertRecord(activity).compose(RxSchedulers.io()).subscribe(subscriber);

        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    /**
     * Same paging shape as reqExpertHeat, but with a fixed page size of 20 and no overload to
     * change it.
     */
    public Subscription reqExpertStar(Activity activity, int taskId, int page, NESubscriber<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>> subscriber) {


        Subscription subscription = StockPlusAPIClient.getInstance().
                getExpertStar(activity, page, 20)
                .compose(RxSchedulers.io()).subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    /**
     * 最新动态
     *
     * @param activity
     * @param taskId
     * @param page
     * @param subscriber
     * @return
     */
    public Subscription reqExpertSale(Activity activity, int taskId, int page, NESubscriber<StateMsg2<BaseDatas<ExpertSaleInfo>>> subscriber) {


        Subscription subscription = StockPlusAPIClient.getInstance().
                getExpertSale(activity, page, 20)
                .compose(RxSchedulers.io()).subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    /**
     * Reads the "APP_EXPERT_TIPS" preference; when it has never been stored the result is true, so
     * tips show until something writes false.
     */
    public boolean isTipsShow() {
        return PrefHelper.getBoolean("APP_EXPERT_TIPS", true);
    }

    /**
     * Returns nothing; the subscription can only be reached through the taskId group. Note the API
     * call takes pagesize before page, the reverse of this method's own parameters.
     */
    public void requestExpertTip(String id,
                                 int taskId, int page, int pagesize,
                                 NESubscriber<StateMsg2<BaseDatas<ExpertTipInfo>>> nsubscriber) {
        Subscription subscription = StockPlusAPIClient.getInstance().
                getStockPlusAPI()
                .getExpertTips(id, pagesize, page)
                .compose(RxSchedulers.io())
                .subscribe(nsubscriber);

        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);

    }

    /**
     * Unlike requestExpertTip, this takes pagesize before page.
     */
    public void requestLiveHistory(String id, int fee, final int pagesize, int page,
                                   int taskId, NESubscriber<StateMsg2<BaseDatas<LiveHistoryInfo>>> nsubscriber) {
        // Arguments go to getLiveHistory in the same order this method takes them: id, fee,
        // pagesize, page.
        Subscription subscription = StockPlusAPIClient.getInstance().
                getStockPlusAPI()
                .getLiveHistory(id, fee, pagesize, page)
                .compose(RxSchedulers.io())
                .subscribe(nsubscriber);

        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);

    }

    /**
     * A past text live rooms page of an expert; taskId comes before page and pagesize here.
     */
    public void requestLiveHistoryWord(String id, int taskId, int page, int pagesize, NESubscriber nsubscriber) {
        // Passes a fixed 1 in the slot where requestLiveHistory passes fee. The raw NESubscriber
        // type means the compiler does not check the result type here.
        Subscription subscription = StockPlusAPIClient.getInstance().
                getStockPlusAPI()
                .getLiveHistoryWord(id, 1, pagesize, page)
                .compose(RxSchedulers.io())
                .subscribe(nsubscriber);

        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);

    }

    public Subscription requestExpertFields(Activity activity, int taskId, NESubscriber<StatusMsgData<ArrayList<ExpertFieldInfo>>> subscriber) {

        Subscription subscription = StockPlusAPIClient.getInstance().getExertFields(activity).compose(RxSchedulers.io()).subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    public Subscription reqPayRemind(Activity activity, int taskId, NESubscriber<StatusMsgData<ArrayList<PayRemindItemInfo>>> subscriber) {
        Subscription subscription = StockPlusAPIClient.getInstance().getPayRemind(activity).compose(RxSchedulers.io()).subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    /**
     * Builds the order form as a string map. buy_quantity is the count turned into text, for
     * example 3 becomes "3", and device is the Android ID of the given activity. The subscription
     * is not registered under any task.
     */
    public Subscription reqTradeCreOrder(PayActivity.PayOrderInfo orderInfo, Activity activity, NESubscriber<StatusMsgData<WeixinPayInfo>> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("trade_id", orderInfo.getTradeId());
        map.put("channel_id", "4");
        map.put("goods_type", orderInfo.getGoodsType());
        map.put("goods_id", orderInfo.getGoodsId());
        map.put("buy_quantity", orderInfo.getGoodCount() + "");
        map.put("app", "2");
        map.put("device", DeviceInfoUtils.getAndroidId(activity));
        map.put("openid", "YOUR_WECHAT_APP_ID");
        return StockPlusAPIClient.getInstance().getStockPlusAPI().reqTradeCreOrder(map).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * Same form as reqTradeCreOrder but without trade_id, and it goes to a different endpoint.
     */
    public Subscription reqTrade1KeyOrder(PayActivity.PayOrderInfo orderInfo, Activity activity, NESubscriber<StatusMsgData<WeixinPayInfo>> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("channel_id", "4");
        map.put("goods_type", orderInfo.getGoodsType());
        map.put("goods_id", orderInfo.getGoodsId());
        map.put("buy_quantity", orderInfo.getGoodCount() + "");
        map.put("app", "2");
        map.put("device", DeviceInfoUtils.getAndroidId(activity));
        map.put("openid", "YOUR_WECHAT_APP_ID");
        return StockPlusAPIClient.getInstance().getStockPlusAPI().reqTrade1KeyOrder(map).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * Returns the coin list from the cache when there is one, and otherwise from the network. The
     * network result is stored back in the cache before the subscriber sees it.
     */
    public Subscription reqTradeCoinList(NESubscriber<StatusMsgData<VCoinInfoList>> subscriber) {
        Observable<StatusMsgData<VCoinInfoList>> netSource = StockPlusAPIClient
                .getInstance()
                .getStockPlusAPI()
                .reqTradeCoinList()
                .doOnNext(new Action1<StatusMsgData<VCoinInfoList>>() {
                    @Override
                    public void call(StatusMsgData<VCoinInfoList> vCoinInfoListStatusMsgData) {
                        // The whole response is stored as JSON, so querryCache can parse it back
                        // into the same type.
                        String json = GsonUtils.INSTANCE.toJson(vCoinInfoListStatusMsgData);
                        // cached for five days
                        AndroidCache.get(IMoneyApp.getInstance()).put("http://pay.money.163.com/trade/andriod/get_vcoins.json", json, 432000);
                    }
                });

        // querryCache runs now, on the calling thread, so the cache is read when this method is
        // called, not when the chain is subscribed.
        Observable<StatusMsgData<VCoinInfoList>> cacheSource = querryCache();

        // concat subscribes to netSource only after cacheSource completes, and first() stops after
        // one item. So a cache hit means no network request at all, and a cached list can be up to
        // five days old. If both sources end with no item, first() reports an error.
        return Observable.concat(cacheSource, netSource).first()
                .compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * Returns one parsed item when the cache holds non-blank text, or an empty Observable on a
     * miss. The empty case is what lets reqTradeCoinList fall through to the network.
     */
    public Observable<StatusMsgData<VCoinInfoList>> querryCache() {
        String json = AndroidCache.get(IMoneyApp.getInstance()).getAsString("http://pay.money.163.com/trade/andriod/get_vcoins.json");
        if (StringUtils.hasText(json)) {
            return Observable.just(mCoinsParse.parsonJson(json));
        } else {
            return Observable.empty();
        }
    }

    /**
     * 查询专家关注列表
     *
     * @param subscriber
     * @return
     */
    public Subscription querryExpertFollows(NESubscriber<ArrayList<ExpertInfo>> subscriber) {
        // Runs the database query at once on the calling thread; only the delivery of the built
        // list goes through the scheduler transformer. It picks the rows with Isfocus equal to 1,
        // which reqExpertList writes.
        List<ExpertFollowInfo> follows = DataBaseManager.getInstance().getSession().getExpertFollowInfoDao().queryBuilder().where(ExpertFollowInfoDao.Properties.Isfocus.eq(1)).list();
        ArrayList<ExpertInfo> expertFollows = new ArrayList<>();
        for (ExpertFollowInfo follow : follows) {
            ExpertInfo expert = GsonUtils.INSTANCE.toBean(follow.getContentJson(), ExpertInfo.class);
            // Each stored row holds the full expert as JSON. The flag is forced to 1 after parsing
            // so the rebuilt object matches the filter, whatever the stored JSON says.
            expert.setIsfocus(1);//默认都是已经关注了的,保存到数据库中的时候页会设置
            expertFollows.add(expert);
        }
        // Emits a single list that may be empty when no expert is followed; it is never null.
        return Observable.just(expertFollows).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * 查询专家列表
     *
     * @param sort_field    排序字段：
     * @param pn            页码
     * @param desc          排序规则
     * @param subscriber
     * @return
     */
    public Subscription reqExpertList(String sort_field, int pn, boolean desc, NESubscriber<ExpertListData> subscriber) {
        // Builds the query as strings: pn 2 becomes "2", and desc selects "sort" = "desc" or
        // "asc".
        Map<String, String> map = new HashMap<>();

        // field_id is left out entirely when sort_field is null or blank, rather than sent empty.
        if (StringUtils.hasText(sort_field)) {
            map.put("field_id", sort_field);
        }
        map.put("pn", pn + "");
        if (desc) {
            map.put("sort", "desc");
        } else {
            map.put("sort", "asc");
        }

        return StockPlusAPIClient.getInstance().getStockPlusAPI()
                .reqExpertList(map).doOnNext(new Action1<CodeData<ExpertListData>>() {
                    @Override
                    public void call(CodeData<ExpertListData> explist) {
                        // When the user is logged in, each expert on the page is saved as an
                        // ExpertFollowInfo row keyed by its experts_id as text. insertOrReplace
                        // overwrites an earlier row for the same expert, so the focus flag follows
                        // the latest page seen, and querryExpertFollows reads those rows.
                        ArrayList<ExpertInfo> experts = explist.getData().getExperts();
                        if (CollectionUtils.hasElement(experts) && AccountModel.isLogged()) {
                            for (ExpertInfo expertInfo : experts) {
                                String json = GsonUtils.INSTANCE.toJson(expertInfo);
                                ExpertFollowInfo follow = new ExpertFollowInfo("" + expertInfo.getExperts_id(), json, expertInfo.getIsfocus());
                                DataBaseManager.getInstance().getSession().insertOrReplace(follow);
                            }
                        }
                    }
                }).map(new Func1<CodeData<ExpertListData>, ExpertListData>() {
                    @Override
                    public ExpertListData call(CodeData<ExpertListData> explist) {
                        // Unwraps CodeData to its data; a null response becomes a null item after
                        // a log line, instead of an error.
                        ExpertListData result = null;
                        if (explist != null) {
                            result = explist.getData();
                        } else {
                            LayzLog.e("expertList %s", explist);
                        }
                        return result;
                    }
                }).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * 查询订单列表
     *
     * @param pn
     * @param subscriber
     * @return
     */
    public Subscription reqTradeOrderList(int pn, NESubscriber<StateMsg2<OrderListInfo>> subscriber) {
        // Sends only the page number; the subscription is not registered under any task id.
        return StockPlusAPIClient.getInstance().getStockPlusAPI().reqTradeOrderList(pn).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * 查询在直播
     *
     * @param ps
     * @param pn
     * @param subscriber
     * @return
     */
    public Subscription reqMyServiceLiveList(int ps, int pn, NESubscriber<StateMsg2<MyServiceLiveListInfo>> subscriber) {
        // Passes a fixed 3 ahead of page size and page number.
        return StockPlusAPIClient.getInstance().getStockPlusAPI().reqMyServiceLiveList(3, ps, pn).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * 查询我的荐股列表
     *
     * @param ps
     * @param pn
     * @param subscriber
     * @return
     */
    public Subscription reqMyServiceTipsList(int ps, int pn, NESubscriber<StateMsg2<MyServiceTipsListInfo>> subscriber) {
        // Same shape as reqMyServiceLiveList, but with a fixed 2 in the first slot.
        return StockPlusAPIClient.getInstance().getStockPlusAPI().reqMyServiceTipsList(2, ps, pn).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * 查询我关注的专家
     *
     * @param taskId
     * @param pn
     * @param subscriber
     * @return
     */
    public static Subscription reqExpertMyFollows(int taskId, int pn, NESubscriber<FollowListInfo> subscriber) {
        Load.DEAL deal = pn == 1 ? Load.DEAL.UPDATE : Load.DEAL.LoadMore;

        Subscription subscription = StockPlusAPIClient.getInstance().getStockPlusAPI()
                .getMyFollow(pn)
                .map(new Func1<StateMsg2<FollowListInfo>, FollowListInfo>() {
                    @Override
                    public FollowListInfo call(StateMsg2<FollowListInfo> followListInfoStateMsg2) {
                        FollowListInfo result = null;
                        // Gives the subscriber a null item, not an error, when either the response
                        // or its data is missing.
                        if (followListInfoStateMsg2 != null && followListInfoStateMsg2.getData() != null) {
                            result = followListInfoStateMsg2.getData();
                        }
                        return result;
                    }
                })
                .compose(RxSchedulers.io()).subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);

        return subscription;
    }

    /**
     * sortType goes to the API as given, after the page number; the StateMsg2 wrapper is removed
     * before delivery.
     */
    public static Subscription reqTipsList(int taskId, int pn, int sortType, NESubscriber<TipsListInfo> subscriber) {

        Subscription subscription = StockPlusAPIClient.getInstance().
                getStockPlusAPI()
                .getMyTips(pn, sortType)
                .map(new Func1<StateMsg2<TipsListInfo>, TipsListInfo>() {
                    @Override
                    public TipsListInfo call(StateMsg2<TipsListInfo> tipsListInfoStateMsg2) {
                        // A null response becomes a null item; otherwise the wrapped data is
                        // passed on as is, null or not.
                        return tipsListInfoStateMsg2 != null ? tipsListInfoStateMsg2.getData() : null;
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    /**
     * Same unwrapping as reqTipsList, for one tip looked up by tipId.
     */
    public static Subscription reqTipsDetailsList(int taskId, int tipId, NESubscriber<ExpertTipInfo> subscriber) {
        Subscription subscription = StockPlusAPIClient.getInstance().
                getStockPlusAPI()
                .getMyTipDetails(tipId)
                .map(new Func1<StateMsg2<ExpertTipInfo>, ExpertTipInfo>() {
                    @Override
                    public ExpertTipInfo call(StateMsg2<ExpertTipInfo> tipInfoStateMsg2) {
                        return tipInfoStateMsg2 != null ? tipInfoStateMsg2.getData() : null;
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }


    /**
     * Sends the view id and hands back the raw StateMsg2 response unchanged.
     */
    public static Subscription reqUpdateViewUnRead(int taskId, int viewId, NESubscriber<StateMsg2<TipsListInfo>> subscriber) {
        Subscription subscription = StockPlusAPIClient.getInstance().getStockPlusAPI()
                .getUpdateViewUnRead(viewId)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    /**
     * Fetches the unread total and registers the subscription under taskId.
     */
    public static Subscription reqTotalViewUnReadCount(int taskId, NESubscriber<StateMsg2<TotalViewUnReadCountInfo>> subscriber) {
        Subscription subscription = StockPlusAPIClient.getInstance().getStockPlusAPI()
                .getTotalViewUnReadCount()
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }

    /**
     * Adapts the deferred Observable below to the usual subscribe-and-register pattern.
     */
    public static Subscription reqExpertMyFollowsWithLive(int taskId, final Context context, int pn, NESubscriber<StateMsg2<ExpertListDataWithMessage>> subscriber) {

        Subscription subscription = reqExpertMyFollowsWithLive(context, pn)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);

        return subscription;
    }

    /**
     * Before the subscriber gets the response, the balance is saved through UserInfoDao. Responses
     * with no data pass through without touching the saved value.
     */
    public static Subscription reqCoinCount(int taskId, NESubscriber<StatusMsgData<GetCoinInfo>> subscriber) {

        Subscription subscription = StockPlusAPIClient.getInstance().getStockPlusAPI()
                .reqCoinsCount()
                .doOnNext(new Action1<StatusMsgData<GetCoinInfo>>() {
                    @Override
                    public void call(StatusMsgData<GetCoinInfo> getCoinInfoJsonData) {
                        if (getCoinInfoJsonData != null && getCoinInfoJsonData.getData() != null) {
                            UserInfoDao.putCoin(getCoinInfoJsonData.getData().getBalance());
                        }
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);

        return subscription;
    }

    /**
     * Fetches the live status for one live id through the client wrapper and registers the
     * subscription under taskId.
     */
    public static Subscription reqLiveStatusByLiveId(int taskId, Context context, int liveId, NESubscriber<StatusMsgData<LiveStatusInfo>> subscriber) {
        Subscription subscription = StockPlusAPIClient.getInstance().getLiveStatusByLiveId(liveId, context)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);
        return subscription;
    }


    /**
     * Builds a lazy Observable: nothing is sent until it is subscribed, and each new subscription
     * sends a new request for the same page.
     */
    public static Observable<StateMsg2<ExpertListDataWithMessage>> reqExpertMyFollowsWithLive(final Context context, final int pageNum) {

        // defer moves the blocking request to subscribe time, so it runs on whatever thread the
        // subscriber's scheduler chooses, not on the caller's thread.
        return Observable.defer(new Func0<Observable<StateMsg2<ExpertListDataWithMessage>>>() {
            @Override
            public Observable<StateMsg2<ExpertListDataWithMessage>> call() {
                return load();
            }

            public Observable<StateMsg2<ExpertListDataWithMessage>> load() {
                Observable<StateMsg2<ExpertListDataWithMessage>> observable;
                // Any exception from the request or the parse, not only IOException, is turned
                // into an error event, so it reaches the subscriber's onError instead of being
                // thrown out of defer.
                try {
                    observable = Observable.just(requestPage(pageNum));
                } catch (Exception e) {
                    observable = Observable.error(e);
                }
                return observable;
            }

            // Sends a blocking POST with the user's cookie, the page number and a fixed page size
            // of 20 ("pn" and "ps"), then parses the response body.
            private StateMsg2<ExpertListDataWithMessage> requestPage(int pageNum) throws IOException {
                String returnJson = RequestHandler.request(OkHttpProxy.post()
                        .url("https://my.finance.example/api/user/focus/my_focus_list_with_live.json")
                        .imoney(context, AccountModel.getCookie())
                        .addParams("pn", String.valueOf(pageNum))
                        .addParams("ps", String.valueOf(20))
                        .buildRequest());
                // The empty braces create an anonymous subclass that fixes the parser's generic
                // type to StateMsg2<ExpertListDataWithMessage>, as with mCoinsParse.
                return new OkJsonParser<StateMsg2<ExpertListDataWithMessage>>() {}.parsonJson(returnJson);
            }

        });

    }

    /**
     * The search text, page number and page size go to the API unchanged; the subscription is
     * registered under taskId.
     */
    public Subscription reqExpertSearchList(String searchStr, int pn, int page_size, int taskId, NESubscriber<StateMsg2<ExpertListDataWithMessage>> subscriber) {
        Subscription subscription = StockPlusAPIClient.getInstance().getStockPlusAPI()
                .reqExpertSearchList(searchStr, pn, page_size)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(taskId).add(subscription);

        return subscription;
    }

    /**
     * Sends the same vcoin payment form as reqPayCoin with these parameters. Because of the "" +
     * concatenation, a null imoney_ex is sent as the text "null".
     */
    public Subscription reqSendGift(Context context, int type, int goods_id, int num, String imoney_ex, NESubscriber<StatusMsgData<Void>> subscriber) {

        Map<String, String> map = new HashMap<>();

        map.put("goods_type", "" + type);
        map.put("goods_id", "" + goods_id);
        map.put("buy_quantity", "" + num);
        map.put("partner", "" + imoney_ex);
        map.put("app", "2");
        map.put("device", DeviceInfoUtils.getAndroidId(context));

        return StockPlusAPIClient.getInstance().getStockPlusAPI()
                .reqVCoinPay(map)
                .compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * Same form as reqSendGift, with the quantity given by the caller.
     */
    public Subscription reqPayCoin(Context context, int type, int goods_id, int num, String imoney_ex, NESubscriber<StatusMsgData<Void>> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("goods_type", "" + type);
        map.put("goods_id", "" + goods_id);
        map.put("buy_quantity", "" + num);
        map.put("partner", "" + imoney_ex);
        map.put("app", "2");
        map.put("device", DeviceInfoUtils.getAndroidId(context));

        return StockPlusAPIClient.getInstance().getStockPlusAPI()
                .reqVCoinPay(map)
                .compose(RxSchedulers.io()).subscribe(subscriber);
    }

    public Subscription reqPayCoin(Context context, PayCoinGood output, NESubscriber<StatusMsgData<Void>> subscriber) {
        Map<String, String> map = new HashMap<>();
        // A null or blank quantity becomes "1". Any other text is sent as is, without checking
        // that it is a number.
        String buy_quantity = StringUtils.hasText(output.getBuy_quantity()) ? output.getBuy_quantity() : "1";
        map.put("goods_type", "" + output.getGoods_type());
        map.put("goods_id", "" + output.getGoods_id());
        map.put("buy_quantity", buy_quantity);
        // Unlike the other overloads, partner is put without the "" + concatenation, so a null
        // value stays null in the map instead of becoming "null".
        map.put("partner", output.getPartner());
        map.put("app", "2");
        map.put("device", DeviceInfoUtils.getAndroidId(context));

        return StockPlusAPIClient.getInstance().getStockPlusAPI()
                .reqVCoinPay(map)
                .compose(RxSchedulers.io()).subscribe(subscriber);
    }


    /**
     * Overload for a single item: buy_quantity is always "1".
     */
    public Subscription reqPayCoin(Context context, int type, int goods_id, String imoney_ex, NESubscriber<StatusMsgData<Void>> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("goods_type", "" + type);
        map.put("goods_id", "" + goods_id);
        map.put("buy_quantity", "1");
        map.put("partner", "" + imoney_ex);
        map.put("app", "2");
        map.put("device", DeviceInfoUtils.getAndroidId(context));
        return StockPlusAPIClient.getInstance().getStockPlusAPI()
                .reqVCoinPay(map)
                .compose(RxSchedulers.io()).subscribe(subscriber);
    }


    /**
     * Uses ImoneyClient's live API rather than StockPlusAPIClient, and registers no task id.
     */
    public Subscription reqExpertRank(String fieldId, NESubscriber<ArrayList<RankInfo>> subscriber) {
        Subscription subscription = ImoneyClient.getInstance().getLiveAPI().reqExpertRank(fieldId)
                .map(new Func1<StatusMsgData<ArrayList<RankInfo>>, ArrayList<RankInfo>>() {
                    @Override
                    public ArrayList<RankInfo> call(StatusMsgData<ArrayList<RankInfo>> expertRankInfo) {
                        // When the response is not OK, the subscriber gets a null list rather than
                        // an error.
                        return expertRankInfo.isOK() ? expertRankInfo.getData() : null;
                    }
                })
                .compose(RxSchedulers.io()).subscribe(subscriber);

        return subscription;
    }

}
