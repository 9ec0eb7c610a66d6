/*
 * Runs on the IntentService worker thread and pulls the user's favorites list from the service
 * with one GET per kind, news and notices. Both GETs carry one tag, so they can be cancelled
 * together. Each response goes to a callback for its kind. The news callback writes each returned
 * entry into InfoDao with insertOrReplace.
 */
package com.netease.money.i.info.favorite;

import android.app.IntentService;
import android.content.Intent;

import com.netease.money.OkHttpProxy;
import com.netease.money.callback.OkCallback;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.dao.FavOrNotice;
import com.netease.money.i.main.info.favorite.modul.OKFavaItemPojo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.log.LayzLog;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 同步收藏
 */
public class SyncFavouriteService extends IntentService {
    /**
     * Serves both as the worker thread name and as the request tag.
     */
    public final static String TAG_REQUEST = "SyncFavouriteService";

    /**
     * Timestamps for the timeStamp query parameter. Both start empty, and an empty value leaves
     * the parameter off.
     */
    private String infoTime = "";
    private String noticeTime = "";

    public SyncFavouriteService(String name) {
        super(name);
    }

    /**
     * No-argument constructor, which the system needs to instantiate the service from the
     * manifest.
     */
    public SyncFavouriteService() {
        super(TAG_REQUEST);

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // 当前时间之后 20 秒
        long time = System.currentTimeMillis() + 20000L;
        // The computed time is only logged.
        LayzLog.e("  time  %s", time);

        request(FavoriteRest.FavoriteType.INFO, noticeTime);
        request(FavoriteRest.FavoriteType.NOTICE, infoTime);


    }


    private void request(int type, String timeOrder) {
        // The type is formatted into the query, so type 1 gives type=1.
        StringBuffer mUrlSB = new StringBuffer(String.format("http://api.example/app/api/user/favorite/list.json?type=%s",
                type));
        // A given timestamp is URL-encoded as UTF-8 and appended. UTF-8 is always supported, so
        // the catch does not run in practice.
        if (StringUtils.hasText(timeOrder)) {
            try {
                mUrlSB.append("?timeStamp=").
                        append(URLEncoder.encode(timeOrder, "UTF-8"));
            } catch (UnsupportedEncodingException mE) {
                mE.printStackTrace();
            }
        }

        // INFO selects the news callback, and any other type, here NOTICE, selects the notice
        // callback.
        OkCallback callback = type == FavoriteRest.FavoriteType.INFO ? mInfoCallBack : mNoticeCallBack;
        // Both requests use TAG_REQUEST, so cancelling that tag stops both.
        OkHttpProxy.get()
                .url(mUrlSB.toString())
                .tag(TAG_REQUEST)
                .imoney(this, AccountModel.getCookie())
                .execute(callback);


    }

    OkCallback mInfoCallBack = new OkCallback<OKFavaItemPojo>(new OkJsonParser<OKFavaItemPojo>() {
    }) {
        @Override
        public void onSuccess(int code, OKFavaItemPojo mPojo) {
            // Only a non-null result with code 0 is stored, with each entry inserted or replaced
            // one call at a time.
            if (null != mPojo && mPojo.getCode() == 0) {
                if (CollectionUtils.hasElement(mPojo.getData())) {
                    for (FavOrNotice mOrNotice : mPojo.getData()) {
                        InfoDao.getInstance().insertOrReplace(mOrNotice);
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable e) {


        }
    };
    OkCallback mNoticeCallBack = new OkCallback<OKFavaItemPojo>(new OkJsonParser<OKFavaItemPojo>() {
    }) {

        @Override
        public void onSuccess(int code, OKFavaItemPojo mPojo) {
            if (null != mPojo && mPojo.getCode() == 0) {
                if (CollectionUtils.hasElement(mPojo.getData())) {

                }
            }
        }

        @Override
        public void onFailure(Throwable e) {


        }
    };


}
