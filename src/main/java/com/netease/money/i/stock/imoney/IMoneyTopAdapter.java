/*
 * Fills a three-column grid of index quote cards from a list of StockAPI items. getView inflates a
 * card once, sizes it to a third of the screen after margins, and keeps its IndexItemViewHolder
 * under a keyed tag. The card's plain tag holds the bound item. Tapping a card reads that item
 * back, marks it as an index and opens StockDetailFragment with it. The guess button, shown for
 * the SZZS_CODE item, records an event and opens the guess page.
 */
package com.netease.money.i.stock.imoney;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.i.R;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.FragmentLinkUtils;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.DisplayUtil;

import java.util.List;

public class IMoneyTopAdapter extends ArrayListAdapter<StockAPI> {

    private static final int COLUMN_COUNT = 3;
    private static final int INDEX_MARGIN = 6;

    public IMoneyTopAdapter(Context context, List<StockAPI> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexItemViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.marketinfo_index_gridview_item, null);
            // Four margins are taken from the width, one left of each card plus one right of the
            // last column. On a 1080 px screen where dp2px(6) is 18, (1080 - 72) / 3 gives 336 px
            // per card.
            int itemWidth = (DisplayUtil.getScreenWidthInPx() - DisplayUtil.dp2px(INDEX_MARGIN) * 4) / 3;
            // The width and params are set only on first inflation. Reused views keep these
            // RecyclerView.LayoutParams, which the cast further down relies on.
            convertView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new IndexItemViewHolder(convertView);
            convertView.setTag(R.id.tag_i_int_position, holder);
        } else {
            {
                holder = (IndexItemViewHolder) convertView.getTag(R.id.tag_i_int_position);
            }
        }

        StockAPI item = getItem(position);
        // rootView is convertView itself, so indexClickListener reads this plain tag. The holder
        // sits under the keyed tag so the two don't collide.
        holder.rootView.setTag(item);

        // An unchanged price is checked first, so a keep item never gets the up or down
        // background.
        if (StockAPI.isPriceKeep(item)) {
            holder.rootView.setBackgroundResource(UpDownColorManager.keepDrawableResource());
        } else if (StockAPI.isPriceUp(item)) {
            holder.rootView.setBackgroundResource(UpDownColorManager.upDrawableResource());
        } else {
            holder.rootView.setBackgroundResource(UpDownColorManager.downDrawableResource());
        }
        holder.nameView.setText(item.getName());
        holder.guessView.setOnClickListener(guessOnClickListener);
        // The guess button shows only for the item whose api key equals SZZS_CODE.
        holder.guessView.setVisibility(Constants.SZZS_CODE.equals(item.getApiKey()) ? View.VISIBLE : View.GONE);
        holder.percentView.setText(StockAPI.getPercentFormatted(item));
        holder.updownView.setText(StockAPI.getUpdownFormatted(item));
        holder.priceView.setText(StockAPI.getPriceFormatted(item));

        RecyclerView.LayoutParams rootParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        rootParams.leftMargin = DisplayUtil.dp2px(INDEX_MARGIN);
        rootParams.topMargin = DisplayUtil.dp2px(INDEX_MARGIN);
        // Only the last column gets a right margin: positions 2, 5 and 8 give 2. Position 4 gives
        // 1, and its right margin is reset to 0 because the view may be reused.
        if (position % COLUMN_COUNT == COLUMN_COUNT - 1) {
            rootParams.rightMargin = DisplayUtil.dp2px(INDEX_MARGIN);
        } else {
            rootParams.rightMargin = DisplayUtil.dp2px(0);
        }

        convertView.setOnClickListener(indexClickListener);
        return convertView;
    }

    private final View.OnClickListener indexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StockAPI basic = (StockAPI) v.getTag();
            // The flag is set on the list's own item before the item is put into the bundle under
            // "stock_basic".
            basic.setIsIndex(true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock_basic", basic);
            FragmentLinkUtils.goToolbarFragment(mContext, StockDetailFragment.class, bundle, true);
        }
    };

    private View.OnClickListener guessOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnchorUtil.setEvent("MY_GUESS", "猜涨跌");
            ActivityUtil.go(ActivityUtil.createUrl("guess"));
        }
    };
}
