package com.netease.money.i.main.info.paid;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.netease.money.i.main.info.paid.pojo.SubcripInfo;
import com.netease.money.utils.StringUtils;

import java.util.List;

/**
 * The paid packages' pages: a package the user has bought (it has an end time) shows its article
 * list, any other one shows its preview with the prices.
 */
public class InfoPaidPagerAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    private final List<SubcripInfo> mPacks;

    public InfoPaidPagerAdapter(FragmentManager fm, Context context, List<SubcripInfo> packs) {
        super(fm);
        mContext = context;
        mPacks = packs;
    }

    @Override
    public Fragment getItem(int position) {
        // mPacks is the caller's list, used as given, so a change to it shows after
        // notifyDataSetChanged.
        SubcripInfo pack = mPacks.get(position);
        // Any text in the end time counts as bought; a null or empty end time gives the preview
        // page.
        if (StringUtils.hasText(pack.getEndTime())) {
            return SubscribedListFragment.newInstance(pack);
        }
        return UnSubscribedPackFragment.newInstance(pack);
    }

    @Override
    public int getCount() {
        return mPacks.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // the list is replaced in place on every load: pages are built again
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPacks.get(position).getName();
    }
}
