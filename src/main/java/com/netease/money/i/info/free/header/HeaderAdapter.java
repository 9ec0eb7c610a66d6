/*
 * Supplies ad pages to a ViewPagerWithIndicator from a list of ad maps, each page being an
 * inflated header layout whose network image loads the map's "imageUrl" and whose click listener
 * receives the map as its tag. Page count and the mapping from pager position to list index are
 * delegated to ViewPagerWithIndicator's static helpers, which are fed by getRealCount. Overriding
 * notifyDataSetChanged briefly raises mChanged so that getItemPosition forces every page to be
 * rebuilt.
 */
package com.netease.money.i.info.free.header;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.netease.money.i.R;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.android.volley.toolbox.NetworkImageView;
import com.netease.money.i.common.view.ViewPagerWithIndicator;

import java.util.List;
import java.util.Map;

public class HeaderAdapter extends PagerAdapter implements ViewPagerWithIndicator.InfiniteAdapter {
	public static final int AD_REQUEST_SUCCEEDED = 101;
	public static final int AD_REQUEST_FAILED = 102;
	public static final int ON_SHOW_MODAL_AD = 103;
	private Context mContext;
	private List<Map<String, Object>> mAdlist;
	private LayoutInflater mInflater;
	private View.OnClickListener mOnItemClickListener;
	private boolean mChanged;
	private ImageLoader mImageLoader;
	
	public HeaderAdapter(Context c, List<Map<String, Object>> adlist, View.OnClickListener onItemClickListener) {
		mContext = c;
		mAdlist = adlist;
		mInflater = LayoutInflater.from(c);
		mOnItemClickListener = onItemClickListener;
		mImageLoader = VolleyUtils.getImageLoader();
	}

	@Override
	public int getRealCount() {
		// A null list counts as zero ads rather than failing.
		return (mAdlist == null ?  0 : mAdlist.size());
	}

	@Override
	public boolean isAutoScroll() {
		return false;
	}
	
	@Override
	public int getCount() {
		return ViewPagerWithIndicator.getCount(this);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity comparison
		// suffices.
		return view == object;
	}
	
	/**
     * 创建页面视图，广告数据作为tag以便点击时识别是哪张图
     */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Map<String, Object> mAd = null;
		int realPosition = ViewPagerWithIndicator.getRealPosition(this, position);
		// An index outside the list leaves mAd null; the page is still built, with a null tag.
		if (realPosition >= 0 && realPosition < getRealCount()) {
			mAd = mAdlist.get(realPosition);
		}
		View view = mInflater.inflate(R.layout.info_list_header_item_layout, container, false);
		view.setTag(mAd);
		view.setOnClickListener(mOnItemClickListener);
		NetworkImageView imgView = (NetworkImageView) view.findViewById(R.id.header_img);
		imgView.setDefaultImageResId(R.drawable.holder_header_big);
		imgView.setImageUrl(ModelUtils.getStringValue(mAd, "imageUrl"), mImageLoader);
		container.addView(view);
		return view;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View)object;
		container.removeView(view);
	}

    @Override
    public int getItemPosition(Object object) {
        // The flag is only true while super.notifyDataSetChanged runs, so ordinary layout passes
        // keep their existing pages.
        if (mChanged) {
            // return POSITION_NONE to refresh data
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }
	@Override
	public void notifyDataSetChanged() {
	    mChanged = true;
	    super.notifyDataSetChanged();
	    // Resetting right after the super call keeps later getItemPosition queries from discarding
	    // pages needlessly.
	    mChanged = false;
	}
}
