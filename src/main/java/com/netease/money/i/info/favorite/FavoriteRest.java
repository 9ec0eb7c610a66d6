/*
 * Adds and deletes a user's saved news or notices in two places. A POST goes to the favorites
 * service when a network is available, and the local InfoDao table is updated either way, followed
 * by a confirmation toast. Both actions do nothing for a logged-out user. The kind comes from the
 * URL, where "_notice_" marks a notice. hasFav answers from the local table alone. The request
 * callbacks take no action, so the local write happens immediately without waiting for the server.
 */
package com.netease.money.i.info.favorite;

import android.content.Context;
import android.widget.Toast;

import com.netease.money.OkHttpProxy;
import com.netease.money.callback.OkCallback;
import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.dao.FavOrNotice;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.model.StateMsg;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FavoriteRest {


    /**
     * Request parameter keys. The type value is 1 for news and 0 for notices, matching
     * FavoriteType.
     */
    public static final String FAVORITE_TYPE = "type";//1:新闻 0:公告
    public static final String FAVORITE_TITLE = "title";
    public static final String FAVORITE_CREATETIME = "createTime";
    public static final String FAVORITE_URL = "url";
    public static final String FAVORITE_AUTH = "auth";

    public static class FavoriteType {
        public static final int NOTICE = 0;
        public static final int INFO = 1;
    }

    public static int getFavoriteType(String url) {
        // Any URL containing "_notice_" is a notice, and every other URL, such as one ending in
        // "/news_123.html", is news.
        return url.contains("_notice_") ? FavoriteType.NOTICE : FavoriteType.INFO;
    }


    /**
     * 添加收藏
     *
     * @param url 新闻或公告链接
     */
    public static void addFavorite(final Context context, final String title, final String url,final String auth,final String tag) {
        if (AccountModel.isLogged()) {
            int type = getFavoriteType(url);

            // The same timestamp string goes to the server and into the local row, so both copies
            // carry the same createTime.
            String time = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
            Map<String, String> map = new HashMap<>();
            // The type is sent as its decimal string, "0" or "1".
            map.put(FAVORITE_TYPE, "" + type);
            map.put(FAVORITE_TITLE, title);
            map.put(FAVORITE_CREATETIME, time);
            map.put(FAVORITE_URL, url);
            // The auth key is sent only when auth has text, and left out otherwise.
            if(StringUtils.hasText(auth))
                map.put(FAVORITE_AUTH, auth);


            // The anonymous OkJsonParser subclass captures StateMsg as its type argument for
            // parsing.
            OkCallback<StateMsg> mOkCallback = new OkCallback<StateMsg>(new OkJsonParser<StateMsg>() {
            }) {

                @Override
                public void onSuccess(int code, StateMsg mPojo) {
                }

                @Override
                public void onFailure(Throwable e) {


                }
            };
            if (NetUtils.checkNetwork(context)) {
                // The tag lets a caller cancel this request through OkHttpProxy with the same tag.
                OkHttpProxy.post().tag(tag)
                        .url("https://api.example/app/api/user/favorite/add.json")
                        .setParams(map)
                        .imoney(context, AccountModel.getCookie())
                        .execute(mOkCallback);
            }
            // The local write and the toast happen whether or not the network check passed, so an
            // offline add exists only locally.
            addFavToLocal(context, title, url,type, time);
            Toast.makeText(context,context.getString(R.string.favorite_add_ok), Toast.LENGTH_SHORT).show();



        }
    }


    /***
     * 删除收藏
     *
     * @param url 新闻或公告链接
     */
    public static void deleteFavorite(final Context context, final String url,final String tag) {

        if (AccountModel.isLogged()) {

            int type = getFavoriteType(url);

            String time = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
            Map<String, String> map = new HashMap<>();
            // Deletion is keyed by URL alone, both in the request and in the local table.
            map.put(FAVORITE_URL, url);
            OkCallback<StateMsg> mOkCallback = new OkCallback<StateMsg>(new OkJsonParser<StateMsg>() {
            }) {

                @Override
                public void onSuccess(int code, StateMsg mPojo) {
                }

                @Override
                public void onFailure(Throwable e) {

                }
            };

            if (NetUtils.checkNetwork(context)) {
                OkHttpProxy.post().tag(tag)
                        .url("https://api.example/app/api/user/favorite/delete.json")
                        .setParams(map)
                        .imoney(context, AccountModel.getCookie())
                        .execute(mOkCallback);
            }

            // As with adding, the local row is removed even when no request was sent.
            deleteToLocal(context,url);
            Toast.makeText(context, context.getString(R.string.favorite_del_ok), Toast.LENGTH_SHORT).show();

        }
    }




    /**
     * 加入收藏后，直接写入本地数据库
     * */
    private static void addFavToLocal(final Context context, final String title, final String url, final int mType, final String mTime) {
        InfoDao.getInstance().insertOrReplace(new FavOrNotice(null,title,url,mTime,mType));
    }

    /**
     * 删除
     * */
    private static void deleteToLocal(final Context context, final String url) {
        InfoDao.getInstance().deleteFav(url);
    }

    public static boolean hasFav(final Context context, final String url){

        // Reads only the local table, so local adds and deletes show at once, while server
        // favorites show only after they are written into the table.
        return InfoDao.getInstance().hasFav(url);
    }



}
