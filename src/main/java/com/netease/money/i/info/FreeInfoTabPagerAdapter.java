/*
 * Pager adapter that builds one fragment per FreeInfoTab. Tabs whose type equals
 * InfoModel.PACK_TYPE_LIVE get a LiveListFragment for DEFAULT_LIVEID, and all others get an
 * InfoListNewListFragment with the tab stored under "PACK_INFO_KEY2". Each tab's name is its page
 * title.
 */
package com.netease.money.i.info;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.money.i.info.live.LiveListFragment;
import com.netease.money.i.info.pojo.FreeInfoTab;

import java.util.List;

public class FreeInfoTabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<FreeInfoTab> data;

    public FreeInfoTabPagerAdapter(FragmentManager fm, Context mContext, List<FreeInfoTab> mData) {
        super(fm);
        context = mContext;
        data = mData;
    }

    /**
     * Returns this so a call can be chained, and notifies the pager so that getCount is read
     * again.
     */
    public FreeInfoTabPagerAdapter setData(List<FreeInfoTab> mData) {
        this.data = mData;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return data == null ? 0 : data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getName();
    }

    @Override
    public Fragment getItem(int i) {
        FreeInfoTab infoTab = data.get(i);
        Fragment fragment;
        if (infoTab.getType() == InfoModel.PACK_TYPE_LIVE) {
            fragment = LiveListFragment.newInstance(LiveListFragment.DEFAULT_LIVEID, true);
        } else {
            fragment = InfoListNewListFragment.newInstance();
            Bundle bundle = new Bundle();
            // The tab is passed with putSerializable, so FreeInfoTab has to be Serializable for
            // this call to compile.
            bundle.putSerializable("PACK_INFO_KEY2", infoTab);
            fragment.setArguments(bundle);
        }
        return fragment;
    }


}
