/*
 * Shows two pages, Imoney at index 0 and market at index 1, in a pager under one shared toolbar
 * and a row of tab views. Clicking tab view i switches the pager to page i without animation. On
 * each page change the matching tab is marked selected and refreshToolbar lets the visible page
 * set up the toolbar. The adapter records each page fragment as it is attached so refreshToolbar
 * can reach it by index. A page may also call refreshToolbar itself, but the call is ignored
 * unless that page is showing.
 */
package com.netease.money.i.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.view.CustomViewPager;
import com.netease.money.i.stock.imoney.OnRefreshToolbarListener;
import com.netease.money.i.stock.imoney.view.ImoneyFragment;
import com.netease.money.i.stock.marketinfo.MarketInfoMainFragment;

/**
 * 首页第一个tab：自选（0）和行情（1）两页，共用一个toolbar，当前页决定toolbar的菜单
 */
public class ImoneyMainFragment extends BaseFragment {
    /**
     * These values are both pager positions and child positions in the tab row.
     */
    public static final int INDEX_IMONEY = 0;
    public static final int INDEX_MARKET = 1;

    private CustomViewPager mPager;
    private ViewGroup mTopTab;
    private Toolbar mToolbar;
    private ImoneyPagerAdapter mAdapter;

    @Override
    protected int getRootViewId() {
        return R.layout.main_imoney_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        mToolbar = v(view, R.id.toolbar);
        mTopTab = v(view, R.id.imoney_main_tab);
        mPager = v(view, R.id.pager);
        // Child index i of the tab row is used as pager position i, so the tab views must be laid
        // out in page order.
        for (int i = 0; i < mTopTab.getChildCount(); i++) {
            final int tabIndex = i;
            mTopTab.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(tabIndex, false);
                }
            });
        }
        // The first tab is marked by hand because no page-change event fires for the initial page.
        mTopTab.getChildAt(INDEX_IMONEY).setSelected(true);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mTopTab.getChildCount(); i++) {
                    mTopTab.getChildAt(i).setSelected(position == i);
                }
                refreshToolbar(position);
            }
        });
        // The child fragment manager makes the two pages belong to this fragment.
        mAdapter = new ImoneyPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
    }

    /** 当前显示的是第几页：0 自选，1 行情 */
    public int getCurrentIndex() {
        // Before setupViews has run, this reports page 0.
        return mPager == null ? INDEX_IMONEY : mPager.getCurrentItem();
    }

    /** 第 index 页要求刷新toolbar；只有它正在显示时才交给它 */
    public void refreshToolbar(int index) {
        // Does nothing before the views exist or when index is not the showing page, so a page off
        // screen cannot change the toolbar.
        if (mToolbar == null || index != getCurrentIndex()) {
            return;
        }
        // getFragment returns null if that page has not been attached yet; instanceof is false for
        // null, so nothing happens then.
        Fragment fragment = mAdapter.getFragment(index);
        if (fragment instanceof OnRefreshToolbarListener) {
            ((OnRefreshToolbarListener) fragment).onRefreshToolbar(mToolbar);
        }
    }


    class ImoneyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two slots, which also fixes getCount at 2; they are filled in instantiateItem.
         */
        private final Fragment[] fragments = new Fragment[2];

        ImoneyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gets the market page.
            return position == INDEX_IMONEY ? new ImoneyFragment() : new MarketInfoMainFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds without calling
            // getItem, so the page is recorded here rather than in getItem to catch restored pages
            // too.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        Fragment getFragment(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
