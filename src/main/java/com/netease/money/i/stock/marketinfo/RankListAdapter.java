/*
 * Shows ranked stocks as RecyclerView rows of symbol, name, percent change and price, with price
 * and percent colored by the sign of the change. onBindViewHolder stores the bound position as the
 * item view's tag, and the click handler set once in the holder reads it back to open
 * StockDetailFragment with that row's StockAPI under "stock_basic". Holders are reused across
 * positions, so the tag, not a value captured at creation, tells which item a click refers to.
 */
package com.netease.money.i.stock.marketinfo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.design.BaseRecycleAdapter;

public class RankListAdapter extends BaseRecycleAdapter<RankListAdapter.RankViewHolder, StockAPI> {

    class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView percentView;
        public TextView codeView;
        public TextView priceView;

        public RankViewHolder(View view) {
            super(view);

            RxBindingUtils.click(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is rewritten on every bind, so it holds the row's latest position;
                    // the range check skips the click when that position no longer lies inside the
                    // current item count.
                    int tag = (Integer) v.getTag();
                    if (isValidPosition(tag)) {
                        ActivityUtil.goToolbarFragment(StockDetailFragment.class, "stock_basic", getItem(tag));
                    }
                }
            });
        }

        private boolean isValidPosition(int position) {
            return position >= 0 && position < getItemCount();
        }
    }

    private LayoutInflater mInflater = LayoutInflater.from(mContext);

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        View view = mInflater.inflate(R.layout.marketinfo_rank_listview_item, null);
        RankViewHolder holder = new RankViewHolder(view);
        holder.nameView = (TextView) ViewUtils.find(view, R.id.rank_name);
        holder.percentView = (TextView) ViewUtils.find(view, R.id.rank_percent);
        holder.codeView = (TextView) ViewUtils.find(view, R.id.rank_code);
        holder.priceView = (TextView) ViewUtils.find(view, R.id.rank_price);
        return holder;
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int pos) {
        StockAPI stockAPI = getItem(pos);
        holder.itemView.setTag(pos);
        double percent = stockAPI.getPercent();
        // A zero change counts as up: 0.0 gets the up color, and only negative values get the down
        // color.
        if (percent >= 0) {
            holder.priceView.setTextColor(UpDownColorManager.upColor());
            holder.percentView.setTextColor(UpDownColorManager.upColor());
        } else {
            holder.priceView.setTextColor(UpDownColorManager.downColor());
            holder.percentView.setTextColor(UpDownColorManager.downColor());
        }

        holder.codeView.setText(stockAPI.getSymbol());
        holder.nameView.setText(stockAPI.getName());
        holder.percentView.setText(StockAPI.getPercentFormatted(Double.valueOf(percent)));
        holder.priceView.setText(StockAPI.getPriceFormatted(stockAPI.getPrice()));
    }

}
