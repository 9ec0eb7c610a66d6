/*
 * Adapts a map of four parallel lists of shareholder data to list rows: names, current holdings,
 * previous holdings and percentages. The row count is the length of the names list. getItem
 * collects one position into a small map with the percentage formatted, and getView fills a row
 * from it. The change label and its colour come from comparing the current holding with the
 * previous one.
 */
package com.netease.money.i.stock.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.StringHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockDetailHoldersAdapter extends BaseAdapter {

    private LayoutInflater inflater;
	private Context context;


    private List<Object> names;
    private List<Object> nowOwns;
    private List<Object> lastOwns;
    private List<Object> percents;


	/**
	 * The other three lists must be at least as long as names, since getCount and getItem index
	 * them by the same position.
	 */
	public StockDetailHoldersAdapter(Context context,Map<String, Object> data){
		this.context = context;
		inflater = LayoutInflater.from(context);

        names = ModelUtils.getListValue(data, "SHI_DA_GU_DONG");
        nowOwns = ModelUtils.getListValue(data, "BEN_QI_CHI_GU");
        lastOwns = ModelUtils.getListValue(data, "SHANG_QI_CHI_GU");
        percents = ModelUtils.getListValue(data, "CHI_YOU_BI_LI");

	}

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        // An out-of-range position yields null; getView then returns the row without changing its
        // text.
        if(0 <= position && position < getCount()){
            Map<String, Object> ret = new HashMap<String, Object>(4);

            ret.put("name", names.get(position));
            ret.put("now", nowOwns.get(position));
            ret.put("last", lastOwns.get(position));
            // Divides the stored percentage by 100 before formatting, for example 12.5 becomes
            // 0.125. The value must be a Double, or the cast throws.
            ret.put("percent", StringHandler.formatPercent(Double.valueOf((Double)percents.get(position) / 100), 2));

            return ret;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated without a parent.
        if(view == null){
            view = inflater.inflate(R.layout.stock_detail_holders_tab2_item, null);
        }

        Map<String, Object> data = getItem(position);
        if (data != null) {

            TextView name = (TextView) view.findViewById(R.id.topTenShareholderName);
            TextView persent = (TextView) view.findViewById(R.id.topTenShareholderPersent);
            TextView value = (TextView) view.findViewById(R.id.topTenShareholderValue);

            name.setText(data.get("name").toString());
            persent.setText(data.get("percent").toString());

            // The cast and the unboxing need both holdings to be non-null Doubles.
            Double now = (Double) data.get("now");
            Double last = (Double) data.get("last");
            Double diff = now - last;
            int valColor = context.getResources().getColor(R.color.stock_shareholder_ten_top_title);
            String valValue;
            // The previous holding is checked first, so a holder with none shows the new-entry
            // text in red whatever the difference is. For example, previous 0 and current 500
            // shows the new entry, not an increase.
            if(last == 0) {
                valValue = context.getResources().getString(R.string.new_add_title);
                valColor = context.getResources().getColor(R.color.red_color);
            } else if(diff == 0){
                valValue = context.getResources().getString(R.string.no_change);
            } else if(diff > 0){
                valValue = context.getResources().getString(R.string.increase_hold_title)
                        + StringHandler.formatDouble(diff, 2);
                valColor = context.getResources().getColor(R.color.red_color);
            } else if(diff < 0){
                valValue = context.getResources().getString(R.string.descrease_hold_title)
                        + StringHandler.formatDouble(Double.valueOf(Math.abs(diff)), 2);
                valColor = context.getResources().getColor(R.color.green_color);
            } else {
                valValue = "-";
            }

            value.setText(valValue);
            value.setTextColor(valColor);
        }
        return view;
    }
}
