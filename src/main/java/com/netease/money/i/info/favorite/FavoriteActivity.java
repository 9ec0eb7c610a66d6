/*
 * Hosts the favorites screen: a toolbar and a sliding tab strip over a ViewPager with two
 * FavOrNoticeListFragment pages. The first page holds news favorites and the second holds notice
 * favorites. setupViews binds the views, styles the indicator and gives the pager its adapter
 * before linking the tab strip to the pager. launch starts the screen from a Context.
 */
package com.netease.money.i.info.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ResUtils;

import java.util.Arrays;
import java.util.List;

public class FavoriteActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.indicator)
    SlidingTabLayout mIndicatorTab;
    @Bind(R.id.pager)
    ViewPager           mFavPager;
    FavoritePageAdapter mPagerAdapter = null;


    @Override
    protected int getRootViewId() {
        return R.layout.favorite_activity;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        ButterKnife.bind(this);
        setToolBar(mToolbar);
        setTitle(R.string.setting_favorite,true);
        // The bottom border height is 2 dp, converted to pixels by DisplayUtil.
        int bottomBorderHeight =  DisplayUtil.dp2px(getNeActivity(), 2);
        mIndicatorTab.setDefaultBottomBorderHeightAndColor(bottomBorderHeight,
                ResUtils.getColor(getNeActivity(), R.color.tab_indicator));
        mIndicatorTab.setCustomTabView(R.layout.tab_indicator,android.R.id.text1);
        mIndicatorTab.setSelectedIndicatorColors(getResources().getColor(R.color.actionbar_bg));
        // The selected indicator height is passed as 4, with no dp conversion, unlike the bottom
        // border.
        mIndicatorTab.setSelectedIndicatorHeight(4);
        mIndicatorTab.setDistributeEvenly(true);
        mPagerAdapter = new FavoritePageAdapter(getSupportFragmentManager());
        mFavPager.setAdapter(mPagerAdapter);


        // Linked after setAdapter, so the pager already has its two pages when the strip attaches.
        mIndicatorTab.setViewPager(mFavPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void launch(Context mContext){
        Intent intent = new Intent(mContext,FavoriteActivity.class);
        mContext.startActivity(intent);
    }



    /**
     * FragmentStatePagerAdapter may destroy and recreate page fragments, so each page carries its
     * type in its arguments through newInstance.
     */
    static class FavoritePageAdapter extends FragmentStatePagerAdapter {

        /**
         * Titles by position: index 0 is news favorites and index 1 is notice favorites, matching
         * getItem.
         */
        public static final  List<String> mTitlts = Arrays.asList("新闻收藏", "公告收藏");

        public FavoritePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 maps to FAVORITE (1) and any other position to NOTE (0). getCount of 2
            // limits the positions to 0 and 1.
            return position == 0 ? FavOrNoticeListFragment.newInstance(FavOrNoticeListFragment.FAVORITE)
                    : FavOrNoticeListFragment.newInstance(FavOrNoticeListFragment.NOTE);

        }

        @Override
        public int getCount() {
            return mTitlts.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitlts.get(position);
        }
    }

}
