/*
 * Hosts the information section as a four-page ViewPager with a row of tab views above it, keeping
 * the tab selection and the pager position in step. Tab clicks go through openTab, which jumps
 * without animation and marks the matching child selected. Swiping fires onPageSelected, which
 * does the same marking and logs one analytics event per page. The inner adapter builds and caches
 * the live room, the headline list, the watchlist list and the paid pack page, giving both list
 * pages a FreeInfoTab under "PACK_INFO_KEY2". On resume, a pending JumpInfo from MainActivity
 * selects a page and is then cleared.
 */
package com.netease.money.i.main.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.SystemBarTintManager;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.view.CustomViewPager;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.info.paid.PaidPackFragment;
import com.netease.money.i.main.info.pojo.FreeInfoTab;
import com.netease.money.i.main.live.fragment.CMSLiveRoomFragment;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯tab
 */
public class InfoMainFragment extends BaseFragment
{
	/**
	 * Page indices. Tab child i in info_main_tab is matched to pager page i, because selection is
	 * done by index.
	 */
	public static final int INDEX_LIVE = 0;
	public static final int INDEX_IMPORTANT_NEWS = 1;
	public static final int INDEX_CUSTOM = 2;
	public static final int INDEX_SUBSCRIBE = 3;

	private CustomViewPager mPager;

	private ViewGroup mTopTab;

	/**
	 * Needs mPager (set in setupViews) and mTopTab (set in onViewCreated) to both be assigned
	 * before it is called.
	 */
	private void openTab(int index)
	{
		mPager.setCurrentItem(index, false);
		for (int i = 0; i < mTopTab.getChildCount(); i++)
		{
			mTopTab.getChildAt(i).setSelected(index == i);
		}
	}

	@Override
	protected int getRootViewId()
	{
		return R.layout.main_info_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mTopTab = v(view, R.id.info_main_tab);
		for (int i = 0; i < mTopTab.getChildCount(); i++)
		{
			// A final copy of the loop index lets each listener open its own tab.
			final int tabIndex = i;
			mTopTab.getChildAt(i).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openTab(tabIndex);
				}
			});
		}
		// Marks the first tab before any page event has fired.
		mTopTab.getChildAt(0).setSelected(true);
	}

	@Override
	protected void setupViews(View view, Bundle savedInstanceState)
	{
		ActivityUtil.putExtraParams(getNeActivity().getIntent(), "info_live", true);
		mPager = v(view, R.id.pager);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				super.onPageSelected(position);
				for (int i = 0; i < mTopTab.getChildCount(); i++)
				{
					mTopTab.getChildAt(i).setSelected(position == i);
				}
				if (position == INDEX_CUSTOM)
				{
					AnchorUtil.setEvent(getString(R.string.information), "自选");
				}
				else if (position == INDEX_SUBSCRIBE)
				{
					AnchorUtil.setEvent(getString(R.string.information), "订阅");
				}
				else if (position == INDEX_LIVE)
				{
					AnchorUtil.setEvent(getString(R.string.information), "直播");
				}
				else if (position == INDEX_IMPORTANT_NEWS)
				{
					AnchorUtil.setEvent(getString(R.string.information), "要闻");
				}
			}
		});
		mPager.setNoScroll(false);
		FragmentManager fragmentManager = getChildFragmentManager();
		InfoTabPagerAdapter adapter = new InfoTabPagerAdapter(fragmentManager);
		mPager.setAdapter(adapter);
	}

	class InfoTabPagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * Maps a page index to its fragment, so getItem returns the same instance unless that
		 * instance has been detached.
		 */
		private HashMap<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

		FreeInfoTab newsTab;
		FreeInfoTab watchlistTab;

		/**
		 * Fixed descriptors for the two list pages: the headline tab has id 84 and type 1, and the
		 * watchlist tab has id 23456 and type 2.
		 */
		public InfoTabPagerAdapter(FragmentManager fm)
		{
			super(fm);
			newsTab = new FreeInfoTab();
			newsTab.setId(84L);
			newsTab.setType(1);
			newsTab.setName("要闻");
			newsTab.setTopicId("00255164");
			watchlistTab = new FreeInfoTab();
			watchlistTab.setId(23456L);
			watchlistTab.setType(2);
			watchlistTab.setName("自选");
			watchlistTab.setTopicId("23456");
		}

		@Override
		public Fragment getItem(int i)
		{
			Fragment fragment;
			// A page is rebuilt when nothing is cached for it or the cached one is detached. Index
			// 3 and any index not matched above fall through to PaidPackFragment.
			if (fragmentCache.get(i) == null || fragmentCache.get(i).isDetached())
			{
				if (i == INDEX_LIVE)
				{
					fragment = new CMSLiveRoomFragment();
				}
				else if (i == INDEX_IMPORTANT_NEWS)
				{
					fragment = new ImportantInfoListFragment();

					Bundle bundle = new Bundle();
					bundle.putSerializable("PACK_INFO_KEY2", newsTab);
					fragment.setArguments(bundle);
				}
				else if (i == INDEX_CUSTOM)
				{
					fragment = new InformationListFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("PACK_INFO_KEY2", watchlistTab);
					fragment.setArguments(bundle);
				}
				else
				{
					fragment = new PaidPackFragment();
				}
				fragmentCache.put(i, fragment);
			}
			else
			{
				return fragmentCache.get(i);
			}
			return fragment;
		}

		@Override
		public int getCount()
		{
			// Has to match the number of tab children and the INDEX constants, because both are
			// addressed by position.
			return 4;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			SystemBarTintManager tintManager = new SystemBarTintManager(getNeActivity());
			tintManager.setStatusBarTintEnabled(true);
			// The value is an opaque ARGB color for the status bar.
			tintManager.setStatusBarTintColor(0xfffe5341);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		String url = getActivity().getIntent().getStringExtra("KEY_URL");
		// A URL whose host is "infoLive" opens the live room; anything else opens position 0.
		if (!TextUtils.isEmpty(url) && ActivityUtil.isHost(url, "infoLive"))
		{
			openTab(INDEX_LIVE);
		}
		else
		{
			openTab(INDEX_LIVE);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The cast requires this fragment to be hosted in MainActivity.
		MainActivity activity = (MainActivity) getActivity();
		JumpInfo jumpInfo = activity.getJumpInfo();
		if (jumpInfo != null)
		{
			int goindex = -1;
			// Type 4 with packageType 3 goes to subscribe; any other packageType goes to live,
			// including a missing key, which reads as -1. Type 3 goes to subscribe and type 6 goes
			// to live. Other types leave goindex at -1.
			if (jumpInfo.getJumpType() == 4)
			{
				Map<String, Object> extra = (Map<String, Object>) jumpInfo.getExtra();
				int packageType = ModelUtils.getIntValue(extra, "packageType", -1);
				if(packageType == 3)
				{
					goindex = INDEX_SUBSCRIBE;
				}
				else
				{
					goindex = INDEX_LIVE;
				}
			}
			else if (jumpInfo.getJumpType() == 3)
			{
				goindex = INDEX_SUBSCRIBE;
			}
			else if (jumpInfo.getJumpType() == 6)
			{
				goindex = INDEX_LIVE;
			}
			// The jump is cleared only once it has been handled, so an unmatched jump type stays
			// pending in the activity.
			if (goindex >= 0)
			{
				openTab(goindex);
				activity.resetJumpInfo();
			}
		}
	}
}
