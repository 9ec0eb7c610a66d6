/*
 * Supplies a two-tab pager with an info tab and a notice tab. Both fragments are created by the
 * caller and handed in, and the tab titles come from the CONTENT string resources.
 */
package com.netease.money.i.info.favorite;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.money.i.R;
import com.netease.money.i.common.view.IconPagerAdapter;

public class FavoriteTabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private static final int[] CONTENT = new int[] { R.string.favorite_info, R.string.favorite_notice };

	private FragmentManager mFm;
	private Context mContext;

	private FavoriteoldFragment infoFragment;
	private FavoriteoldFragment noticeFragment;

	public FavoriteTabAdapter(Context context, FragmentManager fm, FavoriteoldFragment infoFragment,
			FavoriteoldFragment noticeFragment) {
		super(fm);
		mFm = fm;
		mContext = context;
		this.infoFragment = infoFragment;
		this.noticeFragment = noticeFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 returns the notice fragment, which matches the fixed count of
		// two.
		return position == 0 ? infoFragment : noticeFragment;
	}

	@Override
	public int getIconResId(int index) {
		// Returns 0 for every tab, so no tab gets an icon.
		return 0;
	}

	@Override
	public int getTabViewStyleId() {
		return R.style.info_main_tab_indicator;
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside CONTENT; for example, position 2 maps back to the info
		// title.
		return mContext.getString(CONTENT[position % CONTENT.length]);
	}

}
