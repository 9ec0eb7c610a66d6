/*
 * Supplies the header carousel pages for a ViewPagerWithIndicator. It reports the real item count
 * from the fragment's shared list and delegates the pager count and the position-to-index mapping
 * to ViewPagerWithIndicator's static helpers. Each page is inflated for its position, tagged with
 * its Information, wired to the click listener and given its image. notifyDataSetChanged forces
 * every page to be rebuilt.
 */
package com.netease.money.i.main.info;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.AutoFixImageView;
import com.netease.money.i.common.view.ViewPagerWithIndicator;
import com.netease.money.i.dao.Information;
import com.netease.money.utils.AndroidVersionUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;

public class InfoHeaderAdapter extends PagerAdapter implements ViewPagerWithIndicator.InfiniteAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The same list object the fragment edits, so its size is read live.
     */
    private ArrayList<Information> mHeaderList = null;
    /**
     * True only while notifyDataSetChanged runs.
     */
    private boolean mChanged;
    private View.OnClickListener mOnClickListener;

    public InfoHeaderAdapter(Context context, ArrayList<Information> headerList, View.OnClickListener onClickListener) {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        mHeaderList = headerList;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getRealCount() {
        return mHeaderList == null ? 0 : mHeaderList.size();
    }

    @Override
    public boolean isAutoScroll() {
        // The fragment runs its own auto-scroll with AutoScrollRunnable.
        return false;
    }

    public Information getRealItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        return (position >= 0 && position < getRealCount()) ? mHeaderList.get(position) : null;
    }

    @Override
    public int getCount() {
        return ViewPagerWithIndicator.getCount(this);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = ViewPagerWithIndicator.getRealPosition(this, position);
        // getRealPosition must land inside mHeaderList, since information is dereferenced below.
        final Information information = getRealItem(realPosition);
        View headerView = mInflater.inflate(R.layout.info_list_item_header, container, false);
        // The fragment's onClick reads this tag to open the item's detail.
        headerView.setTag(information);
        headerView.setOnClickListener(mOnClickListener);
        AutoFixImageView ivHeaderImage = (AutoFixImageView) ViewUtils.find(headerView, R.id.ivHeaderImage);
        if (AndroidVersionUtils.hasLollipop()) {
            ivHeaderImage.setBackgroundResource(R.drawable.header_view_ripple);
        }
        // A null image URL is passed as an empty string, and the placeholder drawable shows while
        // loading.
        PicLoader.loadImage(ivHeaderImage, information.getImageUrl() == null ? "" : information.getImageUrl(), R.drawable.holder_header_big);
        container.addView(headerView);
        return headerView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returning POSITION_NONE during a data change makes ViewPager destroy and re-instantiate
     * every page, so edited items show up.
     */
    @Override
    public int getItemPosition(Object object) {
        return mChanged ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        mChanged = true;
        super.notifyDataSetChanged();
        mChanged = false;
    }

}
