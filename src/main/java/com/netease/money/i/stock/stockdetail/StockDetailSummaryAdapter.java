/*
 * Fills grid cells with a title, a share and an amount for each item, inflating a row layout only
 * when no recycled view is supplied. A ViewHolder kept in the view's tag caches the three
 * TextViews so recycled cells skip the id lookups. The share and amount text take the single color
 * fixed at construction, while the title keeps its layout color. ExtSummaryItem carries the three
 * values, which are set once in its constructor and only read afterwards.
 */
package com.netease.money.i.stock.stockdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.ViewUtils;

import java.util.List;

/**
 * 产品adapter
 */
public class StockDetailSummaryAdapter extends ArrayListAdapter<StockDetailSummaryAdapter.ExtSummaryItem> {

    /**
     * Color int applied to the share and amount text of every cell; the constructor always
     * overwrites the default.
     */
    private int color = 0;

    public StockDetailSummaryAdapter(Context context, List<ExtSummaryItem> list, int color) {
        super(context, list);
        this.color = color;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means nothing can be reused, so the row is inflated and its holder is
        // built and stored in the tag; otherwise the cached holder is read back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.stock_detail_summary_textview, null, false);
            holder = new ViewHolder();
            holder.tvPercent = (TextView) ViewUtils.find(convertView, R.id.form_persent_value);
            holder.tvTitle = (TextView) ViewUtils.find(convertView, R.id.form_name_value);
            holder.tvAmount = (TextView) ViewUtils.find(convertView, R.id.form_num_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reapplied on every bind, so recycled cells also carry this adapter's color.
        holder.tvPercent.setTextColor(color);
        holder.tvAmount.setTextColor(color);
        ExtSummaryItem item = getItem(position);
        holder.tvTitle.setText(item.getTitle());
        // percent arrives on a 0-100 scale and is divided by 100 here, on the assumption that
        // formatPercent expects a fraction; 21.28 becomes 0.2128 and shows as 21.28%.
        holder.tvPercent.setText(StringHandler.formatPercent(item.getPercent() / 100, 2));//格式21.28%
        // The amount is not a percentage, so it is formatted as a plain number with two decimals
        // and is never scaled.
        holder.tvAmount.setText(StringHandler.formatDouble(item.getAmount(), 2));//格式3,323,223,323.20

        return convertView;
    }

    /**
     * Holds the three TextViews of one cell so they are looked up once per inflated view.
     */
    public class ViewHolder {
        TextView tvTitle; //简介名字
        TextView tvPercent; //简介占比
        TextView tvAmount; //简介金额
    }

    /**
     * One cell's data: the share is on a 0-100 scale and the amount is an absolute figure.
     */
    public static class ExtSummaryItem {
        private String title;
        private double percent;
        private double amount;

        public ExtSummaryItem(String title, double percent, double amount) {
            this.title = title;
            this.percent = percent;
            this.amount = amount;
        }

        public String getTitle() {
            return title;
        }

        public double getPercent() {
            return percent;
        }

        public double getAmount() {
            return amount;
        }
    }

}
