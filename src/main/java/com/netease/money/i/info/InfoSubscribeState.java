/*
 * Holds info-module state in a single instance that is created eagerly. The state is a timestamp
 * and a day of year recorded by refreshState, plus a subscription flag. needUpdate lets a caller
 * that holds an older timestamp learn whether a refresh happened since then or whether the day has
 * changed. initSubscribe sends a Volley request for a logged-in user, and its listener sets the
 * flag from the first data entry's overdue value. A logged-out user gets false at once.
 */
package com.netease.money.i.info;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.Gson4MapRequest;
import com.netease.money.i.setting.account.AccountModel;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Info 模块订阅状态管理
 * singleton
 */
public class InfoSubscribeState {
    /**
     * 上次请求时间和日期， 便于知道是否需要进行更新
     */
    private long      lastUpdate;
    /**
     * Day of year (1 to 366) at the last refresh, compared in needUpdate to detect a change of
     * date.
     */
    private           int  lastUpdateDate;

    /**
     * 是否订阅
     */
    private boolean hasSubscript = false;

    /**
     * Created when the class loads, and the constructor's refreshState call stamps the current
     * time.
     */
    private static InfoSubscribeState infoSubscribeState = new InfoSubscribeState();


    private InfoSubscribeState() {
        refreshState();
    }

    public static InfoSubscribeState get() {
        return infoSubscribeState;
    }

    public synchronized long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * 更新最后更新的时间和日期
     */
    public synchronized void refreshState() {
        lastUpdate = System.currentTimeMillis();
        lastUpdateDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * @param oldUpdate 旧的更新时间戳，和现在的更新戳进行 比较
     * @return 是否需要更新
     */
    public synchronized boolean needUpdate(long oldUpdate) {
        // True when refreshState ran after the caller read oldUpdate, or when today's day of year
        // differs from the one stored. For example, a refresh on day 40 checked on day 41 returns
        // true even when the timestamps are equal.
        return lastUpdate != oldUpdate || lastUpdateDate != Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    public boolean hasSubscript() {
        return hasSubscript;
    }

    /**
     * 初始化订阅状态
     */
    public void initSubscribe(Context context) {
        if (AccountModel.isLogged(context)) {
            UserSubscriptListener listener = new UserSubscriptListener();
            Gson4MapRequest request = new Gson4MapRequest(context, "http://api.example/app/api/info/subscription.json", AccountModel.getCookieHeader(context),
                    listener, listener);
            // The reply arrives asynchronously, so hasSubscript keeps its old value until the
            // listener runs.
            VolleyUtils.addRequest(request);
        } else {
            hasSubscript = false;
        }
    }

    private class UserSubscriptListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        /**
         * On error the flag keeps its previous value.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            // do nothing
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // Only the first entry of the data list is read, and an empty or absent list clears
            // the flag.
            List<Map<String, Object>> dataList = ModelUtils.getListMapValue(response, "data");
            if (!CommonUtil.isEmpty(dataList)) {
                Map<String, Object> mapData = dataList.get(0);
                // A missing overdue key yields -1, which counts as not subscribed. Zero or more
                // counts as subscribed.
                final int overdue = ModelUtils.getIntValue(mapData, "overdue", -1);
                if (overdue >= 0) {
                    // 已经是订阅用户
                    hasSubscript = true;
                } else {
                    // 仅仅是开通 但是已经过期了
                    hasSubscript = false;
                }
            } else {
                hasSubscript = false;
            }
        }
    }
}
