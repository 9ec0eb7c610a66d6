/*
 * Builds the same free-package tab pager as FreePackFragment, on BaseFragment with ButterKnife
 * views and InfoLoader callbacks. setupViews binds the views, creates the adapter and styles the
 * tab strip. The first launch calls loadInfo, which shows a LoadStateFragment, hands a successful
 * tab list to the adapter and strip, and shows a retry message on failure; onReloadClick runs
 * loadInfo again. The tab list is saved to and restored from the state bundle. onResume consumes
 * jump type 6 by opening the second page.
 */
package com.netease.money.i.info.free;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.ABTabListener;
import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;
import com.netease.money.i.info.FreeInfoTabPagerAdapter;
import com.netease.money.i.info.pojo.FreeInfoTab;
import com.netease.money.i.loader.InfoLoader;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.rest.NetEaseResponseListener;
import com.netease.money.ui.base.LoadStateFragment;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ResUtils;

import java.util.ArrayList;

public class FreePackNewsFragment extends BaseFragment implements LoadStateFragment.OnReloadClickListener {

    private static final String REFRESH_TAB = "refresh_free_tab";
    @Bind(R.id.sliding_tabs)
    SlidingTabLayout slidingTabLayout;
    @Bind(R.id.pager)
    ViewPager pager;
    /**
     * Bundle key under which the tab list is saved as a parcelable list.
     */
    public static final String TAG_DATA_LIST = "tag_data_list";
    private FreeInfoTabPagerAdapter adapter;

    private ArrayList<FreeInfoTab> mTabList = new ArrayList<>();
    private ABTabListener tabListener;
    /**
     * -1 means no tab has been logged yet. loadInfo logs the first tab once, and the page listener
     * logs later changes.
     */
    private int currentTab = -1;
    private LoadStateFragment mLoadStateFragment;

    public static FreePackNewsFragment newInstance() {
        Bundle args = new Bundle();
        FreePackNewsFragment fragment = new FreePackNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.info_free_fragment;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        // Must run before the adapter and tab setup, because slidingTabLayout and pager stay null
        // until they are bound.
        ButterKnife.bind(this, rootView);
        adapter = new FreeInfoTabPagerAdapter(getChildFragmentManager(), getActivity(), mTabList);
        pager.setAdapter(adapter);
        initTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        final MainActivity activity = (MainActivity) getActivity();
        JumpInfo jumpInfo = activity.getJumpInfo();
        if (jumpInfo != null) {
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        loadInfo();
    }

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<FreeInfoTab> mFreeInfoTabs = savedInstanceState
                    .getParcelableArrayList(TAG_DATA_LIST);
            if (CollectionUtils.hasElement(mFreeInfoTabs)) {
                // A restored non-empty list replaces the current one and goes to the adapter. A
                // missing or empty saved list leaves things as they are.
                mTabList = mFreeInfoTabs;
                adapter.setData(mTabList);
            }
        }
    }

    @Override
    protected void onNESaveState(Bundle savedInstanceState) {
        super.onNESaveState(savedInstanceState);
        // Only a non-empty list is saved, matching the check on restore.
        if (CollectionUtils.hasElement(mTabList))
            savedInstanceState.putParcelableArrayList(TAG_DATA_LIST, mTabList);
    }

    private void loadInfo() {
        // Cancels pending requests under the fragment's tag before showing the loading state
        // again.
        VolleyUtils.cancelRequest(frgmentTag);
        mLoadStateFragment = LoadStateFragment.getInstanceAndCommit(this, getChildFragmentManager(), R.id.stateContainer, true, frgmentTag);
        InfoLoader.loadFreeTabInfo(getNeActivity(), REFRESH_TAB, new NetEaseResponseListener<ArrayList<FreeInfoTab>>() {
            @Override
            public void onSuccess(ArrayList<FreeInfoTab> tabList, boolean isCache) {
                // A null or empty result calls neither loadSuccess nor loadFailed, so the state
                // fragment stays as it was.
                if (CollectionUtils.hasElement(tabList)) {
                    adapter.setData(tabList);
                    mLoadStateFragment.loadSuccess(rootView, getNeActivity());
                    // The field is reassigned so the page listener indexes the same list the
                    // adapter now shows.
                    mTabList = tabList;
                    slidingTabLayout.notifyChanged();
                    if (currentTab == -1 && mTabList.size() > 0) {
                        currentTab = 0;
                        FreeInfoTab freeInfoTab = mTabList.get(0);
                        AnchorUtil.setEvent(getNeActivity(), "FREEINFO_TAB", freeInfoTab.getName());
                    }
                }
            }

            @Override
            public void onFailure(Exception exp) {
                // Failure leaves the tab list unchanged and shows the network retry text. Tapping
                // reload leads back to loadInfo through onReloadClick.
                mLoadStateFragment.loadFailed(rootView, getString(R.string.error_network_retry), 0);
            }
        });
    }

    private void initTabs() {
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator_free_tab, android.R.id.text1);
        int tabIndiHeight = DisplayUtil.dp2px(getNeActivity(), 2f);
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
                // Logs only real changes of the selected page. It assumes position is within
                // mTabList.
                if (currentTab != position) {
                    currentTab = position;
                    FreeInfoTab freeInfoTab = mTabList.get(position);
                    AnchorUtil.setEvent(getNeActivity(), "FREEINFO_TAB", freeInfoTab.getName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setTabListener(ABTabListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        loadInfo();
    }
}
