/*
 * Adapter for an image grid that inflates one single-image cell per position. On first use it
 * caches the cell's ImageView in a ViewHolder stored as the view's tag, and recycled views reuse
 * that holder. Each cell loads the item's full-size image with a square placeholder.
 */
package com.netease.money.i.main.info.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoaderUtils;
import com.netease.money.i.main.info.pojo.ImageInfo;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.ViewUtils;

import java.util.List;

public class LiveItemGridAdapter extends ArrayListAdapter<ImageInfo> {

    public LiveItemGridAdapter(Context context, List<ImageInfo> mList) {
        super(context, mList);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            // The layout is inflated without a parent, and the holder is created only here, so a
            // recycled convertView always carries one.
            convertView = mInflater.inflate(R.layout.live_item_message_imgz_muti, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mImageView = (ImageView) ViewUtils.find(convertView, R.id.ivImage1);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        ImageInfo mImageInfo = getItem(position);
        // Called for new and recycled cells alike, so a reused view is given the current item's
        // image and not its old one.
        PicLoaderUtils.setPicassoWithDefault(mContext, mViewHolder.mImageView, mImageInfo.getFullSizeSrc(),
                R.drawable.holder_square_item);
        return convertView;
    }

    class ViewHolder {

        public ImageView mImageView;

    }
}
