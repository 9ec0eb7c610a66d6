/*
 * Fills a grid with gifts, showing each one's image, name and price in 金币, and marks one gift as
 * selected with a highlight background. The selection is kept as a GiftInfo object, not a
 * position, and is compared with ObjectUtils.equals on each bind, so the highlight follows the
 * gift if the list order changes. setSelectedInfo stores the choice and redraws the grid.
 * GiftViewHolder gets its views through ButterKnife.
 */
package com.netease.money.i.main.live.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.ObjectUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.AutoFixImageView;
import com.netease.money.i.main.live.pojo.GiftInfo;
import com.netease.money.utils.ArrayListAdapter;

import java.util.List;

public class GiftAdapter extends ArrayListAdapter<GiftInfo> {

    /**
     * Starts as null, meaning no gift has been chosen yet.
     */
    private GiftInfo mSelectedInfo = null;

    public GiftAdapter(Context ctx, List<GiftInfo> list) {
        super(ctx, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftAdapter.GiftViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflates against the parent without attaching, so the grid's layout params apply to
            // the item.
            convertView = mInflater.inflate(R.layout.live_gift_grid_item, parent, false);
            viewHolder = new GiftAdapter.GiftViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftAdapter.GiftViewHolder) convertView.getTag();
        }
        GiftInfo giftInfo = getItem(position);

        // The placeholder shows until the image has loaded.
        PicLoader.loadImage(viewHolder.mIvGiftImg, giftInfo.getImage(), R.drawable.holder_square_item);
        viewHolder.mTvGiftName.setText(giftInfo.getGiftName());
        viewHolder.mTvGiftPrice.setText(giftInfo.getPrice() + "金币");
        if (ObjectUtils.equals(giftInfo, mSelectedInfo)) {
            viewHolder.itemRootView.setBackgroundResource(R.drawable.ic_gift_selector2);
        } else {
            // Views are recycled, so without clearing the background a view that once showed the
            // selected gift would keep the highlight.
            viewHolder.itemRootView.setBackgroundDrawable(null);
        }
        return convertView;
    }

    public GiftInfo getSelectedInfo() {
        return mSelectedInfo;
    }

    public GiftAdapter setSelectedInfo(GiftInfo selectedInfo) {
        mSelectedInfo = selectedInfo;
        // The redraw moves the highlight right away; returning this allows chaining.
        notifyDataSetChanged();
        return this;
    }

    class GiftViewHolder {

        public View rootView;
        @Bind(R.id.ivGiftImg)
        AutoFixImageView mIvGiftImg;

        @Bind(R.id.tvGiftName)
        TextView mTvGiftName;

        @Bind(R.id.tvGiftPrice)
        TextView mTvGiftPrice;

        @Bind(R.id.item_root_view)
        RelativeLayout itemRootView;

        public GiftViewHolder(View rootView) {
            this.rootView = rootView;
            // Fills the @Bind fields from rootView through the generated ViewBinder.
            ButterKnife.bind(this, rootView);
        }
    }
}
