/*
 * Fetches the logged-in user's favorites list of a given type from the server, stores the returned
 * items in the local database, and broadcasts the outcome over EventBus. The request and the
 * database write run on an I/O thread, and the events are posted on the main thread. Each event is
 * tagged with the type it answers, so listeners can tell the two syncs apart.
 */
package com.netease.money.i.controller;

import android.content.Context;

import com.netease.money.base.BaseApplication;
import com.netease.money.base.BaseController;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.dao.DBManager;
import com.netease.money.i.events.FavoriteListUpdateEvent;
import com.netease.money.i.info.favorite.modul.OKFavaItemPojo;
import com.netease.money.i.person.obserable.ObserableFactory;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FavoriteController extends BaseController {
    private static FavoriteController instance;

    public static FavoriteController getInstance() {
        if (instance == null)
            instance = new FavoriteController();
        return instance;
    }

    /**
     * Does nothing when no account is logged in; otherwise starts two independent requests, type 1
     * then type 0, with no timestamp, and their results may arrive in either order.
     */
    public void syncFavorites() {
        Context context = IMoneyApp.getInstance();
        if (AccountModel.isLogged(context)) {
            loadFavList(null, 1);
            loadFavList(null, 0);
        }
    }

    public void loadFavList(String timeOrder, final int type) {
        StringBuffer urlSb = new StringBuffer(String.format("http://api.example/app/api/user/favorite/list.json?type=%s", type));
        // A null or blank timeOrder sends no timeStamp parameter; otherwise the value is
        // URL-encoded, so "a b" becomes "&timeStamp=a+b".
        if (StringUtils.hasText(timeOrder)) {
            try {
                urlSb.append("&timeStamp=").append(URLEncoder.encode(timeOrder, "UTF-8"));
            } catch (UnsupportedEncodingException mE) {
                mE.printStackTrace();
            }
        }
        ObserableFactory.<OKFavaItemPojo>request(BaseApplication.getInstance(), "FavoriteController", urlSb.toString())
                .map(new Func1<OKFavaItemPojo, OKFavaItemPojo>() {
                    @Override
                    public OKFavaItemPojo call(OKFavaItemPojo okFavaItemPojo) {
                        // Runs on the I/O thread because it sits before observeOn, which keeps the
                        // database write off the main thread; an empty or absent list skips the
                        // write but is still passed on to onNext.
                        if (CollectionUtils.hasElement(okFavaItemPojo.getData())) {
                            DBManager.getInstance().insertOrReplace(okFavaItemPojo.getData());
                        }
                        return okFavaItemPojo;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OKFavaItemPojo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable mE) {
                        // The failure event carries no data; an exception thrown by the database
                        // write in map also ends up here.
                        EventBus.getDefault().post(new FavoriteListUpdateEvent(type, false, null));
                    }

                    @Override
                    public void onNext(OKFavaItemPojo mOKFavaItemPojo) {
                        EventBus.getDefault().post(new FavoriteListUpdateEvent(type, true, mOKFavaItemPojo.getData()));
                    }
                });
    }

}
