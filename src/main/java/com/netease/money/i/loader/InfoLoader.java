/*
 * Builds and queues Volley GET requests for two feeds: a paged info list and a list of free info
 * tabs. The info-list request passes the raw response straight to the caller's listener. The tab
 * request caches each successful raw body under a key derived from its URL and parses its "data"
 * array into FreeInfoTab objects. When the tab request fails, hasTabInfoCacheData reads that same
 * cache entry back, so the key derivation in both places must match.
 */
package com.netease.money.i.loader;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.google.gson.reflect.TypeToken;
import com.netease.money.NEException;
import com.netease.money.i.common.APPUtils;
import com.netease.money.i.common.imoney.ImoneyData;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.main.info.pojo.FreeInfoTab;
import com.netease.money.i.rest.AppAPI;
import com.netease.money.i.rest.NetEaseResponseListener;
import com.netease.money.i.rest.RestJsonRequest;
import com.netease.money.i.rest.RestJsonResponseListener;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.Md5Utils;
import com.netease.money.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoLoader {

    public static final String TAG_FREE_INFO = "TAG_FREE_INFO";

    /**
     * Number of items asked for in each info-list request, passed to AppAPI.getInfoList as its
     * page size.
     */
    static final int PAGE_SIZE = 20;

    /**
     * Builds the info-list URL, wraps it in a GET RestJsonRequest whose results go straight to
     * mResponseListener, and queues it; nothing is parsed or cached here.
     */
    public static void loadFreeInfo(final Context mContext,
                              int mPackId,
                              int mInfoType,
                              String orderNum,
                              RestJsonResponseListener mResponseListener) {

        String url;
        // type 2: followed items, keyed by the user's followed api keys
        if (mInfoType == 2) {
            ImoneyData mImoneyData = ImoneyData.get(mContext);
            String apiKeys = mImoneyData.getFollowApiKeys();
            url = AppAPI.getInfoList(mInfoType, orderNum, PAGE_SIZE, apiKeys, -1);

        } else {
            // Every type other than 2 sends mPackId with no api keys, while the type-2 branch
            // passes -1 in that position.
            url = AppAPI.getInfoList(mInfoType, orderNum, PAGE_SIZE, null, mPackId);
        }

        RestJsonRequest mRestJsonRequest = new RestJsonRequest(Request.Method.GET,
                mContext,
                url,
                true,
                null,
                mResponseListener);

        // All info-list requests share one tag, so Volley can cancel them together.
        mRestJsonRequest.setTag(TAG_FREE_INFO);
        VolleyUtils.addRequest(mRestJsonRequest);
    }

    /**
     * Requests the free tab list for the running app version under the caller's tag. The
     * listener's second argument is false for network data and true when the list came from the
     * cache.
     */
    public static void loadFreeTabInfo(final Context mContext,
                                 String tag,
                                 final NetEaseResponseListener<ArrayList<FreeInfoTab>> mListener) {

        // The app version number fills the single %s, so each app version requests, and caches,
        // its own tab list.
        final String url = String
                .format("http://api.example/app/api/info/package/%s/free.json", APPUtils.getAppVersionNO(mContext));
        RestJsonRequest mRestJsonRequest = new RestJsonRequest(Request.Method.GET,
                mContext,
                url,
                true,
                null,
                new RestJsonResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // The cache key is the MD5 of "_" plus the URL with any "/" removed;
                        // hasTabInfoCacheData repeats this exact derivation, so changing one
                        // without the other makes the fallback miss.
                        String string = "_" + url;
                        String cacheName = Md5Utils.parseStrToMd5L32(string).replaceAll("/", "").trim();
                        // The raw body is cached before the status check, so a reply with a
                        // non-zero status still replaces the cached tab list.
                        AndroidCache.get(mContext, cacheName).put("json", response);
                        JSONObject mData = null;
                        try {
                            mData = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // optInt yields 0 when "status" is absent, so a body without that field
                        // counts as success; a body that failed to parse leaves mData null and is
                        // reported as an empty response.
                        if (mData != null && mData.optInt("status") == 0) {
                            ArrayList<FreeInfoTab> mInfos = null;
                            try {
                                // If parsing throws, or "data" is missing, mInfos stays null and
                                // the listener still receives onSuccess with null.
                                mInfos = getTabInfos(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mListener != null) {
                                mListener.onSuccess(mInfos, false);
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onFailure(new NEException("", NEException.ExpType.ERROR_EMPTY_RESPONE));
                            }
                        }
                    }


                    @Override
                    public void onFailure(Exception mThrowable) {
                        // fall back to the cached tab list when the request fails
                        ArrayList<FreeInfoTab> mCacheList = hasTabInfoCacheData(mContext, url);

                        if (CollectionUtils.hasElement(mCacheList)) {
                            if (mListener != null) {
                                mListener.onSuccess(mCacheList, true);
                            }

                        } else {

                            // With no cache, network and timeout errors reach the listener as
                            // network errors; other failures reach it as empty responses.
                            if ((mThrowable instanceof NetworkError) || (mThrowable instanceof TimeoutError)) {
                                if (mListener != null) {
                                    String errorMessage = "";
                                    mListener.onFailure(new NEException(errorMessage, NEException.ExpType.ERROR_NETWORK));
                                }
                            } else if (mListener != null) {
                                mListener.onFailure(new NEException("", NEException.ExpType.ERROR_EMPTY_RESPONE));
                            }

                            // The base handling runs only when no cached list was found; a cache
                            // hit returns without it.
                            super.onFailure(mThrowable);
                        }
                    }
                }
        );
        mRestJsonRequest.setTag(tag);
        VolleyUtils.addRequest(mRestJsonRequest);

    }

    /**
     * Returns null when "data" is missing.
     */
    @Nullable
    private static ArrayList<FreeInfoTab> getTabInfos(String response) throws JSONException {
        // Throws if the text is not a JSON object; optJSONArray also gives null when "data" exists
        // but is not an array, so that case returns null too.
        JSONArray mData = new JSONObject(response).optJSONArray("data");
        if (mData == null) {
            return null;
        }
        Type mListTypeToken = new TypeToken<ArrayList<FreeInfoTab>>() {}.getType();
        return GsonUtils.INSTANCE.gson.fromJson(mData.toString(), mListTypeToken);
    }

    /**
     * Reads the last cached tab-list body for url and parses it. Returns an empty list when
     * nothing is cached or the text fails to parse, and null when the cached JSON has no "data"
     * array.
     */
    public static ArrayList<FreeInfoTab> hasTabInfoCacheData(Context mContext, String url) {

        String string = "_" + url;
        String cacheName = Md5Utils.parseStrToMd5L32(string).replaceAll("/", "").trim();
        String json = AndroidCache.get(mContext, cacheName).getAsString("json");
        if (StringUtils.hasText(json)) {
            try {
                return getTabInfos(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return new ArrayList<>();
    }

}
