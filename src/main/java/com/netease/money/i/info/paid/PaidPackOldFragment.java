/*
 * Deprecated loader for the same paid package endpoint, built on LoadableFragment with raw maps
 * instead of typed packages. It can serve a cached JSON copy keyed by cookie and URL, fetches
 * synchronously in loadData, and trims every result to the first package through getData.
 * onDataLoaded keeps the first non-null result in mTabList and uses it to settle a pending jump
 * from MainActivity, while onResume drops the data whenever the shared subscription state reports
 * an update.
 */
package com.netease.money.i.info.paid;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.money.i.R;
import com.netease.money.i.common.ABTabListener;
import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.LoadableFragment;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.HttpUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.main.info.InfoSubscribeState;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.Md5Utils;
import com.netease.money.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

@Deprecated
public class PaidPackOldFragment extends LoadableFragment<List<Map<String, Object>>> {
    private final static String url = "http://api.example/app/api/info/package/paid.json";
    /**
     * Tag attached to the request in loadData so onDestroy can cancel it.
     */
    private final static String REFRESH_TAB = "refresh_sub_tab";

    private ViewPager mPaidPager;

    private ABTabListener tabListener;
    private List<Map<String, Object>> mTabList = new ArrayList<>();//资讯tab列表

    private InfoSubscribeState infoSubscribeState = InfoSubscribeState.get();//订阅状态
    private long lastSubscribeState;
    private int currentTab = -1;

    /**
     * Builds the key from the cookie, or an empty string when there is none, plus "_" and the URL,
     * then hashes it and strips any "/"; with no cookie the hashed text is "_" followed by the
     * URL. A non-empty "json" entry is parsed, cut to one item and delivered before true is
     * returned.
     */
    @Override
    public boolean hasCacheData() {
        boolean hasCacheData = false;
        String cookie = AccountModel.getCookie();
        String cacheKey = new StringBuilder().append(StringUtils.hasText(cookie) ? cookie : "")
                .append("_").append(url).toString();
        cacheKey = Md5Utils.parseStrToMd5L32(cacheKey).replaceAll("/", "").trim();

        AndroidCache cache = AndroidCache.get(getNeActivity(), cacheKey);
        String temp = cache.getAsString("json");
        if (StringUtils.hasText(temp)) {
            Map<String, Object> map = GsonUtils.getMap(temp);
            onDataLoaded(getData(map));
            hasCacheData = true;
        }

        return hasCacheData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Runs before super.onResume() so the cleared data and tab list are in place when the base
        // class resumes; lastSubscribeState starts at 0.
        if (infoSubscribeState.needUpdate(lastSubscribeState)) {
            setData(null);
            mTabList.clear();
            infoSubscribeState.refreshState();
            lastSubscribeState = infoSubscribeState.getLastUpdate();
        }

        super.onResume();

        // The listener set through setTabListener is told on every resume, whether or not the data
        // was reset.
        if (tabListener != null) {
            tabListener.onTabContentChange();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelVolley(REFRESH_TAB);
    }

    @Override
    protected void onContentViewCreated(LayoutInflater inflater,
                                        ViewGroup viewGroup, Bundle savedInstanceState) {
        // Attaching to viewGroup is what lets the pager be looked up from viewGroup right after.
        inflater.inflate(R.layout.info_paid_fragment, viewGroup, true);
        mPaidPager = (ViewPager) viewGroup.findViewById(R.id.pager);
    }

    @Override
    protected void onDataLoaded(List<Map<String, Object>> data) {
        /*
         * 这里判断当前是否存活,当前页面未显示在前端的时候不执行
		 */
        if (getView() == null) {
            return;
        }
        // Only the first non-null delivery fills the list; later ones are ignored until onResume
        // clears it.
        if (mTabList.size() == 0 && data != null) {
            mTabList.addAll(data);
        }

        // The cast requires the host activity to be MainActivity.
        MainActivity act = (MainActivity) getActivity();
        JumpInfo jump = act.getJumpInfo();
        if (jump != null) {
            if (jump.getJumpType() == 4) {

                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) jump.getExtra();
                // Missing keys fall back to -1 on both sides, so a jump without packageId matches
                // a tab without id.
                int id = ModelUtils.getIntValue(map, "packageId", -1);
                boolean find = false;
                for (int i = 0; i < mTabList.size(); i++) {
                    Map<String, Object> tabMap = mTabList.get(i);
                    int rid = ModelUtils.getIntValue(tabMap, "id", -1);
                    if (id == rid) {
                        find = true;
                        break;
                    }
                }

                // When no tab matches, the jump info stays in place, so a later delivery checks it
                // again.
                if (find) {
                    act.resetJumpInfo();
                }

            } else if (jump.getJumpType() == 3) {
                // Type 3 jumps are cleared unconditionally; any other type is left untouched.
                act.resetJumpInfo();
            }
        }
    }

    private List<Map<String, Object>> getData(Map<String, Object> mMap) {
        //只保留第一项
        List<Map<String, Object>> retList = ModelUtils.getListMapValue(mMap, "data");
        // A list of three packages comes back as a subList view of its first element; null and
        // lists of one or none pass through as they are.
        if (retList != null && retList.size() > 1) {
            retList = retList.subList(0, 1);
        }
        return retList;
    }

    private void onFailure() {
    }

    @Override
    protected List<Map<String, Object>> loadData(Context context) {
        try {
            // Blocking call; on either exception the stack trace is printed and null is returned
            // as the result.
            Map<String, Object> mMap = HttpUtils.get(getActivity(), url, REFRESH_TAB);
            return getData(mMap);
        } catch (ExecutionException e) {
            e.printStackTrace();
            onFailure();
        } catch (InterruptedException e) {
            e.printStackTrace();
            onFailure();
        }
        return null;
    }

    public void setTabListener(ABTabListener ls) {
        this.tabListener = ls;
    }

}
