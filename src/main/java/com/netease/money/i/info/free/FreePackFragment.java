/*
 * Loads the list of free info packages and shows each one as a ViewPager page under a
 * SlidingTabLayout strip. loadData fetches JSON from a URL that includes the app version.
 * hasCacheData reads a cached copy, keyed by an MD5 of "_" plus that URL, and feeds it through the
 * same onDataLoaded path. onDataLoaded fills the tab list only once and then applies any pending
 * jump from MainActivity. currentTab remembers the selected page so the "FREEINFO_TAB" analytics
 * event fires only when the selection changes.
 */
package com.netease.money.i.info.free;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.money.i.R;
import com.netease.money.i.common.ABTabListener;
import com.netease.money.i.common.APPUtils;
import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.LoadableFragment;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.HttpUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;
import com.netease.money.i.info.FreeInfoTabPagerAdapter;
import com.netease.money.i.info.pojo.FreeInfoTab;
import com.netease.money.i.main.MainActivity;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.Md5Utils;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FreePackFragment extends LoadableFragment<List<FreeInfoTab>> {

    /**
     * The same tag marks the HTTP request in loadData and cancels it in onDestroy.
     */
    private static final String REFRESH_TAB = "refresh_free_tab";

    private FreeInfoTabPagerAdapter adapter;
    private ABTabListener tabListener;
    private ViewPager pager;
    private SlidingTabLayout slidingTabLayout;
    private List<FreeInfoTab> mTabList = new ArrayList<>();
    /**
     * -1 means no tab has been recorded yet, which lets onDataLoaded log the first tab exactly
     * once.
     */
    private int currentTab = -1;
    /**
     * Set by loadData. Until then it is null, so a cache lookup made earlier uses the key "_null".
     */
    private String url;

    private void initTabs(ViewGroup root) {
        slidingTabLayout = (SlidingTabLayout) ViewUtils.find(root, R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator_free_tab, android.R.id.text1);
        // 2dp converted to pixels, used for both the bottom border and the selected indicator
        // height.
        int tabIndiHeight = DisplayUtil.dp2px(mContext, 2f);
        slidingTabLayout.setDefaultBottomBorderHeightAndColor(tabIndiHeight,
                ResUtils.getColor(getActivity(), R.color.tab_indicator));
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.actionbar_bg));
        slidingTabLayout.setSelectedIndicatorHeight(tabIndiHeight);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(pager);
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skips repeat selections of the same page, so each change is logged once.
                if (currentTab != position) {
                    currentTab = position;
                    FreeInfoTab freeInfoTab = mTabList.get(position);
                    AnchorUtil.setEvent(mContext, "FREEINFO_TAB", freeInfoTab.getName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void toLive() {
        if (pager != null) {
            // Selects the second page. This does nothing before the content view exists.
            pager.setCurrentItem(1);
        }

    }

    @Override
    public boolean hasCacheData() {
        boolean hasCache = false;
        String cacheKey = "_" + url;
        // The cache entry name is the MD5 digest of the key with any "/" stripped.
        String cacheName = Md5Utils.parseStrToMd5L32(cacheKey).replaceAll("/", "").trim();
        final String json = AndroidCache.get(getNeActivity(), cacheName).getAsString("json");
        if (StringUtils.hasText(json)) {
            Map<String, Object> map = GsonUtils.getMap(json);
            // Only a non-empty parsed map counts as a cache hit. The tabs are then delivered
            // synchronously through onDataLoaded.
            if (CollectionUtils.hasElement(map)) {
                onDataLoaded(getFreeInfoTabs(map));
                hasCache = true;
            }
        }
        return hasCache;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter holds the mTabList reference itself, so the later addAll in onDataLoaded is
        // visible to it after notifyDataSetChanged.
        adapter = new FreeInfoTabPagerAdapter(getChildFragmentManager(), getActivity(), mTabList);
    }

    @Override
    public void onResume() {
        super.onResume();
        final MainActivity activity = (MainActivity) getActivity();
        JumpInfo jumpInfo = activity.getJumpInfo();
        if (jumpInfo != null) {
            // Jump type 6 opens the second page and consumes the jump.
            if (jumpInfo.getJumpType() == 6) {
                pager.setCurrentItem(1);
                activity.resetJumpInfo();
            }
        }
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
    protected void onContentViewCreated(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // Inflates only when the layout is not already in root, so a repeated call does not add a
        // second pager.
        if (ViewUtils.find(root, R.id.free_pack) == null) {
            inflater.inflate(R.layout.info_free_fragment, root, true);
            pager = (ViewPager) root.findViewById(R.id.pager);
            // Keeps up to three pages on each side of the current one alive while swiping.
            pager.setOffscreenPageLimit(3);
            pager.setAdapter(adapter);
            initTabs(root);
        }
    }

    @Override
    protected void onDataLoaded(List<FreeInfoTab> data) {
        if (getView() != null) {
            // Only the first non-null delivery fills the list. For example, if the cache supplies
            // 3 tabs, a later network result does not replace them, but jump handling below still
            // runs.
            if (mTabList.size() == 0 && data != null) {
                mTabList.addAll(data);
                slidingTabLayout.notifyChanged();
                adapter.notifyDataSetChanged();
                if (currentTab == -1 && mTabList.size() > 0) {
                    currentTab = 0;
                    FreeInfoTab freeInfoTab = mTabList.get(0);
                    AnchorUtil.setEvent(mContext, "FREEINFO_TAB", freeInfoTab.getName());
                }
            }
            MainActivity activity = (MainActivity) getActivity();
            JumpInfo jumpInfo = activity.getJumpInfo();
            if (jumpInfo != null) {
                if (jumpInfo.getJumpType() == 4) {
                    Map<String, Object> extra = (Map<String, Object>) jumpInfo.getExtra();
                    int packageId = ModelUtils.getIntValue(extra, "packageId", -1);
                    boolean hitPack = false;
                    for (int i = 0; i < mTabList.size(); i++) {
                        if (packageId == mTabList.get(i).getId()) {
                            pager.setCurrentItem(i);
                            hitPack = true;
                            break;
                        }
                    }
                    // If no tab id matched packageId, the jump is kept so a later onDataLoaded can
                    // try again.
                    if (hitPack)
                        activity.resetJumpInfo();
                } else if (jumpInfo.getJumpType() == 2) {
                    activity.resetJumpInfo();
                } else if (jumpInfo.getJumpType() == 6) {
                    // Unlike onResume, this branch selects page 1 without resetting the jump.
                    pager.setCurrentItem(1);
                }
            }
        }
    }

    @Override
    protected List<FreeInfoTab> loadData(Context context) throws Exception {
        url = String.format("http://i.money.163.com/app/api/info/package/%s/free.json", APPUtils.getAppVersionNO(context));
        // The REFRESH_TAB tag lets onDestroy cancel this request.
        Map<String, Object> map = HttpUtils.get(getActivity(), url, REFRESH_TAB, false);
        return getFreeInfoTabs(map);
    }

    @NonNull
    private List<FreeInfoTab> getFreeInfoTabs(Map<String, Object> mMap) {
        // Builds one FreeInfoTab per "data" item. A missing id or type defaults to -1, and a
        // missing name or topicId defaults to "".
        List<Map<String, Object>> list = ModelUtils.getListMapValue(mMap, "data");
        List<FreeInfoTab> freeInfoTabs = new ArrayList<>();
        for (Map<String, Object> item : list) {
            int id = ModelUtils.getIntValue(item, "id", -1);
            int type = ModelUtils.getIntValue(item, "type", -1);
            String name = ModelUtils.getStringValue(item, "name", "");
            String topicID = ModelUtils.getStringValue(item, "topicId", "");
            FreeInfoTab freeInfoTab = new FreeInfoTab(name, id, type);
            freeInfoTab.setTopicId(topicID);
            freeInfoTabs.add(freeInfoTab);
        }
        return freeInfoTabs;
    }

    public void setTabListener(ABTabListener tabListener) {
        this.tabListener = tabListener;
    }
}
