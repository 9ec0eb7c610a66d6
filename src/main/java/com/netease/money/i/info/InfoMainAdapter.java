/*
 * Deprecated two-tab pager adapter that returns the two fragments handed to its constructor:
 * position 0 gives the free pack fragment and any other position gives the paid one. Titles come
 * from the CONTENT string resources, and every tab reports icon 0 and the info_main_tab_indicator
 * style.
 */
package com.netease.money.i.info;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.money.i.R;
import com.netease.money.i.common.view.IconPagerAdapter;
import com.netease.money.i.info.free.FreePackNewsFragment;
import com.netease.money.i.info.paid.PaidPackOldFragment;

@Deprecated
public class InfoMainAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private static final int[] CONTENT = new int[]{R.string.free_info, R.string.subscibe_info};

    private FragmentManager mFm;
    private Context mContext;
    private FreePackNewsFragment freePackFragment;
    private PaidPackOldFragment paidPackFragment;


    public InfoMainAdapter(Context context, FragmentManager fm, FreePackNewsFragment freePackFragment, PaidPackOldFragment paidPackFragment) {
        super(fm);
        mFm = fm;
        mContext = context;
        this.freePackFragment = freePackFragment;
        this.paidPackFragment = paidPackFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // The same instances are returned on every call rather than new ones, so the caller is
        // responsible for creating them.
        return position == 0 ? freePackFragment : paidPackFragment;
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index within CONTENT; for example, position 3 maps to index 1.
        return mContext.getString(CONTENT[position % CONTENT.length]);
    }

    @Override
    public int getIconResId(int index) {
        return 0;
    }

    @Override
    public int getTabViewStyleId() {
        return R.style.info_main_tab_indicator;
    }
}
