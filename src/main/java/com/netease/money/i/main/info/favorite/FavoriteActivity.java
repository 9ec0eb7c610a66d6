/*
 * Hosts two tabs of saved items, news and announcements, in a pager under a toolbar. setupViews
 * binds the views, styles the tab strip, attaches a pager adapter that creates a list fragment for
 * each page, and then links the strip to the pager. Callers open it through launch with any
 * Context.
 */
package com.netease.money.i.main.info.favorite;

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
	ViewPager mFavPager;
	FavPagerAdapter mPagerAdapter = null;

	@Override
	protected int getRootViewId() {
		return R.layout.favorite_activity;
	}

	@Override
	public void setupViews() {
		super.setupViews();
		// Binding must come first, because every later line uses the bound views.
		ButterKnife.bind(this);
		setToolBar(mToolbar);
		setTitle(R.string.setting_favorite, true);
		int bottomBorderHeight = DisplayUtil.dp2px(getNeActivity(), 2.0F);
		mIndicatorTab.setDefaultBottomBorderHeightAndColor(bottomBorderHeight, ResUtils.getColor(getNeActivity(), R.color.tab_indicator));
		mIndicatorTab.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		mIndicatorTab.setSelectedIndicatorColors(getResources().getColor(R.color.actionbar_bg));
		mIndicatorTab.setSelectedIndicatorHeight(4);
		mIndicatorTab.setDistributeEvenly(true);
		mPagerAdapter = new FavPagerAdapter(getSupportFragmentManager());
		// The adapter is set before the strip is linked, so the strip can read the page count and
		// titles when it builds its tabs.
		mFavPager.setAdapter(mPagerAdapter);
		mIndicatorTab.setViewPager(mFavPager);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * A state pager adapter creates page fragments on demand and can drop pages that are off
	 * screen, keeping their saved state so they can be restored later.
	 */
	static class FavPagerAdapter extends FragmentStatePagerAdapter{

		public FavPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
		   // Page 0 gets FAVORITE and page 1 gets NOTE, which matches the order of titles: news
		   // first, announcements second.
		   return i==0?FavOrNoticeListFragment.newInstance(FavOrNoticeListFragment.FAVORITE):FavOrNoticeListFragment.newInstance(FavOrNoticeListFragment.NOTE);
		}

		public static final List<String> titles = Arrays.asList("新闻收藏","公告收藏");
		@Override
		public int getCount() {
			// The count comes from titles, so getItem and getPageTitle only ever receive 0 or 1.
			return titles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}

	public static void launch(Context ctx){
		ctx.startActivity(new Intent(ctx,FavoriteActivity.class));
	}

}
