/*
 * Wraps the app's HTTP calls and one local database read in RxJava Observables, mostly about
 * experts, live rooms, virtual coins, gifts and orders. Except for the first method, each factory
 * returns Observable.defer, so nothing runs until subscription, and each subscription repeats the
 * work. The pattern is: build an OkHttpProxy request, send it with RequestHandler.request, parse
 * the body with an OkJsonParser subclass, and return Observable.just(result); any exception
 * becomes Observable.error. The expert list writes each expert's follow flag into the
 * ExpertFollowInfo table, and getFollowExpertst reads that table back. Two lookups check
 * AndroidCache before going to the network and save the response body after.
 */
package com.netease.money.i.person.obserable;

import android.content.Context;

import com.netease.money.OkHttpProxy;
import com.netease.money.builder.GetRequestBuilder;
import com.netease.money.handler.RequestHandler;
import com.netease.money.utils.DeviceInfoUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.dao.DBManager;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.dao.ExpertFollowInfoDao;
import com.netease.money.i.info.favorite.modul.OKFavaItemPojo;
import com.netease.money.i.live.experts.pojo.ExpertInfo;
import com.netease.money.i.live.experts.pojo.ExpertListData;
import com.netease.money.i.live.pojo.ExpertFieldInfo;
import com.netease.money.i.live.pojo.ExpertInfoData;
import com.netease.money.i.live.pojo.NELiveIno;
import com.netease.money.i.pay.pojo.VCoinInfoList;
import com.netease.money.i.person.pojo.GetCoinInfo;
import com.netease.money.i.person.pojo.list.OrderListInfo;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.model.StateMsg;
import com.netease.money.model.StateMsg2;
import com.netease.money.model.StateMsgData;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.squareup.okhttp.Request;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import rx.Observable;
import rx.functions.Func0;

public class ObserableFactory {

    /**
     * Unlike the other factories, this is not deferred: the database query and JSON decoding run
     * right away on the calling thread, and the Observable only emits the finished list. It
     * returns the rows that getExpertList stored with isfocus 1. It can emit an empty list but
     * never null.
     */
    public static Observable<ArrayList<ExpertInfo>> getFollowExpertst(final Context mContext) {
        QueryBuilder<ExpertFollowInfo> queryBuilder = DBManager.getInstance().getDaoSession().getExpertFollowInfoDao().queryBuilder();
        List<ExpertFollowInfo> expertFollowInfos = queryBuilder.where(ExpertFollowInfoDao.Properties.Isfocus.eq(1)).list();
        ArrayList<ExpertInfo> mFollowExperts = new ArrayList<ExpertInfo>();
        for (ExpertFollowInfo followInfo : expertFollowInfos) {
            // Each row holds an ExpertInfo serialized by getExpertList. isfocus is set again after
            // decoding, so every emitted expert is marked as followed whatever the stored JSON
            // says.
            ExpertInfo expertInfo = GsonUtils.INSTANCE.toBean(followInfo.getContentJson(), ExpertInfo.class);
            expertInfo.setIsfocus(1);
            mFollowExperts.add(expertInfo);
        }
        return Observable.just(mFollowExperts);
    }


    /**
     * tag is attached to the request builder. pageNo goes out as the "pn" parameter. mTimeSort
     * picks the sort order. The caller's Context is kept for the login check, the cookie, the
     * imoney call and database access.
     */
    public static Observable<StateMsg<ExpertListData>> getExpertList(final String field_id, final int pageNo, final boolean mTimeSort, final Context mContext, final String tag) {
        return Observable.defer(new Func0<Observable<StateMsg<ExpertListData>>>() {

            @Override
            public Observable<StateMsg<ExpertListData>> call() {
                // A raw Observable is used so that both just(...) and error(...) can be assigned
                // without generic casts.
                Observable observable;
                try {
                    StateMsg<ExpertListData> mExpertListData = get();
                    // If the parsed response has no data object, getData() throws a
                    // NullPointerException. The catch below turns it into an error emission
                    // instead of a crash.
                    ArrayList<ExpertInfo> mExpertList = mExpertListData.getData().getExperts();
                    // Follow state is only saved when the page has experts and a user is logged
                    // in. An empty page or a guest session leaves the table as it is.
                    if (CollectionUtils.hasElement(mExpertList) && AccountModel.isLogged(mContext)) {
                        for (ExpertInfo expertInfo : mExpertList) {
                            String json = GsonUtils.INSTANCE.toJson(expertInfo);
                            // Each row holds the expert id as a string (for example 42 becomes
                            // "42"), the whole ExpertInfo as JSON, and its current isfocus value.
                            // getFollowExpertst later filters on that isfocus value.
                            ExpertFollowInfo followInfo = new ExpertFollowInfo("" + expertInfo.getExperts_id(), json, expertInfo.getIsfocus());
                            // insertOrReplace overwrites a row the DAO treats as the same entity,
                            // so loading a page again updates follow flags rather than piling up
                            // copies. The loop runs on whatever thread subscribes.
                            DBManager.getInstance().getDaoSession().insertOrReplace(followInfo);
                        }
                    }
                    observable = Observable.just(mExpertListData);
                } catch (Exception mE) {
                    observable = Observable.error(mE);
                }
                return observable;
            }

            private StateMsg<ExpertListData> get() throws IOException, JSONException {
                GetRequestBuilder mBuilder = OkHttpProxy.get().url(
                        "http://quotes.example/api/expert_list_by_field.json").refer().tag(tag);
                // field_id is optional: null or blank text leaves the parameter out entirely. The
                // page number and sort are always sent.
                if (StringUtils.hasText(field_id)) {
                    mBuilder.addParams("field_id", field_id);
                }
                mBuilder.addParams("pn", "" + pageNo);
                // true gives "sort=desc" and false gives "sort=asc". There is no unsorted choice.
                if (mTimeSort) {
                    mBuilder.addParams("sort", "desc");
                } else {
                    mBuilder.addParams("sort", "asc");
                }
                // The account cookie is read fresh on each subscription, so a login or logout
                // between subscriptions changes what is sent.
                mBuilder.imoney(mContext, AccountModel.getCookie(mContext));


                String response = RequestHandler.request(mBuilder.buildRequest());
                // The empty anonymous subclass keeps the full generic type
                // StateMsg<ExpertListData> in its superclass signature. A plain instance of the
                // generic class would lose it to erasure.
                OkJsonParser<StateMsg<ExpertListData>> mJsonParser = new OkJsonParser<StateMsg<ExpertListData>>() {
                };
                return mJsonParser.parsonJson(response);
            }
        });
    }


    /**
     * isCancel picks between the unfollow and follow endpoints. Both receive the same experts_id
     * and cookie, and this method does not touch the local follow table.
     */
    public static Observable<StateMsgData<Void>> cancelOrFollowFollow(final String mExpertID, final Context mContext, final boolean isCancel) {
        return Observable.defer(new Func0<Observable<StateMsgData<Void>>>() {

            @Override
            public Observable<StateMsgData<Void>> call() {
                Observable observable;
                try {
                    observable = Observable.just(get());
                } catch (Exception mE) {
                    observable = Observable.error(mE);
                }
                return observable;
            }

            private StateMsgData<Void> get() throws IOException, JSONException {
                // true gives the cancel endpoint and false gives the focus endpoint.
                String s = isCancel ? "http://account.example/api/user/focus/cancel.json" : "http://account.example/api/user/focus/focus.json";
                Request mRequest = OkHttpProxy.post().url(s).addParams("experts_id",
                        mExpertID).imoney(mContext, AccountModel.getCookie(mContext)).buildRequest();

                String response = RequestHandler.request(mRequest);
                OkJsonParser<StateMsgData<Void>> mJsonParser = new OkJsonParser<StateMsgData<Void>>() {
                };
                return mJsonParser.parsonJson(response);
            }
        });
    }


    /**
     * Fetches one expert's details by posting experts_id with the account cookie. Parsing failures
     * and network errors both reach the subscriber through onError.
     */
    public static Observable<StateMsgData<ExpertInfoData>> getExpertById(final String mExpertID, final Context mContext) {
        return Observable.defer(new Func0<Observable<StateMsgData<ExpertInfoData>>>() {
            @Override
            public Observable<StateMsgData<ExpertInfoData>> call() {
                Observable observable;
                try {
                    observable = Observable.just(get());
                } catch (Exception mE) {
                    observable = Observable.error(mE);
                }
                return observable;
            }

            private StateMsgData<ExpertInfoData> get() throws IOException, JSONException {
                String url = "http://quotes.example/api/get_expert_info.json";
                Request mRequest = OkHttpProxy.post().url(url).addParams("experts_id",
                        mExpertID).imoney(mContext, AccountModel.getCookie(mContext)).buildRequest();
                String response = RequestHandler.request(mRequest);
                OkJsonParser<StateMsgData<ExpertInfoData>> mJsonParser = new OkJsonParser<StateMsgData<ExpertInfoData>>() {
                };
                return mJsonParser.parsonJson(response);
            }
        });
    }


    /**
     * The return type is a raw Observable, so callers get no compile-time element type even though
     * StateMsgData<ExpertInfoData> is emitted. The call sends no account cookie or Context.
     */
    public static Observable liveRoomAdd(final String roomID) {
        return Observable.defer(new Func0<Observable<StateMsgData<ExpertInfoData>>>() {
            @Override
            public Observable<StateMsgData<ExpertInfoData>> call() {
                Observable observable;
                try {
                    observable = Observable.just(get());
                } catch (Exception mE) {
                    observable = Observable.error(mE);
                }
                return observable;
            }

            private StateMsgData<ExpertInfoData> get() throws IOException, JSONException {
                String url = "http://broadcast.example/partake/incr";
                // The request carries only the room id and a fixed source value.
                Request mRequest = OkHttpProxy.post().url(url).addParams("roomid",
                        roomID).addParams("source", "money_android").buildRequest();
                String response = RequestHandler.request(mRequest);
                OkJsonParser<StateMsgData<ExpertInfoData>> mJsonParser = new OkJsonParser<StateMsgData<ExpertInfoData>>() {
                };
                return mJsonParser.parsonJson(response);
            }
        });
    }

    /**
     * A parameterless GET with no cookie or tag. Each subscription fetches again, with no caching.
     */
    public static Observable<StateMsgData<NELiveIno>> liveRoomInfo() {
        return Observable.defer(new Func0<Observable<StateMsgData<NELiveIno>>>() {
            @Override
            public Observable<StateMsgData<NELiveIno>> call() {
                Observable observable;
                try {
                    observable = Observable.just(get());
                } catch (Exception mE) {
                    observable = Observable.error(mE);
                }
                return observable;
            }

            private StateMsgData<NELiveIno> get() throws IOException, JSONException {
                Request mRequest = OkHttpProxy.get().url("http://info.example/app/api/info/v2/live.json").buildRequest();
                String response = RequestHandler.request(mRequest);
                OkJsonParser<StateMsgData<NELiveIno>> mJsonParser = new OkJsonParser<StateMsgData<NELiveIno>>() {
                };
                return mJsonParser.parsonJson(response);
            }
        });
    }

    /**
     * Reads the logged-in user's coin account. A missing cookie still builds the request, and the
     * server's answer comes back through StateMsgData.
     */
    public static Observable<StateMsgData<GetCoinInfo>> getMyCoins(final Context mContext) {
        return Observable.defer(new Func0<Observable<StateMsgData<GetCoinInfo>>>() {
            @Override
            public Observable<StateMsgData<GetCoinInfo>> call() {
                Observable observable;
                try {
                    observable = Observable.just(get());
                } catch (Exception mE) {
                    observable = Observable.error(mE);
                }
                return observable;
            }

            private StateMsgData<GetCoinInfo> get() throws IOException, JSONException {
                Request mRequest = OkHttpProxy.get().url("http://billing.example/api/trade/get_account.json").imoney(mContext, AccountModel.getCookie(mContext)).buildRequest();
                String response = RequestHandler.request(mRequest);
                OkJsonParser<StateMsgData<GetCoinInfo>> mJsonParser = new OkJsonParser<StateMsgData<GetCoinInfo>>() {
                };
                return mJsonParser.parsonJson(response);
            }
        });
    }

    /**
     * Buys goods with virtual coins as a single GET. The int arguments are turned into strings by
     * concatenation, for example goodId 7 becomes "7", and expertID is sent as "partner".
     */
    public static Observable<StateMsgData<Void>> sendGift(final Context mContext, final int goodType, final int goodId, final int buyQuantity, final String expertID) {
        return Observable.defer(new Func0<Observable<StateMsgData<Void>>>() {
            @Override
            public Observable<StateMsgData<Void>> call() {
                Observable observable;
                try {
                    observable = Observable.just(get());
                } catch (Exception mE) {
                    observable = Observable.error(mE);
                }
                return observable;
            }

            private StateMsgData<Void> get() throws IOException, JSONException {
                Request mRequest = OkHttpProxy.get().url(
                        "http://billing.example/api/trade/vcoin_quick_pay.json").addParams("goods_type", "" + goodType)
                        .addParams("goods_id", "" + goodId)
                        .addParams("buy_quantity", "" + buyQuantity)
                        .addParams("partner", "" + expertID)
                        .addParams("app", "2")
                        .addParams("device",
                                DeviceInfoUtils.getHelperInof(mContext)).
                                imoney(mContext, AccountModel.getCookie(mContext)).
                                buildRequest();
                String response = RequestHandler.request(mRequest);
                OkJsonParser<StateMsgData<Void>> mJsonParser = new OkJsonParser<StateMsgData<Void>>() {
                };
                return mJsonParser.parsonJson(response);
            }
        });
    }

    /**
     * Cache-first: a non-blank cached body is parsed and emitted without any network call. Only a
     * miss fetches, and the fetch refreshes the cache.
     */
    public static Observable<StateMsgData<VCoinInfoList>> loadVCoinInfo(final Context mContext) {
        return Observable.defer(new Func0<Observable<StateMsgData<VCoinInfoList>>>() {
            // This parser only calls super, so it parses exactly like a plain subclass. It is a
            // field of the Func0, so every subscription to the same returned Observable shares it.
            OkJsonParser<StateMsgData<VCoinInfoList>> mCoinsParse = new OkJsonParser<StateMsgData<VCoinInfoList>>() {
                @Override
                public StateMsgData<VCoinInfoList> parsonJson(String mBody) {
                    return super.parsonJson(mBody);
                }
            };

            @Override
            public Observable<StateMsgData<VCoinInfoList>> call() {
                Observable observable;
                try {
                    // The cache key is the same string as the request URL. get() writes the body
                    // under that key, so it and this read must stay identical.
                    String mCoinJsons = AndroidCache.get(mContext).getAsString("http://billing.example/trade/andriod/get_vcoins.json");
                    if (StringUtils.hasText(mCoinJsons)) {
                        StateMsgData<VCoinInfoList> mStateMsgData = mCoinsParse.parsonJson(mCoinJsons);
                        observable = Observable.just(mStateMsgData);
                    } else {
                        observable = Observable.just(get());
                    }
                } catch (Exception mE) {
                    observable = Observable.error(mE);
                }
                return observable;
            }

            private StateMsgData<VCoinInfoList> get() throws IOException, JSONException {
                Request mRequest = OkHttpProxy.get().url("http://billing.example/trade/andriod/get_vcoins.json").buildRequest();
                String response = RequestHandler.request(mRequest);


                OkJsonParser<StateMsgData<VCoinInfoList>> mJsonParser = new OkJsonParser<StateMsgData<VCoinInfoList>>() {
                    @Override
                    public StateMsgData<VCoinInfoList> parsonJson(String mBody) {
                        final StateMsgData<VCoinInfoList> msgData = super.parsonJson(mBody);
                        // The raw body is cached once parsing returns, whatever status it carries.
                        // The lifetime argument is 24*60*60*5 = 432000. If super.parsonJson
                        // throws, nothing is cached.
                        AndroidCache.get(mContext).put("http://billing.example/trade/andriod/get_vcoins.json", mBody, 24 * 60 * 60 * 5);
                        return msgData;
                    }
                };
                return mJsonParser.parsonJson(response);
            }
        });
    }

    /**
     * Same cache-first flow as loadVCoinInfo, but a response is only cached when it parsed with
     * status CODE_OK and non-null data. An error reply is therefore never served from the cache
     * later.
     */
    public static Observable<StateMsgData<ArrayList<ExpertFieldInfo>>> getExertFields(final Context mContext) {
        return Observable.defer(new Func0<Observable<StateMsgData<ArrayList<ExpertFieldInfo>>>>() {
            // A pass-through parser for cached bodies. Reading from the cache must not write it
            // back, so it is kept separate from mJsonParserAndCache.
            OkJsonParser<StateMsgData<ArrayList<ExpertFieldInfo>>> mExertFieldsParse = new OkJsonParser<StateMsgData<ArrayList<ExpertFieldInfo>>>() {
                @Override
                public StateMsgData<ArrayList<ExpertFieldInfo>> parsonJson(String mBody) {
                    return super.parsonJson(mBody);
                }
            };


            // Caches the raw body under the request URL, with lifetime 432000 (24*60*60*5), only
            // after the three checks pass. A null result or a failed status is still returned to
            // the subscriber, just not stored.
            OkJsonParser<StateMsgData<ArrayList<ExpertFieldInfo>>> mJsonParserAndCache = new OkJsonParser<StateMsgData<ArrayList<ExpertFieldInfo>>>() {
                @Override
                public StateMsgData<ArrayList<ExpertFieldInfo>> parsonJson(String mBody) {
                    final StateMsgData<ArrayList<ExpertFieldInfo>> msgData = super.parsonJson(mBody);
                    if (msgData != null && msgData.getStatus() == StateMsgData.CODE_OK && msgData.getData() != null) {
                        AndroidCache.get(mContext).put("http://quotes.example/api/get_field_info.json", mBody, 24 * 60 * 60 * 5);
                    }
                    return msgData;
                }
            };

            @Override
            public Observable<StateMsgData<ArrayList<ExpertFieldInfo>>> call() {
                Observable observable;
                try {
                    String mFieldsJson = AndroidCache.get(mContext).getAsString("http://quotes.example/api/get_field_info.json");
                    // A blank or missing cached string counts as a miss and falls through to the
                    // network.
                    if (StringUtils.hasText(mFieldsJson)) {
                        StateMsgData<ArrayList<ExpertFieldInfo>> mStateMsgData = mExertFieldsParse.parsonJson(mFieldsJson);
                        observable = Observable.just(mStateMsgData);
                    } else {
                        observable = Observable.just(get());
                    }
                } catch (Exception mE) {
                    observable = Observable.error(mE);
                }
                return observable;
            }

            private StateMsgData<ArrayList<ExpertFieldInfo>> get() throws IOException, JSONException {
                Request mRequest = OkHttpProxy.get().url("http://quotes.example/api/get_field_info.json").buildRequest();
                String response = RequestHandler.request(mRequest);
                return mJsonParserAndCache.parsonJson(response);
            }
        });
    }

    /**
     * Fetches one page of the user's trade list. The page goes in the query string and the
     * caller's tag is attached to the request.
     */
    public static Observable<StateMsg2<OrderListInfo>> getPersonalOrders(final Context mContext, final int page, final String tag) {
        return Observable.defer(new Func0<Observable<StateMsg2<OrderListInfo>>>() {
            @Override
            public Observable<StateMsg2<OrderListInfo>> call() {
                Observable observable;
                try {
                    observable = Observable.just(get());
                } catch (Exception mE) {
                    observable = Observable.error(mE);
                }
                return observable;
            }

            private StateMsg2<OrderListInfo> get() throws IOException, JSONException {
                // String.format puts the page into the URL itself, for example page 2 gives
                // "...?pn=2", instead of going through addParams as the other calls do.
                String url = String.format("http://billing.example/api/trade/get_tradelist_by_uid.json?pn=%s", "" + page);
                Request mRequest = OkHttpProxy.get().tag(tag).url(url).imoney(mContext, AccountModel.getCookie(mContext)).buildRequest();
                String response = RequestHandler.request(mRequest);
                OkJsonParser<StateMsg2<OrderListInfo>> mJsonParser = new OkJsonParser<StateMsg2<OrderListInfo>>() {
                };
                // StateMsg2 is a different wrapper from StateMsg and StateMsgData, so this parser
                // is typed to match that response shape.
                return mJsonParser.parsonJson(response);
            }
        });
    }

    /**
     * A general GET for any caller-supplied URL, sent with tag and cookie, whose body must parse
     * as OKFavaItemPojo. An invalid or unreachable url reaches the subscriber as onError rather
     * than throwing at call time.
     */
    public static Observable<OKFavaItemPojo> request(final Context mContext, final String tag, final String url) {
        return Observable.defer(new Func0<Observable<OKFavaItemPojo>>() {
            @Override
            public Observable<OKFavaItemPojo> call() {
                Observable observable;
                try {
                    observable = Observable.just(get());
                } catch (Exception mE) {
                    observable = Observable.error(mE);
                }
                return observable;
            }

            private OKFavaItemPojo get() throws IOException, JSONException {
                Request mRequest = OkHttpProxy.get().tag(tag).url(url).imoney(mContext, AccountModel.getCookie(mContext)).buildRequest();
                String response = RequestHandler.request(mRequest);
                OkJsonParser<OKFavaItemPojo> mJsonParser = new OkJsonParser<OKFavaItemPojo>() {
                };
                return mJsonParser.parsonJson(response);
            }
        });
    }
}
