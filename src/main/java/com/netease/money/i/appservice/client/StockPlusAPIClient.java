/*
 * Wraps each call to the expert, live, payment and follow endpoints in a deferred RxJava
 * Observable. On subscription it builds an OkHttpProxy request, sends it through RequestHandler
 * and parses the JSON body with an anonymous OkJsonParser subclass whose type argument sets the
 * response type. Any exception from sending or parsing becomes an error emission instead of
 * escaping to the subscriber. Two home-screen methods zip several of these Observables into one
 * view model, so they emit only after every source has emitted. The field list is the one call
 * that reads from and writes to AndroidCache, and a single lazily created instance also holds a
 * Retrofit proxy.
 */
package com.netease.money.i.appservice.client;

import android.app.Activity;
import android.content.Context;

import com.netease.money.OkHttpProxy;
import com.netease.money.builder.PostRequestBuilder;
import com.netease.money.datamodel.BaseDatas;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.handler.RequestHandler;
import com.netease.money.i.appservice.api.IStockPlusAPI;
import com.netease.money.i.main.live.pojo.ExpertFieldInfo;
import com.netease.money.i.main.live.pojo.ExpertInfoData;
import com.netease.money.i.main.live.pojo.ExpertTipsInfo;
import com.netease.money.i.main.live.pojo.LiveStatusInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stockplus.experts.pojo.ExpertHeatAndStarInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeNoticeInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeRecordInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInLiveInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertListData;
import com.netease.money.i.stockplus.experts.pojo.ExpertNewHomeInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertPopularity;
import com.netease.money.i.stockplus.experts.pojo.ExpertSaleInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertSliderImg;
import com.netease.money.i.stockplus.pay.pojo.PayRemindItemInfo;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.DeviceInfoUtils;
import com.netease.money.utils.StringUtils;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

import java.io.IOException;
import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func2;
import rx.functions.Func3;

/**
 * The request methods read no instance field; only getStockPlusAPI exposes the Retrofit proxy.
 */
public class StockPlusAPIClient {
    /**
     * Retrofit-generated implementation of IStockPlusAPI, set once in the constructor; it is
     * package-private, so code in this package can also read it directly instead of through
     * getStockPlusAPI.
     */
    IStockPlusAPI stockPlusAPI;
    /**
     * Null until the first getInstance call creates the client.
     */
    private static StockPlusAPIClient mInstance = null;

    /**
     * Private, so the only instance is the one made by getInstance.
     */
    private StockPlusAPIClient() {
        // Builds the service proxy through the Retrofit builder chain; the
        // same chain is used in UserCenterClient, so any change to the base address or converters
        // should be mirrored there only where intended.
        stockPlusAPI = new Retrofit.Builder()
                .baseUrl("https://stock.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(OkHttpBrowser.getClient())
                .build()
                .create(IStockPlusAPI.class);
    }

    /**
     * The outer null check skips the lock once the client exists, and the inner check under the
     * class lock stops two threads that both saw null from each building a client.
     */
    public static StockPlusAPIClient getInstance() {
        if (mInstance == null) {
            synchronized (StockPlusAPIClient.class) {
                if (mInstance == null) {
                    mInstance = new StockPlusAPIClient();
                }
            }
        }
        return mInstance;
    }


    /**
     * Follows or unfollows the expert with the given id: isCancel true posts to the cancel
     * endpoint, false to the follow endpoint. Nothing is sent until subscription, and each
     * subscription sends a fresh request because defer rebuilds the inner Observable every time.
     */
    public Observable<StatusMsgData<Void>> cancelOrFollowFollow(final String id, final Context mContext, final boolean isCancel) {
        // The network call inside runs on whatever thread the subscription happens on, so callers
        // choose the thread by where they subscribe.
        return Observable.defer(new Func0<Observable<StatusMsgData<Void>>>() {
            @Override
            public Observable<StatusMsgData<Void>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<Void>> loadResult() {
                try {
                    StatusMsgData<Void> msgData = requestFollow();
                    return Observable.just(msgData);
                } catch (Exception e) {
                    // Catching Exception, not only IOException, also turns parse failures and
                    // runtime errors into onError.
                    return Observable.error(e);
                }
            }

            private StatusMsgData<Void> requestFollow() throws IOException {
                String url = isCancel ? "https://my.money.example/api/user/focus/cancel.json"
                        : "https://my.money.example/api/user/focus/focus.json";
                // The cookie is read from AccountModel at each subscription, not when the
                // Observable is created, so a login change between subscriptions is picked up.
                String result = RequestHandler.request(OkHttpProxy.post()
                        .url(url)
                        .addParams("experts_id", id)
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());

                // The empty braces make an anonymous subclass, which keeps the full generic type
                // in its class signature; every parse in this file uses the same pattern.
                return new OkJsonParser<StatusMsgData<Void>>() {
                }.parsonJson(result);
            }
        });
    }


    /**
     * 获取老师的包月观点信息
     */
    public Observable<StatusMsgData<ExpertTipsInfo>> getExpertTipsById(final String id, final Context mContext) {
        // Posts the expert id with a fixed source value of "2" and emits the parsed monthly view
        // package; an I/O or parse failure ends in onError.
        return Observable.defer(new Func0<Observable<StatusMsgData<ExpertTipsInfo>>>() {
            @Override
            public Observable<StatusMsgData<ExpertTipsInfo>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<ExpertTipsInfo>> loadResult() {
                try {
                    StatusMsgData<ExpertTipsInfo> result = requestTips();
                    return Observable.just(result);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<ExpertTipsInfo> requestTips() throws IOException {
                String result = RequestHandler.request(OkHttpProxy.post()
                        .url("https://stock.example/api/get_view_package_month_by_experts_id.json")
                        .addParams("experts_id", id)
                        .addParams("source", "2")
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());

                return new OkJsonParser<StatusMsgData<ExpertTipsInfo>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * 获取直播开始和结束状态
     */
    public Observable<StatusMsgData<LiveStatusInfo>> getLiveStatusByLiveId(final int lid, final Context mContext) {
        // The int live id is sent as its decimal text, e.g. lid 42 becomes "42".
        return Observable.defer(new Func0<Observable<StatusMsgData<LiveStatusInfo>>>() {
            @Override
            public Observable<StatusMsgData<LiveStatusInfo>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<LiveStatusInfo>> loadResult() {
                try {
                    StatusMsgData<LiveStatusInfo> result = requestLiveStatus();
                    return Observable.just(result);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<LiveStatusInfo> requestLiveStatus() throws IOException {
                String result = RequestHandler.request(OkHttpProxy.post()
                        .url("https://stock.example/api/get_live_status_by_lid.json")
                        .addParams("lid", String.valueOf(lid))
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());

                return new OkJsonParser<StatusMsgData<LiveStatusInfo>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * 获取老师信息
     */
    public Observable<StatusMsgData<ExpertInfoData>> getExpertById(final String id, final Context mContext) {
        // The id string goes to addParams as is, and the parsed expert record is emitted once per
        // subscription.
        return Observable.defer(new Func0<Observable<StatusMsgData<ExpertInfoData>>>() {
            @Override
            public Observable<StatusMsgData<ExpertInfoData>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<ExpertInfoData>> loadResult() {
                try {
                    StatusMsgData<ExpertInfoData> respExpertsInfoMsg = requestExpertInfo();
                    return Observable.just(respExpertsInfoMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<ExpertInfoData> requestExpertInfo() throws IOException {
                // 从网络获取数据
                String result = RequestHandler.request(OkHttpProxy.post()
                        .url("https://stock.example/api/get_expert_info.json")
                        .addParams("experts_id", id)
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());

                return new OkJsonParser<StatusMsgData<ExpertInfoData>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * 获取图片首页轮播图
     */
    public Observable<StatusMsgData<ArrayList<ExpertSliderImg>>> getExpertSilder(final Context mContext) {
        // Posts with no addParams call; getExpertNewHomeInfo uses the resulting list as its banner
        // source.
        return Observable.defer(new Func0<Observable<StatusMsgData<ArrayList<ExpertSliderImg>>>>() {
            @Override
            public Observable<StatusMsgData<ArrayList<ExpertSliderImg>>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<ArrayList<ExpertSliderImg>>> loadResult() {
                try {
                    StatusMsgData<ArrayList<ExpertSliderImg>> resultMsg;
                    resultMsg = requestSliderImages();
                    return Observable.just(resultMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<ArrayList<ExpertSliderImg>> requestSliderImages() throws IOException {
                // 从网络获取数据
                String url = "https://stock.example/api/get_slider_image_list.json";
                String result = RequestHandler.request(OkHttpProxy.post()
                        .url(url)
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());

                return new OkJsonParser<StatusMsgData<ArrayList<ExpertSliderImg>>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * 获取老师首页的顶部公告
     */
    public Observable<StatusMsgData<ExpertHomeNoticeInfo>> getExpertHomeNotice(final Context mContext) {
        // experts_id is fixed to "0" instead of coming from a caller, so every subscription asks
        // for the same notice.
        return Observable.defer(new Func0<Observable<StatusMsgData<ExpertHomeNoticeInfo>>>() {
            @Override
            public Observable<StatusMsgData<ExpertHomeNoticeInfo>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<ExpertHomeNoticeInfo>> loadResult() {
                try {
                    StatusMsgData<ExpertHomeNoticeInfo> resultMsg = requestNotice();
                    return Observable.just(resultMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<ExpertHomeNoticeInfo> requestNotice() throws IOException {
                // 从网络获取数据
                String result = null;
                String url = "https://stock.example/api/get_announce_by_expertid.json";
                result = RequestHandler.request(OkHttpProxy.post()
                        .url(url)
                        .addParams("experts_id", "0")
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());
                return new OkJsonParser<StatusMsgData<ExpertHomeNoticeInfo>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * zip pairs the live list with the sorted expert list (pn 1, ps 20, "desc", sort field 1, live
     * flag 2) and flattens both into rows. If either source errors, the zipped Observable errors
     * and no list is built. Each request starts when zip subscribes to its source.
     */
    public Observable<ArrayList<ExpertHomeInfo>> getExpertHomeInfo(final Context context) {
        return Observable.zip(
                getExpertInLive(context),
                getExpertSortField(context, 1, 20, "desc", 1, 2),
                new Func2<StatusMsgData<ArrayList<ExpertInLiveInfo>>, StateMsg2<ExpertListData>, ArrayList<ExpertHomeInfo>>() {
                    @Override
                    public ArrayList<ExpertHomeInfo> call(StatusMsgData<ArrayList<ExpertInLiveInfo>> expertLives, StateMsg2<ExpertListData> experts) {
                        ArrayList<ExpertHomeInfo> expertHomeInfoArrayList = new ArrayList<>();

                        // A missing or empty live list leaves out the whole recommended section,
                        // header included.
                        if (expertLives.getData() != null && expertLives.getData().size() > 0) {
                            // 类型 2: "今日推荐" 标题, 类型 3: 今日推荐的老师
                            ExpertHomeInfo expertTodayItem = new ExpertHomeInfo(2, "今日推荐");
                            // The more flag is true for three or more live entries: size 3 gives
                            // true, size 2 gives false. The loop below adds at most three rows.
                            expertTodayItem.setMore(expertLives.getData().size() > 2);
                            expertHomeInfoArrayList.add(expertTodayItem);

                            // Both bounds are needed: i < 3 caps the rows, and the size check
                            // stops early for shorter lists. For example, five entries give rows
                            // for indices 0, 1 and 2.
                            for (int i = 0; i < expertLives.getData().size() && i < 3; i++) {
                                ExpertInLiveInfo expertInLiveInfo = expertLives.getData().get(i);
                                ExpertHomeInfo expertHomeInfo = new ExpertHomeInfo(3, expertInLiveInfo.expertsInfo, expertInLiveInfo.liveInfo, expertInLiveInfo.isfocus);
                                expertHomeInfoArrayList.add(expertHomeInfo);
                            }
                        }

                        // Each level is null-checked before getExperts is read, so a response
                        // without data or without an experts list adds no hot section.
                        if (experts.getData() != null && experts.getData().getExperts() != null && experts.getData().getExperts().size() > 0) {
                            // 类型 1: "热门牛人" 标题, 类型 4: 热门老师
                            ExpertHomeInfo expertHotItem = new ExpertHomeInfo(1, "热门牛人");
                            // More is set for 20 or more experts, which with the ps of 20
                            // requested above means a full page came back.
                            expertHotItem.setMore(experts.getData().getExperts().size() > 19);
                            expertHomeInfoArrayList.add(expertHotItem);

                            // Every returned expert gets a row, with no cap, unlike the live rows
                            // above.
                            for (int i=0; i<experts.getData().getExperts().size(); i++) {
                                ExpertInfo expertInfo = experts.getData().getExperts().get(i);
                                ExpertHomeInfo itemExpert = new ExpertHomeInfo(4, expertInfo);
                                expertHomeInfoArrayList.add(itemExpert);
                            }
                        }

                        // When both sections are skipped, the result is an empty list, not null.
                        return expertHomeInfoArrayList;
                    }
                }
        );
    }

    /**
     * 请求首页数据
     */
    public Observable<ExpertNewHomeInfo> getExpertNewHomeInfo(final Activity context) {
        // Zips the slider images, the first heat page with ps 7, and the record list into one
        // ExpertNewHomeInfo. zip emits only after all three sources emit, and an error from any of
        // them ends the stream with no result.
        return Observable.zip(
                getExpertSilder(context),
                getExpertHeat(context, 1, 7),
                getExpertRecord(context),
                new Func3<StatusMsgData<ArrayList<ExpertSliderImg>>, StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>, StatusMsgData<ArrayList<ExpertHomeRecordInfo>>, ExpertNewHomeInfo>() {
                    @Override
                    public ExpertNewHomeInfo call(StatusMsgData<ArrayList<ExpertSliderImg>> silderImg,
                                                  StateMsg2<BaseDatas<ExpertHeatAndStarInfo>> expertHeat,
                                                  StatusMsgData<ArrayList<ExpertHomeRecordInfo>> records) {
                        ExpertNewHomeInfo expertNewHomeInfo = new ExpertNewHomeInfo();

                        // A section is set only when its response is non-null and non-empty (and,
                        // for the StatusMsgData sources, reports isOK). Otherwise the setter is
                        // skipped and the field keeps what the ExpertNewHomeInfo constructor gave
                        // it.
                        if (silderImg != null && silderImg.isOK() && silderImg.getData()!=null && silderImg.getData().size()>0) {
                            expertNewHomeInfo.setBanners(silderImg.getData());
                        }

                        // The heat response is a StateMsg2 and gets no isOK check here; only the
                        // null and empty checks guard it.
                        if (expertHeat != null && expertHeat.getData() != null && expertHeat.getData().getDatas() != null && expertHeat.getData().getDatas().size()>0) {
                            expertNewHomeInfo.setHeatAndStars(expertHeat.getData().getDatas());
                        }

                        if (records != null && records.isOK() && records.getData() != null && records.getData().size()>0) {
                            expertNewHomeInfo.setRecords(records.getData());
                        }

                        return expertNewHomeInfo;
                    }
                }
        );
    }

    /**
     * 老师首页的“今日推荐”
     */
    public Observable<StatusMsgData<ArrayList<ExpertInLiveInfo>>> getExpertInLive(final Context mContext) {
        // Supplies the recommended rows of getExpertHomeInfo; it posts with no parameters and
        // emits the parsed live list.
        return Observable.defer(new Func0<Observable<StatusMsgData<ArrayList<ExpertInLiveInfo>>>>() {
            @Override
            public Observable<StatusMsgData<ArrayList<ExpertInLiveInfo>>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<ArrayList<ExpertInLiveInfo>>> loadResult() {
                try {
                    StatusMsgData<ArrayList<ExpertInLiveInfo>> resultMsg;
                    resultMsg = requestExpertInLive();
                    return Observable.just(resultMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<ArrayList<ExpertInLiveInfo>> requestExpertInLive() throws IOException {
                // 从网络获取数据
                String result = RequestHandler.request(
                        OkHttpProxy.post()
                                .url("https://stock.example/api/get_experts_in_live_list.json")
                                .imoney(mContext, AccountModel.getCookie())
                                .buildRequest());
                return new OkJsonParser<StatusMsgData<ArrayList<ExpertInLiveInfo>>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * 获取老师近七日人气
     */
    public Observable<StatusMsgData<ExpertPopularity>> getExpertPopularity(final String id, final Context mContext) {
        // Posts the expert id and emits the parsed seven-day popularity record.
        return Observable.defer(new Func0<Observable<StatusMsgData<ExpertPopularity>>>() {
            @Override
            public Observable<StatusMsgData<ExpertPopularity>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<ExpertPopularity>> loadResult() {
                try {
                    StatusMsgData<ExpertPopularity> respPopularityMsg = requestPopularity();
                    return Observable.just(respPopularityMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<ExpertPopularity> requestPopularity() throws IOException {
                String result = RequestHandler.request(OkHttpProxy.post()
                        .url("https://stock.example/api/get_seven_popularity_by_experts_id.json")
                        .addParams("experts_id", id)
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());
                return new OkJsonParser<StatusMsgData<ExpertPopularity>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * Posts with no parameters; getExpertNewHomeInfo sets the resulting list as its records.
     */
    public Observable<StatusMsgData<ArrayList<ExpertHomeRecordInfo>>> getExpertRecord(final Context context) {
        return Observable.defer(new Func0<Observable<StatusMsgData<ArrayList<ExpertHomeRecordInfo>>>>() {
            @Override
            public Observable<StatusMsgData<ArrayList<ExpertHomeRecordInfo>>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<ArrayList<ExpertHomeRecordInfo>>> loadResult() {
                try {
                    StatusMsgData<ArrayList<ExpertHomeRecordInfo>> respMsg = requestRecords();
                    return Observable.just(respMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<ArrayList<ExpertHomeRecordInfo>> requestRecords() throws IOException {
                String result = RequestHandler.request(OkHttpProxy.post()
                        .url("https://stock.example/api/get_experts_record_list.json")
                        .imoney(context, AccountModel.getCookie()).buildRequest());

                return new OkJsonParser<StatusMsgData<ArrayList<ExpertHomeRecordInfo>>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * 老师首页请求是根据字段进行老师排序
     */
    public Observable<StateMsg2<ExpertListData>> getExpertSortField(final Context mContext, final int pn, final int ps, final String sort_type, final int sort_field, final int live_info_flag) {
        // Paged, sorted expert list. The int arguments are sent as decimal text, whether built by
        // concatenation with "" or by String.valueOf; both give the same string, e.g. 20 becomes
        // "20".
        return Observable.defer(new Func0<Observable<StateMsg2<ExpertListData>>>() {
            @Override
            public Observable<StateMsg2<ExpertListData>> call() {
                return loadResult();
            }

            public Observable<StateMsg2<ExpertListData>> loadResult() {
                try {
                    StateMsg2<ExpertListData> respMsg = requestSortedExperts();
                    return Observable.just(respMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StateMsg2<ExpertListData> requestSortedExperts() throws IOException {
                String url = "https://stock.example/api/get_expert_list_by_sort_field.json";
                // sort_type is passed through unchanged; getExpertHomeInfo uses "desc".
                PostRequestBuilder builder = OkHttpProxy.post()
                        .url(url)
                        .addParams("pn", pn + "")
                        .addParams("ps", ps + "")
                        .addParams("sort_type", sort_type)
                        .addParams("sort_field", String.valueOf(sort_field))
                        .addParams("live_info_flag", String.valueOf(live_info_flag));

                String result = RequestHandler.request(builder.imoney(mContext, AccountModel.getCookie()).buildRequest());

                return new OkJsonParser<StateMsg2<ExpertListData>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * 老师首页的近七日热度请求
     */
    public Observable<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>> getExpertHeat(final Context mContext, final int pn, final int ps) {
        // Posts the given pn and ps as text; getExpertNewHomeInfo asks for pn 1 and ps 7.
        return Observable.defer(new Func0<Observable<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>>>() {
            @Override
            public Observable<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>> call() {
                return loadResult();
            }

            public Observable<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>> loadResult() {
                try {
                    StateMsg2<BaseDatas<ExpertHeatAndStarInfo>> respMsg = requestHeat();
                    return Observable.just(respMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StateMsg2<BaseDatas<ExpertHeatAndStarInfo>> requestHeat() throws IOException {
                String result = RequestHandler.request(OkHttpProxy.post()
                        .url("https://stock.example/api/get_experts_seven_heat_list.json")
                        .addParams("pn", pn + "")
                        .addParams("ps", ps + "")
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());

                return new OkJsonParser<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * 即将出道/明星老师
     */
    public Observable<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>> getExpertStar(final Context mContext, final int pn, final int ps) {
        // Same request shape as getExpertHeat, sent to the star and rookie list endpoint and
        // parsed into the same response type.
        return Observable.defer(new Func0<Observable<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>>>() {
            @Override
            public Observable<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>> call() {
                return loadResult();
            }

            public Observable<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>> loadResult() {
                try {
                    StateMsg2<BaseDatas<ExpertHeatAndStarInfo>> respMsg;
                    respMsg = requestStar();
                    return Observable.just(respMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StateMsg2<BaseDatas<ExpertHeatAndStarInfo>> requestStar() throws IOException {
                String result = RequestHandler.request(OkHttpProxy.post()
                        .url("https://stock.example/api/get_experts_star_rookie_list.json")
                        .addParams("pn", pn + "")
                        .addParams("ps", ps + "")
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());

                return new OkJsonParser<StateMsg2<BaseDatas<ExpertHeatAndStarInfo>>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * 获取老师观点销售列表
     */
    public Observable<StateMsg2<BaseDatas<ExpertSaleInfo>>> getExpertSale(final Context mContext, final int pn, final int ps) {
        // Same paged post as getExpertHeat, parsed into ExpertSaleInfo entries.
        return Observable.defer(new Func0<Observable<StateMsg2<BaseDatas<ExpertSaleInfo>>>>() {
            @Override
            public Observable<StateMsg2<BaseDatas<ExpertSaleInfo>>> call() {
                return loadResult();
            }

            public Observable<StateMsg2<BaseDatas<ExpertSaleInfo>>> loadResult() {
                try {
                    StateMsg2<BaseDatas<ExpertSaleInfo>> respMsg = requestSale();
                    return Observable.just(respMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StateMsg2<BaseDatas<ExpertSaleInfo>> requestSale() throws IOException {
                String result = RequestHandler.request(OkHttpProxy.post()
                        .url("https://stock.example/api/get_experts_view_sale_list.json")
                        .addParams("pn", pn + "")
                        .addParams("ps", ps + "")
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());

                return new OkJsonParser<StateMsg2<BaseDatas<ExpertSaleInfo>>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * 获取老师field
     */
    public Observable<StatusMsgData<ArrayList<ExpertFieldInfo>>> getExertFields(final Context context) {
        // The field list is cached for five days: 5*24*60*60 = 432000 seconds. A cached copy is
        // parsed with the plain parser; a network copy goes through cachingParser, which stores
        // the raw body of an OK response before returning.
        return Observable.defer(new Func0<Observable<StatusMsgData<ArrayList<ExpertFieldInfo>>>>() {
            // Parser for cached text; the override only delegates to super, so it parses exactly
            // as the base class does.
            OkJsonParser<StatusMsgData<ArrayList<ExpertFieldInfo>>> parser = new OkJsonParser<StatusMsgData<ArrayList<ExpertFieldInfo>>>() {
                @Override
                public StatusMsgData<ArrayList<ExpertFieldInfo>> parsonJson(String result) {
                    return super.parsonJson(result);
                }
            };
            // Stores the raw response string, not the parsed object, so the cached text can later
            // go through the plain parser unchanged.
            OkJsonParser<StatusMsgData<ArrayList<ExpertFieldInfo>>> cachingParser = new OkJsonParser<StatusMsgData<ArrayList<ExpertFieldInfo>>>() {
                @Override
                public StatusMsgData<ArrayList<ExpertFieldInfo>> parsonJson(String result) {
                    StatusMsgData<ArrayList<ExpertFieldInfo>> fieldsData = super.parsonJson(result);
                    if (fieldsData != null && fieldsData.isOK()) {
                        // This key must equal the key read in loadResult, or cached data is never
                        // found.
                        AndroidCache.get(context).put("http://stock.example/api/get_field_info.json", result, 5 * 24 * 60 * 60);
                    }
                    return fieldsData;
                }
            };

            @Override
            public Observable<StatusMsgData<ArrayList<ExpertFieldInfo>>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<ArrayList<ExpertFieldInfo>>> loadResult() {
                try {
                    // A cache hit returns at once, with no network request.
                    AndroidCache cache = AndroidCache.get(context);
                    String json = cache.getAsString("http://stock.example/api/get_field_info.json");
                    // Only a non-empty cached string is trusted. Otherwise the request falls
                    // through to the network, and an OK response is written back to the cache on
                    // each network load.
                    if (StringUtils.hasText(json)) {
                        // If the cached text fails to parse, the exception is caught below and
                        // becomes onError; the network is not tried after a failed cache read.
                        return Observable.just(parser.parsonJson(json));
                    }

                    StatusMsgData<ArrayList<ExpertFieldInfo>> respFieldsMsg = requestFields();
                    return Observable.just(respFieldsMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<ArrayList<ExpertFieldInfo>> requestFields() throws IOException {
                // Unlike most requests here, this one is a GET built without the imoney step, so
                // no cookie from AccountModel is passed.
                String result = RequestHandler.request(OkHttpProxy.get()
                        .url("https://stock.example/api/get_field_info.json")
                        .buildRequest());

                return cachingParser.parsonJson(result);
            }
        });
    }

    /**
     * 赠送牛币
     */
    public Observable<StatusMsgData<Void>> sendGift(final Context mContext, final int goodsType, final int goodsId, final int buyQuantity, final String partner) {
        // Sends the purchase as a GET, with its fields as parameters, a fixed app value of "2" and
        // the device's Android id. partner + "" turns a null partner into the text "null" instead
        // of leaving the parameter out.
        return Observable.defer(new Func0<Observable<StatusMsgData<Void>>>() {
            @Override
            public Observable<StatusMsgData<Void>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<Void>> loadResult() {
                try {
                    StatusMsgData<Void> respMsg = requestGift();
                    return Observable.just(respMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<Void> requestGift() throws IOException {
                final String url = "https://pay.money.example/api/trade/vcoin_quick_pay.json";

                String result = RequestHandler.request(OkHttpProxy.get()
                        .url(url)
                        .addParams("goods_type", goodsType + "")
                        .addParams("goods_id", goodsId + "")
                        .addParams("buy_quantity", buyQuantity + "")
                        .addParams("partner", partner + "")
                        .addParams("app", "2")
                        .addParams("device", DeviceInfoUtils.getAndroidId(mContext))
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());

                return new OkJsonParser<StatusMsgData<Void>>() {
                }.parsonJson(result);
            }
        });
    }

    /**
     * 获取付费提醒的条目
     */
    public Observable<StatusMsgData<ArrayList<PayRemindItemInfo>>> getPayRemind(final Context mContext) {
        // A GET with the same fixed app value and device id as sendGift plus the account cookie;
        // it emits the parsed reminder items.
        return Observable.defer(new Func0<Observable<StatusMsgData<ArrayList<PayRemindItemInfo>>>>() {
            @Override
            public Observable<StatusMsgData<ArrayList<PayRemindItemInfo>>> call() {
                return loadResult();
            }

            public Observable<StatusMsgData<ArrayList<PayRemindItemInfo>>> loadResult() {
                try {
                    StatusMsgData<ArrayList<PayRemindItemInfo>> payRemindMsg = requestPayRemind();
                    return Observable.just(payRemindMsg);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<ArrayList<PayRemindItemInfo>> requestPayRemind() throws IOException {
                final String url = "https://stock.example/api/get_app_user_pay_remind.json";
                String result = RequestHandler.request(OkHttpProxy.get()
                        .url(url)
                        .addParams("app", "2")
                        .addParams("device", DeviceInfoUtils.getAndroidId(mContext))
                        .imoney(mContext, AccountModel.getCookie()).buildRequest());

                return new OkJsonParser<StatusMsgData<ArrayList<PayRemindItemInfo>>>() {
                }.parsonJson(result);
            }
        });
    }


    /**
     * Reads the field from the instance returned by getInstance, creating that instance if it does
     * not exist yet.
     */
    public IStockPlusAPI getStockPlusAPI() {
        return getInstance().stockPlusAPI;
    }
}
