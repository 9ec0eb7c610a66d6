/*
 * Hosts a four-page market view: a ViewPager over the HS, HK, US and GI_INDEX pages, a row of
 * matching tabs with a sliding underline, and a menu with search and refresh. Tab clicks and
 * swipes both end in the pager, whose onPageSelected stores the market in the static
 * currentMarket, starts that page's first load and re-marks the tabs. Child pages report their
 * concurrent auto-loading through MarketApiAutoLoadListener, which flips inAutoLoading and
 * rebuilds the menu so the refresh item shows a spinner view. The inner adapter tracks live pages
 * by position so refresh and page selection can reach them.
 */
package com.netease.money.i.marketinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.search.SearchActivity;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ViewUtils;

import java.util.Arrays;
import java.util.List;

public class MarketInfoMainFragment extends BaseFragment implements MarketApiAutoLoadListener {

    /**
     * Static, so every instance and any other class reading it share one value; it always holds a
     * marketList entry, which is also the tab tag compared in setCurrenTag.
     */
    public static String currentMarket = "HS"; // 记录当前显示的板块

    private ViewPager mPager;

    private MarketInfoFragmentAdapter mAdapter;

    private TextView mTabHS;

    private TextView mTabHK;

    private TextView mTabUS;

    private TextView mTabGlobal;
    
    private ViewGroup navigate;

    /** 自动并发加载开始标记, 显示刷新按钮等 */
    private boolean inAutoLoading = false;
    
    /**
     * Inflated once in initView and reused as the refresh item's action view on every menu rebuild
     * while auto-loading is on.
     */
    private View refreshLoading;


    /** 列表 - 板块 */
    private static List<String> marketList = Arrays.asList("HS", "HK", "US", "GI_INDEX");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // open option menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.marketinfo_fragment_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_bg));

        // The child fragment manager is used because the pages live inside this fragment; passing
        // this as the listener lets every page report auto-load start and end back here.
        mAdapter = new MarketInfoFragmentAdapter(getChildFragmentManager(), this);

        mPager = (ViewPager)view.findViewById(R.id.pager);

        mPager.setAdapter(mAdapter);
        // The limit equals the page count (4), so once created every page stays alive while
        // swiping, and destroyItem is not reached just by moving between tabs.
        mPager.setOffscreenPageLimit(marketList.size());

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            /*
             * This method will be invoked when the current page is scrolled,
             * either as part of a programmatically initiated smooth scroll or a
             * user initiated touch scroll.
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                scrollTabLine(position, positionOffset);
            }

            /**
             * 滚动底部线条
             * 
             * @param position
             *            选中tab的位置
             * @param offset
             *            移动到选中tab的范围[0.0f,1.0f)
             */
            private void scrollTabLine(int position, float offset) {
                // Each tab gets an equal share of the screen; for 1080px and 4 tabs that is 270px,
                // and at position 1 with offset 0.5 the line's left margin becomes 270 * 1.5 =
                // 405px, halfway between the second and third tab.
                int itemWidth = DisplayUtil.getScreenWidthInPx() / marketList.size();
                float leftMargin = itemWidth * (position + offset);
                View bottomLineView = v(getView(), R.id.market_tab_line);
                // The cast requires the underline view to sit directly inside a RelativeLayout.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bottomLineView.getLayoutParams();
                lp.leftMargin = (int)leftMargin;
                lp.width = itemWidth;
                bottomLineView.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // 翻页通知
                currentMarket = marketList.get(position);

                // Null when the pager has not instantiated that position yet; the first load is
                // then left to the page itself.
                MarketInfoBaseFragment fragment = (MarketInfoBaseFragment)mAdapter.getRegisteredFragment(position);
                if (fragment != null) {
                    fragment.initLoadData();
                }

                setCurrenTag();
            }
        });

        // initView must run first: setupView uses the tab views it finds and setCurrenTag walks
        // navigate. setCurrenTag is called here because the pager does not report a selection for
        // the page it starts on.
        initView();
        setupView();
        setCurrenTag();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared value so the next instance starts in step with the pager, which opens
        // on page 0 (HS).
        currentMarket = "HS";
    }

    private void initView() {
        navigate = (ViewGroup)ViewUtils.find(getView(), R.id.stock_market_tabs);
        mTabHS = (TextView)ViewUtils.find(navigate, R.id.stock_market_tab_hs);
        mTabHK = (TextView)ViewUtils.find(navigate, R.id.stock_market_tab_hk);
        mTabUS = (TextView)ViewUtils.find(navigate, R.id.stock_market_tab_us);
        mTabGlobal = (TextView)ViewUtils.find(navigate, R.id.stock_market_tab_gi);
        refreshLoading = View.inflate(getActivity(), R.layout.stock_imoney_ic_loading, null);
    }

    private void setupView() {
        // Each tag must equal a marketList entry, since openTab finds the page with indexOf and
        // setCurrenTag matches tags against currentMarket.
        setupTabView(mTabHS, "HS");
        setupTabView(mTabHK, "HK");
        setupTabView(mTabUS, "US");
        setupTabView(mTabGlobal, "GI_INDEX");
    }

    private void setupTabView(TextView tv, final String tag) {
        tv.setTag(tag);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(tag);
            }
        });
    }

    private void openTab(String tag) {
        currentMarket = tag;
        // The tag's position in marketList is the page index, e.g. "US" gives 2.
        int postion = marketList.indexOf(tag);
        mPager.setCurrentItem(postion);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.finance_menu, menu);

        // onCreateOptionsMenu runs again after every invalidateOptionsMenu, so the action view is
        // chosen from the current inAutoLoading value each time.
        final MenuItem refreshItem = menu.findItem(R.id.finance_refresh);
        if (refreshItem != null) {
            if (inAutoLoading) {
                // A view can have only one parent, so the shared spinner is detached from the
                // previous menu's item before being attached to the new one.
                ViewGroup parent = (ViewGroup)refreshLoading.getParent();
                if (parent != null) {
                    parent.removeView(refreshLoading);
                }
                MenuItemCompat.setActionView(refreshItem, refreshLoading);
            } else {
                // Clearing the action view brings back the item's normal icon once loading ends.
                MenuItemCompat.setActionView(refreshItem, null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search) {
            doSearch();
        } else if (id == R.id.finance_refresh) {
            refresh();
        }
        // Returns true for every item, handled or not, so the menu event is treated as consumed
        // here.
        return true;
    }

    /**
     * The fragment may already be detached when a page calls back, in which case getActivity is
     * null and the menu is left alone.
     */
    private void showAutoLoading() {
        inAutoLoading = true;
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    private void hideAutoLoading() {
        inAutoLoading = false;
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Marks only the tab whose tag equals currentMarket as selected and clears the rest; children
     * with no tag are cleared too. Each time it runs, the selected tab's title string is sent to
     * AnchorUtil.setEvent under EVENT_MARKET_TAB, including the call made during view setup.
     */
    public void setCurrenTag() {
        for (int i = 0; i < navigate.getChildCount(); i++) {
            View tab = navigate.getChildAt(i);
            String t = (String)tab.getTag();
            if (t != null && t.equals(currentMarket)) {
                tab.setSelected(true);
                if ("HS".equals(t)) {
                    AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_TAB, getString(R.string.title_market_hs));
                } else if ("HK".equals(t)) {
                    AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_TAB, getString(R.string.title_market_hk));
                } else if ("US".equals(t)) {
                    AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_TAB, getString(R.string.title_market_us));
                } else if ("GI_INDEX".equals(t)) {
                    AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_MARKET_TAB, getString(R.string.title_market_gi));
                }
            } else {
                tab.setSelected(false);
            }
        }
    }

    /**
     * Only the page now shown is force-refreshed; if it is not registered yet, nothing happens.
     */
    public void refresh() {
        MarketInfoBaseFragment fragment = (MarketInfoBaseFragment)mAdapter.getRegisteredFragment(mPager.getCurrentItem());
        if(fragment != null) {
            fragment.forceFresh();
        }
    }

    private void doSearch() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }

    /**
     * <pre>
     *   0 -> "沪深",
     *   1 -> "港股",
     *   2 -> "美股",
     *   3 -> "全球指数",
     * </pre>
     */
    public class MarketInfoFragmentAdapter extends FragmentPagerAdapter {

        /**
         * The listener is handed to each page, both on creation and on restore.
         */
        private MarketApiAutoLoadListener mFragment;

        /**
         * Position-to-fragment map of pages that currently exist, kept in step by instantiateItem
         * and destroyItem.
         */
        private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public MarketInfoFragmentAdapter(FragmentManager fm, MarketApiAutoLoadListener fragment) {
            super(fm);
            mFragment = fragment;
        }

        @Override
        public Fragment getItem(int position) {
            String market = marketList.get(position);

            Bundle args = new Bundle();
            MarketInfoBaseFragment fragment;
            // Page 0 (HS) gets its own fragment class; the other three share MarketInfoFragment
            // and differ only by the PARAM_ID argument.
            if (position == 0) {
                fragment = new MarketInfoHSFragment();
            } else {
                fragment = new MarketInfoFragment();
            }
            fragment.setApiAutoLoadListener(mFragment);
            args.putString(MarketInfoBaseFragment.PARAM_ID, market);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The pager may restore existing fragments instead of calling getItem, so registration
         * and the auto-load listener happen here to cover both paths.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment)super.instantiateItem(container, position);
            ((MarketInfoBaseFragment) fragment).setApiAutoLoadListener(mFragment);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Unregistered first so getRegisteredFragment stops returning a page that is being
            // destroyed.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // One page per marketList entry, i.e. 4.
            return marketList.size();
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }

    @Override
    public void onAutoLoadStart() {
        // Called by a page when its auto-load begins; the refresh item turns into the spinner.
        this.showAutoLoading();
    }

    @Override
    public void onAutoLoadEnd() {
        // Called when the auto-load finishes; the refresh item gets its icon back.
        this.hideAutoLoading();
    }
}
