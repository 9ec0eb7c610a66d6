/*
 * Backs the live-stream gift grid, showing each gift's picture, name and price and marking at most
 * one gift as selected. The selection is a stored GiftInfo rather than a position; getView
 * compares every row's item against it and swaps the row background, and setSelectedInfo triggers
 * a full redraw so the mark moves. Rows reuse a holder whose views are filled through ButterKnife.
 */
package com.netease.money.i.live.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.ObjectUtils;
import com.netease.money.i.common.util.PicLoaderUtils;
import com.netease.money.i.common.view.AutoFixImageView;
import com.netease.money.i.live.pojo.GiftInfo;
import com.netease.money.utils.ArrayListAdapter;

import java.util.List;

/**
 * 直播礼物列表的适配器 GiftAdapter
 */
public class GiftAdapter extends ArrayListAdapter<GiftInfo> {
    /**
     * Null means no gift is marked; rows are matched with ObjectUtils.equals, not by position.
     */
    private GiftInfo mSelectedInfo = null;//选中的礼物

    public GiftAdapter(Context context, List<GiftInfo> mList) {
        super(context, mList);
    }

    public GiftInfo getSelectedInfo() {
        return mSelectedInfo;
    }

    public GiftAdapter setSelectedInfo(GiftInfo mSelectedInfo) {
        this.mSelectedInfo = mSelectedInfo;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_gift_grid_item, null);
            mHolder = new GiftViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (GiftViewHolder) convertView.getTag();
        }

        GiftInfo mGiftInfo = getItem(position);

        PicLoaderUtils.setPicassoDefault(mContext, mHolder.mIvGiftImg, mGiftInfo.getImage());
        mHolder.mTvGiftName.setText(mGiftInfo.getGiftName());
        // Concatenating with an empty string hands setText a String instead of the raw price
        // value.
        mHolder.mTvGiftPrice.setText(mGiftInfo.getPrice() + "");

        // Both branches set a background, so a recycled row loses a stale selection mark.
        if (ObjectUtils.equals(mGiftInfo, mSelectedInfo)) {
            convertView.setBackgroundResource(R.drawable.ic_gift_selector);
        } else {
            convertView.setBackgroundResource(R.color.clr_live_gift_bg);
        }
        return convertView;
    }

    class GiftViewHolder {
        public View itemView;
        @Bind(R.id.ivGiftImg)
        AutoFixImageView mIvGiftImg;
        @Bind(R.id.tvGiftName)
        TextView mTvGiftName;
        @Bind(R.id.tvGiftPrice)
        TextView mTvGiftPrice;

        public GiftViewHolder(View mItemView) {
            this.itemView = mItemView;
            // Fills the @Bind fields from the row view; getView reads them right after the holder
            // is built.
            ButterKnife.bind(this, mItemView);
        }
    }
}
